/*
 * Turns YUV_420 planes into NV21 byte arrays and makes new NV21 arrays rotated by 90, 180 or 270
 * degrees or downscaled by sampling; it can also decode NV21 to a Bitmap through JPEG. Every NV21
 * array here holds width*height luma bytes followed by width*height/2 interleaved chroma bytes, V
 * before U, so each output is sized size*3/2. convertImage feeds an ImageData snapshot into
 * toNv21.
 */
package camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;

public class ImageUtils {

    public static byte[] toNv21(int width, int height, int pixelCount,
                                ByteBuffer yBuffer, ByteBuffer vBuffer,
                                int yRowStride, int uvRowStride, int uvPixelStride) {
        // For example, 640x480 gives 307200 luma plus 153600 chroma bytes, 460800 in all.
        final byte[] nv21    = new byte[width * height * 3 / 2];

        final int vBufferCapacity = vBuffer.capacity();

        //Copy the Y values
        int yOffset;
        // With no row padding, the whole luma plane is one bulk get. Otherwise each row is read
        // from its stride offset and only width bytes are kept, which drops the padding.
        if (yRowStride == width) { //best option
            yBuffer.get(nv21, 0, pixelCount);
            yOffset = pixelCount;
        } else {
            int srcOffset = 0;
            for (yOffset = 0; yOffset < pixelCount; yOffset += width) {
                ((Buffer) yBuffer).position(srcOffset);
                srcOffset += yRowStride;
                yBuffer.get(nv21, yOffset, width);
            }
        }

        // A pixel stride of 2 means the V plane's buffer already interleaves V and U as NV21 does,
        // so with no row padding it is copied in one get straight after the luma.
        if (uvPixelStride == 2 && uvRowStride == width) { //best option
            // Copy NV21
            vBuffer.get(nv21, pixelCount, vBufferCapacity);
            return nv21;
        }
        else { //copy row by row, never reading past the buffer's capacity
            int startOffset = yOffset;
            // Each of the height/2 chroma rows reads width bytes from offset uvRowStride*i. The
            // buffer can end before width bytes of the last row, so that row reads only up to
            // capacity.
            for (int i = 0; i < height / 2; i++) {
                int offset = uvRowStride * i;
                ((Buffer) vBuffer).position(offset);
                if (offset + width < vBufferCapacity) {
                    vBuffer.get(nv21, startOffset, width);
                    startOffset += width;
                } else {
                    int lengthRemaining = vBufferCapacity - offset;
                    vBuffer.get(nv21, startOffset, lengthRemaining);
                    startOffset += lengthRemaining;
                }
            }
            return nv21;
        }
    }

    public static String formatExposure(long exposure) {
        String exposureSec;
        // Exposure is in nanoseconds. Above 0.1 s it prints decimal seconds, so 1500000000 gives
        // 1.5s. Otherwise it prints the rounded reciprocal, so 10000000 is 0.01 s, which gives
        // 100.5, then 100, and the string " 1/100s" with a leading space.
        double seconds = exposure/1_000_000_000.0;
        if (exposure > 100_000_000L) { //i.e. exposure time longer than 0.1 sec
            exposureSec = "" + new DecimalFormat("#.#").format(seconds) + "s";
        } else {
            int shutterSpeed = (int)(1/seconds + 0.5);
            exposureSec = " 1/" + shutterSpeed + "s";
        }
        return exposureSec;
    }

    public static Bitmap toBitmap(byte[] data, int width, int height) {
        final YuvImage image
                = new YuvImage(data,
                ImageFormat.NV21, width, height, null);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final Rect rect = new Rect(0, 0, width, height);
        // Decoding goes through an in-memory JPEG, so even at quality 100 the Bitmap is a lossy
        // round trip of the NV21 data.
        image.compressToJpeg(rect, 100, baos); //100 is best quality
        final byte[] imgBytes = baos.toByteArray();

        final Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        return bitmap;
    }

