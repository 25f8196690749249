/*
 * Holds a lookup array from FaceQualityIssue ordinal to a small case number, filled once when the
 * class is first used.
 */
package app.face;

import app.capture.status.FaceQualityIssue;

/**
 * Maps each FaceQualityIssue ordinal to a fixed case number starting at 1, with 0 for any reason not
 * listed.
 */
abstract class ErrorCodeMap {
    /**
     * Sized from the enum at load time, so every ordinal is a valid index and any slot not
     * assigned below stays 0.
     */
    static final int[] $SwitchMap$app$capture$status$FaceQualityIssue = new int[FaceQualityIssue.values().length];

    static {
        // Each assignment sits in its own try. An enum constant missing at run time then leaves
        // only its own slot at 0, instead of failing class initialization and skipping the rest.
        try {
            // Numbers follow the order listed here, not the ordinals. LOW_QUALITY gets 1 wherever
            // it sits in the enum, and if TRACK_BREAK were missing, CLOSED_EYES_DETECTED would
            // still get 3.
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.LOW_QUALITY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.TRACK_BREAK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.CLOSED_EYES_DETECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.HIGH_ASYMMETRY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.FACE_OVER_EMOTIONAL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.SUNGLASSES_DETECTED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.SMALL_AGE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.HEADDRESS_DETECTED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.MEDICINE_MASK_DETECTED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.OCCLUSION_DETECTED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.FOREHEAD_GLASSES_DETECTED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.MOUTH_OPENED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.ART_MASK_DETECTED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.NOT_MATCHED.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.IMAGES_COUNT_LIMIT_EXCEEDED.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.ELECTRONIC_DEVICE_DETECTED.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.WRONG_GEO.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.WRONG_OF.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            // 19 is the largest number assigned. A reader of the array must treat 0 as an issue
            // outside this list.
            $SwitchMap$app$capture$status$FaceQualityIssue[FaceQualityIssue.WRONG_VIEW.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
    }

    ErrorCodeMap() {
    }
}
