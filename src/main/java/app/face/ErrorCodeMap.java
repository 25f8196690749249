package app.face;

import app.capture.status.FailureReason;

/**
 * Maps each FailureReason ordinal to a fixed case number starting at 1, with 0 for any reason not
 * listed.
 */
abstract class ErrorCodeMap {
    /**
     * Sized by the enum, so adding constants needs no resize, but they map to 0 until listed here.
     */
    static final int[] $SwitchMap$app$capture$status$FailureReason = new int[FailureReason.values().length];

    static {
        // Each entry is guarded separately so that an enum constant missing at runtime skips only
        // its own entry instead of failing class loading.
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.LOW_QUALITY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.TRACK_BREAK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.CLOSED_EYES_DETECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.HIGH_ASYMMETRY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.FACE_OVER_EMOTIONAL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.SUNGLASSES_DETECTED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.SMALL_AGE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.HEADDRESS_DETECTED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.MEDICINE_MASK_DETECTED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.OCCLUSION_DETECTED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.FOREHEAD_GLASSES_DETECTED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.MOUTH_OPENED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.ART_MASK_DETECTED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.NOT_MATCHED.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.IMAGES_COUNT_LIMIT_EXCEEDED.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.ELECTRONIC_DEVICE_DETECTED.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.WRONG_GEO.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FailureReason[FailureReason.WRONG_OF.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            // The numbers here must stay in step with any switch that reads this array.
            $SwitchMap$app$capture$status$FailureReason[FailureReason.WRONG_VIEW.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
    }

    ErrorCodeMap() {
    }
}
