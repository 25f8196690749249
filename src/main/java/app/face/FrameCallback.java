package app.face;

/**
 * Receives capture lifecycle events: start, per-frame data, the final result, and finished image
 * or video bytes.
 */
public interface FrameCallback {
    void onStart();
    void onFrame(byte[] data, int code);
    void onResult(String response, byte[] data, String key);
    void onImageReady(byte[] bytes, String uniqueId);
    void onVideoReady(byte[] bytes, String uniqueId);
}
