package app.face;

public final class ErrorResult {
    boolean showDetail = true;
    String detail;
    String message;

    /**
     * Falls back to a fixed text when no message was set.
     */
    public final String getMessage() {
        String result = message;
        if (result == null) {
            result = "Something went wrong!";
        }
        return result;
    }

    ErrorResult(String detail, String message) {
        this.detail = detail;
        this.message = message;
    }
}
