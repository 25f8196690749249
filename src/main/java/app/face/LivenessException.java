/*
 * Checked exception that carries an integer code, which is 3 unless set, and an optional wrapped
 * exception.
 */
package app.face;

final class LivenessException extends Exception {
    private int code = 3;
    /**
     * Kept apart from Throwable's own cause, so getCause() does not return this value.
     */
    private Exception cause;

    public LivenessException() {
    }

    public LivenessException(int code, String message) {
        super(message);
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    public final void setWrappedException(Exception cause) {
        this.cause = cause;
    }

    public final Exception getWrappedException() {
        return this.cause;
    }
}
