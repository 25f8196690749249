/*
 * Plain holder for a result code, a text response and raw bytes; toString lists every byte of
 * data.
 */
package app.face;

import androidx.annotation.NonNull;

import java.util.Arrays;

public final class DetectorResponse {
    public byte[] data;
    public String response;
    public int code;

    @NonNull
    @Override
    public String toString() {
        return "DetectorResponse{" +
                "code=" + code +
                ", response='" + response + '\'' +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
