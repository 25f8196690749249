/*
 * Draws the dimmed surroundings of the face oval. The area outside the oval is filled with the
 * ring colour and a ring is stroked on the oval. A mask fade raises or lowers a black shade
 * outside the oval together with an overlay drawable over it. startFadeIn and startFadeOut each
 * cancel any running fade first, so one animator at a time sets the mask alpha.
 */
package com.ralnevio.facesdk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.ralnevio.facesdk.R;

final class OverlayMaskView extends OvalBaseView {
    private Paint maskPaint;
    private Paint ringPaint;
    private final Path maskPath = new Path();
    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;
    private Drawable overlayDrawable;

    public OverlayMaskView(Context context) {
        super(context);
        setupView();
    }

    private void updateFadeIn(ValueAnimator valueAnimator) {
        // Alpha rises from 6 at the first step to 200 at step 30; step 15 gives 100.
        maskPaint.setAlpha(200 * (int) valueAnimator.getAnimatedValue() / 30);
        invalidate();
    }

    @Override
    protected final void setupView() {
        maskPaint = new Paint();
        maskPaint.setColor(Color.BLACK);
        maskPaint.setAlpha(0);
        ringPaint = new Paint();
        ringPaint.setColor(Color.BLACK);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(1f);
        overlayDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ovalBackground);
    }

    /**
     * Unless alphaOverride is set, the colour is made opaque, so a translucent ring colour becomes
     * solid.
     */
    final void setRingColor(int color, boolean alphaOverride) {
        ringPaint.setColor(color);
        if (!alphaOverride) {
            ringPaint.setAlpha(255);
        }
        invalidate();
    }

    /**
     * A null target returns early and leaves any running fade untouched. The drawable is placed on
     * the target rectangle before the fade, so it appears over the oval.
     */
    public final void startFadeIn(RectF targetRect) {
        if (targetRect == null) {
            return;
        }
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
        if (overlayDrawable != null) {
            overlayDrawable.setBounds((int) targetRect.left, (int) targetRect.top, (int) targetRect.right, (int) targetRect.bottom);
        }
        int steps = 30;
        fadeInAnimator = ValueAnimator.ofInt(1, steps);
        fadeInAnimator.setDuration(250);
        fadeInAnimator.setInterpolator(new DecelerateInterpolator());
        fadeInAnimator.addUpdateListener(animation -> updateFadeIn(animation));
        fadeInAnimator.start();
    }

    public final int getRingColor() {
        return ringPaint.getColor();
    }

    public final void startFadeOut() {
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
        int steps = 30;
        fadeOutAnimator = ValueAnimator.ofInt(1, steps);
        fadeOutAnimator.setDuration(100);
        fadeOutAnimator.setInterpolator(new DecelerateInterpolator());
        fadeOutAnimator.addUpdateListener(animation -> updateFadeOut(animation));
        fadeOutAnimator.start();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getOval() != null) {
            maskPath.reset();
            maskPath.addOval(getOval(), Path.Direction.CW);
            // Inverse even-odd fill covers everything outside the oval, so the mask shades only
            // the surroundings.
            maskPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            canvas.drawOval(getOval(), ringPaint);

            if (maskPaint.getAlpha() > 0 && overlayDrawable != null) {
                overlayDrawable.setAlpha(maskPaint.getAlpha());
                overlayDrawable.draw(canvas);
            }
            canvas.drawPath(maskPath, maskPaint);
            canvas.clipPath(maskPath);
        }
        // The clip leaves only the area outside the oval, so this fill with the ring colour leaves
        // the oval clear; with no oval, the whole view is filled.
        canvas.drawColor(ringPaint.getColor());
    }

    private void updateFadeOut(ValueAnimator valueAnimator) {
        // Alpha falls from 194 at the first step to 0 at step 30, over 100 ms.
        maskPaint.setAlpha(200 - 200 * (int) valueAnimator.getAnimatedValue() / 30);
        invalidate();
    }
}
