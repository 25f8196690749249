/*
 * Splits the comparisons around a threshold on each one's minimum value. selectAbove keeps those
 * above it with no metadata, and selectBelow keeps those below it or carrying metadata. The list
 * is read afresh on every call.
 */
package face.detection;

import java.util.ArrayList;
import java.util.List;

public final class Selector {
    private final double threshold;
    private final List<Comparison> comparisons;

    public Selector(final List<Comparison> comparisons, final double threshold) {
        this.comparisons = comparisons;
        this.threshold = threshold;
    }

    public List<Comparison> selectAbove() {
        final List<Comparison> result = new ArrayList<Comparison>();

        for (final Comparison comparison : comparisons) {
            // Both tests are strict, so with threshold 0.75 a comparison without metadata whose
            // minimum is exactly 0.75 falls in neither list.
            if (comparison.getMinValue() > threshold && comparison.getInfo() == null) {
                result.add(comparison);
            }
        }

        return result;
    }

    public List<Comparison> selectBelow() {
        final List<Comparison> result = new ArrayList<Comparison>();

        for (final Comparison comparison : comparisons) {
            if (comparison.getMinValue() < threshold || comparison.getInfo() != null) {
                result.add(comparison);
            }
        }

        return result;
    }
}
