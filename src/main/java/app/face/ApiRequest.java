/*
 * Sends one HTTP call through an HttpTransport and reduces the outcome to a ResponseHolder holding
 * the body, the status and a LivenessException or null. executeRequest builds and sends the
 * request. parseResponse then classifies the reply by status and JSON content, handing parsed JSON
 * first to the subclass's parseError and then to readError.
 */
package app.face;

import android.Manifest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.github.kevinsawicki.http.HttpRequest;

import network.Interceptor;
import camera.util.AppContext;
import camera.util.Logger;
import camera.util.PermissionUtils;

abstract class ApiRequest extends AbstractResultParser {
    protected final String url;
    protected final Interceptor credentials;
    protected final HttpTransport httpTransport;

    protected ApiRequest(
            final String url,
            final Interceptor credentials,
            final HttpTransport httpTransport) {
        this.url = url;
        this.credentials = credentials;
        this.httpTransport = httpTransport;
    }

    final ResponseHolder executeRequest(
            final String method, final String url, final Map headers, final byte[] body,
            final boolean isVersionRequest) {

        // Without the INTERNET permission no request is built, and the holder carries only a code
        // 6 exception.
        if (!PermissionUtils.hasPermission(AppContext.getContext(), Manifest.permission.INTERNET)) {
            return new ResponseHolder(
                    new LivenessException(
                            6,
                            "Permission denied (missing INTERNET permission?)"));
        }

        LivenessException exception = null;
        String response = null;
        int responseCode = 0;
        try {

            HttpRequest request = null;

            // Any method other than PUT, DELETE or GET is sent as POST. A null method throws
            // inside the try and ends as code 5.
            switch (method) {

                case "PUT":
                    request = HttpRequest.put(url);
                    break;

                case "DELETE":
                    request = HttpRequest.delete(url);
                    break;

                case "GET":
                    request = HttpRequest.get(url);
                    break;

                default:
                    request = HttpRequest.post(url);
                    break;
            }

            HashMap response1 = this.httpTransport
                    .sendRequest(request, headers, body, this.credentials);

            // A transport result without statusCode is treated as a transport failure, so it
            // reaches the code 5 handler below.
            if (!response1.containsKey("statusCode")) {
                throw new HttpRequest.HttpRequestException(new IOException("Invalid response"));
            }
            responseCode = (int) response1.get("statusCode");
            response = (String) response1.get("response");

            exception = parseResponse(responseCode, response, isVersionRequest);
        } catch (HttpRequest.HttpRequestException e) {
            e.printStackTrace();
            Logger.logError(
                    "Http error from URL: " + method + " " + url + " is " + e.getMessage());

            exception = new LivenessException(5, e.getMessage());
            exception.setWrappedException(e);
        } catch (Exception e) {
            // Other exceptions are request failures too, code 5.
            Logger.logException(e);
            exception = new LivenessException(5, e.getMessage());
            exception.setWrappedException(e);
        }
        // After a caught failure the holder keeps whatever body and status had already been read,
        // or null and 0 if none had.
        return new ResponseHolder(response, exception, responseCode);
    }

    final LivenessException parseResponse(final int statusCode, final String response,
                                          final boolean isVersionRequest) {
        LivenessException exception = null;
        // A null or empty body produces a default exception, except for a 204.
        if ((response == null || response.isEmpty()) && statusCode != 204) {
            exception = new LivenessException();
            return exception;
        }
        // Only 200, 201 and 400 replies are read as JSON. A 204 passes with no exception, and any
        // other status, such as 500, yields code 4 with the raw body as its message.
        if (statusCode == 200 || statusCode == 201 || statusCode == 400) {
            JSONObject responseJSON = null;
            try {
                responseJSON = new JSONObject(response);
            } catch (Exception e) {
                // Unparseable JSON is an error, code 1, for version requests and for a 400.
                // Otherwise, as for a fetched image, it falls through and returns null.
                if (isVersionRequest || statusCode == 400) {
                    Logger.logStackTrace(e);
                    exception = new LivenessException(1,
                            e.getMessage());
                    return exception;
                }
            }

            if (responseJSON == null) {
                return null;
            }

            // A non-null result from parseError ends parsing, so readError runs only on replies
            // the subclass lets through.
            exception = parseError(responseJSON);
            if (exception != null) {
                return exception;
            }

            final Exception error = readError(responseJSON);

            // readError's exception becomes a code 2 exception that carries its message and keeps
            // it as the wrapped exception.
            if (error != null) {
                exception = new LivenessException(2,
                        error.getMessage());
                exception.setWrappedException(error);
            }
        } else if (statusCode != 204) {
            exception = new LivenessException(4, response);
        }
        return exception;
    }

    /**
     * Implementations return an exception to stop parsing, or null to let readError inspect the
     * reply.
     */
    protected abstract LivenessException parseError(JSONObject jsonError);
}
