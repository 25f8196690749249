package errors;

import app.capture.status.CoreInitError;

/**
 * Why the liveness core could not be initialised.
 */
public class CoreError extends Exception {
    private final CoreInitError error;

    public CoreError(CoreInitError error) {
        // The enum's name becomes the message, so error must not be null.
        super(error.name());
        this.error = error;
    }

    public CoreInitError getError() {
        return error;
    }
}
