/*
 * Holds copies of a camera Image's Y and V planes together with the sizes and strides that
 * ImageUtils.convertImage passes on to toNv21. fromImage reads the Image and copies each plane
 * with copyBuffer, so later changes to the Image's own buffers do not reach these fields. The U
 * plane is not kept. The fields are package-private, so ImageUtils reads them directly.
 */
package camera.util;

import android.media.Image;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.InvalidMarkException;

public class ImageData {

    final int width;
    final int height;
    final int pixelCount;
    /**
     * chromaSize is a quarter of pixelCount, the size of one 2x2-subsampled chroma plane; for
     * example, 640x480 gives 307200 pixels and 76800.
     */
    final int chromaSize;
    final int yRowStride;
    final int uvRowStride;
    final int uvPixelStride;
    final ByteBuffer yBuffer;
    final ByteBuffer uBuffer;
    final ByteBuffer vBuffer;

    public ImageData(final int width, final int height, final int pixelCount, final int chromaSize,
                     final int yRowStride, final int uvRowStride, final int uvPixelStride, final ByteBuffer yBuffer,
                     final ByteBuffer uBuffer, final ByteBuffer vBuffer) {
        this.width = width;
        this.height = height;
        this.pixelCount = pixelCount;
        this.chromaSize = chromaSize;
        this.yRowStride = yRowStride;
        this.uvRowStride = uvRowStride;
        this.uvPixelStride = uvPixelStride;
        this.yBuffer = yBuffer;
        this.uBuffer = uBuffer;
        this.vBuffer = vBuffer;
    }

    //copies the whole buffer, keeping byte order, mark, position and limit
    public static ByteBuffer copyBuffer(ByteBuffer byteBuffer) {
        int position = byteBuffer.position();
        int limit    = byteBuffer.limit();
        int mark = -1;
        // reset() moves position to the mark, which reveals the mark's index. With no mark set it
        // throws InvalidMarkException and mark stays -1. The saved position makes this move
        // harmless.
        try {
            ((Buffer) byteBuffer).reset();
            mark = byteBuffer.position();
        } catch (InvalidMarkException e2) {
        }

        ByteBuffer copy;
        if (byteBuffer.isDirect()) {
            copy = ByteBuffer.allocateDirect(byteBuffer.capacity());
        } else {
            copy = ByteBuffer.allocate(byteBuffer.capacity());
        }
        copy.order(byteBuffer.order());
        ((Buffer) byteBuffer).limit(byteBuffer.capacity());
        ((Buffer) byteBuffer).position(0);
        // The two calls above make the source span its full capacity from index 0, so every byte
        // is copied whatever the old position and limit were.
        copy.put(byteBuffer);
        // Buffer has no direct setter for the mark, so the position is moved to the mark's index
        // and mark() is called there, on both buffers.
        if (mark != -1) {
            ((Buffer) byteBuffer).position(mark);
            ((Buffer) byteBuffer).mark(); //make old and new mark point to the same spot
            ((Buffer) copy).position(mark);
            ((Buffer) copy).mark();
        }
        ((Buffer) byteBuffer).position(position);
        ((Buffer) byteBuffer).limit(limit);
        //give the copy the same position and limit
        ((Buffer) copy).position(position);
        ((Buffer) copy).limit(limit);

        return copy;
    }

    public static ImageData fromImage(Image image) {
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int pixelCount = width * height;
        final int chromaSize = pixelCount / 4;

        // In YUV_420_888, plane 0 is Y and plane 2 is V. The strides are read from those same
        // planes so that toNv21 can step over padded rows.
        final ByteBuffer yBuffer = copyBuffer(image.getPlanes()[0].getBuffer());
        final ByteBuffer uBuffer = null; //we don't actually use U
        final ByteBuffer vBuffer = copyBuffer(image.getPlanes()[2].getBuffer());

        final int yRowStride = image.getPlanes()[0].getRowStride();
        final int uvRowStride = image.getPlanes()[2].getRowStride();
        final int uvPixelStride = image.getPlanes()[2].getPixelStride();

        final ImageData imageData = new ImageData(width, height, pixelCount, chromaSize, yRowStride, uvRowStride, uvPixelStride,
                yBuffer, uBuffer, vBuffer);
        return imageData;
    }

}
