/*
 * Finds the application Context without being handed one. It uses reflection to get the current
 * instance of the platform's ActivityThread class and asks that instance for its Application.
 */
package camera.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppContext {

    @SuppressLint("PrivateApi")
    public static Context getContext() {
        Application application = null;
        // Each reflection failure caught below leaves application null, so getContext returns null
        // instead of throwing, and callers must check for null.
        try {
            Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");
            Object activityThread =
                    activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Method getApplication = activityThreadClass.getMethod("getApplication");
            application = (Application) getApplication.invoke(activityThread);
        } catch (ClassNotFoundException ignored) {

        } catch (NoSuchMethodException ignored) {

        } catch (IllegalAccessException ignored) {

        } catch (IllegalArgumentException ignored) {

        } catch (InvocationTargetException e) {

        }
        return application != null ? application.getApplicationContext() : null;
    }

}
