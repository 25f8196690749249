/*
 * Maps native Facer face-quality codes to named issues, with UNDEFINED at -1 as the fallback.
 * Codes are listed out of numeric order, and 241 has no constant.
 */
package app.capture.status;

/** Native Facer face-quality issues. */
public enum FaceQualityIssue {
    UNDEFINED(-1),

    NO_LICENSE(200),
    LOW_QUALITY(231),
    TRACK_BREAK(246),
    CLOSED_EYES_DETECTED(230),
    HIGH_ASYMMETRY(232),
    FACE_OVER_EMOTIONAL(233),
    SUNGLASSES_DETECTED(234),
    SMALL_AGE(235),
    HEADDRESS_DETECTED(236),
    MEDICINE_MASK_DETECTED(239),
    OCCLUSION_DETECTED(240),
    FOREHEAD_GLASSES_DETECTED(242),
    MOUTH_OPENED(243),
    ART_MASK_DETECTED(244),
    NOT_MATCHED(237),
    IMAGES_COUNT_LIMIT_EXCEEDED(238),
    ELECTRONIC_DEVICE_DETECTED(245),
    WRONG_GEO(247),
    WRONG_OF(248),
    WRONG_VIEW(249);

    private final int code;

    FaceQualityIssue(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear scan over values(); declaration order does not matter because each code is unique.
     * Unknown codes such as 241 or 0 return UNDEFINED, and so does -1.
     */
    public static FaceQualityIssue fromCode(int code) {
        for (FaceQualityIssue value : values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return UNDEFINED;
    }
}
