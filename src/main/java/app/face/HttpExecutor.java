/*
 * Performs one blocking HTTP exchange with the HttpRequest library. It returns the status code and
 * the body text in a map under the keys statusCode and response. The interceptor, when given, sees
 * the request before the headers are added.
 */
package app.face;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import camera.util.Logger;

import network.Interceptor;

import com.github.kevinsawicki.http.HttpRequest;

public final class HttpExecutor implements HttpTransport {
    @Override
    public final HashMap sendRequest(HttpRequest request, Map headers, byte[] body, Interceptor interceptor) {
        String url = request.url().toString();
        Logger.logInfo(String.format("Sending %s request to: %s, headers: %s, networkInterceptorListener is null: %s, \n payload: %s", request.method(), url, headers, interceptor == null, body == null ? "null" : new String(body)));
        if (interceptor != null) {
            interceptor.intercept(request);
        }
        if (headers != null && !headers.isEmpty()) {
            request.headers(headers);
        }
        String json;
        // GET and DELETE read the body without sending a payload; every other method sends body,
        // which may be null. The connection is closed only after the code has been read.
        if (Objects.equals(request.method(), "GET") || Objects.equals(request.method(), "DELETE")) {
            byte[] bytes = request.bytes();
            json = new String(bytes, 0, bytes.length);
        } else {
            json = request.send(body).body();
        }
        int statusCode = request.code();
        Logger.logInfo("Response from URL: " + url + " is code: " + statusCode + " json: " + json);
        request.disconnect();
        HashMap hashMap = new HashMap();
        hashMap.put("statusCode", statusCode);
        hashMap.put("response", json);
        return hashMap;
    }
}
