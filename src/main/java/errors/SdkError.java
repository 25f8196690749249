package errors;

import app.capture.status.SdkErrorType;
import app.face.errors.ConfigException;

/**
 * An error the SDK reports to its client: its type, a message, and the server's quality issue
 * when the service refused the capture.
 */
public class SdkError extends Exception {
    private final SdkErrorType errorType;
    private final ConfigException quality;

    public SdkError(SdkErrorType errorType) {
        // The message and quality are null unless they are passed.
        this(errorType, null, null);
    }

    public SdkError(SdkErrorType errorType, String message) {
        this(errorType, message, null);
    }

    public SdkError(SdkErrorType errorType, String message, ConfigException quality) {
        super(message);
        this.errorType = errorType;
        // quality is set only by the three-argument form and is null otherwise.
        this.quality = quality;
    }

    public SdkErrorType getErrorType() {
        return errorType;
    }

    public ConfigException getQuality() {
        return quality;
    }
}
