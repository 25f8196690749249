/*
 * Holds an immutable pairing of two detections with the minimum and maximum values of their
 * comparison and optional metadata. Selector filters these by the minimum value and by whether
 * metadata is present.
 */
package face.detection;

import lombok.Getter;
import model.Metadata;

@Getter
public final class Comparison {
    private final Detection left;
    private final Detection right;
    private final Float minValue;
    private final Float maxValue;
    private final Metadata info;

    Comparison(final Detection left, final Detection right, final Metadata info, final Float minValue, final Float maxValue) {
        this.left = left;
        this.right = right;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.info = info;
    }

    // The float values are exposed widened to double.
    public double getMinValue() {
        // Unboxing means a null minValue throws NullPointerException here, and the same holds for
        // maxValue below.
        return minValue.floatValue();
    }

    public double getMaxValue() {
        return maxValue.floatValue();
    }
}
