/*
 * Callback interface that receives a parsed FaceSdkResponse through onResponse.
 */
package app.face;

public interface ResponseCallback {
    void onResponse(FaceSdkResponse faceSdkResponse);
}
