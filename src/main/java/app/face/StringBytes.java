/*
 * Encodes a string as UTF-8 bytes; null text throws NullPointerException.
 */
package app.face;

import java.nio.charset.StandardCharsets;

public abstract class StringBytes {

    public static byte[] toUtf8Bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
