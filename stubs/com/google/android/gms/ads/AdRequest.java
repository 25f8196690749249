/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves no real ads.
 * A load with an ad unit id and query info completes on the main looper with an ad object, one
 * without them fails with a load error.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.query.AdInfo;

public class AdRequest {
    private final AdInfo adInfo;

    private AdRequest(Builder builder) {
        this.adInfo = builder.adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /** Whether an ad can be served for this request and ad unit; the error to report if not. */
    public LoadAdError check(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(1, "Invalid request: missing ad unit id.");
        }
        // A request without query info fails here; the real SDK loads requests built without
        // setAdInfo.
        if (adInfo == null || adInfo.getQueryInfo() == null) {
            return new LoadAdError(1, "Invalid request: missing query info.");
        }
        return null;
    }

    /** Runs the load's outcome on the main looper, as the SDK delivers its callbacks. */
    public static void deliver(Runnable outcome) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(outcome);
    }

    public static class Builder {
        private AdInfo adInfo;

        public Builder setAdInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
