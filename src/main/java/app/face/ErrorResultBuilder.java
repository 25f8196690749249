package app.face;

/**
 * Builds an ErrorResult; once a message is set, detail is cleared and later details are dropped.
 */
public final class ErrorResultBuilder {
    private boolean showDetail = true;
    private String message;
    private String detail;

    public final ErrorResultBuilder setMessage(String message) {
        // A null message leaves all state unchanged.
        if (message == null) {
            return this;
        }
        showDetail = false;
        this.message = message;
        this.detail = null;
        return this;
    }

    public final ErrorResultBuilder setDetail(String detail) {
        this.detail = detail;
        if (message != null) {
            this.detail = null;
            return this;
        }
        return this;
    }

    /**
     * showDetail becomes false only after a non-null message was set.
     */
    public final ErrorResult build() {
        ErrorResult errorResult = new ErrorResult(detail, message);
        errorResult.showDetail = showDetail;
        return errorResult;
    }
}
