/*
 * Adds a fixed integer value to an ImageAttribute, passing key, category and default range on to
 * the parent and storing the value boxed.
 */
package photo.quality;

import app.capture.status.QualityCharacteristic;
import app.capture.status.QualityCheckType;

public class IntegerImageAttribute extends ImageAttribute {
    private final Integer value;

    protected IntegerImageAttribute(QualityCharacteristic key, QualityCheckType category, int value, double... defaultRange) {
        super(key, category, defaultRange);
        this.value = value;
    }

    public Integer getValue() {
        return this.value;
    }
}
