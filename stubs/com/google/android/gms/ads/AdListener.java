/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves no real ads.
 * A load with an ad unit id and query info completes on the main looper with an ad object, one
 * without them fails with a load error.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdImpression() {
    }
}
