package callbacks;

import results.CaptureResult;

/**
 * Hears a capture's final result, once.
 */
public interface CompletionCallback {
    void onCompleted(CaptureResult result);
}
