/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves no real ads.
 * A load with an ad unit id and query info completes on the main looper with an ad object, one
 * without them fails with a load error.
 */
package com.google.android.gms.ads;

/**
 * The SDK's LoadAdError extends AdError; this one does not.
 */
public final class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
