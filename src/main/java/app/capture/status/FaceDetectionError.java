package app.capture.status;

/** Errors during face detection / image processing. */
public enum FaceDetectionError {
    /**
     * Overlaps FaceProcessingError, but this enum uses FACE_NOT_DETECTED where that one uses
     * FR_FACE_NOT_DETECTED.
     */
    IMAGE_EMPTY,                 // Пустое изображение
    FACE_NOT_DETECTED,           // Лицо не обнаружено
    LANDMARKS_NOT_DETECTED,      // Точки лица не обнаружены
    FACE_ALIGNER_FAILED,         // Ошибка выравнивания лица
    DESCRIPTOR_EXTRACTOR_ERROR,  // Ошибка извлечения дескриптора
    NO_LICENSE,                  // Нет лицензии
    IMAGES_COUNT_LIMIT_EXCEEDED, // Превышен лимит изображений
    API_CALL_FAILED,             // Ошибка вызова API
    PROCESSING_FAILED            // Ошибка обработки
}
