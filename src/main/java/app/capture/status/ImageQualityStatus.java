/*
 * Three-valued quality verdict whose codes 0, 1 and 2 equal the ordinals.
 */
package app.capture.status;

/** Image quality result status. */
public enum ImageQualityStatus {
    IMAGE_QUALITY_RESULT_STATUS_FALSE(0),
    IMAGE_QUALITY_RESULT_STATUS_TRUE(1),
    IMAGE_QUALITY_RESULT_STATUS_UNDETERMINED(2);

    private final int code;
    ImageQualityStatus(int code) { this.code = code; }

    /**
     * Looks up by ordinal, not by code field; out-of-range input such as -1 or 3 falls back to
     * UNDETERMINED instead of throwing.
     */
    public static ImageQualityStatus fromIndex(int index) {
        if (index >= 0 && index < values().length) {
            return values()[index];
        }
        return IMAGE_QUALITY_RESULT_STATUS_UNDETERMINED;
    }

    public int getCode() { return code; }
}
