package listener;

import errors.CoreError;

/**
 * Hears whether the liveness core was initialised, and why not.
 */
public interface InitListener {
    /**
     * One call carries both the outcome and the CoreError.
     */
    void onResult(boolean success, CoreError error);
}
