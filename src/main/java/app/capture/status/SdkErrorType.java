package app.capture.status;

/** Different types of errors in SDK operations. */
public enum SdkErrorType {
    /**
     * A broader set that overlaps SessionError and FaceProcessingError by name; keep shared names
     * spelled the same.
     */
    CONTEXT_IS_NULL,           // Контекст не существует
    IN_PROGRESS_ALREADY,       // Сессия уже в процессе
    ZOOM_NOT_SUPPORTED,        // Zoom не поддерживается
    NO_LICENSE,                // Нет доступной лицензии
    CANCELLED,                 // Сессия отменена
    PROCESSING_TIMEOUT,        // Таймаут обработки
    API_CALL_FAILED,           // Ошибка вызова API
    PROCESSING_FAILED,         // Ошибка обработки
    NOT_INITIALIZED,           // SDK не инициализирован
    CAMERA_NO_PERMISSION,      // Нет разрешения на камеру
    CAMERA_NOT_AVAILABLE,      // Камера недоступна
    PROCESSING_FRAME_FAILED,   // Ошибка обработки кадра
    SESSION_START_FAILED       // Ошибка запуска сессии
}
