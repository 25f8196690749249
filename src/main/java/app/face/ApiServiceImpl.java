/*
 * Each call fills an UploadParams with an operation number, and an id, body or page values as
 * needed. Most calls then hand it to a DatabaseRequest built with a kind number. Send, submit and
 * confirm calls go through SessionApi.send instead, and a dispatch helper turns the returned
 * ErrorResult into onSuccess(null) or onFailure. Paged and unpaged variants of one call share both
 * the operation and the kind number.
 */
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
 * DatabaseRequest of a given kind or directly to the session service.
 */
public final class ApiServiceImpl implements ApiService {
    /**
     * Typed as ApiClient but assigned only through setService, which takes a SessionApi, so the
     * casts to SessionApi below hold whenever it is set.
     */
    private ApiClient service;
    public final void setService(SessionApi service) {
        this.service = service;
    }

    @Override
    public final void createVideoChunksSession(String name, JSONObject data, ResponseListener responseListener) {
        // The name and data are wrapped by RecordingVideoChunksOptions.Builder, and the built
        // value becomes the request body. No id is set.
        UploadParams params = new UploadParams();
        params.operation = 12;
        params.body = (new RecordingVideoChunksOptions.Builder())
                .setName(name)
                .setData(data)
                .build();

        // Kind 5 is shared with loadVideoChunks; the two calls differ only in operation, 12 versus
        // 15.
        new DatabaseRequest(5, this.service).execute(params, responseListener);
    }

    @Override
    public final void sendLivenessOptions(LivenessOptions livenessOptions, ResponseListener responseListener) {
        UploadParams params = new UploadParams();
        // livenessOptions must not be null, because its session id and body are read without a
        // check.
        params.id = livenessOptions.getSessionId();
        params.operation = 3;
        params.body = livenessOptions.getBody();
        ((SessionApi) this.service).send(params, (result) -> {
            dispatchResultInvertedAlt(responseListener, result);
        });
    }

