package app.face;

import network.Interceptor;

/**
 * Request state; the image and listener are set after construction.
 */
final class PendingRequest {
    final String transactionId;
    HttpTransport listener;
    Interceptor image;

    PendingRequest(String transactionId) {
        this.transactionId = transactionId;
    }

    final void setImage(Interceptor image) {
        this.image = image;
    }

    final void setListener(HttpExecutor httpExecutor) {
        listener = httpExecutor;
    }
}
