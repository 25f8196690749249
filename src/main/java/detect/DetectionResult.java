/*
 * Holds a validation result or an error from a detect request. Both are set through the Builder
 * and cannot change once built.
 */
package detect;

import photo.quality.ValidationResult;

/**
 * The result of a detect request: the faces found with their checks, or the error.
 */
public class DetectionResult {
    private final ValidationResult result;
    private final Exception error;

    /**
     * Copies the builder's fields, so later builder calls do not change this result.
     */
    private DetectionResult(Builder builder) {
        this.result = builder.result;
        this.error = builder.error;
    }

    public ValidationResult getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }

    public static class Builder {
        private ValidationResult result;
        private Exception error;

        public Builder withResult(ValidationResult result) {
            this.result = result;
            return this;
        }

        public Builder withError(Exception error) {
            this.error = error;
            return this;
        }

        /**
         * Does not check the fields, so a result may carry both values, or neither with both
         * getters returning null.
         */
        public DetectionResult build() {
            return new DetectionResult(this);
        }
    }
}
