/*
 * Immutable request outcome holding a body text, a LivenessException and an int code. The
 * error-only constructor leaves body null and code 0.
 */
package app.face;

final class ResponseHolder {
    final String body;
    final LivenessException error;
    final int code;

    ResponseHolder(LivenessException error) {
        this.body = null;
        this.error = error;
        this.code = 0;
    }

    ResponseHolder(String body, LivenessException error, int code) {
        this.body = body;
        this.error = error;
        this.code = code;
    }
}
