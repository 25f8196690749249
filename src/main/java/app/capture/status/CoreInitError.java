package app.capture.status;

/** Facer core initialization errors. */
public enum CoreInitError {
    /**
     * The trailing comma before the closing brace is legal Java.
     */
    IN_PROGRESS_ALREADY,  // Инициализация уже запущена
    CONTEXT_IS_NULL,      // Контекст либо не определён
    MISSING_CORE,         // Report if the face detector core is missing
    INTERNAL_CORE_ERROR,  // Внутренняя ошибка ядра
}
