/*
 * Plain holder of per-frame values, with only public mutable fields and no methods, so readers see
 * whatever a writer last stored.
 */
package app.face;

import android.graphics.RectF;

public final class FaceFrameInfo {
    public int currentSector;
    public int targetSector;
    public float readiness;
    public RectF facePosition;
    public String publicKey;
    public ImageArray debugOutput;
    public int status;
    public String[] images;
    public FaceMessage message;
    public ProcessingStage processingStage;
}
