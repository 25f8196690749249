/*
 * parse turns a response string into transactionId, tag and rawJson, and it reports failures
 * instead of throwing. Null, empty or non-JSON input sets error to API_CALL_FAILED, and a JSON
 * failure is also logged.
 */
package app.face;

import app.capture.status.SdkErrorType;

import errors.SdkError;

import camera.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class FaceSdkResponse {
    public String transactionId;
    public String tag;
    public SdkError error = null;
    public String rawJson;

    public static FaceSdkResponse parse(String rawJson) {
        FaceSdkResponse faceSdkResponse = new FaceSdkResponse();
        if (rawJson != null && !rawJson.isEmpty()) {
            try {
                JSONObject json = new JSONObject(rawJson);
                // optString gives an empty string for a missing key, so an absent id or tag reads
                // as "" rather than null.
                faceSdkResponse.transactionId = json.optString("transactionId");
                faceSdkResponse.tag = json.optString("tag");
                faceSdkResponse.rawJson = rawJson;
            } catch (JSONException e) {
                Logger.report(e);
                // rawJson stays null in this case, while the empty-input branch below puts an
                // explanatory text there instead.
                faceSdkResponse.error = new SdkError(SdkErrorType.API_CALL_FAILED);
            }
        } else {
            faceSdkResponse.error = new SdkError(SdkErrorType.API_CALL_FAILED);
            faceSdkResponse.rawJson = "Response json is null or empty";
        }
        return faceSdkResponse;
    }
}
