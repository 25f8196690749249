/*
 * Uploads a recorded liveness video as an MP4 POST on a background thread, then deletes the local
 * file. startUpload hands the work to a one-off executor. uploadVideo maps the reason code to a
 * tag, picks one of two endpoints depending on whether a transaction id is present, and logs the
 * response. For transaction uploads it also tells the callback whether the server returned a 2xx
 * status.
 */
package app.face;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import network.UploadCallback;
import camera.util.FileUtils;
import camera.util.Logger;

public final class LivenessVideoUploader extends ApiRequest {
    private final UploadCallback listener;

    private LivenessVideoUploader(UploaderBuilder builder) {
        super(builder.url, builder.interceptor, builder.httpClient);
        this.listener = builder.callback;
    }

    // Lets the builder reach the private constructor
    LivenessVideoUploader(UploaderBuilder builder, int unused) {
        this(builder);
    }

    @Override
    protected final Exception readError(JSONObject json) {
        return null;
    }

    @Override
    protected final LivenessException parseError(JSONObject json) {
        return null;
    }

    private void uploadVideo(File videoFile, int reasonId, boolean sendSuffix, String transactionId, String sessionId, int tryId) {
        // A missing file ends the upload silently, with no request, no deletion and no callback.
        if (!videoFile.exists()) {
            return;
        }

        String reason = "unknown";

        // Codes 0 to 3 map to tags and any other value keeps "unknown"; for example, reasonId 2
        // with sendSuffix false gives "liveness_timeout".
        switch (reasonId) {
            case 0:
                reason = "default";
                break;
            case 1:
                reason = "aborted";
                break;
            case 2:
                reason = "timeout";
                break;
            case 3:
                reason = "inactive";
        }

        if (!sendSuffix) {
            reason = "liveness_" + reason;
        }

        String url;
        ResponseHolder response;
        // Without a transaction id the /api/liveness path carries tag, session id and try id as
        // query parameters; with one, the v2 video path carries the transaction id and the tag.
        if (transactionId == null) {
            url = String.format("%s%s?tag=%s&id=%s&try_id=%s", this.url, "/api/liveness", reason, sessionId, tryId);

            response = this.executeRequest("POST", url, Collections.singletonMap("Content-Type", "video/mp4"), FileUtils.readFile(videoFile), true);
        } else {
            url = String.format("%s%s?transactionId=%s&tag=%s", this.url, "/api/v2/liveness/video", transactionId, reason);

            response = this.executeRequest("POST", url, Collections.singletonMap("Content-Type", "video/mp4"), FileUtils.readFile(videoFile), true);
        }

        Logger.log(String.format("Liveness video has been uploaded, response: %s | error: %s", response.body, response.error != null ? response.error.getMessage() : "null"));
        // The file is deleted whatever the response, so after a failed upload the file is gone.
        videoFile.delete();
        Logger.log("videoEncoderCompletion is null: " + (this.listener == null));

        // The callback only fires for transaction uploads; session-id uploads never report back.
        if (listener != null && transactionId != null) {
            Logger.log("send IVideoEncoderCompletion callback");

            // Only 200 to 299 counts as success, so 204 gives true and 301 gives false.
            boolean result = response.code >= 200 && response.code < 300;
            listener.onVideoEncoded(transactionId, result);
        }
    }

    public final void startUpload(File videoFile, int reasonId, boolean sendSuffix, String transactionId, String sessionId, int tryId) {
        Logger.log("Start uploading liveness video with flag state: " + reasonId);
        // Each call makes a new single-thread executor; shutdown lets the queued task finish while
        // startUpload returns at once.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> this.uploadVideo(videoFile, reasonId, sendSuffix, transactionId, sessionId, tryId));
        executor.shutdown();
    }

}
