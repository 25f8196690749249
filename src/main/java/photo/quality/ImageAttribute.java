/*
 * Pairs a quality characteristic and its check category with a default range fixed at construction
 * and an optional custom range, which stays null until withCustomRange sets it.
 */
package photo.quality;

import app.capture.status.QualityCharacteristic;
import app.capture.status.QualityCheckType;

public class ImageAttribute {
    private final QualityCharacteristic attribute;

    private Range customRange;

    private final Range defaultRange;

    private final QualityCheckType category;

    protected ImageAttribute(QualityCharacteristic attribute, QualityCheckType category, double... defaultRange) {
        this.attribute = attribute;
        this.category = category;
        this.defaultRange = new Range(defaultRange);
    }

    public QualityCharacteristic getAttribute() {
        return attribute;
    }

    public Range getCustomRange() {
        return this.customRange;
    }

    public Range getDefaultRange() {
        return this.defaultRange;
    }

    public ImageAttribute withCustomRange(double start, double end) {
        // Replaces any earlier custom range on this same object and returns it for chaining; other
        // instances from the factories are unaffected.
        this.customRange = new Range(start, end);
        return this;
    }
}
