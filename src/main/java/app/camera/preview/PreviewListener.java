/*
 * Receives frame bytes and camera readiness changes from a preview.
 */
package app.camera.preview;

public interface PreviewListener {

    public void onFrame(byte[] data);

    public void onReadyChanged(boolean ready);

}
