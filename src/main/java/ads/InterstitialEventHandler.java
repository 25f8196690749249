/*
 * Adapts the Google Mobile Ads interstitial load callback for the host. On a successful load, the
 * ad goes to the adapter and gets a full-screen callback, then eventListener and the inherited
 * listener, when set, hear the result. A failed load passes the SDK's error code and message to
 * both. The full-screen mapping is a static factory so that RewardedEventHandler builds the same
 * relay for its own ads. Callers attach the callback returned by getAdListener to the SDK's load
 * call.
 */
package ads;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.unity3d.scar.adapter.common.h_2;

/**
 * Hands a loaded interstitial to its adapter and relays the SDK's load and full-screen events to
 * the host's listeners.
 */
public class InterstitialEventHandler extends EventRelay {
    private final h_2 eventListener;
    private final InterstitialAdAdapter adapter;

    private final InterstitialAdLoadCallback adListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            // The adapter holds the ad before anyone is told it loaded. A listener that shows the
            // ad straight from onAdLoaded therefore finds it already set, with its full-screen
            // callback in place.
            adapter.setAd(ad);
            ad.setFullScreenContentCallback(fullScreenContentCallback(eventListener));
            eventListener.onAdLoaded();
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            eventListener.onAdFailedToLoad(error.getCode(), error.getMessage());
            if (listener != null) {
                listener.onAdFailedToLoad(error.getCode(), error.getMessage());
            }
        }
    };

    public InterstitialEventHandler(h_2 eventListener, InterstitialAdAdapter adapter) {
        this.eventListener = eventListener;
        this.adapter = adapter;
    }

    public InterstitialAdLoadCallback getAdListener() {
        return adListener;
    }

    /** Relays a full-screen ad's showing, impression and dismissal. */
    static FullScreenContentCallback fullScreenContentCallback(h_2 eventListener) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                eventListener.onAdOpened();
            }

            @Override
            public void onAdImpression() {
                eventListener.onAdImpression();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                eventListener.onAdClosed();
            }
        };
    }
}
