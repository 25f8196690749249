package app.face;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.ralnevio.facesdk.R;

/**
 * Base view that places equal sectors around an oval. Subclasses supply the paints and the
 * drawing.
 */
public abstract class SectorOvalView extends View {
    protected final float ovalStrokeWidth;
    protected final float ovalPadding;
    protected final float sectorStrokeWidth;
    protected final Path sectorPath = new Path();
    protected int sectorNumber = -1;
    /**
     * Default rotation of one sixteenth of a circle, 22.5 degrees.
     */
    protected float startOffset = 1 * 360 / 16.f;

    protected float sectorAngle;

    protected RectF ovalBounds;
    protected RectF ovalRect;
    protected RectF outerRect;

    public SectorOvalView(final Context context) {
        super(context);
        ovalStrokeWidth = context.getResources().getDimension(R.dimen.oval_stroke_width);
        ovalPadding = context.getResources().getDimension(R.dimen.oval_padding);
        sectorStrokeWidth = context.getResources().getDimension(R.dimen.sector_stroke_width);
        // Runs before subclass field initialisers, so subclasses must not rely on their own field
        // state here.
        initPaints();
    }

    /**
     * Initializing Paints of Sector and oval.
     */
    protected abstract void initPaints();

    public int getSectorNumber() {
        return sectorNumber;
    }

    /**
     * Setting count of sectors. All sectors has equal angle and they fill all around the circle
     *
     * @param sectorCount count of sectors
     */
    public void setNumSectors(final int sectorCount) {
        // 7 sectors give 51.43 degrees each, so they close the circle.
        sectorAngle = 360f / sectorCount;
    }

    /**
     * Setting Oval bounds to draw sectors around the oval.
     *
     * @param oval oval bounds, or null to reset the view
     */
    public void setOvalRectF(final RectF oval) {
        // Reset also clears the active sector, so the next setSectorNumber does not animate.
        // outerRect is kept.
        if (oval == null) {
            ovalBounds = null;
            ovalRect = null;
            sectorNumber = -1;
            return;
        }
        // Grows the oval by the padding plus half the sector stroke, so the stroke does not
        // overlap the face oval.
        ovalBounds = new RectF(oval.left - ovalPadding - sectorStrokeWidth / 2,
                oval.top - ovalPadding - sectorStrokeWidth / 2,
                oval.right + ovalPadding + sectorStrokeWidth / 2,
                oval.bottom + ovalPadding + sectorStrokeWidth / 2);
        // The outer edge sits 0.9 stroke widths beyond the bounds and sets the ring thickness.
        outerRect = new RectF(ovalBounds.left - sectorStrokeWidth * .9f,
                ovalBounds.top - sectorStrokeWidth * .9f,
                ovalBounds.right + sectorStrokeWidth * .9f,
                ovalBounds.bottom + sectorStrokeWidth * .9f);

        // Subclasses may replace this with an enlarged copy.
        ovalRect = ovalBounds;
    }

    /**
     * Setting number of the active sector.
     *
     * @param sectorNumber number of active sector
     */
    public void setSectorNumber(final int sectorNumber) {
        this.sectorNumber = sectorNumber;
    }

}
