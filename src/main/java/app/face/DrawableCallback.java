package app.face;

import android.graphics.drawable.Drawable;

/**
 * Restarts the host view's animated drawable each time the callback fires.
 */
final class DrawableCallback extends androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback {
    final FaceOvalView host;

    DrawableCallback(FaceOvalView view) {
        this.host = view;
    }

    // Starts the view's animated drawable again whenever its animation ends
    @Override
    public final void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
        // Keeps the animation running after it ends.
        this.host.animatedDrawable.start();
    }
}
