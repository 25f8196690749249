/*
 * Draws the oval border as four arcs, one per quadrant, on a rectangle set outside the oval by
 * half the stroke width plus a margin. Progress from 0 to 1 closes the gaps between the arcs, and
 * setProgress animates it in short steps. A pulse animation from resources starts four seconds
 * after construction, and FaceAreaView's hold-still calls start or stop it.
 */
package com.ralnevio.facesdk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import camera.util.Logger;
import com.ralnevio.facesdk.R;

public final class OvalBorderView extends View {

    private Paint borderPaint;
    private RectF strokeRect;
    private RectF arcRect;

    private float progress = 0.0f;
    private final Path arcPath = new Path();
    /**
     * Used only to post the delayed first pulse.
     */
    private final Handler handler = new Handler();
    private final float arcMargin;
    /**
     * Keeps startEaseInOut from restarting a running pulse and stopEaseInOut from clearing one
     * twice.
     */
    private boolean easing;

    public OvalBorderView(Context context) {
        super(context);
        Resources resources = context.getResources();
        arcMargin = resources.getDimension(R.dimen.arcMargin);
        initPaint();
    }

    private void initPaint() {
        borderPaint = new Paint();
        borderPaint.setStrokeWidth(getResources().getDimension(R.dimen.strokeNormalWidth));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setAntiAlias(true);
        handler.postDelayed(this::startEaseInOut, 4000);
    }

    private void updateProgress(float initialValue, float difference, ValueAnimator valueAnimator) {
        // Moves linearly from the start value by difference over 60 steps; for example, from 0 to
        // 1 at value 30 gives 0.5.
        progress = initialValue + difference * (int) valueAnimator.getAnimatedValue() / 60.0f;
        invalidate();
    }

    public final void startEaseInOut() {
        if (easing) {
            return;
        }
        easing = true;
        Logger.debug("startEaseInOutAnimation");
        Animation easeInOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.easeInOut);
        startAnimation(easeInOutAnimation);
    }

    public final void stopEaseInOut() {
        if (!easing) {
            return;
        }
        easing = false;
        Logger.debug("stopEaseInOutAnimation");
        clearAnimation();
    }

    /**
     * Changes only the stroke width and strokeRect; the drawn arcs follow arcRect, which
     * setOvalRectF recomputes.
     */
    final void setBorderBounds(RectF borderRect, float strokeWidth) {
        if (borderRect != null) {
            strokeRect = new RectF(borderRect.left - strokeWidth / 2.0f, borderRect.top - strokeWidth / 2.0f,
                    borderRect.right + strokeWidth / 2.0f, borderRect.bottom + strokeWidth / 2.0f);
        }
        borderPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arcRect == null) {
            return;
        }
        arcPath.reset();
        float maxArc = 20.0f;
        // Each arc spans 90 - 2 * currentArc degrees and starts currentArc into its quadrant.
        // Progress 0 gives 50 degree arcs with 40 degree gaps, progress 0.5 gives 70 degree arcs,
        // and progress 1 closes the ring.
        float currentArc = maxArc - progress * maxArc;

        for (int i = 0; i < 4; i++) {
            arcPath.addArc(arcRect, i * 90 + currentArc, 90 - 2 * currentArc);
        }
        canvas.drawPath(arcPath, borderPaint);
    }

    void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    public void setOvalRectF(RectF ovalRectF) {
        // Null removes the arcs, and onDraw then draws nothing.
        if (ovalRectF == null) {
            arcRect = null;
            invalidate();
            return;
        }
        float strokeWidth = borderPaint.getStrokeWidth();
        strokeRect = new RectF(ovalRectF.left - strokeWidth / 2.0f, ovalRectF.top - strokeWidth / 2.0f, ovalRectF.right + strokeWidth / 2.0f, ovalRectF.bottom + strokeWidth / 2.0f);
        // A new rectangle reopens the gaps by resetting progress to 0.
        progress = 0.0f;
        arcRect = new RectF(strokeRect.left - arcMargin, strokeRect.top - arcMargin, strokeRect.right + arcMargin, strokeRect.bottom + arcMargin);
        invalidate();
    }

    public void setProgress(float newProgress) {
        Logger.debug("Progress: " + newProgress);
        // The animation starts from the progress at call time and reaches newProgress after 100
        // ms; its first frame is already 1/60 of the way.
        float difference = newProgress - progress;
        float initialValue = progress;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 60);
        valueAnimator.setDuration(100);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> updateProgress(initialValue, difference, animation));
        valueAnimator.start();
    }
}
