/*
 * API request in which readError passes the JSON to ErrorParser.fromJson. parseError reports a
 * body without "code" as LivenessException 7 carrying the raw JSON text.
 */
package app.face;

import org.json.JSONObject;

final class ResultTask extends ApiRequest {
    @Override
    protected final Exception readError(JSONObject jsonObject) {
        return ErrorParser.fromJson(jsonObject);
    }

    @Override
    protected final LivenessException parseError(JSONObject jsonObject) {
        return !jsonObject.has("code") ?
                new LivenessException(7, jsonObject.toString()) :
                null;
    }

    private ResultTask(PendingRequest inputData) {
        super(inputData.baseUrl, inputData.credentials, inputData.httpTransport);
    }

    /**
     * The int argument is not read; construction goes through the private constructor.
     */
    ResultTask(PendingRequest inputData, int unused) {
        this(inputData);
    }
}
