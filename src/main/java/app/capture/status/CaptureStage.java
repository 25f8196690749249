package app.capture.status;

public enum CaptureStage {
    /**
     * Stages are in rough session order, but the code shown does not enforce that order.
     */
    START,           // старт работы захвата
    PREPARING,       // подготовка SDK
    NEW_SESSION,     // новая сессия
    NEXT_STAGE,      // next stage
    SECTOR_CHANGED,  // sector changed
    PROGRESS,        // прогресс сессии
    /**
     * These four are guidance prompts shown while the capture runs.
     */
    LOW_BRIGHTNESS,  // низкая освещённость
    FIT_FACE,        // впишите лицо в рамку
    MOVE_AWAY,       // отъедьте, лицо слишком большое
    MOVE_CLOSER,     // приблизьте лицо
    TURN_HEAD,       // поверните голову
    PROCESSING,      // обработка
    FAILED,          // ошибка захвата
    RETRY,           // повтор
    SUCCESS          // захват успешно завершён
}
