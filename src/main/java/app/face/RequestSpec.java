package app.face;

import auth.Credentials;

/**
 * Mutable request setup; only baseUrl is set by the constructor.
 */
final class RequestSpec {
    String baseUrl;
    Credentials credentials;
    HttpTransport httpTransport;


    RequestSpec(String baseUrl) {
        this.baseUrl = baseUrl;
    }

}
