/*
 * Wraps a CaptureResult built from a LivenessResponse and the captured bitmaps, and reads it back.
 * getFailureCodes turns the error's face-quality issue into string resource ids for the reasons
 * shown to the user. isFailed classifies the outcome from the verification result and the error
 * type.
 */
package app.face;

import android.graphics.Bitmap;

import app.capture.status.FaceQualityIssue;
import app.capture.status.SdkErrorType;
import app.capture.status.VerificationResult;

import app.face.errors.ConfigException;

import com.ralnevio.facesdk.R;

import results.CaptureResult;
import results.CaptureResultBuilder;

public final class LivenessResult {
    private final CaptureResult analysis;

    public final int[] getFailureCodes() {
        // Returns null both when there is no error and when the error has no quality data, the
        // same value an unmapped issue gets.
        if (this.analysis.getError() == null) {
            return null;
        } else {
            ConfigException quality = this.analysis.getError().getQuality();
            if (quality == null) {
                return null;
            } else {
                FaceQualityIssue issue = quality.getIssue();
                // UNDEFINED yields both ids, {imageQuality, faceAppearance}, and is tested before
                // the switch; a null issue reaches the switch and makes it throw
                // NullPointerException.
                return issue == FaceQualityIssue.UNDEFINED ? new int[]{R.string.imageQuality, R.string.faceAppearance}
                        : switch (issue) {
                            case LOW_QUALITY, TRACK_BREAK -> new int[]{R.string.imageQuality};
                            case CLOSED_EYES_DETECTED,
                                 HIGH_ASYMMETRY,
                                 FACE_OVER_EMOTIONAL,
                                 SUNGLASSES_DETECTED,
                                 SMALL_AGE,
                                 HEADDRESS_DETECTED,
                                 MEDICINE_MASK_DETECTED,
                                 OCCLUSION_DETECTED,
                                 FOREHEAD_GLASSES_DETECTED,
                                 MOUTH_OPENED,
                                 ART_MASK_DETECTED -> new int[]{R.string.faceAppearance};
                            case ELECTRONIC_DEVICE_DETECTED,
                                 IMAGES_COUNT_LIMIT_EXCEEDED,
                                 NOT_MATCHED,
                                 WRONG_GEO,
                                 WRONG_OF,
                                 WRONG_VIEW -> new int[]{R.string.imageQuality, R.string.faceAppearance};
                            // Any issue not listed yields null, the same as having no quality
                            // data.
                            default -> null;
                        };
            }
        }
    }

    public final boolean isFailed() {
        // getError() is null-checked before its type is read, so for a result without an error
        // only the verification result decides.
        return this.analysis.getVerificationResult() == VerificationResult.PASSED ||
                (this.analysis.getError() != null && (
                        this.analysis.getError().getErrorType() == SdkErrorType.API_CALL_FAILED ||
                                this.analysis.getError().getErrorType() == SdkErrorType.NO_LICENSE));
    }

    public LivenessResult(String variantId, String requestId, LivenessResponse analysisConfig, Bitmap[] things, Integer flags) {
        // analysisConfig must be non-null, since its status and error are read here; the ids,
        // flags and bitmaps go straight to the builder.
        this.analysis = new CaptureResultBuilder()
                .withImages(variantId, requestId, analysisConfig.getStatus(), flags, analysisConfig.getError(), things)
                .build();
    }

    public final CaptureResult getAnalysis() {
        return this.analysis;
    }
}
