/*
 * Wraps native core setup and a readiness check, both built on SessionManager calls. Each method
 * sets the shared initialized flag only for the length of the call. Each counts a response as
 * successful when StatusCodes maps its code to 1.
 */
package app.face;

import android.content.Context;

import app.capture.status.CoreInitError;

import errors.CoreError;

import listener.InitListener;

public abstract class FaceCore {
    public static boolean initialized;

    public static void initialize(Context context, InitListener initListener) {
        initialized = true;
        // The SDK resource read from the context is passed to the core. A null response means no
        // core answered.
        DetectorResponse response = SessionManager.initCore(SdkResourceLoader.readSdkResource(context));
        initialized = false;
        if (response == null) {
            initListener.onResult(false, new CoreError(CoreInitError.MISSING_CORE));
            return;
        }
        // status 1 means the core answered successfully
        boolean success = StatusCodes.toStatus(response.code) == 1;
        initListener.onResult(success, success ? null : new CoreError(CoreInitError.INTERNAL_CORE_ERROR));
    }

    public static boolean isCoreReady() {
        initialized = true;
        // Readiness is judged by the deinitCore response. A null response counts as not ready.
        DetectorResponse response = SessionManager.deinitCore();
        initialized = false;
        if (response == null) {
            return false;
        }
        return StatusCodes.toStatus(response.code) == 1;
    }
}
