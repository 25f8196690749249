/*
 * Checked exception carrying an integer code; no message is passed, so getMessage returns null.
 */
package app.face;

final class SdkException extends Exception {

    private final int code;

    public SdkException(final int errorCode) {
        this.code = errorCode;
    }

    public final int getCode() {
        return code;
    }

}
