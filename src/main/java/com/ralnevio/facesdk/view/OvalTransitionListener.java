/*
 * Chains the two halves of FaceAreaView.animateOvalTransition. With restoreOnEnd set, the end of
 * the first run starts a second run, without the flag, between the stored rectangles, which the
 * caller passes in swapped order. Only the end of that second run reaches the delegate listener.
 */
package com.ralnevio.facesdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.RectF;

final class OvalTransitionListener extends AnimatorListenerAdapter {
    final FaceAreaView faceView;
    final boolean restoreOnEnd;
    final RectF fromRect;
    final RectF toRect;
    final Animator.AnimatorListener delegate;

    OvalTransitionListener(Animator.AnimatorListener listener, RectF from, RectF to, FaceAreaView faceView, boolean restoreOnEnd) {
        this.faceView = faceView;
        this.restoreOnEnd = restoreOnEnd;
        this.fromRect = from;
        this.toRect = to;
        delegate = listener;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (restoreOnEnd) {
            faceView.animateOvalTransition(fromRect, toRect, false, delegate);
        } else {
            delegate.onAnimationEnd(animation);
        }
    }
}
