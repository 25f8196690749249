/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves no real ads.
 * A load with an ad unit id and query info completes on the main looper with an ad object, one
 * without them fails with a load error.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
