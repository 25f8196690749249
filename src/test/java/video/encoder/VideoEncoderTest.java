/*
 * Robolectric tests for MediaCodecVideoEncoder and Frame. The first registers a shadow AVC codec
 * that copies each input buffer to its output and sends three NV21 frames. It then finishes and
 * idles the main looper until the finish callback arrives, checking the reported result, the
 * written file and getEncodeResult, and repeats with the on-disk encoder to check its frameCount.
 * The second checks Frame's NV21 conversion for two rotation codes and three codec colour layouts.
 */
package video.encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
public class VideoEncoderTest {
    private static final int WIDTH = 64;
    private static final int HEIGHT = 48;

    @Test
    public void encoderWritesFramesToItsFileAndReportsTheResult() throws Exception {
        // NV21 size is a full luma plane plus chroma at half of it: 64 * 48 * 3 / 2 = 4608 bytes,
        // used as both the shadow codec's input and output buffer size.
        int frameSize = WIDTH * HEIGHT * 3 / 2;
        // an encoder that takes the frame size and hands each frame on as its output
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frameSize, frameSize,
                (in, out) -> out.put(in)));
        Context context = RuntimeEnvironment.getApplication();
        MediaCodecVideoEncoder encoder = new MediaCodecVideoEncoder(context, true,
                new File(context.getFilesDir(), "recordings").getPath());
        encoder.setSize(WIDTH, HEIGHT);
        List<Object> finished = new ArrayList<>();
        // The callback stores the result, then the path, so index 0 holds the result and index 1
        // the path.
        encoder.startEncoding((result, path) -> {
            finished.add(result);
            finished.add(path);
        });
        for (int i = 0; i < 3; i++) {
            byte[] nv21 = new byte[frameSize];
            java.util.Arrays.fill(nv21, (byte) (40 * i));
            encoder.addFrame(nv21, 40, 2, false);
        }
        encoder.finishWithResult(1);
        // Polls up to 500 times at 10 ms, about five seconds, running pending main-looper tasks on
        // each pass so a callback posted there can fire.
        for (int i = 0; i < 500 && finished.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The callback reports 4, while getEncodeResult below returns the 1 passed to
        // finishWithResult.
        assertEquals(4, finished.get(0));
        File video = new File((String) finished.get(1));
        assertTrue(video.length() > 0);
        assertEquals(1, encoder.getEncodeResult());

        // frames kept on disk: the camera starts late, and the finish comes right after them
        finished.clear();
        MediaCodecVideoEncoder onDisk = new MediaCodecVideoEncoder(context, false,
                new File(context.getFilesDir(), "recordings").getPath());
        onDisk.setSize(WIDTH, HEIGHT);
        onDisk.startEncoding((result, path) -> finished.add(result));
        Thread.sleep(1600);
        for (int i = 0; i < 3; i++) {
            onDisk.addFrame(new byte[frameSize], 40, 2, false);
            Thread.sleep(5);
        }
        onDisk.finishWithResult(1);
        for (int i = 0; i < 500 && finished.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks that none of the three frames is lost to the finish that follows the last one by
        // about 5 ms.
        assertEquals(3, onDisk.frameCount);
    }

    @Test
    public void frameConvertsNv21ToTheCodecLayoutsWithItsRotationCode() {
        // A 4x2 NV21 frame has eight luma bytes, then one chroma row of two V, U pairs, 10,11 and
        // 12,13. The 180-degree semi-planar case reverses the pairs to 12,13 then 10,11 and swaps
        // each one, giving 13,12,11,10.
        byte[] nv21 = {1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13};
        // code 1 turns by 180 degrees; semi-planar swaps each chroma pair to U, V
        assertArrayEquals(new byte[]{8, 7, 6, 5, 4, 3, 2, 1, 13, 12, 11, 10},
                new Frame(nv21, 0, 1, false, 4, 2, CodecCapabilities.COLOR_FormatYUV420SemiPlanar).convertToColorFormat());
        // any other code keeps the picture; planar puts the U plane before the V plane
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 11, 13, 10, 12},
                new Frame(nv21, 0, 2, false, 4, 2, CodecCapabilities.COLOR_FormatYUV420Planar).convertToColorFormat());
        // packed planar has the planar layout
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 11, 13, 10, 12},
                new Frame(nv21, 0, 2, false, 4, 2, CodecCapabilities.COLOR_FormatYUV420PackedPlanar).convertToColorFormat());
    }
}
