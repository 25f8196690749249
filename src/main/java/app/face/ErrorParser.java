package app.face;

import app.capture.status.FaceProcessingError;
import app.capture.status.FacerStatus;
import app.face.errors.ProcessingException;

import org.json.JSONObject;

/**
 * Reads the error of a detect reply: code 0 is none; the other codes are the core's statuses,
 * whose names FaceProcessingError repeats.
 */
final class ErrorParser {
    private ErrorParser() {
    }

    /**
     * Returns null when "code" is missing or 0, since optInt reads a missing key as 0.
     */
    static Exception fromJson(JSONObject json) {
        int code = json.optInt("code");
        if (code == 0) {
            return null;
        }
        FaceProcessingError error = FaceProcessingError.PROCESSING_FAILED;
        for (FaceProcessingError value : FaceProcessingError.values()) {
            // Matched by name, so a core status with no FaceProcessingError of the same name stays
            // PROCESSING_FAILED.
            if (value.name().equals(FacerStatus.fromCode(code).name())) {
                error = value;
            }
        }
        return new ProcessingException(error, json.optString("message", error.name()));
    }
}
