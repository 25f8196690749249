/*
 * Loads a banner AdView of a fixed width and height into a RelativeLayout supplied by the caller.
 * The constructor creates the view and a BannerEventHandler relay. loadAd attaches the view, sets
 * its size, unit id and listener, then starts loading. destroyBanner detaches the view again.
 */
package ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.query.QueryInfo;

import android.content.Context;
import android.widget.RelativeLayout;

import adsapi.AdEventListener;
import adsapi.AdInfoSource;

public class BannerAdAdapter extends AdAdapter<AdView> {
    private AdView bannerView;
    private RelativeLayout container;
    private int width;
    private int height;


    public BannerAdAdapter(Context context, QueryInfo queryInfo, RelativeLayout bannerContainer,
            AdInfoSource adInfoSource, int width, int height, com.unity3d.scar.adapter.common.d_2 errorHandler,
            com.unity3d.scar.adapter.common.g_2 eventListener) {
        super(context, adInfoSource, queryInfo, errorHandler);

        this.container = bannerContainer;
        this.width = width;
        this.height = height;
        // Created once here, so bannerView is never null afterwards, and the null checks in
        // practice guard only the container.
        bannerView = new AdView(this.context);
        eventRelay = new BannerEventHandler(eventListener, this);
    }

    @Override
    protected void loadAd(AdRequest adRequest, AdEventListener listener) {
        // A null container turns the whole load into a silent no-op, with nothing reported to the
        // error handler.
        if (container != null && bannerView != null) {
            // A second load keeps the view where the first one added it.
            if (bannerView.getParent() == null) {
                container.addView(bannerView);
            }
            bannerView.setAdSize(new AdSize(width, height));
            bannerView.setAdUnitId(adInfoSource.getLoadAdUnitId());
            bannerView.setAdListener(((BannerEventHandler) eventRelay).getAdListener());
            bannerView.loadAd(adRequest);
        }
    }

    public void destroyBanner() {
        // Only detaches the view and keeps the AdView itself, and because its parent becomes null,
        // a later loadAd adds it back.
        if (container != null && bannerView != null) {
            container.removeView(bannerView);
        }
    }
}
