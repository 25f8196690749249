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
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.ralnevio.facesdk.R;

import java.util.Arrays;

public final class CameraFrameStandIn {
    private CameraFrameStandIn() {
    }

    /** Gives the preview's TextureView the surface that no hardware layer makes here, which opens the camera. */
    public static void showPreview(BasePreview preview) {
        TextureView textureView = preview.requireView().findViewById(R.id.textureView);
        textureView.setSurfaceTexture(new SurfaceTexture(0));
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(textureView.getSurfaceTexture(), 720, 1280);
    }

    /** Delivers the upright picture as one frame of the open preview. */
    public static void deliver(BasePreview preview, Bitmap upright) {
        byte[] frame = toNv21(upright, preview.getPreviewWidth(), preview.getPreviewHeight(), preview.getSensorOrientation());
        preview.mainHandler.post(() -> preview.notifyFrame(frame));
    }

    /** The picture turned to the sensor's orientation and scaled to width x height, as NV21. */
    public static byte[] toNv21(Bitmap upright, int width, int height, int sensorOrientation) {
        int pictureWidth = upright.getWidth();
        int pictureHeight = upright.getHeight();
        int[] pixels = new int[pictureWidth * pictureHeight];
        upright.getPixels(pixels, 0, pictureWidth, 0, 0, pictureWidth, pictureHeight);
        boolean quarterTurn = sensorOrientation % 180 == 90;
        int uprightWidth = quarterTurn ? height : width;
        int uprightHeight = quarterTurn ? width : height;
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // the sensor's pixel x, y seen upright, turned back by the sensor's orientation
                int ux = sensorOrientation == 90 ? uprightWidth - 1 - y : sensorOrientation == 180 ? width - 1 - x
                        : sensorOrientation == 270 ? y : x;
                int uy = sensorOrientation == 90 ? x : sensorOrientation == 180 ? height - 1 - y
                        : sensorOrientation == 270 ? uprightHeight - 1 - x : y;
                int c = pixels[uy * pictureHeight / uprightHeight * pictureWidth + ux * pictureWidth / uprightWidth];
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
