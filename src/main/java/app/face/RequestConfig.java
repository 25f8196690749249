package app.face;

import auth.Credentials;

/**
 * Mutable holder; only baseUrl is set at construction, the transport and credentials are assigned
 * afterwards.
 */
final class RequestConfig {

    HttpTransport httpTransport;
    String baseUrl;
    Credentials credentials;

    RequestConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }

}
