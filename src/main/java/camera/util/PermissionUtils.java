/*
 * Reports whether the context holds the given permission, answering false instead of throwing when
 * the context is null.
 */
package camera.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        return androidx.core.content.ContextCompat
                .checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

}
