/*
 * Base for ad-format adapters that turn a query-info signal into a load request. Each subclass
 * constructor must set eventRelay; requestAd then wraps the query info in an AdInfo inside an
 * AdRequest, points the relay at the caller's listener and hands the request to the subclass's
 * loadAd. The loaded ad is stored through setAd and read later by the subclass's show logic.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;

import adsapi.AdEventListener;
import adsapi.AdInfoSource;

public abstract class AdAdapter<T> {
    protected Context context;
    protected AdInfoSource adInfoSource;
    protected QueryInfo queryInfo;
    protected com.unity3d.scar.adapter.common.d_2 errorHandler;
    /**
     * Assigned only by subclass constructors, and requestAd dereferences it whenever a listener is
     * given, so it must be set before that call.
     */
    protected EventRelay eventRelay;
    protected T ad;


    public AdAdapter(Context context, AdInfoSource adInfoSource, QueryInfo queryInfo, com.unity3d.scar.adapter.common.d_2 errorHandler) {
        this.context = context;
        this.adInfoSource = adInfoSource;
        this.queryInfo = queryInfo;
        this.errorHandler = errorHandler;
    }

    protected abstract void loadAd(AdRequest adRequest, AdEventListener listener);

    /**
     * Without query info nothing loads and the error handler is told instead.
     */
    public void requestAd(AdEventListener listener) {
        if (this.queryInfo != null) {
            // The AdInfo uses getAdUnitId, while the subclasses' loadAd calls use getLoadAdUnitId
            // from the same source.
            AdInfo adInfo = new AdInfo(queryInfo, adInfoSource.getAdUnitId());
            AdRequest adRequest = new AdRequest.Builder()
                    .setAdInfo(adInfo)
                    .build();

            // A null listener leaves whatever listener the relay already holds in place.
            if (listener != null) {
                eventRelay.setListener(listener);
            }

            loadAd(adRequest, listener);
        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.b_2.g(this.adInfoSource));
        }
    }

    public void setAd(T ad) {
        this.ad = ad;
    }
}
