/*
 * Oval overlay view that draws one of two things. With caller-supplied bounds it draws an animated
 * drawable inside them; without bounds it draws a static oval drawable over the inherited
 * ovalBounds. updateAnimation switches between these modes through the shared bounds field, which
 * onDraw reads on every frame: smart capture stores the bounds and starts the animation, and any
 * other call clears them and stops it.
 */
package app.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.ralnevio.facesdk.R;

public final class FaceOvalView extends SectorOvalView {

    protected RectF bounds;
    private Drawable defaultDrawable;
    AnimatedVectorDrawableCompat animatedDrawable;

    @Override
    protected final void initPaints() {
    }

    private void initDrawables(Context context) {
        defaultDrawable = ContextCompat.
                getDrawable(getContext(), R.drawable.faceOval);
        animatedDrawable = AnimatedVectorDrawableCompat
                .create(context, R.drawable.faceOvalAnimated);
    }

    public final void updateAnimation(boolean isSmartCapture, RectF newBounds) {
        // If the animated drawable failed to load, the call does nothing and bounds keep their old
        // value.
        if (animatedDrawable == null) return;
        if (!isSmartCapture) {
            // Null bounds make onDraw fall back to the static drawable.
            bounds = null;
            animatedDrawable.stop();
            animatedDrawable.clearAnimationCallbacks();
            return;
        }

        bounds = newBounds;
        // The earlier callback is cleared, so one callback restarts the animation.
        animatedDrawable.clearAnimationCallbacks();
        animatedDrawable.registerAnimationCallback(new DrawableCallback(this));
        animatedDrawable.start();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bounds != null && animatedDrawable != null) {
            // The float bounds are cut to whole pixels, so a left edge of 10.7 becomes 10.
            animatedDrawable.setBounds((int) bounds.left, (int) bounds.top,
                    (int) bounds.right, (int) bounds.bottom);
            animatedDrawable.draw(canvas);
            // Invalidating from inside onDraw schedules the next draw, so frames keep coming while
            // bounds are set.
            invalidate();
        } else if (ovalBounds != null) {
            if (defaultDrawable != null) {
                defaultDrawable.setBounds((int) ovalBounds.left, (int) ovalBounds.top,
                        (int) ovalBounds.right, (int) ovalBounds.bottom);
                defaultDrawable.draw(canvas);
            }
        }
    }

    public FaceOvalView(Context context) {
        super(context);
        initDrawables(context);
    }
}
