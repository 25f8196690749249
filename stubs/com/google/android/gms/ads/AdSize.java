/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves no real ads.
 * A load with an ad unit id and query info completes on the main looper with an ad object, one
 * without them fails with a load error.
 */
package com.google.android.gms.ads;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
