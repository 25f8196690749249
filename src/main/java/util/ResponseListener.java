package util;

/**
 * Converts an NV21 frame (the Y plane, then interleaved V and U) to the layouts that video codecs
 * take.
 */
public final class ResponseListener {
    private ResponseListener() {
    }

    /** To semi-planar NV12: the Y plane, then interleaved U and V. */
    public static void nv21ToSemiPlanar(byte[] nv21, byte[] out, int width, int height) {
        // For a 4x2 frame, frameSize is 8 and the V,U pairs sit at bytes 8 to 11; out must hold
        // frameSize * 3 / 2 bytes.
        int frameSize = width * height;
        System.arraycopy(nv21, 0, out, 0, frameSize);
        for (int i = frameSize; i + 1 < frameSize * 3 / 2; i += 2) {
            out[i] = nv21[i + 1];
            out[i + 1] = nv21[i];
        }
    }

    /** To planar I420: the Y plane, then the U plane, then the V plane. */
    public static void nv21ToPlanar(byte[] nv21, byte[] out, int width, int height) {
        int frameSize = width * height;
        // Each chroma plane is a quarter of the luma, e.g. 76800 bytes for 640x480.
        int quarter = frameSize / 4;
        System.arraycopy(nv21, 0, out, 0, frameSize);
        for (int i = 0; i < quarter; i++) {
            // In NV21 the U bytes sit at the odd offsets and the V bytes at the even ones.
            out[frameSize + i] = nv21[frameSize + 2 * i + 1];
            out[frameSize + quarter + i] = nv21[frameSize + 2 * i];
        }
    }
}
