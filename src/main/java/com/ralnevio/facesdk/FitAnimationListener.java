package com.ralnevio.facesdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the fit animation's hold on the hints: face messages are taken again.
 */
final class FitAnimationListener extends AnimatorListenerAdapter {
    private final BaseFaceActivity activity;

    FitAnimationListener(BaseFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also runs after a cancel, so face messages are never held past the animation.
        activity.processingBusy = false;
    }
}
