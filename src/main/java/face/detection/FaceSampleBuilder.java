/*
 * Creates a FaceSample, then lets the caller attach its bitmap to that same sample.
 */
package face.detection;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import lombok.Getter;

import java.util.ArrayList;

public final class FaceSampleBuilder {
    @Getter
    private FaceSample face;

    public FaceSampleBuilder withFace(final int index, final Double quality, final ArrayList<Point> landmarks, final Rect bounds) {
        this.face = new FaceSample(index, quality, landmarks, bounds);

        return this;
    }

    /**
     * withFace must run first; otherwise face is null and this throws NullPointerException.
     * Calling withFace again starts a new sample without an image.
     */
    public void setImage(final Bitmap image) {
        this.face.image = image;
    }
}
