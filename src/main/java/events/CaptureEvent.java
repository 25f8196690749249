package events;

import app.capture.status.CaptureStage;

import lombok.Getter;

import results.CaptureResult;

/**
 * One stage of a capture, with the result known at that point (null while there is none).
 */
@Getter
public class CaptureEvent {
    private final CaptureStage stage;
    private final CaptureResult result;

    /**
     * Package-private, so events are built through the Builder.
     */
    CaptureEvent(CaptureStage stage, CaptureResult result) {
        this.stage = stage;
        this.result = result;
    }

    public static class Builder {
        private CaptureStage stage;
        private CaptureResult result;

        /**
         * The stage and result are set together; result may be null while there is none.
         */
        public Builder withStage(CaptureStage stage, CaptureResult result) {
            this.stage = stage;
            this.result = result;
            return this;
        }

        public CaptureEvent build() {
            return new CaptureEvent(stage, result);
        }
    }
}
