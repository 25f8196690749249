/*
 * Maps a numeric operation code from UploadParams to a REST call on the person, group and search
 * endpoints, runs it through the inherited executeRequest, and wraps the outcome. execute picks
 * the URL, HTTP method and optional UTF-8 JSON body in a switch. It appends paging when both page
 * and page size are set and sends every request with a JSON Content-Type header. The response body
 * and any error message are copied into an ErrorResult. readError overrides a base-class hook and
 * turns a JSON object carrying status_code into an ApiException.
 */
package app.face;

import errors.ApiException;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONObject;

final class ExecuteRequest extends ApiRequest
        implements SdkMarker {
    /**
     * Hands the spec's base URL, credentials and transport to ApiRequest.
     */
    private ExecuteRequest(RequestSpec spec) {
        super(spec.baseUrl, spec.credentials, spec.httpTransport);
    }

    ExecuteRequest(RequestSpec spec, int unused) {
        this(spec);
    }

    /**
     * Operations 0 to 17 each pick a fixed path, and ids are concatenated into the path verbatim,
     * without URL encoding.
     */
    public final ErrorResult execute(UploadParams params) {
        String endpoint;
        String method;
        byte[] body;
        // Every operation except 7 keeps this true, and the value is passed to executeRequest
        // unchanged.
        boolean chunkedBody = true;

        String baseUrl = url;
        int operation = params.operation;

        switch (operation) {
            case 0:
                endpoint = baseUrl + "/api/persons";
                method = "GET";
                body = null;
                break;

            case 1:
                endpoint = baseUrl + "/api/persons/" + params.id;
                method = "GET";
                body = null;
                break;

            case 2:
                endpoint = baseUrl + "/api/persons";
                method = "POST";
                // Operations with a body (2, 3, 6, 12, 13, 16, 17) need params.body to be
                // non-null, since getBytes on null throws NullPointerException.
                body = params.body.getBytes(StandardCharsets.UTF_8);
                break;

            case 3:
                endpoint = baseUrl + "/api/persons/" + params.id;
                method = "PUT";
                body = params.body.getBytes(StandardCharsets.UTF_8);
                break;

            case 4:
                endpoint = baseUrl + "/api/persons/" + params.id;
                method = "DELETE";
                body = null;
                break;

            case 5:
                endpoint = baseUrl + "/api/persons/" + params.id + "/images";
                method = "GET";
                body = null;
                break;

            case 6:
                endpoint = baseUrl + "/api/persons/" + params.id + "/images";
                method = "POST";
                body = params.body.getBytes(StandardCharsets.UTF_8);
                break;

            case 7:
                // The id holds "<personId>_<imageId>"
                String[] idParts = params.id.split("_");
                // For id "12_34" this gives /api/persons/12/images/34. An id with no underscore
                // splits into one part, so idParts[1] throws ArrayIndexOutOfBoundsException, and
                // any parts after the second are ignored.
                endpoint = baseUrl + "/api/persons/" + idParts[0] + "/images/" + idParts[1];
                method = "GET";
                body = null;
                // Only this image fetch turns chunkedBody off.
                chunkedBody = false;
                break;

            case 8:
                // Uses the same split as operation 7 but keeps chunkedBody true.
                String[] deleteParts = params.id.split("_");
                endpoint = baseUrl + "/api/persons/" + deleteParts[0] + "/images/" + deleteParts[1];
                method = "DELETE";
                body = null;
                break;

            case 9:
                endpoint = baseUrl + "/api/persons/" + params.id + "/groups";
                method = "GET";
                body = null;
                break;

            case 10:
                endpoint = baseUrl + "/api/groups";
                method = "GET";
                body = null;
                break;

            case 11:
                endpoint = baseUrl + "/api/groups/" + params.id + "/persons";
                method = "GET";
                body = null;
                break;

            case 12:
                endpoint = baseUrl + "/api/groups";
                method = "POST";
                body = params.body.getBytes(StandardCharsets.UTF_8);
                break;

            case 13:
                endpoint = baseUrl + "/api/groups/" + params.id;
                method = "PUT";
                body = params.body.getBytes(StandardCharsets.UTF_8);
                break;

            case 14:
                endpoint = baseUrl + "/api/groups/" + params.id;
                method = "DELETE";
                body = null;
                break;

            case 15:
                endpoint = baseUrl + "/api/groups/" + params.id;
                method = "GET";
                body = null;
                break;

            case 16:
                endpoint = baseUrl + "/api/groups/" + params.id + "/persons";
                method = "PUT";
                body = params.body.getBytes(StandardCharsets.UTF_8);
                break;

            case 17:
                endpoint = baseUrl + "/api/search";
                method = "POST";
                body = params.body.getBytes(StandardCharsets.UTF_8);
                break;

            // Any unknown operation code sends a POST with no body straight to the base URL, with
            // no path added.
            default:
                method = "POST";
                body = null;
                endpoint = baseUrl;
                break;
        }

        // Paging is added only when both values are non-null; for example, page 2 and pageSize 50
        // give "?page=2&size=50".
        if (params.page != null && params.pageSize != null) {
            endpoint = endpoint + String.format("?page=%1$d&size=%2$d", params.page, params.pageSize);
        }
        // The JSON Content-Type header is sent even on GET and DELETE requests whose body is null.
        ResponseHolder holder = executeRequest(
                method,
                endpoint,
                Collections.singletonMap("Content-Type", "application/json"),
                body,
                chunkedBody
        );

        // A transport or API failure is reported through the message, and the raw response body is
        // kept as the body either way.
        return new ErrorResultBuilder()
                .setBody(holder.body)
                .setMessage(holder.error == null ? null : holder.error.getMessage())
                .build();
    }

    /**
     * Returns an ApiException only when the JSON has a status_code key, and null otherwise. optInt
     * yields 0 for a non-numeric code, and optString yields an empty string when msg is absent.
     */
    @Override
    protected final Exception readError(JSONObject json) {
        ApiException apiException = null;
        if (json.has("status_code")) {
            int code = json.optInt("status_code");
            String msg = json.optString("msg");
            apiException = new ApiException(code, msg);
        }
        return apiException;
    }

    /**
     * Always returns null, so no LivenessException is built from a JSON body here.
     */
    @Override
    protected final LivenessException parseError(JSONObject json) {
        return null;
    }
}
