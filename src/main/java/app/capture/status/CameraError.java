package app.capture.status;

/** Camera-related errors. */
public enum CameraError {
    /**
     * Mirrors the camera values in SessionError and SdkErrorType; keep them in step.
     */
    CAMERA_NOT_AVAILABLE,   // Камера недоступна
    CAMERA_NO_PERMISSION    // Нет разрешения на камеру
}
