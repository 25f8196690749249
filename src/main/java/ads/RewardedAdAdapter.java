/*
 * Rewarded adapter: loadAd starts the rewarded load API with the relay's ad listener. showAd
 * displays the ad stored through setAd together with the relay's reward listener, or reports an
 * error when no ad is stored.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;

import com.unity3d.scar.adapter.common.i_2;

import adsapi.AdEventListener;
import adsapi.AdInfoSource;
import adsapi.AdShowable;

public class RewardedAdAdapter extends AdAdapter<RewardedAd> implements AdShowable {

    public RewardedAdAdapter(Context context, QueryInfo queryInfo, AdInfoSource adInfoSource,
            com.unity3d.scar.adapter.common.d_2 errorHandler, i_2 eventListener) {
        super(context, adInfoSource, queryInfo, errorHandler);
        // Must be a RewardedEventHandler, since both showAd and loadAd cast the relay to that
        // type.
        this.eventRelay = new RewardedEventHandler(eventListener, this);
    }

    @Override
    public void showAd(Activity activity) {
        if (ad != null) {
            // Showing needs the reward listener as well as the activity, and both come from the
            // same relay.
            ad.show(activity, ((RewardedEventHandler) eventRelay).getRewardListener());
        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.b_2.a(adInfoSource));
        }
    }

    @Override
    protected void loadAd(AdRequest adRequest, AdEventListener listener) {
        RewardedAd.load(context, adInfoSource.getLoadAdUnitId(), adRequest, ((RewardedEventHandler) eventRelay).getAdListener());
    }
}
