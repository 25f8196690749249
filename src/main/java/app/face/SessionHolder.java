package app.face;

import api.SessionConfig;

/**
 * Per-session state. Only the session id is set when it is built.
 */
final class SessionHolder {
    SessionConfig config;
    HttpTransport state;
    String sessionId;

    SessionHolder(String sessionId) {
        this.sessionId = sessionId;
    }
}
