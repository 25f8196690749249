/*
 * Acts as the client for the face service's detect, liveness, liveness-start, match and fetch
 * endpoints. Each public call builds a per-request helper from the base URL, the shared
 * HttpExecutor and the optional interceptor. It then runs the blocking request on a new
 * single-thread executor and posts the parsed result to a Handler. Detect, liveness, match and
 * fetch post to the caller's looper, or to the main looper when the caller has none; liveness
 * start always posts to the main looper. Liveness and start results go to the stored callbacks,
 * and the others go to the listener passed with the call.
 */
package app.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.capture.status.FaceQualityIssue;
import app.capture.status.SdkErrorType;

import detect.DetectionResult;

import camera.util.Logger;

import app.face.errors.ConfigException;
import app.face.errors.ProcessingException;
import model.Metadata;
import errors.SdkError;

import network.Interceptor;

import face.detection.Session;
import face.detection.SessionBuilder;

import match.MatchRequest;

import photo.quality.ImageRequest;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionApi implements ApiClient {
    private HttpExecutor httpClient;

    private final String baseUrl;

    /**
     * Copied out of the WeakReference when set. While null, requests are built without
     * credentials.
     */
    private Interceptor interceptor;

    /**
     * Receives liveness-start results; when it is null the result is dropped without a log.
     */
    protected ResponseCallback startCallback;

    /**
     * Receives liveness results; when it is null the result is only logged as an error.
     */
    protected LivenessCallback livenessCallback;

    SessionApi(String baseUrl) {
        this.baseUrl = baseUrl;
        this.httpClient = new HttpExecutor();
    }

    private void runDetect(ImageRequest imageRequest, ResultListener detectCallback) {
        PendingRequest request = new PendingRequest(this.baseUrl);
        Interceptor interceptor = this.interceptor;
        if (interceptor != null) {
            request.setCredentials(interceptor);
        }
        request.setHttpTransport(this.httpClient);
        ResultTask task = new ResultTask(request, 0);
        // Looper.myLooper is null on a thread with no looper, such as a plain worker thread, so
        // results then go to the main thread.
        Looper looper = Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper();
        Handler handler = new Handler(looper);
        // The executor takes one task and is shut down at once; shutdown lets that task finish
        // before the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            detectInBackground(task, imageRequest, handler, detectCallback);
        });
        executor.shutdown();
    }

    private void runLiveness(Context context, String image, byte[] payload, String publicKey, String transactionId, String label) {
        SessionHolder holder = new SessionHolder(this.baseUrl);
        Interceptor interceptor = this.interceptor;
        if (interceptor != null) {
            holder.credentials = interceptor;
        }
        holder.httpTransport = this.httpClient;
        ConfigTask configTask = new ConfigTask(holder, 0);
        Looper looper = Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper();
        Handler handler = new Handler(looper);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            postLiveness(image, configTask, context, transactionId, payload, publicKey, label, handler);
        });
        executor.shutdown();
    }

    private void runStartLiveness(String tag, int brightness, int batteryLevel) {
        SessionHolder holder = new SessionHolder(this.baseUrl);
        Interceptor interceptor = this.interceptor;
        if (interceptor != null) {
            holder.credentials = interceptor;
        }
        holder.httpTransport = this.httpClient;
        ConfigTask configTask = new ConfigTask(holder, 0);
        // Unlike the other calls, the start result always goes to the main thread, whatever the
        // caller's thread.
        Looper mainLooper = Looper.getMainLooper();
        Handler handler = new Handler(mainLooper);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            startLivenessSession(configTask, tag, brightness, batteryLevel, handler);
        });
        executor.shutdown();
    }

    private void runMatch(MatchRequest matchRequest, DetectionCallback detectionCallback) {
        RequestConfig config = new RequestConfig(this.baseUrl);
        Interceptor interceptor = this.interceptor;
        if (interceptor != null) {
            config.credentials = interceptor;
        }
        config.httpTransport = this.httpClient;
        ApiErrorParser parser = new ApiErrorParser(config, 0);
        Looper looper = Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper();
        Handler handler = new Handler(looper);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            matchInBackground(parser, matchRequest, handler, detectionCallback);
        });
        executor.shutdown();
    }

    private void runFetch(UploadParams request, SdkResultListener callback) {
        RequestSpec spec = new RequestSpec(this.baseUrl);
        Interceptor interceptor = this.interceptor;
        if (interceptor != null) {
            spec.credentials = interceptor;
        }
        spec.httpTransport = this.httpClient;
        ExecuteRequest executeRequest = new ExecuteRequest(spec, 0);
        Looper looper = Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper();
        Handler handler = new Handler(looper);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            fetchInBackground(executeRequest, request, handler, callback);
        });
        executor.shutdown();
    }

    /**
     * Decodes the optional base64 image for the result. It then posts the payload to
     * /api/v2/liveness with the transaction ID in the query and the public key in the headers. A
     * transport error is mapped through errorResponse; otherwise the body is parsed. The result
     * carries the label, the transaction ID, at most one bitmap and the parsed age.
     */
    private void postLiveness(String image, ConfigTask configTask, Context context, String transactionId, byte[] payload, String publicKey, String label, Handler handler) {
        Bitmap bitmap = image != null ? ImageUtils.decodeBase64Image(image) : null;
        ResponseHolder executeRequest = configTask.executeRequest("POST", String.format("%s%s?transactionId=%s", configTask.url, "/api/v2/liveness", transactionId), new ApiHeaders(publicKey), payload, true);
        LivenessException livenessException = executeRequest.error;
        LivenessResponse response = livenessException != null ? errorResponse(livenessException) : LivenessResponse.parse(executeRequest.body);
        final LivenessResult apiCallback = new LivenessResult(label, transactionId, response, bitmap != null ? new Bitmap[]{bitmap} : null, response.getAge());
        handler.post(() -> {
            notifyLiveness(apiCallback);
        });
    }

    /**
     * A failure while building the request becomes a DetectionResult error for the listener, with
     * no network call. Otherwise the JSON is posted to /api/detect and the reply is parsed
     * whatever its outcome.
     */
    private static void detectInBackground(ResultTask resultTask, ImageRequest imageRequest, Handler handler, ResultListener detectCallback) {
        String json;
        try {
            json = RequestJsonBuilder.toRequestJson(imageRequest);
        } catch (ProcessingException e) {
            final DetectionResult errorResult = new DetectionResult.Builder().withError(e).build();
            handler.post(() -> {
                notifyDetect(detectCallback, errorResult);
            });
            return;
        }
        ResponseHolder execute = resultTask.executeRequest("POST", resultTask.url + "/api/detect", Collections.singletonMap("Content-Type", "application/json"), json.getBytes(), true);
        Logger.logInfo("serviceResponse = " + execute.body);
        final DetectionResult detectionResult = DetectResponseParser.parse(execute);
        handler.post(() -> {
            notifyDetect(detectCallback, detectionResult);
        });
    }

    /**
     * Sends the tag, or an empty string when it is null, together with the device metadata to
     * /api/v2/liveness/start. A transport error becomes a FaceSdkResponse carrying API_CALL_FAILED
     * and the error's message, so the start callback gets a response in both cases.
     */
    private void startLivenessSession(ConfigTask configTask, String tag, int brightness, int batteryLevel, Handler handler) {
        String format = String.format("%s%s", configTask.url, "/api/v2/liveness/start");
        JSONObject buildInfo = MetadataUtil.buildInfo(brightness, batteryLevel, null);
        JSONObject body = new JSONObject();
        try {
            body.put("tag", tag == null ? "" : tag);
            body.put("metadata", buildInfo);
        } catch (JSONException e) {
            Logger.logErrorException(e);
        }
        String payload = body.toString();
        ResponseHolder executeRequest = configTask.executeRequest("POST", format, Collections.singletonMap("Content-Type", "application/json"), payload.getBytes(), true);
        final FaceSdkResponse createStartLivenessResponse;
        if (executeRequest.error == null) {
            createStartLivenessResponse = FaceSdkResponse.parse(executeRequest.body);
        } else {
            createStartLivenessResponse = new FaceSdkResponse();
            createStartLivenessResponse.error = new SdkError(SdkErrorType.API_CALL_FAILED, executeRequest.error.getMessage());
        }
        handler.post(() -> {
            notifyStart(createStartLivenessResponse);
        });
    }

    /**
     * Metadata is the exception type thrown while building the request. It is wrapped into an
     * error Session for the callback without contacting the server.
     */
    private static void matchInBackground(ApiErrorParser parser, MatchRequest matchRequest, Handler handler, DetectionCallback detectionCallback) {
        String buildRequestJson;
        try {
            buildRequestJson = RequestBodyBuilder.buildRequestJson(matchRequest);
        } catch (Metadata e) {
            final Session errorSession = new SessionBuilder().withInfo(e).getSession();
            handler.post(() -> {
                notifyMatch(detectionCallback, errorSession);
            });
            return;
        }
        final Session result = ResponseParser.parseResponse(matchRequest, parser.executeRequest("POST", parser.url + "/api/match", Collections.singletonMap("Content-Type", "application/json"), buildRequestJson.getBytes(), true));
        handler.post(() -> {
            notifyMatch(detectionCallback, result);
        });
    }

    /**
     * The whole exchange happens inside execute; this method only moves the result onto the
     * handler's thread.
     */
    private static void fetchInBackground(ExecuteRequest executeRequest, UploadParams request, Handler handler, SdkResultListener callback) {
        final ErrorResult responseResult = executeRequest.execute(request);
        handler.post(() -> {
            notifyFetch(callback, responseResult);
        });
    }

    private void notifyLiveness(LivenessResult livenessResult) {
        if (this.livenessCallback == null) {
            Logger.logError("Cannot return livenessApiCallback to null");
        } else {
            this.livenessCallback.onResult(livenessResult);
        }
    }

    private void notifyStart(FaceSdkResponse response) {
        if (this.startCallback == null) {
            return;
        }
        this.startCallback.onResponse(response);
    }

    private static void notifyDetect(ResultListener resultListener, DetectionResult result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }

    /**
     * Maps the code index of the transport error to an SdkError. Indexes 0 and 2 to 6 give
     * API_CALL_FAILED with the message. Index 1 gives NO_LICENSE or PROCESSING_FAILED, taken from
     * the wrapped ConfigException. Any other index leaves the error null, which gives a response
     * with no error and status UNKNOWN.
     */
    private LivenessResponse errorResponse(LivenessException error) {
        SdkError sdkError;
        switch (Codes.ordinalToIndex(error.getCode())) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                sdkError = new SdkError(SdkErrorType.API_CALL_FAILED, error.getMessage());
                break;
            case 1:
                // For index 1 the wrapped exception must be a ConfigException. Anything else throws
                // ClassCastException on the worker thread, and no callback is posted.
                ConfigException errorInfo = (ConfigException) error.getWrappedException();
                SdkErrorType errorType;
                if (errorInfo.getIssue() == FaceQualityIssue.NO_LICENSE) {
                    errorType = SdkErrorType.NO_LICENSE;
                } else {
                    errorType = SdkErrorType.PROCESSING_FAILED;
                }
                sdkError = new SdkError(errorType, error.getMessage(), errorInfo);
                break;
            default:
                sdkError = null;
                break;
        }
        return new LivenessResponse(sdkError);
    }

    private static void notifyMatch(DetectionCallback apiCallback, Session session) {
        if (apiCallback != null) {
            apiCallback.onDetection(session);
        }
    }

    private static void notifyFetch(SdkResultListener fetchApiCallback, ErrorResult response) {
        if (fetchApiCallback != null) {
            fetchApiCallback.onResult(response);
        }
    }

    /**
     * Each public entry returns at once; its result arrives later on the chosen handler.
     */
    public final void detect(ImageRequest imageDetectionRequest, ResultListener detectCallback) {
        runDetect(imageDetectionRequest, detectCallback);
    }

    public final void liveness(Context context, String image, byte[] payload, String publicKey, String transactionId, String label) {
        runLiveness(context, image, payload, publicKey, transactionId, label);
    }

    public final void startLiveness(String tag, int brightness, int batteryLevel) {
        runStartLiveness(tag, brightness, batteryLevel);
    }

    public final void match(MatchRequest matchRequest, DetectionCallback detectionCallback) {
        runMatch(matchRequest, detectionCallback);
    }

    @Override
    public final void send(UploadParams fetchRequest, SdkResultListener fetchApiCallback) {
        runFetch(fetchRequest, fetchApiCallback);
    }

    /**
     * After this, results still in flight find null callbacks: the liveness result is logged and
     * the start result is dropped.
     */
    public final void clearCallbacks() {
        this.livenessCallback = null;
        this.startCallback = null;
    }

    /**
     * A null reference leaves the current interceptor as it is, while a cleared reference sets it
     * to null.
     */
    public final void setInterceptor(WeakReference<Interceptor> config) {
        if (config != null) {
            this.interceptor = config.get();
        }
    }

    /**
     * The reference must not be null, because get is called on it directly.
     */
    public final void setLivenessCallback(WeakReference<LivenessCallback> apiCallback) {
        this.livenessCallback = apiCallback.get();
    }
}
