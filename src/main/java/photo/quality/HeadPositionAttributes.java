/*
 * Factory for the head size and position group, tagging each attribute with
 * QualityCheckType.HEAD_SIZE_AND_POSITION. Its defaults include ratio ranges, the single point 240
 * for eyes distance, and symmetric ranges of -5 to 5 for yaw, pitch and roll. all() adds the eight
 * attributes one at a time to a new list in a fixed order.
 */
package photo.quality;

import app.capture.status.QualityCharacteristic;
import app.capture.status.QualityCheckType;

import java.util.ArrayList;
import java.util.List;

public class HeadPositionAttributes {
    // private methods
    /**
     * Function used to create attributes with default min and max values
     *
     * @param key attribute
     */
    private static ImageAttribute create(QualityCharacteristic key, double... defaultRange) {
        return new ImageAttribute(key, QualityCheckType.HEAD_SIZE_AND_POSITION, defaultRange);
    }

    // public methods
    /**
     * Function used to retrieve all attributes with their default ranges
     */
    public static List<ImageAttribute> all() {
        // Each call builds a separate ArrayList, so callers can modify the result without
        // affecting other calls.
        List<ImageAttribute> imageAttributes = new ArrayList<>();

        imageAttributes.add(faceMidPointHorizontal());
        imageAttributes.add(faceMidPointVertical());
        imageAttributes.add(headHeightRatio());
        imageAttributes.add(headWidthRatio());
        imageAttributes.add(eyesDistance());
        imageAttributes.add(yaw());
        imageAttributes.add(pitch());
        imageAttributes.add(roll());

        return imageAttributes;
    }

    // attributes
    public static ImageAttribute eyesDistance() {
        // Both bounds are equal, so the resulting Range has min and max of 240.0, a zero-width
        // range.
        return create(QualityCharacteristic.EYES_DISTANCE, 240.0, 240.0);
    }

    public static ImageAttribute faceMidPointHorizontal() {
        return create(QualityCharacteristic.FACE_MID_POINT_HORIZONTAL_POSITION, 0.45, 0.55);
    }

    public static ImageAttribute faceMidPointVertical() {
        return create(QualityCharacteristic.FACE_MID_POINT_VERTICAL_POSITION, 0.45, 0.55);
    }

    public static ImageAttribute headHeightRatio() {
        return create(QualityCharacteristic.HEAD_HEIGHT_RATIO, 0.6, 0.9);
    }

    public static ImageAttribute headWidthRatio() {
        return create(QualityCharacteristic.HEAD_WIDTH_RATIO, 0.5, 0.75);
    }

    public static ImageAttribute pitch() {
        // Range orders its bounds with Math.max and Math.min, so the negative value becomes min,
        // giving -5.0 to 5.0.
        return create(QualityCharacteristic.PITCH, -5.0, 5.0);
    }

    public static ImageAttribute roll() {
        return create(QualityCharacteristic.ROLL, -5.0, 5.0);
    }

    public static ImageAttribute yaw() {
        return create(QualityCharacteristic.YAW, -5.0, 5.0);
    }
}
