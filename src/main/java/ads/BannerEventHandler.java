/*
 * Turns the Google Mobile Ads AdListener callbacks for a banner into calls on eventListener. Load
 * outcomes also go to the inherited listener when one is set. Open, close and impression events go
 * only to eventListener. Callers take the single AdListener from getAdListener and attach it to
 * the banner themselves.
 */
package ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.unity3d.scar.adapter.common.g_2;

/**
 * Relays a banner's SDK events to the host's banner listener, and the load's end to the load
 * listener.
 */
public class BannerEventHandler extends EventRelay {
    private final g_2 eventListener;
    private final BannerAdAdapter adapter;

    /**
     * Built during field initialization, before the constructor body runs. This works because the
     * callbacks read eventListener through the enclosing instance when they fire, not when they
     * are created.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            eventListener.onAdLoaded();
            // The inherited listener can be null. It is told after eventListener, and only when
            // present.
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

        @Override
        public void onAdOpened() {
            eventListener.onAdOpened();
        }

        @Override
        public void onAdClosed() {
            eventListener.onAdClosed();
        }

        @Override
        public void onAdImpression() {
            eventListener.onAdImpression();
        }
    };

    public BannerEventHandler(g_2 eventListener, BannerAdAdapter adapter) {
        this.eventListener = eventListener;
        this.adapter = adapter;
    }

    public AdListener getAdListener() {
        return adListener;
    }
}
