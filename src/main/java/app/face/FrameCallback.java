package app.face;

import android.graphics.RectF;

/**
 * Receives capture lifecycle events: processing failures, per-frame guidance and sector changes,
 * the stage change, the final result, the timeout, and finished image or video bytes.
 */
public interface FrameCallback {
    void onProcessingFailed();
    void onFrame(byte[] data, int code);
    void onResult(String response, byte[] data, String key);
    void onTimeout(byte[] bytes, String uniqueId);
    void changeSector(int sector);
    void onFaceStateChanged(FaceMessage message, float progress, int currentSector, RectF faceRect, ProcessingStage stage);
    void onVideoReady(byte[] bytes, String uniqueId);
}
