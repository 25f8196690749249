/*
 * Factory for the eye check group: create tags every attribute with
 * QualityCheckType.EYES_CHARACTERISTICS. Each public method returns a new attribute with the
 * default range 0 to 0.5, and all() gathers the eight of them into a fresh mutable list. Because
 * every call builds new objects, setting a custom range on one returned attribute leaves later
 * results of the same method untouched.
 */
package photo.quality;

import app.capture.status.QualityCharacteristic;
import app.capture.status.QualityCheckType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EyesAttributes {
    // private functions
    /**
     * Function used to create attributes with default min and max values
     *
     * @param key attribute
     */
    private static ImageAttribute create(QualityCharacteristic key, double... defaultRange) {
        // The varargs bounds go straight to ImageAttribute, whose Range orders them, so passing
        // 0.5, 0 gives the same range.
        return new ImageAttribute(key, QualityCheckType.EYES_CHARACTERISTICS, defaultRange);
    }

    // public functions
    /**
     * Function used to retrieve all attributes with their default ranges
     */
    public static List<ImageAttribute> all() {
        // Callers receive the attributes in this order, with right before left for closed,
        // occluded and covered-with-hair. The list is a copy, so adding to or removing from it is
        // allowed.
        return new ArrayList<>(Arrays.asList(
                eyeRightClosed(),
                eyeLeftClosed(),
                eyeRightOccluded(),
                eyeLeftOccluded(),
                eyesRed(),
                eyeRightCoveredWithHair(),
                eyeLeftCoveredWithHair(),
                offGaze()));
    }

    // attributes
    public static ImageAttribute eyeLeftClosed() {
        return create(QualityCharacteristic.EYE_LEFT_CLOSED, 0, 0.5);
    }

    public static ImageAttribute eyeLeftCoveredWithHair() {
        return create(QualityCharacteristic.EYE_LEFT_COVERED_WITH_HAIR, 0, 0.5);
    }

    public static ImageAttribute eyeLeftOccluded() {
        return create(QualityCharacteristic.EYE_LEFT_OCCLUDED, 0, 0.5);
    }

    public static ImageAttribute eyeRightClosed() {
        return create(QualityCharacteristic.EYE_RIGHT_CLOSED, 0, 0.5);
    }

    public static ImageAttribute eyeRightCoveredWithHair() {
        return create(QualityCharacteristic.EYE_RIGHT_COVERED_WITH_HAIR, 0, 0.5);
    }

    public static ImageAttribute eyeRightOccluded() {
        return create(QualityCharacteristic.EYE_RIGHT_OCCLUDED, 0, 0.5);
    }

    public static ImageAttribute eyesRed() {
        return create(QualityCharacteristic.EYES_RED, 0, 0.5);
    }

    public static ImageAttribute offGaze() {
        return create(QualityCharacteristic.OFF_GAZE, 0, 0.5);
    }
}