    /**
     * Downscales an NV21 frame from its full size to a base size by sampling every n-th pixel.
     */
    public static byte[] downscaleYuv(byte[] nv21, int fullWidth, int fullHeight, int baseWidth, int baseHeight) {
        // The integer ratio of widths is used on both axes. For example, 1920 to 640 gives 3, so
        // every third pixel of every third row is kept.
        int scaleWidth = fullWidth / baseWidth; //doesn't take into account any stretch
        if (scaleWidth == 1) {
            return nv21; //no scaling
        }
        long time =  System.currentTimeMillis();
        int baseSize = baseWidth * baseHeight;
        int yuvSize = baseSize * 3 / 2;
        byte[] yuv = new byte[yuvSize];
        int index = 0;
        //out of convenience scale chroma separately
        for (int row = 0; row < fullHeight; row += scaleWidth) {
            for (int col = 0; col < fullWidth; col += scaleWidth) {
                // Kept inside the base-sized luma, as the chroma below is.
                if (index < baseSize) {
                    yuv[index] = nv21[row * fullWidth + col];
                    index++;
                }
            }
        }
        int yOffset = fullWidth * fullHeight;
        index = baseSize; //chroma is written right after the base-sized luma
        int heightChroma = fullHeight / 2;
        for (int row = 0; row < heightChroma; row += scaleWidth) {
            for (int col = 0; col < fullWidth; col += scaleWidth * 2 ) { //two bytes at a time (since 2 bytes (v, u) per 4 total pixels)
                // Columns step by 2*scale from 0, so each sampled V,U pair starts on an even
                // column and stays aligned.
                if (index < yuvSize) {
                    int uIndex = yOffset + row * fullWidth + col;
                    yuv[index] = nv21[uIndex];
                    index++;
                    yuv[index] = nv21[uIndex + 1];
                    index++;
                }
            }
        }
        Logger.logInfo(String.format("Performance: Rescaled YUV420: %1$d ms",
                (System.currentTimeMillis() - time)));
        return yuv;
    }

    //rotates an NV21 frame by 180 degrees
    public static byte[] rotate180(byte[] pixelBits, int width, int height) {
        final int size = width * height;
        final int yuvSize = size * 3/2;
        final byte[] result    = new byte[yuvSize];
        int index = 0;
        //Y component
        for (int i = size-1; i >= 0; i--) {
            result[index] = pixelBits[i];
            index++;
        }

        //UV component
        for (int i = yuvSize-1; i >= size; ) { //decrease 2
            // Pairs are walked from the end two bytes at a time, but each pair is written in its
            // own V,U order, so the pair's bytes are not swapped.
            result[index] = pixelBits[i-1];
            index++;
            result[index] = pixelBits[i];
            index++;
            i-=2; //NOTE that we decrement by 2 when reading the values!
        }
        return result;
    }

    public static byte[] rotate90(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        // Rotate the Y luma
        int i = 0;
        // Output luma is built one source column at a time, from the rightmost column down to 0,
        // each read top to bottom. This turns the image a quarter counterclockwise, and the result
        // is imageHeight wide.
        for (int x = imageWidth - 1; x >= 0; x--) {
            int offset = 0;
            for (int y = 0; y < imageHeight; y++) {
                yuv[i] = data[offset + x];
                i++;
                offset += imageWidth;
            }
        }
        // Rotate the U and V color components
        i = imageWidth * imageHeight;
        // Chroma columns are taken in V,U pairs from the right, x-1 then x, and each pair is
        // copied down the height/2 chroma rows, keeping V before U.
        for (int x = imageWidth - 1; x > 0; x =x-2) {
            int offset = imageWidth * imageHeight;
            for (int y = 0; y < imageHeight / 2; y++) {
                yuv[i] = data[offset + (x - 1)]; i++;
                yuv[i] = data[offset + x]; i++;
                offset += imageWidth;
            }
        }
        return yuv;
    }

    public static byte[] rotate270(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int i = 0;
        // Source columns go left to right, each read bottom to top, which turns the luma a quarter
        // clockwise.
        for (int x = 0; x < imageWidth; x++) {
            int offset = (imageHeight - 1) * imageWidth;
            for (int y = 0; y < imageHeight; y++) {
                yuv[i] = data[offset + x];
                i++;
                offset -= imageWidth;
            }
        }
        //chroma is written from the end of the array backwards
        i = yuv.length - 1;
        // Because the writes run backwards, putting U first and then V leaves each pair as V,U in
        // the final array.
        for (int x = imageWidth - 1; x > 0; x=x-2) {
            int offset = imageWidth * imageHeight;
            for (int y = 0; y < imageHeight / 2; y++) {
                yuv[i] = data[offset + (x)]; //u
                i--;
                yuv[i] = data[offset + (x-1)]; //v
                i--;
                offset += imageWidth;
            }
        }
        return yuv;
    }


    public static byte[] convertImage(ImageData imageData) {
        return toNv21(imageData.width, imageData.height, imageData.pixelCount,
                imageData.yBuffer, imageData.vBuffer,
                imageData.yRowStride, imageData.uvRowStride, imageData.uvPixelStride);
    }

    public static boolean isWindowsPhone7() {
        return Build.MODEL.toLowerCase().equals("WP7".toLowerCase());
    }

}
