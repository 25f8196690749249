/*
 * Names quality check categories by codes 1 to 9, with UNKNOWN holding code 9.
 */
package app.capture.status;

/** Types of quality checks. */
public enum QualityCheckType {
    IMAGE_CHARACTERISTICS(1),
    HEAD_SIZE_AND_POSITION(2),
    FACE_QUALITY(3),
    EYES_CHARACTERISTICS(4),
    SHADOWS_AND_LIGHTNING(5),
    POSE_AND_EXPRESSION(6),
    HEAD_OCCLUSION(7),
    BACKGROUND(8),
    UNKNOWN(9);

    private final int code;
    QualityCheckType(int code) { this.code = code; }

    /**
     * Compares against the code field, so fromCode(9) and an unmatched fromCode(0) both return
     * UNKNOWN.
     */
    public static QualityCheckType fromCode(int code) {
        for (QualityCheckType v : values()) {
            if (v.code == code) return v;
        }
        return UNKNOWN;
    }

    public int getCode() { return code; }
}
