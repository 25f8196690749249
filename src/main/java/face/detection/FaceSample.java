/*
 * Describes one detected face by index, bounding rectangle, landmark points and quality. All of
 * these are fixed at construction, while the image field stays null until
 * FaceSampleBuilder.setImage assigns it.
 */
package face.detection;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public final class FaceSample {
    private final int index;
    private final Rect bounds;
    private final List<Point> landmarks;
    private final Double quality;

    Bitmap image;

    FaceSample(final int index, final Double quality, final ArrayList<Point> landmarks, final Rect bounds) {
        this.index = index;
        this.quality = quality;
        this.landmarks = landmarks;
        this.bounds = bounds;
    }
}
