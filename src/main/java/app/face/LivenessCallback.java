/*
 * Callback through which a LivenessResult is handed to the caller.
 */
package app.face;

public interface LivenessCallback {
    void onResult(LivenessResult result);
}
