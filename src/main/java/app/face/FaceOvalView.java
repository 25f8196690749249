package app.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.ralnevio.facesdk.R;

/**
 * Draws the animated oval at the given bounds in smart-capture mode, and the static oval at
 * ovalBounds otherwise.
 */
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

    /**
     * Turning smart capture off clears bounds, so onDraw falls back to the static drawable.
     */
    public final void updateAnimation(boolean isSmartCapture, RectF bounds2) {
        if (animatedDrawable == null) return;
        if (!isSmartCapture) {
            bounds = null;
            animatedDrawable.stop();
            animatedDrawable.clearAnimationCallbacks();
            return;
        }

        bounds = bounds2;
        // The earlier callback is cleared, so one callback restarts the animation.
        animatedDrawable.clearAnimationCallbacks();
        animatedDrawable.registerAnimationCallback(new DrawableCallback(this));
        animatedDrawable.start();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rectF = bounds;
        AnimatedVectorDrawableCompat animatedDrawable2 = animatedDrawable;
        if (rectF != null && animatedDrawable2 != null) {
            animatedDrawable2.setBounds((int) rectF.left, (int) rectF.top,
                    (int) rectF.right, (int) rectF.bottom);
            animatedDrawable2.draw(canvas);
            // Redrawing on every frame keeps the animation moving while bounds are set.
            invalidate();
        } else if (ovalBounds != null) {
            Drawable drawable = defaultDrawable;
            if (drawable != null) {
                RectF rectF2 = ovalBounds;
                drawable.setBounds((int) rectF2.left, (int) rectF2.top,
                        (int) rectF2.right, (int) rectF2.bottom);
                defaultDrawable.draw(canvas);
            }
        }
    }

    public FaceOvalView(Context context) {
        super(context);
        initDrawables(context);
    }
}
