/*
 * Declares the face service calls the SDK makes for sessions, their images, video chunks, checks
 * and results. No method returns a value. Each one passes its outcome to the given
 * ResponseListener: onSuccess with the parsed result, or onFailure with the error text.
 */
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
    void createVideoChunksSession(String name, JSONObject data, ResponseListener listener);

    void sendLivenessOptions(LivenessOptions livenessOptions, ResponseListener listener);

    void uploadImage(String id, ImageUploadOptions options, ResponseListener listener);

    void loadSession(String id, ResponseListener listener);

    void loadSessionImages(String id, ResponseListener listener);

    void sendVideoChunksOptions(RecordingVideoChunksOptions options, ResponseListener listener);

    void loadVideoChunks(String id, ResponseListener listener);

    void loadOldResults(OldResultsOptions options, ResponseListener listener);

    /**
     * Addresses one image by the pair of person id and image id, not by a session id; confirmByIds
     * takes the same pair.
     */
    void loadByIds(String personId, String imageId, ResponseListener listener);

    void submitSession(String id, ResponseListener listener);

    void confirmSession(String id, ResponseListener listener);

    void confirmByIds(String personId, String imageId, ResponseListener listener);

    /**
     * Paged form of loadSession; the other Page methods add the same page and pageSize pair after
     * their id.
     */
    void loadSessionPage(String id, int page, int pageSize, ResponseListener listener);

    void loadSessionImagesPage(String id, int page, int pageSize, ResponseListener listener);

    void loadLivenessSession(String id, ResponseListener listener);

    void loadSessions(ResponseListener listener);

    void loadSessionResultsPage(String id, int page, int pageSize, ResponseListener listener);

    void sendCheckOptions(String id, CheckOptions options, ResponseListener listener);

    void loadSessionsPage(int page, int pageSize, ResponseListener listener);

    void loadSessionResults(String id, ResponseListener listener);

    /**
     * Like createVideoChunksSession it takes a name and JSONObject data, plus paramArrayOfString.
     */
    void createLivenessSession(String name, JSONObject data, String[] paramArrayOfString, ResponseListener listener);
}
