package app.face;

/**
 * The head's orientation in a frame, in degrees, as the core reports it.
 */
public final class FaceOrientation {
    /**
     * Set directly with no checks; a new instance reads 0 on every axis.
     */
    public double pitch;
    public double roll;
    public double yaw;
}
