/*
 * Checks the status enums' lookups: known numeric codes and indexes map to their constants, and
 * unknown ones map to each enum's fallback, UNDEFINED, UNKNOWN or UNDETERMINED. It also checks
 * that a constant reports its own code. Plain JUnit, with no Android runtime.
 */
package app.capture.status;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatusCodesTest {

    @Test
    public void knownCodesMapToTheirValuesAndUnknownOnesToTheFallback() {
        assertEquals(FacerStatus.FACER_NO_LICENSE, FacerStatus.fromCode(200));
        assertEquals(FacerStatus.UNDEFINED, FacerStatus.fromCode(999));
        assertEquals(FaceQualityIssue.SUNGLASSES_DETECTED, FaceQualityIssue.fromCode(234));
        // Zero is treated as unknown here and falls back to UNDEFINED.
        assertEquals(FaceQualityIssue.UNDEFINED, FaceQualityIssue.fromCode(0));
        assertEquals(QualityCheckType.BACKGROUND, QualityCheckType.fromCode(8));
        assertEquals(QualityCheckType.UNKNOWN, QualityCheckType.fromCode(42));
        assertEquals(ImageQualityStatus.IMAGE_QUALITY_RESULT_STATUS_TRUE, ImageQualityStatus.fromIndex(1));
        assertEquals(ImageQualityStatus.IMAGE_QUALITY_RESULT_STATUS_UNDETERMINED, ImageQualityStatus.fromIndex(-1));
        assertEquals(6, SpoofAttackType.GHOST_PORTRAIT.getCode());
    }
}
