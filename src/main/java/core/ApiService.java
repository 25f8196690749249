package core;

import listener.ResponseListener;

import options.CheckOptions;
import options.ImageUploadOptions;
import options.OldResultsOptions;

import org.json.JSONObject;

import params.LivenessOptions;
import params.RecordingVideoChunksOptions;

/**
 * The person, image and group database of the face service, and the search over it. Each call
 * answers its listener with the parsed reply or the error.
 */
public interface ApiService {
    void createVideoChunksSession(String paramString, JSONObject paramJSONObject, ResponseListener listener);

    void sendLivenessOptions(LivenessOptions livenessOptions, ResponseListener listener);

    void uploadImage(String paramString, ImageUploadOptions paramImageUploadOptions, ResponseListener listener);

    void loadSession(String paramString, ResponseListener listener);

    void loadSessionImages(String paramString, ResponseListener listener);

    void sendVideoChunksOptions(RecordingVideoChunksOptions paramRecordingVideoChunksOptions, ResponseListener listener);

    void loadVideoChunks(String paramString, ResponseListener listener);

    void loadOldResults(OldResultsOptions paramOldResultsOptions, ResponseListener listener);

    void loadByIds(String paramString1, String paramString2, ResponseListener listener);

    void submitSession(String paramString, ResponseListener listener);

    void confirmSession(String paramString, ResponseListener listener);

    void confirmByIds(String paramString1, String paramString2, ResponseListener listener);

    void loadSessionPage(String paramString, int paramInt1, int paramInt2, ResponseListener listener);

    void loadSessionImagesPage(String paramString, int paramInt1, int paramInt2, ResponseListener listener);

    void loadLivenessSession(String paramString, ResponseListener listener);

    void loadSessions(ResponseListener listener);

    void loadSessionResultsPage(String paramString, int paramInt1, int paramInt2, ResponseListener listener);

    void sendCheckOptions(String paramString, CheckOptions paramCheckOptions, ResponseListener listener);

    void loadSessionsPage(int paramInt1, int paramInt2, ResponseListener listener);

    void loadSessionResults(String paramString, ResponseListener listener);

    void createLivenessSession(String paramString, JSONObject paramJSONObject, String[] paramArrayOfString, ResponseListener listener);
}
