package adsapi;

import android.app.Activity;

/**
 * A full-screen ad that can be shown once it has loaded.
 */
public interface AdShowable {
    /**
     * Call only after the load has succeeded.
     */
    void showAd(Activity activity);
}
