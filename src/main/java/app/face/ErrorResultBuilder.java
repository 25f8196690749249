package app.face;

/**
 * Builds an ErrorResult; once a message is set, body is cleared and later bodies are dropped.
 */
public final class ErrorResultBuilder {
    private boolean success = true;
    private String message;
    private String body;

    public final ErrorResultBuilder setMessage(String message) {
        // A null message leaves all state unchanged.
        if (message == null) {
            return this;
        }
        success = false;
        this.message = message;
        this.body = null;
        return this;
    }

    public final ErrorResultBuilder setBody(String body) {
        this.body = body;
        if (message != null) {
            this.body = null;
            return this;
        }
        return this;
    }

    /**
     * success becomes false only after a non-null message was set.
     */
    public final ErrorResult build() {
        ErrorResult errorResult = new ErrorResult(body, message);
        errorResult.success = success;
        return errorResult;
    }
}
