/*
 * Robolectric tests for the banner, interstitial and rewarded ad adapters. Each test builds an
 * adapter over a real activity, a QueryInfo, a fixed ad info and a wrapper that appends each of
 * its callbacks to the shared events list, next to the load listener's own entries. Assertions
 * therefore check the exact order of callbacks, while adapter errors land in the error field. idle
 * drains the main looper so posted callbacks run before the asserts.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.b_2;
import com.unity3d.scar.adapter.common.i_2;

import adsapi.AdEventListener;
import adsapi.AdInfoSource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest {

    /**
     * JUnit creates a new instance per test, so each test starts with an empty events list and a
     * fresh activity.
     */
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final QueryInfo queryInfo = new QueryInfo("signals");
    private b_2 error;

    private final AdInfoSource adInfo = new AdInfoSource() {
        @Override
        public String getAdUnitId() {
            // This id is what the rewarded test expects to see as the reward type, "reward 1
            // coins".
            return "coins";
        }

        @Override
        public String getLoadAdUnitId() {
            return "unit-1";
        }
    };

    private final AdEventListener loadListener = new AdEventListener() {
        @Override
        public void onAdLoaded() {
            events.add("load:loaded");
        }

        @Override
        public void onAdFailedToLoad(int code, String message) {
            events.add("load:failed");
        }
    };

    private final i_2 wrapper = new i_2() {
        @Override
        public void onUserEarnedReward(String type, int amount) {
            events.add("reward " + amount + " " + type);
        }

        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailedToLoad(int code, String message) {
            events.add("failed");
        }

        @Override
        public void onAdOpened() {
            events.add("opened");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onAdImpression() {
            events.add("impression");
        }
    };

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerLoadsIntoItsContainerAndIsRemoved() {
        RelativeLayout container = new RelativeLayout(activity);
        BannerAdAdapter banner = new BannerAdAdapter(activity, queryInfo, container, adInfo, 320, 50,
                e -> error = e, wrapper);

        banner.requestAd(loadListener);
        idle();
        // After the load, the banner view is the container's only child, and the wrapper hears
        // loaded before the load listener does.
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("loaded", "load:loaded", "impression"), events);

        banner.requestAd(loadListener);
        idle();
        // A second request still leaves one child, so a reload does not stack banner views.
        assertEquals(1, container.getChildCount());

        banner.destroyBanner();
        assertEquals(0, container.getChildCount());

        new BannerAdAdapter(activity, null, container, adInfo, 320, 50, e -> error = e, wrapper)
                .requestAd(loadListener);
        // With a null QueryInfo, the error is asserted without idling, so it is reported
        // synchronously as QUERY_INFO_NOT_FOUND.
        assertEquals(b_2.QUERY_INFO_NOT_FOUND, error.getCode());
    }

    @Test
    public void interstitialShowsOnlyOnceLoaded() {
        InterstitialAdAdapter interstitial = new InterstitialAdAdapter(activity, queryInfo, adInfo,
                e -> error = e, wrapper);
        interstitial.showAd(activity);
        // Showing before any request reports AD_NOT_LOADED and records no events.
        assertEquals(b_2.AD_NOT_LOADED, error.getCode());

        // Cleared so the later assertNull judges only the show that follows a load.
        error = null;
        interstitial.requestAd(loadListener);
        idle();
        interstitial.showAd(activity);

        assertNull(error);
        assertEquals(List.of("loaded", "load:loaded", "opened", "impression", "closed"), events);
    }

    @Test
    public void rewardedShowReportsTheEarnedReward() {
        RewardedAdAdapter rewarded = new RewardedAdAdapter(activity, queryInfo, adInfo, e -> error = e, wrapper);

        rewarded.requestAd(loadListener);
        idle();
        rewarded.showAd(activity);

        // The same check as assertNull: a loaded rewarded ad shows without error and reports
        // amount 1 between impression and closed.
        assertSame(null, error);
        assertEquals(List.of("loaded", "load:loaded", "opened", "impression", "reward 1 coins", "closed"), events);
    }
}
