/*
 * Factory for the shadows and lighting group: each method builds a new attribute tagged
 * QualityCheckType.SHADOWS_AND_LIGHTNING, and all() returns the four in a new mutable list.
 */
package photo.quality;

import app.capture.status.QualityCharacteristic;
import app.capture.status.QualityCheckType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LightingAttributes {
    /**
     * Function used to retrieve all attributes with their default ranges
     */
    public static List<ImageAttribute> all() {
        return new ArrayList<>(Arrays.asList(
                tooDark(),
                tooLight(),
                faceGlare(),
                shadowsOnFace()
        ));
    }

    // attributes
    public static ImageAttribute faceGlare() {
        // This is the narrowest default in the group, 0 to 0.01, against 0.5 for shadows on face
        // and too light and 0.38 for too dark.
        return new ImageAttribute(QualityCharacteristic.FACE_GLARE, QualityCheckType.SHADOWS_AND_LIGHTNING, 0, 0.01);
    }

    public static ImageAttribute shadowsOnFace() {
        return new ImageAttribute(QualityCharacteristic.SHADOWS_ON_FACE, QualityCheckType.SHADOWS_AND_LIGHTNING, 0, 0.5);
    }

    public static ImageAttribute tooDark() {
        return new ImageAttribute(QualityCharacteristic.TOO_DARK, QualityCheckType.SHADOWS_AND_LIGHTNING, 0, 0.38);
    }

    public static ImageAttribute tooLight() {
        return new ImageAttribute(QualityCharacteristic.TOO_LIGHT, QualityCheckType.SHADOWS_AND_LIGHTNING, 0, 0.5);
    }
}
