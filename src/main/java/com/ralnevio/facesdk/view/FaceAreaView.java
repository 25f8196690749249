/*
 * Builds the camera-screen face guide as a stack of child views: an overlay mask, border arcs, a
 * sector oval, a fit oval, and a separate layout of sector views. All of them are placed on
 * rectangles that initFaceArea maps from image coordinates. initFaceArea must run first, because
 * the later animations and stage changes read the faceRect and ovalRect it fills. Value animators
 * counting 1 to 60 drive the oval size, oval transition and fit animations, and listener classes
 * chain the next step when one ends. The animating flag ties the overlay fade to the fit
 * animations, so neither fit animation starts while the overlay is faded in.
 */
package com.ralnevio.facesdk.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.capture.status.UiElementId;
import app.face.AnimatedSectorView;
import app.face.FaceMessage;
import app.face.FaceOvalView;
import app.face.PointPair;
import app.face.ProcessingStage;
import app.face.SectorView;
import camera.util.Logger;
import com.ralnevio.facesdk.R;
import app.ui.ThemeResources;

import java.util.ArrayList;

public final class FaceAreaView extends FrameLayout {
    /**
     * Duration in milliseconds of the fit animation; the oval animations use 250 ms instead.
     */
    private static final int ANIM_DURATION = 1000;
    /**
     * Every animator here counts from 1 to ANIM_STEPS, so value / ANIM_STEPS is a progress
     * fraction in (0, 1]. The first frame is already 1/60 of the way and is never exactly 0.
     */
    private static final int ANIM_STEPS = 60;

    /**
     * Colour given to sector views built by setNumSectors; applyColors updates both this value and
     * the existing sectors.
     */
    private int sectorActiveColor;

    /**
     * Set by startOverlayAnimation and cleared by stopOverlayAnimation. While it is true,
     * animateFit and startFitAnimation do nothing. FaceAreaEndListener clears it when a fit
     * animation ends.
     */
    boolean animating;

    /**
     * Sector views of the current layout; setNumSectors refills the list and OvalResetListener
     * reads it.
     */
    final ArrayList<SectorView> sectors = new ArrayList<>();

    /**
     * Image size and image-to-view scale stored by initFaceArea; animateFit maps its rectangle
     * with them the same way scaleOvalArea does.
     */
    private int imageWidth;
    private int imageHeight;
    private float scaleX;
    private float scaleY;

    /**
     * At the Near stage, setFaceHoldStill changes nothing.
     */
    private ProcessingStage stage = ProcessingStage.eFL_ProcessingStage_Normal;

    private OverlayMaskView overlayView;
    private OvalBorderView borderView;
    AnimatedSectorView sectorOvalView;
    FaceOvalView fitView;

    private int strokeActiveColor;
    private int strokeNormalColor;
    private int darkOverlayColor;
    private int lightOverlayColor;

    private boolean backgroundOverlayTransparent;
    private boolean holdingStill;
    private boolean lightOverrideEnabled;

    /**
     * -1 means no current sector yet, so the first valid setCurrSector call always applies.
     */
    private int currentSector = -1;
    /**
     * Maps a 0-based sector index to the sector number the views draw: index i gives i + 1.
     */
    private final int[] sectorNumbers = new int[]{1, 2, 3, 4, 5, 6, 7, 8};
    /**
     * Face area rectangle in view coordinates.
     */
    private RectF faceRect;
    /**
     * Oval rectangle in view coordinates.
     */
    RectF ovalRect;

    public RectF getOvalRectF() {
        return ovalRect;
    }

    public int getOverlayColor() {
        return this.overlayView.getRingColor();
    }

