/*
 * Holds one camera frame in NV21 layout with its size, orientation flags, timestamp and the
 * encoder's color format, and turns it into the byte layout the encoder input expects.
 * convertToColorFormat first rotates the data by the rotation code, then either converts the
 * rotated bytes into a new buffer through ResponseListener or returns them as they are.
 */
package video.encoder;

import android.graphics.ImageFormat;
import android.media.MediaCodecInfo;

import camera.util.ImageUtils;
import util.ResponseListener;

public class Frame {

    private long timestamp;
    private int width;
    private int height;
    private byte[] data;
    private int rotation;
    private boolean mirrored;
    private int colorFormat;

    public Frame() {

    }

    public Frame(byte[] data, long timestamp, int rotation, boolean mirrored, int width, int height, int colorFormat) {

        this.data = data;
        this.timestamp = timestamp;
        this.rotation = rotation;
        this.mirrored = mirrored;
        this.width = width;
        this.height = height;
        this.colorFormat = colorFormat;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setColorFormat(int colorFormat) {
        this.colorFormat = colorFormat;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * A null timestamp becomes 0, which MediaCodecVideoEncoder reads as "use the default frame
     * duration".
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp == null ? 0L : timestamp;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] convertToColorFormat(){

        byte[] source;
        byte[] result;

        // Only codes 1 and 0 rotate. Code 1 turns the image 180 degrees, and code 0 turns it by 90
        // when mirrored and by 270 otherwise, with the same width and height passed in each case;
        // any other code keeps data unchanged.
        switch (rotation){
            case 1:
                source = ImageUtils.rotate180(data, getWidth(), getHeight());
                break;
            case 0:
                source = mirrored ? ImageUtils.rotate90(data, getWidth(), getHeight())
                        : ImageUtils.rotate270(data, getWidth(), getHeight());
                break;
            default:
                source = data;
        }
        // NV21 has 12 bits per pixel, so a 640x480 frame gets 640*480*12/8 = 460800 bytes.
        result = new byte[width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8];
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
            ResponseListener.nv21ToSemiPlanar(source, result, width, height);
        else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
            ResponseListener.nv21ToPlanar(source, result, width, height);
        else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar)
            ResponseListener.nv21ToPlanar(source, result, width, height);
        else if (colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
            result = source;
        return result;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
