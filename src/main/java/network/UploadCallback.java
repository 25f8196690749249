package network;

/**
 * Hears that a liveness video has been uploaded for a transaction, and whether the server took it.
 */
public interface UploadCallback {
    /**
     * success is false when the server did not take the video.
     */
    void onVideoEncoded(String transactionId, boolean success);
}
