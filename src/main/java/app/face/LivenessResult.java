package app.face;

import android.graphics.Bitmap;

import app.capture.status.FaceQualityIssue;
import app.capture.status.SdkErrorType;
import app.capture.status.VerificationResult;

import results.QualityResult;

import analysis.FaceAnalysis;
import analysis.FaceAnalysisBuilder;

import hints.FailureHints;

/**
 * Wraps one face analysis built from captured frames and maps its quality issue to hint codes.
 */
public final class LivenessResult {
    private final FaceAnalysis analysis;

    /**
     * Returns null when there is no detection, no quality result, or an issue not listed below.
     */
    public final int[] getFailureCodes() {
        if (this.analysis.getDetection() == null) {
            return null;
        } else {
            QualityResult quality = this.analysis.getDetection().getQuality();
            if (quality == null) {
                return null;
            } else {
                FaceQualityIssue issue = quality.getIssue();
                // UNDEFINED gives both hints: image quality first, then face appearance.
                return issue == FaceQualityIssue.UNDEFINED ? new int[]{FailureHints.imageQuality, FailureHints.faceAppearance}
                        : switch (issue) {
                            // Capture problems map only to the image-quality hint.
                            case LOW_QUALITY, TRACK_BREAK -> new int[]{FailureHints.imageQuality};
                            // Problems with the face itself map only to the face-appearance hint.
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
                                 ART_MASK_DETECTED -> new int[]{FailureHints.faceAppearance};
                            // These issues get both hints, in the same order as UNDEFINED.
                            case ELECTRONIC_DEVICE_DETECTED,
                                 IMAGES_COUNT_LIMIT_EXCEEDED,
                                 NOT_MATCHED,
                                 WRONG_GEO,
                                 WRONG_OF,
                                 WRONG_VIEW -> new int[]{FailureHints.imageQuality, FailureHints.faceAppearance};
                            default -> null;
                        };
            }
        }
    }

    public final boolean isFailed() {
        // True on PASSED, and also when detection reports API_CALL_FAILED or NO_LICENSE.
        return this.analysis.getVerificationResult() == VerificationResult.PASSED ||
                (this.analysis.getDetection() != null && (
                        this.analysis.getDetection().getError() == SdkErrorType.API_CALL_FAILED ||
                                this.analysis.getDetection().getError() == SdkErrorType.NO_LICENSE));
    }

    /**
     * The analysis mode and options come from analysisConfig, which must not be null.
     */
    public LivenessResult(String variantId, String requestId, AnalysisConfig analysisConfig, Bitmap[] things, Integer flags) {
        this.analysis = new FaceAnalysisBuilder()
                .withImages(variantId, requestId, analysisConfig.getMode(), flags, analysisConfig.getOptions(), things)
                .build();
    }

    public final FaceAnalysis getAnalysis() {
        return this.analysis;
    }
}
