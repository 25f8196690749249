package app.capture.status;

/** Session-level errors. */
public enum SessionError {
    /**
     * The camera values mirror CameraError.
     */
    CANCEL,                    // Отмена
    CAMERA_NOT_AVAILABLE,      // Камера недоступна
    CAMERA_NO_PERMISSION,      // Нет разрешения на камеру
    IN_PROGRESS_ALREADY,       // Сессия уже в процессе
    CONTEXT_IS_NULL,           // Контекст не определён
    TIMEOUT,                   // Таймаут сессии
    NOT_INITIALIZED,           // SDK не инициализирован
    SESSION_START_FAILED       // Ошибка запуска сессии
}
