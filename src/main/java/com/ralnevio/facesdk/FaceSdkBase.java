package com.ralnevio.facesdk;

import java.lang.ref.WeakReference;

import app.camera.preview.ResourceLookupHolder;

import callbacks.CaptureCallback;
import callbacks.CompletionCallback;

import network.Interceptor;
import network.UploadCallback;

/**
 * The SDK state a capture screen reads: the service, the client's hooks and callbacks, and
 * whether a capture is running.
 */
public abstract class FaceSdkBase extends ResourceLookupHolder {
    public String serviceUrl;
    /**
     * Weak references keep the SDK from holding the client's interceptor or upload callback alive,
     * so get() may return null.
     */
    public WeakReference<Interceptor> callbackRef;
    public WeakReference<UploadCallback> activityRef;
    public CompletionCallback completionCallback;
    public CaptureCallback captureCompletion;
    public boolean inProgress;
    public Object pendingRequest;
}
