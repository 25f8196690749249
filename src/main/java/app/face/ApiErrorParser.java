/*
 * Turns a JSON error reply into exceptions for ApiRequest.parseResponse. parseError stops with
 * code 7 when the reply has no code key, and otherwise readError may yield an SdkException.
 */
package app.face;

import org.json.JSONObject;

final class ApiErrorParser extends ApiRequest {
    private ApiErrorParser(final RequestConfig config) {
        super(config.baseUrl, config.credentials, config.httpTransport);
    }

    ApiErrorParser(final RequestConfig config, final int ignored) {
        this(config);
    }

    @Override
    protected final Exception readError(final JSONObject jsonError) {
        Exception error = null;
        // A response without a results array is reported as code 11
        if (jsonError.optJSONArray("results") == null) {
            error = new SdkException(11);
        }

        // A nonzero code replaces the missing-results exception, so the code wins when both apply.
        final int code = jsonError.optInt("code");
        if (code != 0) {
            error = new SdkException(DetectionStatus.fromCode(code));
        }
        return error;
    }

    @Override
    protected final LivenessException parseError(final JSONObject jsonError) {
        final String code = "code";
        if (!jsonError.has(code)) {
            return new LivenessException(7, jsonError.toString());
        }

        return null;
    }

}
