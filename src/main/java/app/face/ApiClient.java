package app.face;

/**
 * Sends one call of the person and group service and hands its outcome to the listener.
 */
public interface ApiClient {
    /**
     * The listener receives the outcome whether the call succeeded or failed.
     */
    void send(UploadParams params, SdkResultListener listener);
}
