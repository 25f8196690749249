package com.unity3d.scar.adapter.common;

/**
 * Rewarded event listener wrapper: a full-screen ad's events and the reward.
 */
public interface i_2 extends h_2 {
    /**
     * Comes in addition to the full-screen events, with the type and amount as given.
     */
    void onUserEarnedReward(String type, int amount);
}
