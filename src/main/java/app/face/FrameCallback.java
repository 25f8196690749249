package app.face;

import android.graphics.RectF;

/**
 * Receives capture lifecycle events: processing failures, per-frame guidance and sector changes,
 * the stage change, the final result, the timeout, and finished image or video bytes.
 */
public interface FrameCallback {
    void onProcessingFailed();
    void onFrame(byte[] frame, int targetSector);
    void onResult(String image, byte[] payload, String publicKey);
    void onTimeout(byte[] payload, String publicKey);
    void changeSector(int sector);
    void onFaceStateChanged(FaceMessage message, float progress, int currentSector, RectF faceRect, ProcessingStage stage);
    void onVideoReady(byte[] payload, String publicKey);
}
