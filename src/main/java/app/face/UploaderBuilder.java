/*
 * Collects the upload URL, a new HttpExecutor, an optional upload callback and an optional
 * interceptor in package-visible fields. build then passes the builder itself to a new
 * LivenessVideoUploader.
 */
package app.face;

import network.Interceptor;
import network.UploadCallback;

public final class UploaderBuilder {
    String url;
    HttpExecutor httpClient;
    UploadCallback callback;
    Interceptor interceptor;

    public UploaderBuilder(String url) {
        this.url = url;
        this.httpClient = new HttpExecutor();
    }

    public final LivenessVideoUploader build() {
        return new LivenessVideoUploader(this, 0);
    }

    public final void setCallback(UploadCallback uploadCallback) {
        this.callback = uploadCallback;
    }

    public final void setInterceptor(Interceptor networkInterceptorListener) {
        this.interceptor = networkInterceptorListener;
    }
}
