package network;

import com.github.kevinsawicki.http.HttpRequest;

/**
 * The host app's hook on every request the SDK sends, e.g. to add its own headers.
 */
public interface Interceptor {
    /**
     * Called with each request before it is sent; changes made here go out with it.
     */
    void intercept(HttpRequest request);
}
