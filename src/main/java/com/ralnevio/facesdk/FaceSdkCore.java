package com.ralnevio.facesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.camera.preview.ResponseListener;
import app.ui.ScreenViewModel;

/**
 * The SDK's screen configuration (theme and customization) and the capture screen's requests.
 */
public abstract class FaceSdkCore extends FaceSdkBase {
    /** Sent when a capture screen closes. */
    public static final String ACTION_FINISHED = "com.ralnevio.facesdk.FINISHED";

    /**
     * The facade is a single instance, so every screen shares this one configuration.
     */
    private final ScreenViewModel sdkConfig = new ScreenViewModel();

    public ScreenViewModel getSdkConfig() {
        return sdkConfig;
    }

    public void sendFinishBroadcast(Activity activity) {
        // setPackage limits the broadcast to the host app's own receivers.
        activity.sendBroadcast(new Intent(ACTION_FINISHED).setPackage(activity.getPackageName()));
    }

    /** The text the camera screen shows while a capture request runs, with the client's override. */
    public String createRequest(Context context, ResponseListener responseListener, int resId) {
        return resolveString(context, responseListener, resId);
    }
}
