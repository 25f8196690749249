/*
 * Factory for the face quality group: each method creates a new attribute tagged
 * QualityCheckType.FACE_QUALITY, and all() returns the four in a fresh mutable list.
 */
package photo.quality;

import app.capture.status.QualityCharacteristic;
import app.capture.status.QualityCheckType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QualityAttributes {
    /**
     * Function used to retrieve all attributes with their default ranges
     */
    public static List<ImageAttribute> all() {
        // Each call creates new attribute objects, so custom ranges set on one list do not carry
        // into the next.
        return new ArrayList<>(Arrays.asList(
                blurLevel(),
                noiseLevel(),
                unnaturalSkinTone(),
                faceDynamicRange()
        ));
    }

    // attributes
    public static ImageAttribute blurLevel() {
        return new ImageAttribute(QualityCharacteristic.BLUR_LEVEL, QualityCheckType.FACE_QUALITY, 0, 0.5);
    }

    public static ImageAttribute faceDynamicRange() {
        // Unlike the other three, whose defaults run from 0 to 0.5, this range is 7.0 to 8.0.
        return new ImageAttribute(QualityCharacteristic.FACE_DYNAMIC_RANGE, QualityCheckType.FACE_QUALITY, 7.0, 8.0);
    }

    public static ImageAttribute noiseLevel() {
        return new ImageAttribute(QualityCharacteristic.NOISE_LEVEL, QualityCheckType.FACE_QUALITY, 0, 0.5);
    }

    public static ImageAttribute unnaturalSkinTone() {
        return new ImageAttribute(QualityCharacteristic.UNNATURAL_SKIN_TONE, QualityCheckType.FACE_QUALITY, 0, 0.5);
    }
}
