package app.camera.preview;

/**
 * The platform camera API a preview is built on.
 */
public final class CameraApi {
    /**
     * Numbered after the platform's camera and camera2 packages.
     */
    public static final int CAMERA1 = 1;
    public static final int CAMERA2 = 2;

    private CameraApi() {
    }
}
