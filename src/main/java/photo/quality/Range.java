/*
 * Holds optional min and max bounds built from a varargs array. No values leave both null, one
 * value sets both to that value, and two or more use only the first two.
 */
package photo.quality;

import app.face.DoubleRounder;

public class Range {
    private Double max;

    private Double min;

    public Range(double... values) {
        if (values == null || values.length == 0) {
            return;
        }

        if (values.length >= 2) {
            max = DoubleRounder.roundToFourPlaces(Math.max(values[0], values[1]));
            min = DoubleRounder.roundToFourPlaces(Math.min(values[0], values[1]));
        } else {
            max = min = values[0];
        }
    }

    public Double getMax() {
        return max;
    }

    public Double getMin() {
        return min;
    }
}
