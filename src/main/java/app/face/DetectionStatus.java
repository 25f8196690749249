package app.face;

/**
 * The service's status codes of a match, with the 1-based detection status that ResponseParser
 * turns into a FaceDetectionError. Every code gives a status, never 0.
 */
enum DetectionStatus {
    IMAGE_EMPTY(1, 1),
    FACE_NOT_DETECTED(2, 2),
    LANDMARKS_NOT_DETECTED(3, 3),
    FACE_ALIGNER_FAILED(4, 4),
    NO_LICENSE(200, 6),
    IMAGES_COUNT_LIMIT_EXCEEDED(238, 10),
    PROCESSING_FAILED(-1, 9);

    private final int serverCode;
    private final int status;

    DetectionStatus(int serverCode, int status) {
        this.serverCode = serverCode;
        this.status = status;
    }

    /**
     * Example: 238 gives 10. A code not in the table, such as 5, falls back to PROCESSING_FAILED's
     * 9.
     */
    static int fromCode(int serverCode) {
        for (DetectionStatus value : values()) {
            if (value.serverCode == serverCode) {
                return value.status;
            }
        }
        return PROCESSING_FAILED.status;
    }
}
