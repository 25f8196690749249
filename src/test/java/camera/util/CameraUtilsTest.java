/*
 * Exercises the camera helpers in one pass. Frame planes are packed into NV21, converted to a
 * bitmap and downscaled. A frame is written to a nested cache directory, then read back and
 * deleted through FileUtils. PermissionUtils is checked before and after Robolectric grants the
 * camera permission, and with a null context.
 */
package camera.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {

    @Test
    public void framesConvertScaleAndFilesAndPermissionsAreChecked() throws Exception {
        int width = 8;
        int height = 4;
        byte[] luma = new byte[width * height];
        // Uniform planes, with luma 200 and chroma 128, make every output byte predictable however
        // the helpers rearrange the pixels.
        Arrays.fill(luma, (byte) 200);
        byte[] chroma = new byte[width * height / 2];
        Arrays.fill(chroma, (byte) 128);

        byte[] nv21 = ImageUtils.toNv21(width, height, width * height, ByteBuffer.wrap(luma),
                ByteBuffer.wrap(chroma), width, width, 2);
        // NV21 is a full luma plane followed by an interleaved chroma plane of half that size, so
        // 8 x 4 gives 32 + 16 = 48 bytes, with chroma starting at index 32.
        assertEquals(width * height * 3 / 2, nv21.length);
        assertEquals((byte) 200, nv21[0]);
        assertEquals((byte) 128, nv21[width * height]);

        assertNotNull(ImageUtils.toBitmap(nv21, width, height));

        // Halving both sides gives 4 x 2, so 8 + 4 = 12 bytes; because the luma is uniform, the
        // first byte is still 200.
        byte[] half = ImageUtils.downscaleYuv(nv21, width, height, width / 2, height / 2);
        assertEquals(width / 2 * height / 2 * 3 / 2, half.length);
        assertEquals((byte) 200, half[0]);
        // a frame 2.5 times the base size keeps to the base size
        assertEquals(8 * 4 * 3 / 2, ImageUtils.downscaleYuv(new byte[20 * 10 * 3 / 2], 20, 10, 8, 4).length);

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frames/inner");
        // mkdirs must create both "frames" and "inner" and return true, which fails if a previous
        // run left them on disk.
        assertTrue(dir.mkdirs());
        File file = new File(dir, "frame.nv21");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(nv21);
        }
        assertArrayEquals(nv21, FileUtils.readFile(file.getPath()));
        // deleteRecursive gets the "frames" path, so it must remove the inner directory and the
        // file inside it before the directory itself.
        assertTrue(FileUtils.deleteRecursive(dir.getParent()));
        assertFalse(dir.getParentFile().exists());

        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PermissionUtils.hasPermission(app, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.hasPermission(app, Manifest.permission.CAMERA));
        // A null context must give false rather than throw.
        assertFalse(PermissionUtils.hasPermission(null, Manifest.permission.CAMERA));
    }
}
