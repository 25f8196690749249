package ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;

import adsapi.AdEventListener;
import adsapi.AdInfoSource;

/**
 * Shared load flow for the ad formats. Subclasses create eventRelay in their constructors and
 * supply loadAd.
 */
public abstract class AdAdapter<T> {
    protected Context context;
    protected AdInfoSource adInfoSource;
    protected QueryInfo adListener;
    protected com.unity3d.scar.adapter.common.d_2 errorHandler;
    protected EventRelay eventRelay;
    protected T ad;


    public AdAdapter(Context context, AdInfoSource adInfoSource, QueryInfo adListener, com.unity3d.scar.adapter.common.d_2 errorHandler) {
        this.context = context;
        this.adInfoSource = adInfoSource;
        this.adListener = adListener;
        this.errorHandler = errorHandler;
    }

    protected abstract void loadAd(AdRequest adRequest, AdEventListener listener);

    /**
     * Without adListener nothing loads and the error handler is told instead.
     */
    public void requestAd(AdEventListener listener) {
        if (this.adListener != null) {
            // adListener holds the query info.
            AdInfo adInfo = new AdInfo(adListener, adInfoSource.getAdUnitId());
            AdRequest adRequest = new AdRequest.Builder()
                    .setAdInfo(adInfo)
                    .build();

            // A null listener keeps the relay's previous listener, and loadAd still runs.
            if (listener != null) {
                eventRelay.setListener(listener);
            }

            loadAd(adRequest, listener);
        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.b_2.g(this.adInfoSource));
        }
    }

    /**
     * Set from the relay's load callbacks. showAd in subclasses depends on it.
     */
    public void setAd(T ad) {
        this.ad = ad;
    }
}
