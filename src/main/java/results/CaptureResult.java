package results;

import android.graphics.Bitmap;

import app.capture.status.VerificationResult;

import errors.SdkError;

import lombok.Getter;

/**
 * The outcome of a liveness capture: the verdict, the estimated age, the error if it failed, the
 * captured face images, and the session's tag, transaction and id.
 */
@Getter
public class CaptureResult {
    private final String tag;
    private final String sessionKey;
    private final String sessionId;
    private final VerificationResult verificationResult;
    private final Integer age;
    private final SdkError error;
    private final Bitmap[] images;

    /**
     * Package-private, so results come only from CaptureResultBuilder; the images array is kept as
     * given, not copied.
     */
    CaptureResult(CaptureResultBuilder builder) {
        this.tag = builder.tag;
        this.sessionKey = builder.sessionKey;
        this.sessionId = builder.sessionId;
        this.verificationResult = builder.verificationResult;
        this.age = builder.age;
        this.error = builder.error;
        this.images = builder.images;
    }
}
