/*
 * Turns the liveness API's JSON text into a result holding an optional SdkError, an optional age
 * and a verification status. Empty input or a parse failure gives API_CALL_FAILED with status
 * UNKNOWN instead of throwing.
 */
package app.face;

import app.capture.status.SdkErrorType;
import app.capture.status.VerificationResult;

import camera.util.Logger;

import errors.SdkError;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LivenessResponse {
    private SdkError error;

    private Integer age;

    private VerificationResult status = VerificationResult.UNKNOWN;

    private LivenessResponse() {
    }

    public static LivenessResponse parse(String str) {
        LivenessResponse response = new LivenessResponse();
        if (str == null || str.isEmpty()) {
            response.error = new SdkError(SdkErrorType.API_CALL_FAILED);
            return response;
        }
        try {
            LivenessResponse parseResponse = parseResponse(new JSONObject(str));
            return parseResponse;
        } catch (Exception e) {
            response.error = new SdkError(SdkErrorType.API_CALL_FAILED, e.getMessage());
            Logger.logInfoException(e);
            return response;
        }
    }

    public final SdkError getError() {
        return this.error;
    }

    public final Integer getAge() {
        return this.age;
    }

    public final VerificationResult getStatus() {
        return this.status;
    }

    public LivenessResponse(SdkError error) {
        this.error = error;
    }

    public static LivenessResponse parseResponse(JSONObject json) {
        LivenessResponse response = new LivenessResponse();
        // A missing status defaults to 1, so only an explicit 0 gives PASSED. For example,
        // {"status":0,"age":[{"pred":31}]} gives PASSED with age 31, while {} gives UNKNOWN with
        // no age.
        int status = json.optInt("status", 1);
        JSONArray age = json.optJSONArray("age");
        if (age != null && age.length() > 0) {
            JSONObject age2 = age.optJSONObject(0);
            if (age2 != null) {
                // optInt gives 0 when pred is missing, so an age entry without pred sets age to 0,
                // not null.
                response.age = Integer.valueOf(age2.optInt("pred"));
            }
        }
        response.status = status == 0 ? VerificationResult.PASSED : VerificationResult.UNKNOWN;
        return response;
    }
}