    @Override
    public final void uploadImage(String id, ImageUploadOptions options, ResponseListener responseListener) {
        UploadParams params = new UploadParams();
        params.operation = 6;
        params.id = id;
        JSONObject jsonObject;
        // With null options the body is left unset. A failure while adding the image is only
        // logged, and the body is still set, just without the image.
        if (options != null) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("image", options.getImage());
            } catch (Exception exception) {
                Logger.logException(exception);
            }
            params.body = jsonObject.toString();
        }
        new DatabaseRequest(3, this.service).execute(params, responseListener);
    }

    @Override
    public final void loadSession(String id, ResponseListener responseListener) {
        UploadParams params = new UploadParams();
        params.operation = 9;
        params.id = id;
        // Uses the same operation 9 and kind 4 as loadSessionPage, without page values.
        new DatabaseRequest(4, this.service).execute(params, responseListener);
    }

    @Override
    public final void loadSessionImages(String id, ResponseListener responseListener) {
        UploadParams params = new UploadParams();
        params.operation = 5;
        params.id = id;
        new DatabaseRequest(2, this.service).execute(params, responseListener);
    }

    @Override
    public final void sendVideoChunksOptions(RecordingVideoChunksOptions options, ResponseListener responseListener) {
        UploadParams params = new UploadParams();
        // options must not be null; its session id and body fill the params.
        params.id = options.getSessionId();
        params.operation = 13;
        params.body = options.getBody();
        ((SessionApi) this.service).send(params, (result) -> {
            dispatchOkResultAlt(responseListener, result);
        });
    }

    @Override
    public final void loadVideoChunks(String id, ResponseListener responseListener) {
        UploadParams params = new UploadParams();

        params.operation = 15;
        params.id = id;
        new DatabaseRequest(5, this.service).execute(params, responseListener);
    }

    @Override
    public final void loadOldResults(OldResultsOptions options, ResponseListener responseListener) {
        // Null options fail at once.
        if (options == null) {
            // Only this method tolerates a null listener, and no request is made on this path.
            if (responseListener != null)
                responseListener.onFailure("Old results options are null");
            return;
        }
        UploadParams params = new UploadParams();

        params.operation = 17;
        // No id is set; the request carries only the options body.
        params.body = options.getBody();
        new DatabaseRequest(6, this.service).execute(params, responseListener);
    }

    @Override
    public final void loadByIds(String personId, String imageId, ResponseListener responseListener) {
        UploadParams params = new UploadParams();
        params.operation = 7;
        // Both ids are joined with an underscore into one id. A null id becomes the text
        // "null".
        params.id = personId + "_" + imageId;
        // Example: person p1 and image i7 give the id p1_i7.
        new DatabaseRequest(7, this.service).execute(params, responseListener);
    }

    @Override
    public final void submitSession(String id, ResponseListener responseListener) {
        UploadParams params = new UploadParams();

        params.id = id;
        // No body is sent; only the id and operation 14 go to SessionApi.send.
        params.operation = 14;
        ((SessionApi) this.service).send(params, (result) -> {
            dispatchResult(responseListener, result);
        });
    }

    @Override
    public final void confirmSession(String id, ResponseListener responseListener) {
        UploadParams params = new UploadParams();
        params.id = id;
        // Same shape as submitSession apart from operation 4. The dispatch helper gives the same
        // outcome.
        params.operation = 4;
        ((SessionApi) this.service).send(params, (result) -> {
            dispatchResultInverted(responseListener, result);
        });
    }

    @Override
    public final void confirmByIds(String personId, String imageId, ResponseListener responseListener) {
        UploadParams params = new UploadParams();
        params.operation = 8;
        // The id is built exactly as in loadByIds. The call goes through SessionApi.send with
        // operation 8 instead of a kind 7 DatabaseRequest.
        params.id = personId + "_" + imageId;
        ((SessionApi) this.service).send(params, (result) -> {
            dispatchResultAlt(responseListener, result);
        });
    }

    @Override
    public final void loadSessionPage(String id, int page, int pageSize, ResponseListener responseListener) {
        UploadParams params = new UploadParams();

        params.operation = 9;
        params.id = id;
        // The page arguments go into page and pageSize, in the same order as loadSessionPage.
        params.page = page;
        params.pageSize = pageSize;
        new DatabaseRequest(4, this.service).execute(params, responseListener);
    }

    @Override
    public final void loadSessionImagesPage(String id, int page, int pageSize, ResponseListener responseListener) {
        UploadParams params = new UploadParams();

        params.operation = 5;
        params.id = id;
        params.pageSize = pageSize;
        params.page = page;
        new DatabaseRequest(2, this.service).execute(params, responseListener);
    }

    @Override
    public final void loadLivenessSession(String id, ResponseListener responseListener) {
        UploadParams params = new UploadParams();

        params.operation = 1;
        params.id = id;
        // Kind 0 is shared with createLivenessSession, which uses operation 2 instead of 1.
        new DatabaseRequest(0, this.service).execute(params, responseListener);
    }

    @Override
    public final void loadSessions(ResponseListener responseListener) {
        UploadParams params = new UploadParams();
        params.operation = 10;
        // Without page arguments, page and pageSize keep whatever defaults UploadParams has.
        new DatabaseRequest(4, this.service).execute(params, responseListener);
    }

    @Override
    public final void loadSessionResultsPage(String id, int page, int pageSize, ResponseListener responseListener) {
        UploadParams params = new UploadParams();

        params.operation = 11;
        params.id = id;
        params.page = page;
        params.pageSize = pageSize;
        // Uses the same operation 11 and kind 1 as loadSessionResults, plus explicit page values.
        new DatabaseRequest(1, this.service).execute(params, responseListener);
    }

    @Override
    public final void sendCheckOptions(String id, CheckOptions options, ResponseListener responseListener) {
        UploadParams params = new UploadParams();
        params.id = id;
        params.operation = 16;
        // options must not be null, since its body is read without a check.
        params.body = options.getBody();

        ((SessionApi) this.service).send(params, (result) -> {
            dispatchOkResult(responseListener, result);
        });
    }

    @Override
    public final void loadSessionsPage(int page, int pageSize, ResponseListener responseListener) {
        UploadParams params = new UploadParams();
        // Uses the same operation 10 and kind 4 as loadSessions, with explicit page values.
        params.operation = 10;
        params.page = page;
        params.pageSize = pageSize;
        new DatabaseRequest(4, this.service).execute(params, responseListener);
    }

    @Override
    public final void loadSessionResults(String id, ResponseListener responseListener) {
        UploadParams params = new UploadParams();

        params.operation = 11;
        params.id = id;
        new DatabaseRequest(1, this.service).execute(params, responseListener);
    }

    @Override
    public final void createLivenessSession(String name, JSONObject data, String[] paramArrayOfString, ResponseListener responseListener) {
        UploadParams params = new UploadParams();
        params.operation = 2;
        // The name and data are wrapped by LivenessOptions.Builder, and the built value becomes
        // the request body.
        params.body = (new LivenessOptions.Builder())
                .setName(name)
                .setData(data)
                .build();

        new DatabaseRequest(0, this.service).execute(params, responseListener);
    }

    /**
     * success true means a null payload for onSuccess. Otherwise the ErrorResult message goes
     * to onFailure. The other dispatch helpers below branch the same way.
     */
    private static void dispatchResult(ResponseListener listener, ErrorResult result) {
        // Send-based calls never pass response data: success always reaches the listener as
        // onSuccess(null).
        if (result.success) {
            listener.onSuccess(null);
        } else {
            listener.onFailure(result.getMessage());
        }
    }

    private static void dispatchResultInverted(ResponseListener listener, ErrorResult result) {
        if (!result.success) {
            listener.onFailure(result.getMessage());
        } else {
            listener.onSuccess(null);
        }
    }
    private static void dispatchResultAlt(ResponseListener listener, ErrorResult result) {
        if (!result.success) {
            listener.onFailure(result.getMessage());
        } else {
            listener.onSuccess(null);
        }
    }
    private static void dispatchOkResult(ResponseListener listener, ErrorResult result) {
        if (result.success) {
            listener.onSuccess(null);
        } else {
            listener.onFailure(result.getMessage());
        }
    }
    private static void dispatchOkResultAlt(ResponseListener listener, ErrorResult result) {
        if (result.success) {
            listener.onSuccess(null);
        } else {
            listener.onFailure(result.getMessage());
        }
    }
    private static void dispatchResultInvertedAlt(ResponseListener listener, ErrorResult result) {
        if (!result.success) {
            listener.onFailure(result.getMessage());
        } else {
            listener.onSuccess(null);
        }
    }
}
