/*
 * Factory for the background check group: each method builds a fresh attribute tagged
 * QualityCheckType.BACKGROUND. all() returns the four defaults in a new mutable list, so callers
 * can change ranges or the list without affecting later calls.
 */
package photo.quality;

import app.capture.status.QualityCharacteristic;
import app.capture.status.QualityCheckType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackgroundAttributes {
    /**
     * Function used to retrieve all attributes with their default ranges
     */
    public static List<ImageAttribute> all() {
        return new ArrayList<>(Arrays.asList(
                backgroundUniformity(),
                shadowsOnBackground(),
                otherFaces(),
                backgroundColorMatch()
        ));
    }

    // attributes
    public static IntegerImageAttribute backgroundColorMatch() {
        // Passes the fixed integer value -1, whereas backgroundColorMatchFor takes that value from
        // the caller; both share the default range 0.8 to 1.
        return new IntegerImageAttribute(QualityCharacteristic.BACKGROUND_COLOR_MATCH, QualityCheckType.BACKGROUND, -1, 0.8, 1);
    }

    public static IntegerImageAttribute backgroundColorMatchFor(int minimum) {
        return new IntegerImageAttribute(QualityCharacteristic.BACKGROUND_COLOR_MATCH, QualityCheckType.BACKGROUND, minimum, 0.8, 1);
    }

    public static ImageAttribute backgroundUniformity() {
        return new ImageAttribute(QualityCharacteristic.BACKGROUND_UNIFORMITY, QualityCheckType.BACKGROUND, 0.9, 1);
    }

    public static ImageAttribute otherFaces() {
        // A single bound makes a Range whose min and max are both 1.
        return new ImageAttribute(QualityCharacteristic.OTHER_FACES, QualityCheckType.BACKGROUND, 1);
    }

    public static ImageAttribute shadowsOnBackground() {
        return new ImageAttribute(QualityCharacteristic.SHADOWS_ON_BACKGROUND, QualityCheckType.BACKGROUND, 0.9, 1);
    }
}
