package app.face;

import org.json.JSONObject;

import core.ApiService;

import listener.ResponseListener;

import options.CheckOptions;
import options.ImageUploadOptions;
import options.OldResultsOptions;

import params.LivenessOptions;
import params.RecordingVideoChunksOptions;

import camera.util.Logger;

/**
 * Maps each ApiService call to an UploadParams with an operation flag. The work goes either to an
 * ApiRequest2 of a given kind or directly to the session service.
 */
public final class ApiServiceImpl implements ApiService {
    private ApiClient service;
    public final void setService(SessionApi paramSessionService) {
        service = paramSessionService;
    }

    @Override
    public final void createVideoChunksSession(String paramString, JSONObject paramJSONObject, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();
        // Flag 12 creates a video-chunk session, run as request kind 5.
        paramUploadOptions.flags = 12;
        paramUploadOptions.tag = (new RecordingVideoChunksOptions.Builder())
                .setName(paramString)
                .setData(paramJSONObject)
                .build();

        new ApiRequest2(5, this.service).execute(paramUploadOptions, paramBasicResponseListener);
    }

    @Override
    public final void sendLivenessOptions(LivenessOptions livenessOptions, ResponseListener responseListener) {
        UploadParams paramUploadOptions = new UploadParams();
        paramUploadOptions.sessionId = livenessOptions.getSessionId();
        paramUploadOptions.flags = 3;
        paramUploadOptions.tag = livenessOptions.getBody();
        ((SessionApi) this.service).send(paramUploadOptions, (paramStepsResult) -> {
            dispatchResultInvertedAlt(responseListener, paramStepsResult);
        });
    }

