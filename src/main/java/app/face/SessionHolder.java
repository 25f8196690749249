package app.face;

import network.Interceptor;

/**
 * Per-session state. Only the session id is set when it is built.
 */
final class SessionHolder {
    Interceptor config;
    HttpTransport state;
    String sessionId;

    SessionHolder(String sessionId) {
        this.sessionId = sessionId;
    }
}
