/*
 * Draws a ring around a face oval and one filled band that marks the active sector. Geometry comes
 * from SectorOvalView: setNumSectors sets each sector's angle and setOvalRectF sets the
 * rectangles, and both must be called before a band can be drawn. setSectorNumber then places the
 * band at once the first time and animates it over 500 ms after that.
 */
package app.face;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.ColorInt;

public final class AnimatedSectorView extends SectorOvalView {
    private Paint targetPaint;
    private Paint ovalPaint;

    private float sweepAngle;
    private ValueAnimator sectorAnimator;

    public AnimatedSectorView(final Context context) {
        super(context);
        initPaints();
    }

    @Override
    protected void initPaints() {
        targetPaint = new Paint();
        targetPaint.setStrokeWidth(sectorStrokeWidth);
        targetPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        targetPaint.setAntiAlias(true);

        ovalPaint = new Paint();
        ovalPaint.setStrokeWidth(sectorStrokeWidth);
        ovalPaint.setStyle(Paint.Style.STROKE);
        ovalPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (ovalBounds == null) {
            return;
        }

        sectorPath.reset();
        // The band runs forward along the inner rectangle and back along the outer one. arcTo
        // joins the two arcs with lines, which closes a curved segment sectorAngle degrees wide
        // that the fill style paints solid.
        sectorPath.arcTo(ovalRect, sweepAngle, sectorAngle);
        sectorPath.arcTo(outerRect, sweepAngle + sectorAngle, -sectorAngle);

        canvas.drawPath(sectorPath, targetPaint);
        canvas.drawOval(ovalBounds, ovalPaint);
    }

    public void setOvalColor(@ColorInt final int color) {
        ovalPaint.setColor(color);
    }

    @Override
    public void setOvalRectF(final RectF rectF) {
        super.setOvalRectF(rectF);

        if (ovalBounds == null) {
            return;
        }

        // The band's inner edge sits ovalStrokeWidth outside the drawn oval on every side. This
        // replaces the base class's use of the oval bounds themselves.
        ovalRect = new RectF(ovalBounds.left - ovalStrokeWidth, ovalBounds.top - ovalStrokeWidth,
                ovalBounds.right + ovalStrokeWidth, ovalBounds.bottom + ovalStrokeWidth);
    }

    @Override
    public void setSectorNumber(final int sectorNumber) {
        final int oldSectorNumber = this.sectorNumber;
        super.setSectorNumber(sectorNumber);
        // -1 means no sector has been shown since construction or since the oval was cleared, so
        // the band jumps straight to its angle. Example: startOffset 22.5 and 8 sectors of 45
        // degrees put sector 2 at 22.5 - 90 = -67.5.
        if (oldSectorNumber == -1) {
            this.sweepAngle = startOffset + -1 * sectorAngle * this.sectorNumber;
        } else {
            // The animation starts from the previous sector's resting angle, not from where a
            // cancelled animation stopped. Moving from sector 2 to 3 gives -112.5 - (-67.5) = -45.
            final float oldAngle = startOffset + -1 * sectorAngle * oldSectorNumber;
            final float newAngle = startOffset + -1 * sectorAngle * this.sectorNumber;
            final float delta = newAngle - oldAngle;
            // Runs 60 steps over 500 ms. Each sector change cancels the earlier animator.
            if (sectorAnimator != null) {
                sectorAnimator.cancel();
            }
            ValueAnimator tempVA = ValueAnimator.ofInt(1, 60);
            sectorAnimator = tempVA;
            tempVA.setDuration(500);
            tempVA.setInterpolator(new DecelerateInterpolator());
            tempVA.addUpdateListener(animation -> animateSector(oldAngle, delta, animation));
            tempVA.start();
        }
    }

    private void animateSector(final float angle, final float delta,
                               final ValueAnimator animation) {
        // Step n moves the band delta*n/60 past the start, so step 60 lands exactly on the new
        // angle. Example: start -67.5, delta -45, step 30 gives -90.
        sweepAngle = angle + delta * (int) animation.getAnimatedValue() / 60;
        invalidate();
    }

    public void setTargetSectorColor(@ColorInt final int color) {
        targetPaint.setColor(color);
    }

}
