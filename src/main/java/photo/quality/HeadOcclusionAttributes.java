/*
 * Factory for the head occlusion group, tagging each attribute with
 * QualityCheckType.HEAD_OCCLUSION through create. Each public method builds a new attribute with a
 * fixed default range, and all() collects the nine into a fresh mutable list, so changes made to
 * one result do not carry into later calls.
 */
package photo.quality;

import app.capture.status.QualityCharacteristic;
import app.capture.status.QualityCheckType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HeadOcclusionAttributes {
    // private functions
    /**
     * Function used to create attributes with default min and max values
     *
     * @param key attribute
     */
    private static ImageAttribute create(QualityCharacteristic key, double... defaultRange) {
        // When two or more bounds are given, Range rounds them to four decimal places and stores
        // the larger as max.
        return new ImageAttribute(key, QualityCheckType.HEAD_OCCLUSION, defaultRange);
    }

    // public functions
    /**
     * Function used to retrieve all attributes with their default ranges
     */
    public static List<ImageAttribute> all() {
        // Lists every public attribute method of this class, in the order callers will see them.
        return new ArrayList<>(Arrays.asList(
                darkGlasses(),
                reflectionOnGlasses(),
                framesTooHeavy(),
                faceOccluded(),
                headCovering(),
                foreheadCovering(),
                strongMakeup(),
                headPhones(),
                medicalMask()
        ));
    }

    // attributes
    public static ImageAttribute darkGlasses() {
        return create(QualityCharacteristic.DARK_GLASSES, 0, 0.5);
    }

    public static ImageAttribute faceOccluded() {
        return create(QualityCharacteristic.FACE_OCCLUDED, 0, 0.5);
    }

    public static ImageAttribute foreheadCovering() {
        return create(QualityCharacteristic.FOREHEAD_COVERING, 0, 0.5);
    }

    public static ImageAttribute framesTooHeavy() {
        // This is the only default in the group wider than 0 to 0.5; its upper bound is 6.
        return create(QualityCharacteristic.FRAMES_TOO_HEAVY, 0, 6);
    }

    public static ImageAttribute headCovering() {
        return create(QualityCharacteristic.HEAD_COVERING, 0, 0.5);
    }

    public static ImageAttribute headPhones() {
        return create(QualityCharacteristic.HEAD_PHONES, 0, 0.5);
    }

    public static ImageAttribute medicalMask() {
        return create(QualityCharacteristic.MEDICAL_MASK, 0, 0.5);
    }

    public static ImageAttribute reflectionOnGlasses() {
        return create(QualityCharacteristic.REFLECTION_ON_GLASSES, 0, 0.5);
    }

    public static ImageAttribute strongMakeup() {
        return create(QualityCharacteristic.STRONG_MAKEUP, 0, 0.5);
    }
}
