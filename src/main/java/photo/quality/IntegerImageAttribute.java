package photo.quality;

import app.capture.status.QualityCharacteristic;
import app.capture.status.QualityCheckType;

public class IntegerImageAttribute extends ImageAttribute {
    private final Integer value;

    /**
     * The value is boxed from an int, so getValue never returns null.
     */
    protected IntegerImageAttribute(QualityCharacteristic key, QualityCheckType category, int value, double... customRange) {
        super(key, category, customRange);
        this.value = value;
    }

    public Integer getValue() {
        return this.value;
    }
}
