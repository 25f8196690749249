package model;

import app.capture.status.FaceDetectionError;

/**
 * The error of a face match, of one of its images or of one compared pair.
 */
public class Metadata extends Exception {
    private final FaceDetectionError error;

    public Metadata(FaceDetectionError error) {
        // The message is null here; getError tells what kind of failure it was.
        this(error, null);
    }

    public Metadata(FaceDetectionError error, String message) {
        super(message);
        this.error = error;
    }

    public FaceDetectionError getError() {
        return error;
    }
}
