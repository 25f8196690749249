/*
 * Carries the base URL, credentials interceptor and transport that ApiErrorParser's constructor
 * reads.
 */
package app.face;

import network.Interceptor;

final class RequestConfig {

    HttpTransport httpTransport;
    String baseUrl;
    Interceptor credentials;

    RequestConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }

}
