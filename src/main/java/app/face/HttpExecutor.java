package app.face;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import camera.util.Logger;

import network.Interceptor;

import http.HttpRequest;

/**
 * Returns a map with "statusCode" (Integer) and "response" (body text).
 */
public final class HttpExecutor implements HttpTransport {
    @Override
    public final HashMap sendRequest(HttpRequest request, Map map, byte[] body, Interceptor listener) {
        String httpTag = request.getUrl().toString();
        Logger.logInfo(String.format("Sending %s request to: %s, headers: %s, networkInterceptorListener is null: %s, \n payload: %s", request.getMethod(), httpTag, map, Boolean.valueOf(listener == null), body == null ? "null" : new String(body)));
        // The interceptor sees the request before the header map is applied.
        if (listener != null) {
            listener.intercept(request);
        }
        if (map != null && !map.isEmpty()) {
            request.setRequestProperties(map);
        }
        String json;
        // GET and DELETE are read without sending a body, so any body passed with them is ignored.
        if (Objects.equals(request.getMethod(), "GET") || Objects.equals(request.getMethod(), "DELETE")) {
            byte[] bytes = request.readBytes();
            // Decoded with the platform default charset.
            json = new String(bytes, 0, bytes.length);
        } else {
            json = request.withBody(body).execute(request);
        }
        int statusCode = request.getStatusCode();
        Logger.logInfo("Response from URL: " + httpTag + " is code: " + statusCode + " json: " + json);
        // The status code and body must be read before release.
        request.release();
        HashMap hashMap = new HashMap();
        hashMap.put("statusCode", statusCode);
        hashMap.put("response", json);
        return hashMap;
    }
}