    @Override
    public final void uploadImage(String paramString, ImageUploadOptions paramImageUploadOptions, ResponseListener paramBasicResponseListener) {
        UploadParams uploadOptions = new UploadParams();
        uploadOptions.flags = 6;
        uploadOptions.sessionId = paramString;
        JSONObject jsonObject;
        // With null options no body is attached. If put fails, a body without "image" is still
        // sent.
        if (paramImageUploadOptions != null) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("image", paramImageUploadOptions.getImage());
            } catch (Exception exception) {
                Logger.logException(exception);
            }
            uploadOptions.tag = jsonObject.toString();
        }
        new ApiRequest2(3, this.service).execute(uploadOptions, paramBasicResponseListener);
    }

    @Override
    public final void loadSession(String paramString, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();
        paramUploadOptions.flags = 9;
        paramUploadOptions.sessionId = paramString;
        new ApiRequest2(4, this.service).execute(paramUploadOptions, paramBasicResponseListener);
    }

    @Override
    public final void loadSessionImages(String paramString, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();
        paramUploadOptions.flags = 5;
        paramUploadOptions.sessionId = paramString;
        new ApiRequest2(2, this.service).execute(paramUploadOptions, paramBasicResponseListener);
    }

    @Override
    public final void sendVideoChunksOptions(RecordingVideoChunksOptions paramRecordingVideoChunksOptions, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();
        paramUploadOptions.sessionId = paramRecordingVideoChunksOptions.getSessionId();
        paramUploadOptions.flags = 13;
        paramUploadOptions.tag = paramRecordingVideoChunksOptions.getBody();
        ((SessionApi) this.service).send(paramUploadOptions, (paramStepsResult) -> {
            dispatchOkResultAlt(paramBasicResponseListener, paramStepsResult);
        });
    }

    @Override
    public final void loadVideoChunks(String paramString, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();

        paramUploadOptions.flags = 15;
        paramUploadOptions.sessionId = paramString;
        // Flag 15 uses the same request kind, 5, as chunk-session creation.
        new ApiRequest2(5, this.service).execute(paramUploadOptions, paramBasicResponseListener);
    }

    @Override
    public final void loadOldResults(OldResultsOptions paramOldResultsOptions, ResponseListener paramBasicResponseListener) {
        // Null options fail at once.
        if (paramOldResultsOptions == null) {
            if (paramBasicResponseListener != null)
                paramBasicResponseListener.onFailure("Old results options are null");
            return;
        }
        UploadParams paramUploadOptions = new UploadParams();

        paramUploadOptions.flags = 17;
        paramUploadOptions.tag = paramOldResultsOptions.getBody();
        new ApiRequest2(6, this.service).execute(paramUploadOptions, paramBasicResponseListener);
    }

    @Override
    public final void loadByIds(String paramString1, String paramString2, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();
        paramUploadOptions.flags = 7;
        // Both ids are joined with an underscore into one session id. A null id becomes the text
        // "null".
        paramUploadOptions.sessionId = paramString1 + "_" + paramString2;
        new ApiRequest2(7, this.service).execute(paramUploadOptions, paramBasicResponseListener);
    }

    @Override
    public final void submitSession(String paramString, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();

        paramUploadOptions.sessionId = paramString;
        paramUploadOptions.flags = 14;
        ((SessionApi) this.service).send(paramUploadOptions, (paramStepsResult) -> {
            dispatchResult(paramBasicResponseListener, paramStepsResult);
        });
    }

    @Override
    public final void confirmSession(String paramString, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();
        paramUploadOptions.sessionId = paramString;
        paramUploadOptions.flags = 4;
        ((SessionApi) this.service).send(paramUploadOptions, (paramStepsResult) -> {
            dispatchResultInverted(paramBasicResponseListener, paramStepsResult);
        });
    }

    @Override
    public final void confirmByIds(String paramString1, String paramString2, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();
        paramUploadOptions.flags = 8;
        paramUploadOptions.sessionId = paramString1 + "_" + paramString2;
        ((SessionApi) this.service).send(paramUploadOptions, (paramStepsResult) -> {
            dispatchResultAlt(paramBasicResponseListener, paramStepsResult);
        });
    }

    @Override
    public final void loadSessionPage(String paramString, int paramInt1, int paramInt2, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();

        paramUploadOptions.flags = 9;
        paramUploadOptions.sessionId = paramString;
        // The page arguments go into age and ageAtIssue, in the same order as loadSessionPage.
        paramUploadOptions.age = paramInt1;
        paramUploadOptions.ageAtIssue = paramInt2;
        new ApiRequest2(4, this.service).execute(paramUploadOptions, paramBasicResponseListener);
    }

    @Override
    public final void loadSessionImagesPage(String paramString, int paramInt1, int paramInt2, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();

        paramUploadOptions.flags = 5;
        paramUploadOptions.sessionId = paramString;
        // The same mapping as above, only assigned in reverse order.
        paramUploadOptions.ageAtIssue = paramInt2;
        paramUploadOptions.age = paramInt1;
        new ApiRequest2(2, this.service).execute(paramUploadOptions, paramBasicResponseListener);
    }

    @Override
    public final void loadLivenessSession(String paramString, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();

        paramUploadOptions.flags = 1;
        paramUploadOptions.sessionId = paramString;
        new ApiRequest2(0, this.service).execute(paramUploadOptions, paramBasicResponseListener);
    }

    @Override
    public final void loadSessions(ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();
        paramUploadOptions.flags = 10;
        // Without page arguments, age and ageAtIssue keep whatever defaults UploadParams has.
        new ApiRequest2(4, this.service).execute(paramUploadOptions, paramBasicResponseListener);
    }

    @Override
    public final void loadSessionResultsPage(String paramString, int paramInt1, int paramInt2, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();

        paramUploadOptions.flags = 11;
        paramUploadOptions.sessionId = paramString;
        paramUploadOptions.age = paramInt1;
        paramUploadOptions.ageAtIssue = paramInt2;
        new ApiRequest2(1, this.service).execute(paramUploadOptions, paramBasicResponseListener);
    }

    @Override
    public final void sendCheckOptions(String paramString, CheckOptions paramCheckOptions, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();
        paramUploadOptions.sessionId = paramString;
        paramUploadOptions.flags = 16;
        // Null CheckOptions throws NullPointerException here, before any request is made.
        paramUploadOptions.tag = paramCheckOptions.getBody();

        ((SessionApi) this.service).send(paramUploadOptions, (paramStepsResult) -> {
            dispatchOkResult(paramBasicResponseListener, paramStepsResult);
        });
    }

    @Override
    public final void loadSessionsPage(int paramInt1, int paramInt2, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();
        paramUploadOptions.flags = 10;
        paramUploadOptions.age = paramInt1;
        paramUploadOptions.ageAtIssue = paramInt2;
        new ApiRequest2(4, this.service).execute(paramUploadOptions, paramBasicResponseListener);
    }

    @Override
    public final void loadSessionResults(String paramString, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();

        paramUploadOptions.flags = 11;
        paramUploadOptions.sessionId = paramString;
        new ApiRequest2(1, this.service).execute(paramUploadOptions, paramBasicResponseListener);
    }

    @Override
    public final void createLivenessSession(String paramString, JSONObject paramJSONObject, String[] paramArrayOfString, ResponseListener paramBasicResponseListener) {
        UploadParams paramUploadOptions = new UploadParams();
        paramUploadOptions.flags = 2;
        paramUploadOptions.tag = (new LivenessOptions.Builder())
                .setName(paramString)
                .setData(paramJSONObject)
                .build();

        new ApiRequest2(0, this.service).execute(paramUploadOptions, paramBasicResponseListener);
    }

    /**
     * showDetail true means success, with a null payload. Otherwise the ErrorResult message goes
     * to onFailure. The other dispatch helpers below branch the same way.
     */
    private static void dispatchResult(ResponseListener listener, ErrorResult body) {
        if (body.showDetail) {
            listener.onSuccess(null);
        } else {
            listener.onFailure(body.getMessage());
        }
    }

    private static void dispatchResultInverted(ResponseListener listener, ErrorResult body) {
        if (!body.showDetail) {
            listener.onFailure(body.getMessage());
        } else {
            listener.onSuccess(null);
        }
    }
    private static void dispatchResultAlt(ResponseListener listener, ErrorResult body) {
        if (!body.showDetail) {
            listener.onFailure(body.getMessage());
        } else {
            listener.onSuccess(null);
        }
    }
    private static void dispatchOkResult(ResponseListener listener, ErrorResult body) {
        if (body.showDetail) {
            listener.onSuccess(null);
        } else {
            listener.onFailure(body.getMessage());
        }
    }
    private static void dispatchOkResultAlt(ResponseListener listener, ErrorResult body) {
        if (body.showDetail) {
            listener.onSuccess(null);
        } else {
            listener.onFailure(body.getMessage());
        }
    }
    private static void dispatchResultInvertedAlt(ResponseListener listener, ErrorResult body) {
        if (!body.showDetail) {
            listener.onFailure(body.getMessage());
        } else {
            listener.onSuccess(null);
        }
    }
}
