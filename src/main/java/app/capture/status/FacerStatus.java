/*
 * Maps native Facer core status integers to constants, falling back to UNDEFINED (-1).
 */
package app.capture.status;

/**
 * Native Facer core status codes.
 */
public enum FacerStatus {
    FR_FACE_NOT_DETECTED(2),
    FACER_NO_LICENSE(200),
    FACER_IS_NOT_INITIALIZED(201),
    FACER_COMMAND_IS_NOT_SUPPORTED(202),
    FACER_COMMAND_PARAMS_READ_ERROR(203),
    UNDEFINED(-1);

    private final int code;

    FacerStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Checks every constant in turn, so fromCode(201) gives FACER_IS_NOT_INITIALIZED, while an
     * unlisted code such as 204 gives UNDEFINED.
     */
    public static FacerStatus fromCode(int code) {
        for (FacerStatus value : values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return UNDEFINED;
    }
}
