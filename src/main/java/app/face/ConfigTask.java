/*
 * API request whose response JSON is checked in two ways. readError turns a non-zero "code" into a
 * ConfigException for the matching FaceQualityIssue. parseError flags a body that has neither
 * "config" nor "code" with LivenessException 7, which carries the raw JSON text.
 */
package app.face;

import app.capture.status.FaceQualityIssue;

import app.face.errors.ConfigException;

import org.json.JSONObject;

final class ConfigTask extends ApiRequest {

    @Override
    protected final Exception readError(JSONObject jsonObject) {
        // optInt gives 0 for a missing or non-numeric "code", so such bodies count as no error.
        int code = jsonObject.optInt("code");
        return code == 0 ? null : new ConfigException(FaceQualityIssue.fromCode(code));
    }

    @Override
    protected final LivenessException parseError(JSONObject jsonObject) {
        return jsonObject.has("config") ?
                null :
                !jsonObject.has("code") ?
                        new LivenessException(7, jsonObject.toString()) :
                        null;
    }

    private ConfigTask(SessionHolder inputData) {
        super(inputData.baseUrl, inputData.credentials, inputData.httpTransport);
    }

    /**
     * The int argument is not read; construction goes through the private constructor.
     */
    ConfigTask(SessionHolder inputData, int unused) {
        this(inputData);
    }
}
