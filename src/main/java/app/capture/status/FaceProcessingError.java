package app.capture.status;

/** Face detection / quality errors. */
public enum FaceProcessingError {
    /**
     * Most names mirror FacerStatus so core codes can map by name; IMAGE_EMPTY and the last three
     * come from this layer.
     */
    IMAGE_EMPTY,                       // Пустое изображение
    FR_FACE_NOT_DETECTED,              // Лицо не найдено
    FACER_NO_LICENSE,                  // Нет лицензии Facer
    FACER_IS_NOT_INITIALIZED,          // Facer не инициализирован
    FACER_COMMAND_IS_NOT_SUPPORTED,    // Команда не поддерживается
    FACER_COMMAND_PARAMS_READ_ERROR,   // Ошибка чтения параметров команды
    PROCESSING_FAILED,                 // Ошибка обработки
    REQUEST_FAILED,                    // Ошибка запроса
    API_CALL_FAILED                    // Ошибка вызова API
}
