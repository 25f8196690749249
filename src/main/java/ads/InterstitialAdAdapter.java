/*
 * Interstitial adapter: loadAd starts the interstitial load API with the relay's ad listener.
 * showAd displays the ad stored through setAd, or reports an error through the error handler when
 * none is stored yet.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;

import adsapi.AdEventListener;
import adsapi.AdInfoSource;
import adsapi.AdShowable;

public class InterstitialAdAdapter extends AdAdapter<InterstitialAd> implements AdShowable {

    public InterstitialAdAdapter(Context context, QueryInfo queryInfo,
            AdInfoSource adInfoSource, com.unity3d.scar.adapter.common.d_2 errorHandler,
            com.unity3d.scar.adapter.common.h_2 eventListener) {
        super(context, adInfoSource, queryInfo, errorHandler);
        // The relay must be an InterstitialEventHandler, because loadAd casts it to that type.
        eventRelay = new InterstitialEventHandler(eventListener, this);
    }

    @Override
    public void showAd(Activity activity) {
        // ad stays null until setAd runs, so a show before a load has completed goes to the error
        // branch.
        if (ad != null) {
            ad.show(activity);
        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.b_2.a(adInfoSource));
        }
    }

    @Override
    protected void loadAd(AdRequest adRequest, AdEventListener listener) {
        InterstitialAd.load(context, adInfoSource.getLoadAdUnitId(), adRequest,
                ((InterstitialEventHandler) eventRelay).getAdListener());
    }
}
