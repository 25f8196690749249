package results;

import android.graphics.Bitmap;

import app.capture.status.VerificationResult;

import errors.SdkError;

/**
 * Builds a CaptureResult: from the service's verdict, from the session's state when it ends early,
 * or from an error alone.
 */
public class CaptureResultBuilder {
    String tag;
    String sessionKey;
    String sessionId;
    /**
     * Stays UNKNOWN unless withImages sets a verdict; withSessionData leaves it as it is.
     */
    VerificationResult verificationResult = VerificationResult.UNKNOWN;
    Integer age;
    SdkError error;
    Bitmap[] images;

    public CaptureResultBuilder error(SdkError error) {
        this.error = error;
        return this;
    }

    /** The service's verdict for a transaction. */
    public CaptureResultBuilder withImages(String tag, String transactionId, VerificationResult verificationResult,
                                           Integer age, SdkError error, Bitmap[] images) {
        this.tag = tag;
        // The transaction id is stored as sessionKey.
        this.sessionKey = transactionId;
        this.verificationResult = verificationResult;
        this.age = age;
        // Replaces any error set earlier through error().
        this.error = error;
        this.images = images;
        return this;
    }

    /** A session that ended before a verdict, with its last frame. */
    public CaptureResultBuilder withSessionData(String sessionId, String transactionId, SdkError error, Bitmap[] images) {
        // Leaves the tag, age and verdict as they were.
        this.sessionId = sessionId;
        this.sessionKey = transactionId;
        this.error = error;
        this.images = images;
        return this;
    }

    public CaptureResult build() {
        return new CaptureResult(this);
    }
}
