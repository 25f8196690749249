package app.face;

import network.Interceptor;

/**
 * Per-session state. Only the base URL is set when it is built.
 */
final class SessionHolder {
    Interceptor credentials;
    HttpTransport httpTransport;
    String baseUrl;

    SessionHolder(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