    /**
     * Returns false without animating when an overlay fade is active or initFaceArea has not yet
     * produced faceRect. Otherwise it fades the overlay in and animates fitView toward faceRect,
     * ending through FaceAreaEndListener.
     */
    public final boolean animateFit(RectF rectF, FaceMessage faceMessage, Animator.AnimatorListener animatorListener) {
        if (animating || faceRect == null) {
            return false;
        }
        startOverlayAnimation();
        RectF fitRect = null;
        // Only the fit message uses rectF. For any other message fitRect stays null and each
        // update takes the scaling branch.
        if (faceMessage == FaceMessage.eFL_Message_FitFaceIntoOval) {
            Point halfSize = new Point();
            halfSize.x = (int) rectF.width() / 2;
            halfSize.y = (int) rectF.height() / 2;
            Point center = new Point();
            center.x = (int) rectF.centerX();
            center.y = (int) rectF.centerY();
            int w = getWidth();
            int h = getHeight();

            // Uses the same mapping as scaleOvalArea: a centring offset plus scaled image
            // coordinates. Example: view width 1080, imageWidth 720, scaleX 2, center.x 100 and
            // halfSize.x 40 give left 180 + 60 * 2 = 300 and right 180 + 140 * 2 = 460.
            float left = (w - imageWidth) / 2f + (center.x - halfSize.x) * scaleX;
            float right = (w - imageWidth) / 2f + (center.x + halfSize.x) * scaleX;
            float top = (h - imageHeight) / 2f + (center.y - halfSize.y) * scaleY;
            float bottom = (h - imageHeight) / 2f + (center.y + halfSize.y) * scaleY;
            fitRect = new RectF(left, top, right, bottom);
            fitRect.left = getWidth() - fitRect.right;
            fitRect.right = getWidth() - fitRect.left;
        }
        // Start geometry is taken from faceRect, truncated to whole pixels; in the fit branch the
        // oval keeps this width and height throughout.
        float startCx = faceRect.left + ((int) (faceRect.right - faceRect.left)) / 2;
        float startCy = faceRect.top + ((int) (faceRect.bottom - faceRect.top)) / 2;
        float startW = (int) (faceRect.right - faceRect.left);
        float startH = (int) (faceRect.bottom - faceRect.top);
        // MoveAway starts the oval at 1.6 times its size and shrinks it to 1; every other non-fit
        // message starts at half size and grows.
        float startScale = faceMessage == FaceMessage.eFL_Message_MoveAway ? 1.6f : 0.5f;
        final RectF finalFitRect = fitRect;
        fitView.setVisibility(VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, ANIM_STEPS);
        valueAnimator.setDuration(ANIM_DURATION);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> updateFitAnimation(faceMessage, finalFitRect,
                (int) startW, (int) startH, startScale, (int) startCx, (int) startCy, animation));
        valueAnimator.addListener(new FaceAreaEndListener(this, animatorListener));
        valueAnimator.start();
        return true;
    }

    public FaceAreaView(Context context, AttributeSet attr) {
        super(context, attr);
        loadStyleColors(context);
        initViews();
    }

    private void loadStyleColors(Context context) {
        // Reads from the FaceAreaView style resource, not from the layout attributes. The defaults
        // apply when the style lacks an attribute, and recycle runs even if a read throws.
        TypedArray styledAttr = context.getTheme().obtainStyledAttributes(R.style.FaceAreaView, R.styleable.FaceAreaView);
        try {
            darkOverlayColor = styledAttr.getColor(R.styleable.FaceAreaView_darkOverlayColor, Color.parseColor("#A6000000"));
            lightOverlayColor = styledAttr.getColor(R.styleable.FaceAreaView_lightOverlayColor, Color.parseColor("#F0FFFFFF"));
        } finally {
            styledAttr.recycle();
        }
    }

    private void initViews() {
        ConstraintLayout rootLayout = new ConstraintLayout(getContext());
        rootLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));

        overlayView = new OverlayMaskView(getContext());
        borderView = new OvalBorderView(getContext());
        sectorOvalView = new AnimatedSectorView(getContext());
        fitView = new FaceOvalView(getContext());

        // One params object is shared by all four children, and each child fills the parent.
        LayoutParams layoutParams = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        overlayView.setLayoutParams(layoutParams);
        borderView.setLayoutParams(layoutParams);
        sectorOvalView.setLayoutParams(layoutParams);
        fitView.setLayoutParams(layoutParams);

        // Child order sets drawing order: overlay at the bottom, then border, sector oval and fit
        // oval on top. Sector layouts added later by setNumSectors draw above all of them.
        rootLayout.addView(overlayView);
        rootLayout.addView(borderView);
        rootLayout.addView(sectorOvalView);
        rootLayout.addView(fitView);
        addView(rootLayout);
    }

    private void updateFitAnimation(FaceMessage faceMessage, RectF fitRect, int startW, int startH, float startScale, int centerX, int centerY, ValueAnimator valueAnimator) {
        // Example: animated value 30 gives a scaleFactor of 0.5.
        float scaleFactor = (int) valueAnimator.getAnimatedValue() / (float) ANIM_STEPS;
        if (faceMessage == FaceMessage.eFL_Message_FitFaceIntoOval) {
            // Slides the top-left corner from fitRect to faceRect while keeping the start size.
            // With fitRect.left 100 and faceRect.left 300, a scaleFactor of 0.5 gives 200.
            int nextLeft = (int) (fitRect.left + (faceRect.left - fitRect.left) * scaleFactor);
            int nextTop = (int) (fitRect.top + (faceRect.top - fitRect.top) * scaleFactor);
            fitView.setOvalRectF(new RectF(nextLeft, nextTop, nextLeft + startW, nextTop + startH));
        } else {
            // Moves linearly from startScale to 1. With MoveAway (1.6) and scaleFactor 0.5 the
            // factor is 1.3; at the last frame it is exactly 1, matching faceRect's size around
            // its centre.
            float factor = startScale + (1f - startScale) * scaleFactor;
            float nextLeft = centerX - startW / 2f * factor;
            float nextTop = centerY - startH / 2f * factor;
            fitView.setOvalRectF(new RectF(nextLeft, nextTop, centerX + startW / 2f * factor, centerY + startH / 2f * factor));
        }
        fitView.invalidate();
    }

    /**
     * Grows a square, and so circular, oval centred on initialRect from 1/60 of its height to the
     * full height. For example, height 300 at value 30 gives a 150 by 150 rectangle. The width of
     * initialRect is not used.
     */
    private void updateOvalSize(float initialHeight, RectF initialRect, ValueAnimator valueAnimator) {
        float nextHeight = initialHeight * (int) valueAnimator.getAnimatedValue() / ANIM_STEPS;
        RectF nextRect = new RectF(initialRect.centerX() - nextHeight / 2, initialRect.centerY() - nextHeight / 2, initialRect.centerX() + nextHeight / 2, initialRect.centerY() + nextHeight / 2);
        overlayView.setOval(nextRect);
        borderView.setOvalRectF(nextRect);
        invalidate();
    }

    /**
     * Used by setStage for the Normal stage; a null rectangle, as before initFaceArea, skips the
     * animation.
     */
    private void animateOvalSize(RectF rectF) {
        if (rectF == null) {
            return;
        }
        final float initialHeight = rectF.height();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, ANIM_STEPS);
        valueAnimator.setDuration(250);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> updateOvalSize(initialHeight, rectF, animation));
        valueAnimator.start();
    }

    /**
     * Interpolates the side from startRect's height to that height plus diffSize, and builds a
     * square around startRect's centre. For example, heights 200 and 400 at value 30 give 300, so
     * a half side of 150. The overlay, sector oval and border all receive this same rectangle.
     */
    private void updateOvalAnimation(RectF startRect, float diffSize, ValueAnimator valueAnimator) {
        float scaleFactor = startRect.height() + diffSize * (int) valueAnimator.getAnimatedValue() / (float) ANIM_STEPS;
        float nextWidth = scaleFactor / 2;
        startRect = new RectF(startRect.centerX() - nextWidth, startRect.centerY() - nextWidth,
                startRect.centerX() + nextWidth, startRect.centerY() + nextWidth);
        overlayView.setOval(startRect);
        sectorOvalView.setOvalRectF(startRect);
        borderView.setOvalRectF(startRect);
        invalidate();
    }

    /**
     * With reverse set, the listener later plays a second transition from finishRect back to
     * startRect and only then notifies animatorListener; without it, the listener is notified at
     * once. If either rectangle is null, nothing runs and the listener is never called.
     */
    final void animateOvalTransition(RectF startRect, RectF finishRect, boolean reverse, Animator.AnimatorListener animatorListener) {
        if (startRect == null || finishRect == null) {
            return;
        }
        float diffSize = finishRect.height() - startRect.height();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, ANIM_STEPS);
        valueAnimator.setDuration(250);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> updateOvalAnimation(startRect, diffSize, animation));
        valueAnimator.addListener(new OvalTransitionListener(animatorListener, finishRect, startRect, this, reverse));
        valueAnimator.start();
    }

    /**
     * Stops the fit oval animation, hides the fit oval and fades the overlay out, undoing
     * startFitAnimation.
     */
    public final void hideFitView() {
        fitView.updateAnimation(false, null);
        fitView.setVisibility(GONE);
        stopOverlayAnimation();
    }

    public final void startFitAnimation() {
        if (animating) {
            return;
        }
        startOverlayAnimation();
        // The fit oval is a square whose side is two thirds of the oval height, centred on the
        // oval. An oval height of 600 gives a 400 by 400 square.
        float h = ovalRect.height() / 3;
        RectF fitRect = new RectF(ovalRect.centerX() - h, ovalRect.centerY() - h, ovalRect.centerX() + h, ovalRect.centerY() + h);
        fitView.updateAnimation(true, fitRect);
        fitView.setVisibility(VISIBLE);
        fitView.invalidate();
    }

    public final void startOverlayAnimation() {
        if (animating) {
            return;
        }
        animating = true;
        // The fade-in targets ovalRect, which may still be null before initFaceArea; the flag is
        // set regardless.
        overlayView.startFadeIn(getOvalRectF());
    }

    public final void stopOverlayAnimation() {
        if (!animating) {
            return;
        }
        animating = false;
        overlayView.startFadeOut();
    }

    /**
     * Sets the active border and starts the pulse animation. At the Near stage only the pulse
     * starts, because setFaceHoldStill returns early.
     */
    public final void beginHoldStill() {
        setFaceHoldStill(true);
        borderView.startEaseInOut();
    }

    public final void releaseHoldStill() {
        setFaceHoldStill(false);
        borderView.stopEaseInOut();
    }

    /**
     * Marks the sector numbered sectorNumbers[sector] as the target on the sector oval, then
     * resets every sector view.
     */
    public void setTargetSector(int sector) {
        sectorOvalView.setSectorNumber(sectorNumbers[sector]);
        sectorOvalView.invalidate();

        for (SectorView sectorView : sectors) {
            sectorView.reset();
            sectorView.invalidate();
        }
    }

    public void setCurrSector(int sector) {
        // Indexes outside 0..7 and repeats of the current sector are ignored.
        if (sector < 0 || sector > 7 || currentSector == sector) {
            return;
        }
        currentSector = sector;
        for (SectorView sectorView : sectors) {
            // Each view whose number matches the current sector gets state 0, and the rest get
            // state 1. isTarget is the same for every view and is true only when the current
            // sector is the target. Example: index 2 maps to number 3.
            int iSector = sectorNumbers[sector];
            boolean isTarget = iSector == sectorOvalView.getSectorNumber();
            if (sectorView.getSectorNumber() == iSector) {
                sectorView.setState(0, isTarget);
            } else {
                sectorView.setState(1, isTarget);
            }
            sectorView.invalidate();
        }
    }

    /**
     * Clears the oval from the overlay, border, sector oval and every sector view, shows only the
     * border, and returns the stage to Normal. Unlike setStage(Normal), it runs no grow animation.
     */
    public final void resetState() {
        overlayView.setOval(null);
        borderView.setOvalRectF(null);
        borderView.setVisibility(VISIBLE);

        for (SectorView sectorView : sectors) {
            sectorView.setVisibility(INVISIBLE);
            sectorView.setOvalRectF(null);
        }

        sectorOvalView.setOvalRectF(null);
        sectorOvalView.setVisibility(INVISIBLE);
        stage = ProcessingStage.eFL_ProcessingStage_Normal;
        invalidate();
    }

    /**
     * Forwards the same progress to the border arcs and to each sector view.
     */
    public void setProgress(float progress) {
        borderView.setProgress(progress);
        for (SectorView sectorView : sectors) {
            sectorView.setProgress(progress);
        }
    }

    public void setRotation(int rotation) {
    }

    public final void applySectorCount(int sectorCount) {
        sectorOvalView.setNumSectors(sectorCount);
    }

    /**
     * With the override enabled, fixed colours are used and the theme colours are ignored. With the
     * light on the overlay is light, otherwise dark.
     */
    public void setLightState(boolean lightOn) {
        int color = lightOverrideEnabled ? Color.parseColor(lightOn ? "#F0FFFFFF" : "#A6000000")
                : lightOn ? lightOverlayColor : darkOverlayColor;
        // With the transparency flag set, the colour keeps its own alpha; otherwise setRingColor
        // makes it opaque.
        overlayView.setRingColor(color, backgroundOverlayTransparent);
    }

    public void setFaceHoldStill(boolean isHoldingStill) {
        if (stage == ProcessingStage.eFL_ProcessingStage_Near) {
            return;
        }
        holdingStill = isHoldingStill;
        borderView.setBorderColor(holdingStill ? strokeActiveColor : strokeNormalColor);
        // The stroke width comes from dimension resources; a null ovalRect leaves the border's
        // stroke rectangle as it was.
        borderView.setBorderBounds(ovalRect, getResources().getDimension(isHoldingStill ? R.dimen.strokeActiveWidth : R.dimen.strokeNormalWidth));
        borderView.invalidate();
    }

    /**
     * Normal shows the border on ovalRect, hides the sectors and grows the oval. Any other stage
     * ends hold-still, hides the border, shows the sector oval and runs the transition from
     * ovalRect to faceRect size and back; OvalResetListener then places the sectors on ovalRect.
     */
    public void setStage(ProcessingStage processingStage) {
        stage = processingStage;
        if (processingStage == ProcessingStage.eFL_ProcessingStage_Normal) {
            borderView.setOvalRectF(ovalRect);
            borderView.setVisibility(VISIBLE);

            for (SectorView sectorView : sectors) {
                sectorView.setVisibility(INVISIBLE);
                sectorView.setOvalRectF(null);
            }

            sectorOvalView.setOvalRectF(null);
            sectorOvalView.setVisibility(INVISIBLE);
            animateOvalSize(ovalRect);
            invalidate();
            return;
        }
        // Because stage is stored first, at the Near stage this stops only the pulse and leaves
        // the border colour and width unchanged.
        releaseHoldStill();
        borderView.setOvalRectF(null);
        borderView.setVisibility(INVISIBLE);
        sectorOvalView.setVisibility(VISIBLE);
        animateOvalTransition(ovalRect, faceRect, true, new OvalResetListener(this));
    }

    public void setNumSectors(int sectorCount) {
        // Replaces the previous sectors layout, found by its tag, and its views in the sectors
        // list. A count above 8 overflows sectorNumbers.
        removeView(findViewWithTag("SectorsConstraintLayout"));
        sectors.clear();
        ConstraintLayout rootLayout = new ConstraintLayout(getContext());
        rootLayout.setTag("SectorsConstraintLayout");
        rootLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));

        // Each view gets the total count and the number sectorNumbers[i], so the numbers run from
        // 1 to sectorCount.
        for (int i = 0; i < sectorCount; i++) {
            LayoutParams layoutParams = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            SectorView sectorView = new SectorView(getContext());
            sectorView.setNumSectors(sectorCount);
            sectorView.setSectorNumber(sectorNumbers[i]);
            sectorView.setLayoutParams(layoutParams);
            sectorView.setColor(sectorActiveColor);
            rootLayout.addView(sectorView);
            // New sector views start fully transparent.
            sectorView.setAlpha(0f);
            sectors.add(sectorView);
        }
        addView(rootLayout);
        invalidate();
    }

    /**
     * Reads each pair with end as the centre and start as the half extent, scales it, and shifts
     * it by half the difference between view size and image size. Example: view width 1080,
     * imageWidth 720, scaleX 2, end.x 100 and start.x 50 give left 180 + 100 = 280 and right 180 +
     * 300 = 480. A null view gives an empty rectangle.
     */
    public static RectF scaleOvalArea(FaceAreaView faceAreaView, PointPair pointPair, float scaleX, float scaleY, int imageWidth, int imageHeight) {
        if (faceAreaView == null) {
            return new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        }
        // Uses the view's current size, so the result depends on the view having been laid out.
        float offsetX = (faceAreaView.getWidth() - imageWidth) / 2f;
        float offsetY = (faceAreaView.getHeight() - imageHeight) / 2f;
        return new RectF(offsetX + scaleX * (pointPair.end.x - pointPair.start.x), offsetY + scaleY * (pointPair.end.y - pointPair.start.y),
                offsetX + scaleX * (pointPair.end.x + pointPair.start.x), offsetY + scaleY * (pointPair.end.y + pointPair.start.y));
    }

    /**
     * Scale and image size are stored even when the list is rejected. The list must hold exactly
     * two pairs, the first giving faceRect and the second ovalRect; any other size, null included,
     * leaves both unchanged.
     */
    public final void initFaceArea(ArrayList<PointPair> ovalArea, float ratioX, float ratioY, int width, int height) {
        scaleX = ratioX;
        scaleY = ratioY;
        imageWidth = width;
        imageHeight = height;
        if (ovalArea == null || ovalArea.size() != 2) {
            Logger.error("Cannot init face area for empty oval area list");
            return;
        }
        faceRect = scaleOvalArea(this, ovalArea.get(0), ratioX, ratioY, width, height);
        ovalRect = scaleOvalArea(this, ovalArea.get(1), ratioX, ratioY, width, height);
    }

    /**
     * Stroke colours are stored for setFaceHoldStill. The sector colour is also kept for views
     * that setNumSectors builds later.
     */
    public final void applyColors(ThemeResources colorResources) {
        sectorOvalView.setTargetSectorColor(colorResources.resolveColor(UiElementId.CAMERA_SCREEN_SECTOR_TARGET, getResources()));
        sectorOvalView.setOvalColor(colorResources.resolveColor(UiElementId.CAMERA_SCREEN_STROKE_NORMAL, getResources()));
        strokeActiveColor = colorResources.resolveColor(UiElementId.CAMERA_SCREEN_STROKE_ACTIVE, getResources());
        strokeNormalColor = colorResources.resolveColor(UiElementId.CAMERA_SCREEN_STROKE_NORMAL, getResources());

        borderView.setBorderColor(holdingStill ? strokeActiveColor : strokeNormalColor);
        sectorActiveColor = colorResources.resolveColor(UiElementId.CAMERA_SCREEN_SECTOR_ACTIVE, getResources());
        for (SectorView sectorView : sectors) {
            sectorView.setColor(sectorActiveColor);
        }
        invalidate();
    }

    public final void enableLightOverride() {
        lightOverrideEnabled = true;
    }

    public void setBackgroundOverlayTransparent(boolean isOverlayTransparent) {
        backgroundOverlayTransparent = isOverlayTransparent;
    }

    /**
     * Propagates the redraw to the overlay, border, sector oval and every sector view, so one call
     * refreshes the stack. fitView is not included and is invalidated on its own.
     */
    @Override
    public final void invalidate() {
        super.invalidate();
        overlayView.invalidate();
        borderView.invalidate();
        sectorOvalView.invalidate();
        for (SectorView sectorView : sectors) {
            sectorView.invalidate();
        }
    }
}
