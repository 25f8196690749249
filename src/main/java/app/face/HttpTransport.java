package app.face;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import network.Interceptor;

/**
 * Sends a prepared request and gives back its "statusCode" and "response".
 */
public interface HttpTransport {
    /**
     * The map and headers are raw types, so callers cast the values they read.
     */
    HashMap sendRequest(HttpRequest request, Map headers, byte[] body, Interceptor interceptor);
}
