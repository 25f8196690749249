package adsapi;

/**
 * Hears how an ad load ends.
 */
public interface AdEventListener {
    void onAdLoaded();

    /**
     * Gets the SDK's error code and message unchanged.
     */
    void onAdFailedToLoad(int code, String message);
}
