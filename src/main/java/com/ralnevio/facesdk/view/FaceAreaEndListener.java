/*
 * Ends a fit animation started by FaceAreaView.animateFit. It fades the overlay out, which also
 * clears that view's animating flag, hides the fit oval, and only then passes the end event to the
 * caller's listener.
 */
package com.ralnevio.facesdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FaceAreaEndListener extends AnimatorListenerAdapter {
    final FaceAreaView faceView;
    final Animator.AnimatorListener delegate;

    FaceAreaEndListener(FaceAreaView faceAreaView, Animator.AnimatorListener animatorListener) {
        faceView = faceAreaView;
        delegate = animatorListener;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        faceView.stopOverlayAnimation();
        faceView.fitView.setVisibility(View.GONE);
        delegate.onAnimationEnd(animation);
    }
}
