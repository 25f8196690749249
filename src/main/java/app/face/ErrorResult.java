/*
 * Holds a result: success starts true and is set by package code. getMessage falls back to a fixed
 * text when no message was given.
 */
package app.face;

public final class ErrorResult {
    boolean success = true;
    String body;
    String message;

    public final String getMessage() {
        String result = message;
        if (result == null) {
            result = "Something went wrong!";
        }
        return result;
    }

    ErrorResult(String body, String message) {
        this.body = body;
        this.message = message;
    }
}
