package app.face;

import android.graphics.drawable.Drawable;

/**
 * Restarts the host view's animated drawable each time the callback fires.
 */
final class DrawableCallback extends androidx.vectordrawable.graphics.drawable.b_2 {
    final FaceOvalView host;

    DrawableCallback(FaceOvalView view) {
        this.host = view;
    }

    // Starts the view's animated drawable again whenever the callback fires
    @Override
    public final void b(Drawable drawable) {
        super.b(drawable);
        // Keeps the animation running after it ends.
        this.host.animatedDrawable.start();
    }
}
