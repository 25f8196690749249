package app.face;

import network.Interceptor;

/**
 * Request state; the credentials and transport are set after construction.
 */
final class PendingRequest {
    final String baseUrl;
    HttpTransport httpTransport;
    Interceptor credentials;

    PendingRequest(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    final void setCredentials(Interceptor credentials) {
        this.credentials = credentials;
    }

    final void setHttpTransport(HttpExecutor httpExecutor) {
        httpTransport = httpExecutor;
    }
}
