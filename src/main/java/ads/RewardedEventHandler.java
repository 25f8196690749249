/*
 * Adapts the Google Mobile Ads rewarded load callback in the same order as the interstitial
 * handler: adapter first, then the full-screen relay, then eventListener and the inherited
 * listener. A failed load passes the error code and message to both. getRewardListener supplies
 * the listener handed to the SDK when the ad is shown, and it forwards the earned reward.
 */
package ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import com.unity3d.scar.adapter.common.i_2;

/**
 * Hands a loaded rewarded ad to its adapter and relays the SDK's load, full-screen and reward
 * events to the host's listeners.
 */
public class RewardedEventHandler extends EventRelay {
    private final i_2 eventListener;
    private final RewardedAdAdapter adapter;

    private final RewardedAdLoadCallback adListener = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd ad) {
            adapter.setAd(ad);
            // Reuses the interstitial handler's mapping, so a rewarded ad reports opened,
            // impression and closed the same way.
            ad.setFullScreenContentCallback(InterstitialEventHandler.fullScreenContentCallback(eventListener));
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

    public RewardedEventHandler(i_2 eventListener, RewardedAdAdapter adapter) {
        this.eventListener = eventListener;
        this.adapter = adapter;
    }

    public RewardedAdLoadCallback getAdListener() {
        return adListener;
    }

    public OnUserEarnedRewardListener getRewardListener() {
        // A new lambda on each call. It passes the reward's type and amount unchanged to
        // eventListener.
        return reward -> eventListener.onUserEarnedReward(reward.getType(), reward.getAmount());
    }
}
