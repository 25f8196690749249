/*
 * Keeps the single SDK instance and starts a liveness capture. startLiveness first writes the
 * service URL and both callbacks into the state inherited from FaceSdkBase and marks a capture as
 * running. It then opens LivenessCaptureActivity with the options and the URL. The intent also
 * says whether camera permission is granted and whether any camera exists.
 */
package com.ralnevio.facesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import app.ui.ProcessingOptions;

import callbacks.CaptureCallback;
import callbacks.CompletionCallback;

import camera.util.PermissionUtils;

/**
 * The SDK's facade for the host app.
 */
public final class FaceSdkFacade extends FaceSdkCore {
    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final FaceSdkFacade INSTANCE = new FaceSdkFacade();

    private FaceSdkFacade() {
    }

    public static FaceSdkFacade getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "1.0.0";
    }

    /**
     * Starts a liveness capture against the face service at serviceUrl. Stage events go to
     * captureCallback, the final result to completionCallback.
     */
    public void startLiveness(Context context, ProcessingOptions options, String serviceUrl,
                              CaptureCallback captureCallback, CompletionCallback completionCallback) {
        // Stored before the activity starts, so the capture screen can read them from the shared
        // state.
        this.serviceUrl = serviceUrl;
        this.captureCompletion = captureCallback;
        this.completionCallback = completionCallback;
        this.inProgress = true;
        Intent intent = new Intent(context, LivenessCaptureActivity.class)
                .putExtra("configuration", options)
                .putExtra("serviceUrl", serviceUrl)
                .putExtra("PermissionGranted", PermissionUtils.hasPermission(context, Manifest.permission.CAMERA))
                .putExtra("AnyCameraAvailable", hasCamera(context));
        // Starting an activity from a context that is not an Activity needs a new task, else
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean hasCamera(Context context) {
        try {
            // True when the camera service lists at least one camera id; an access error counts as
            // no camera.
            return ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).getCameraIdList().length > 0;
        } catch (CameraAccessException e) {
            return false;
        }
    }
}
