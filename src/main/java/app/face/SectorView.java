/*
 * Draws one ring sector around an oval and animates its thickness and visibility. The sector is
 * the band between outerRect and ovalRect, where ovalRect is outerRect grown outward by progress
 * times ovalStrokeWidth. setProgress animates that growth, while setState fades the view in or out
 * and picks the paint color. State 1 means hidden and stops drawing; state 0 shows the sector.
 */
package app.face;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import camera.util.Logger;

import com.ralnevio.facesdk.R;

public final class SectorView extends SectorOvalView {
    private Paint paint;
    /**
     * Last requested progress; the next setProgress animates from this value.
     */
    private float progress;
    private boolean selected;
    /**
     * Stored even when the sector is not selected, so a later setState(0, true) can apply it.
     */
    private int selectedColor;
    /**
     * Starts at 1, so nothing is drawn until setState(0, ...) is called.
     */
    private int state = 1;

    public SectorView(Context context) {
        super(context);
    }

    @Override // app.face.SectorOvalView
    protected final void initPaints() {
        Paint paint = new Paint();
        this.paint = paint;
        paint.setColor(getResources().getColor(R.color.sectorDefault));
        this.paint.setStrokeWidth(this.sectorStrokeWidth);
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setAntiAlias(true);
    }

    public final void reset() {
        Logger.debug("Reset sector view");
        this.paint.setColor(getResources().getColor(R.color.sectorDefault));
        // Hides at once, without animation, and sets progress to 0. With outerRect set, this also
        // animates ovalRect back onto outerRect.
        setAlpha(0.0f);
        setProgress(0.0f);
        this.state = 1;
    }

    @Override // app.face.SectorOvalView, android.view.View
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the rects are set or after a reset clears ovalRect, while the two
        // rects are equal (zero thickness), or while hidden.
        if (this.outerRect == null || this.ovalRect == null || this.outerRect.equals(this.ovalRect) || this.state == 1) {
            return;
        }
        this.sectorPath.reset();
        // Higher sector numbers sit further in the negative angle direction. For example,
        // sectorNumber 2, sectorAngle 30 and startOffset 0 start at -60 degrees and sweep 30.
        float startAngle = ((-this.sectorNumber) * this.sectorAngle) + this.startOffset;
        this.sectorPath.arcTo(this.ovalRect, startAngle, this.sectorAngle);
        // The second arc runs in reverse, so the two arcs join into one closed band.
        this.sectorPath.arcTo(this.outerRect, startAngle + this.sectorAngle, -this.sectorAngle);
        canvas.drawPath(this.sectorPath, this.paint);
    }

    public void setColor(int color) {
        this.selectedColor = color;
        // Unselected sectors keep the default color even after a new color is set.
        this.paint.setColor(this.selected ? color : getResources().getColor(R.color.sectorDefault));
    }

    public void setProgress(final float value) {
        Logger.debug("Progress in view: " + value + " prev progress: " + this.progress + " sector: " + this.sectorNumber + " alpha: " + getAlpha());
        final float previous = this.progress;
        this.progress = value;
        // Without rects, only the value is stored; setState(0, ...) later builds ovalRect from it.
        if (this.outerRect == null) {
            return;
        }
        final float delta = value - previous;
        // Runs 60 steps over 100 ms with deceleration, and each update rebuilds ovalRect for an
        // intermediate progress.
        ValueAnimator animator = ValueAnimator.ofInt(1, 60);
        animator.setDuration(100L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(updated -> animateRadius(previous, delta, updated));
        animator.start();
    }

    private void animateRadius(float previous, float delta, ValueAnimator animator) {
        // For example, delta 0.5 at step 30 gives 0.25 progress added to the previous one.
        float step = (delta * ((Integer) animator.getAnimatedValue()).intValue()) / 60.0f;
        float strokeWidth = this.ovalStrokeWidth;
        // Each edge moves out by strokeWidth times the intermediate progress. For example, width
        // 10 and progress 0.25 move each edge by 2.5.
        this.ovalRect = new RectF(this.outerRect.left - (strokeWidth * (previous + step)), this.outerRect.top - (strokeWidth * (previous + step)), this.outerRect.right + (strokeWidth * (previous + step)), this.outerRect.bottom + (strokeWidth * (previous + step)));
        invalidate();
    }

    public final void setState(int newState, boolean isTarget) {
        this.selected = isTarget;
        Logger.debug("Set state: " + newState + " is target: " + isTarget + " sector: " + this.sectorNumber);
        this.state = newState;
        clearAnimation();
        // Only states 0 and 1 change alpha or color; any other state is just recorded, with
        // animations cleared.
        if (newState != 0) {
            if (newState != 1) {
                return;
            }
            // Fades out over 250 ms, while onDraw stops drawing as soon as state is 1.
            animate().alpha(0.0f).setDuration(250L);
            if (this.outerRect == null) {
                return;
            }
            this.paint.setColor(getResources().getColor(R.color.sectorDefault));
            return;
        }
        // Fades in over 500 ms and sets the ring width straight to the stored progress without
        // animating it.
        animate().alpha(1.0f).setDuration(500L);
        if (this.outerRect == null) {
            return;
        }
        this.paint.setColor(isTarget ? this.selectedColor : getResources().getColor(R.color.sectorDefault));
        float f = this.progress;
        this.ovalRect = new RectF(this.outerRect.left - (this.ovalStrokeWidth * f), this.outerRect.top - (this.ovalStrokeWidth * f), this.outerRect.right + (this.ovalStrokeWidth * f), this.outerRect.bottom + (this.ovalStrokeWidth * f));
    }
}
