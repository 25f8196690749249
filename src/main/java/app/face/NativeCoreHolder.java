/*
 * Loads the native processing core through reflection and forwards numbered operations to its
 * Process method. The constructor first checks that the wrapper class can be loaded, turning its
 * absence into a NullPointerException that SessionManager.initCore catches. It then creates one
 * wrapper instance, which the holder keeps for its lifetime. process calls Process on that
 * instance and copies the returned object's public code, response and data fields into a
 * DetectorResponse.
 */
package app.face;

import android.content.Context;

import com.ralnevio.liveness.NativeWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import reflection.ReflectionUtil;
import camera.util.Logger;

final class NativeCoreHolder {
    private Object nativeInstance;

    protected NativeCoreHolder() {
        try {
            if (false) {
                throw new ClassNotFoundException();
            }
            // Touching the wrapper class fails when the liveness core is not bundled
            int presenceCheck = NativeWrapper.a;
        } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
            throw new NullPointerException("Liveness Core is absent. You should include Liveness Core to your project.");
        }
        try {
            // If construction fails, the error is only logged and nativeInstance stays null.
            nativeInstance = NativeWrapper.class.getConstructor().newInstance();
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            Logger.error(e);
        }
    }

    final DetectorResponse process(int operation, byte[] data, String params) {
        Object target = nativeInstance;
        Method m = ReflectionUtil.findMethod(target, "Process",
                new Class[]{Context.class, int.class, byte[].class, String.class});

        // Callers pass 1 to 4, so the native side receives 0 to 3; for example, processFrame's 3
        // arrives as 2.
        int action = operation;

        // The native side expects a zero-based operation index
        Object rawResult = ReflectionUtil.invoke(target, m, new Object[]{null, action - 1, data, params});
        DetectorResponse response = new DetectorResponse();
        // A missing or inaccessible field only prints a stack trace, so the fields after it are
        // left unset in the returned response.
        try {
            final Field codeField = rawResult.getClass().getField("code");
            final Field responseField = rawResult.getClass().getField("response");
            final Field dataField = rawResult.getClass().getField("data");
            response.code = (Integer) codeField.get(rawResult);
            response.response = (String) responseField.get(rawResult);
            response.data = (byte[]) dataField.get(rawResult);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return response;
    }
}
