package com.unity3d.scar.adapter.common;

/**
 * Banner event listener wrapper: the host's listener for a banner's events.
 */
public interface g_2 {
    void onAdLoaded();

    /**
     * A load failure comes as a plain code and message, not as a b_2.
     */
    void onAdFailedToLoad(int code, String message);

    void onAdOpened();

    void onAdClosed();

    void onAdImpression();
}
