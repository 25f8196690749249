/*
 * Stand-in for the camera device's frames. Where no camera delivers pictures (Robolectric's camera
 * shadows open a camera and configure its session, but no image ever reaches the preview's
 * ImageReader), this turns a picture into NV21 frames of the preview's size, in the sensor's
 * orientation, and hands them to the preview's own frame path (BasePreview.notifyFrame, which
 * calls its PreviewListener.onFrame), on the main thread as the camera's frames arrive.
 */
package app.camera.preview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import java.util.Arrays;

public final class CameraFrameStandIn {
    private CameraFrameStandIn() {
    }

    /** Delivers the upright picture as one frame of the open preview. */
    public static void deliver(BasePreview preview, Bitmap upright) {
        byte[] frame = toNv21(upright, preview.getPreviewWidth(), preview.getPreviewHeight(), preview.getSensorOrientation());
        preview.mainHandler.post(() -> preview.notifyFrame(frame));
    }

    /** The picture turned to the sensor's orientation and scaled to width x height, as NV21. */
    public static byte[] toNv21(Bitmap upright, int width, int height, int sensorOrientation) {
        Matrix turn = new Matrix();
        turn.postRotate(-sensorOrientation);
        Bitmap turned = Bitmap.createBitmap(upright, 0, 0, upright.getWidth(), upright.getHeight(), turn, true);
        Bitmap sensor = Bitmap.createScaledBitmap(turned, width, height, true);
        int[] pixels = new int[width * height];
        sensor.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                int r = Color.red(c);
                int g = Color.green(c);
                int b = Color.blue(c);
                nv21[y * width + x] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = width * height + y / 2 * width + x;
                    nv21[uv] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                    nv21[uv + 1] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                }
            }
        }
        return nv21;
    }
}
