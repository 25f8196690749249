package app.face;

import app.face.data.ImageData;

/**
 * Request state; the image and listener are set after construction.
 */
final class PendingRequest {
    final String transactionId;
    HttpTransport listener;
    ImageData image;

    PendingRequest(String transactionId) {
        this.transactionId = transactionId;
    }

    final void setImage(ImageData image) {
        this.image = image;
    }

    final void setListener(HttpExecutor httpExecutor) {
        listener = httpExecutor;
    }
}
