package app.capture.status;

/** The image and face quality characteristics that a detect request can check. */
public enum QualityCharacteristic {
    /**
     * getValue is built from name(), so renaming a constant changes its wire name.
     */
    ART_FACE, BACKGROUND_COLOR_MATCH, BACKGROUND_UNIFORMITY, BLUR_LEVEL, DARK_GLASSES,
    EXPRESSION_LEVEL, EYES_DISTANCE, EYES_RED, EYE_LEFT_CLOSED, EYE_LEFT_COVERED_WITH_HAIR,
    EYE_LEFT_OCCLUDED, EYE_RIGHT_CLOSED, EYE_RIGHT_COVERED_WITH_HAIR, EYE_RIGHT_OCCLUDED,
    FACE_DYNAMIC_RANGE, FACE_GLARE, FACE_MID_POINT_HORIZONTAL_POSITION,
    FACE_MID_POINT_VERTICAL_POSITION, FACE_OCCLUDED, FOREHEAD_COVERING, FRAMES_TOO_HEAVY,
    HEAD_COVERING, HEAD_HEIGHT_RATIO, HEAD_PHONES, HEAD_WIDTH_RATIO, IMAGE_CHANNELS_NUMBER,
    IMAGE_HEIGHT, IMAGE_WIDTH, IMAGE_WIDTH_TO_HEIGHT, MEDICAL_MASK, MOUTH_OPEN, NOISE_LEVEL,
    OFF_GAZE, OTHER_FACES, PADDING_RATIO, PITCH, REFLECTION_ON_GLASSES, ROLL, SHADOWS_ON_BACKGROUND,
    SHADOWS_ON_FACE, SHOULDERS_POSE, SMILE, STRONG_MAKEUP, TOO_DARK, TOO_LIGHT, UNNATURAL_SKIN_TONE,
    YAW;

    /** The name on the wire: the constant's words run together, e.g. BLUR_LEVEL is BlurLevel. */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        // A name must not hold an empty word, as a double underscore would give. charAt(0) throws
        // on an empty word.
        for (String word : name().split("_")) {
            // Each word keeps its first letter and lowercases the rest. EYE_LEFT_CLOSED gives
            // EyeLeftClosed.
            value.append(word.charAt(0)).append(word.substring(1).toLowerCase());
        }
        return value.toString();
    }
}
