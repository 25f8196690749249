package app.face.errors;

import app.capture.status.FaceProcessingError;

/**
 * A detect request that could not be built or processed.
 */
public class ProcessingException extends Exception {
    private final FaceProcessingError error;

    /**
     * ErrorParser passes the reply's message, or the error's name when the reply has none.
     */
    public ProcessingException(FaceProcessingError error, String message) {
        super(message);
        this.error = error;
    }

    public FaceProcessingError getError() {
        return error;
    }
}
