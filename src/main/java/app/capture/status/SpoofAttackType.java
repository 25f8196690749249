/*
 * Labels image source kinds with fixed integer codes 1 to 6, readable through getCode.
 */
package app.capture.status;

/** Types of image sources. */
public enum SpoofAttackType {
    PRINTED(1),
    RFID(2),
    LIVE(3),
    DOCUMENT_WITH_LIVE(4),
    EXTERNAL(5),
    GHOST_PORTRAIT(6);

    private final int code;
    SpoofAttackType(int code) { this.code = code; }

    public int getCode() { return code; }
}
