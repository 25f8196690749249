package app.face;

import android.graphics.RectF;

/**
 * Mutable data for one frame; all fields are public and can be null.
 */
public final class FaceFrameInfo {
    public int width;
    public int height;
    public float score;
    public RectF bounds;
    public String text;
    public ImageArray status;
    public int faceCount;
    public String[] hints;
    public FaceMessage message;
    public ProcessingStage state;
}
