/*
 * Holds the same three request settings as RequestConfig; only baseUrl is set on construction.
 */
package app.face;

import network.Interceptor;

final class RequestSpec {
    String baseUrl;
    Interceptor credentials;
    HttpTransport httpTransport;


    RequestSpec(String baseUrl) {
        this.baseUrl = baseUrl;
    }

}
