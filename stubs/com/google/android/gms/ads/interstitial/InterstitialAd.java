/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves no real ads.
 * A load with an ad unit id and query info completes on the main looper with an ad object, one
 * without them fails with a load error.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    protected FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        LoadAdError error = request.check(adUnitId);
        AdRequest.deliver(() -> {
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Shows the ad and, as the user closes it at once, dismisses it. */
    public void show(Activity activity) {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdImpression();
            // Called inside show here; the SDK calls it once the user closes the ad.
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
