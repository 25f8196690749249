/*
 * Single-method callback receiving one ErrorResult per onResult call.
 */
package app.face;

public interface SdkResultListener {
    void onResult(ErrorResult errorResult);
}
