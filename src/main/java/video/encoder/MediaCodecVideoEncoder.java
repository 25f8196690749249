/*
 * Encodes frames as H.264 ("video/avc") with an Android MediaCodec and writes the stream into an
 * MP4 file through MediaMuxer, filling in the three codec hooks of VideoEncoder. The constructor
 * picks the first encoder that lists the MIME type, and a YUV420 color format it supports.
 * prepareCodec configures and starts the codec and opens the muxer at the output path. encodeFrame
 * queues each converted frame and calls drainOutput until every queued frame has given back an
 * output buffer, and the first output-format change adds the track and starts the muxer.
 * releaseCodec drains once more and stops and frees both objects.
 */
package video.encoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

import camera.util.Logger;

public class MediaCodecVideoEncoder extends VideoEncoder {


    private MediaMuxer muxer;
    private int trackIndex;
    private MediaCodec codec;
    /**
     * Output data buffers released by drainOutput since prepareCodec; encodeFrame waits until it
     * catches up with frameCount.
     */
    private int encodedCount;
    private MediaCodecInfo codecInfo;
    private MediaCodec.BufferInfo bufferInfo;
    private boolean muxerStarted = false;
    private boolean encoderRunning = false;
    /**
     * Running presentation time in microseconds; each queued frame advances it by that frame's
     * duration.
     */
    private long presentationTimeUs;
    /**
     * Output-format changes since the last release; only the first one starts the muxer.
     */
    private int formatChangeCount = 0;
    /**
     * Read only in prepareCodec, so it must be set before startEncoding to take effect.
     */
    private boolean swapSize = false;

    @Override
    protected void releaseCodec() {

        // Does nothing unless prepareCodec ran since the last release. It drains once more, and
        // stops the codec and muxer if at least one frame was queued; otherwise it releases them.
        if (!encoderRunning) return;

        try {
            // drainOutput dequeues at most one output buffer per call, waiting up to 10 ms.
            drainOutput();
            if (frameCount > 0) {
                Logger.logInfo(String.format("Total frame count = %s", frameCount));
                if (codec != null) {
                    codec.stop();
                    codec.release();
                    codec = null;
                    Logger.logInfo("Release video codec");
                }
                if (muxer != null) {
                    muxer.stop();
                    muxer.release();
                    muxer = null;
                    Logger.logInfo("Release media muxer");
                }
            } else {
                Logger.logInfo("ot added any frame");
                // No frame was queued: the codec is stopped and released, and the muxer, never
                // started, is only released.
                if (codec != null) {
                    codec.stop();
                    codec.release();
                    codec = null;
                }
                if (muxer != null) {
                    muxer.release();
                    muxer = null;
                }
            }
            encoderRunning = false;
            // Reset so that the next prepareCodec run starts its new muxer on its first format
            // change.
            formatChangeCount = 0;
        } catch (Exception ex) {
            Logger.logErrorException(ex);
        }
    }

    @Override
    protected void prepareCodec() {
        // Set before the try block so a failure below can clear it, which makes encodeFrame and
        // releaseCodec do nothing.
        encoderRunning = true;
        frameCount = 0;
        encodedCount = 0;
        presentationTimeUs = 0;

        try {
            bufferInfo = new MediaCodec.BufferInfo();
            // The codec found at construction is created by name; if none was found, the platform
            // picks an encoder for the MIME type.
            codec = codecInfo != null ? MediaCodec.createByCodecName(codecInfo.getName()) : MediaCodec.createEncoderByType(MIME_TYPE);
            MediaFormat format;
            // Example: a scaled size of 640x360 gives a 360x640 format when swapSize is set.
            if (swapSize)
                format = MediaFormat.createVideoFormat(MIME_TYPE, getScaledHeight(), getScaledWidth());
            else
                format = MediaFormat.createVideoFormat(MIME_TYPE, getScaledWidth(), getScaledHeight());
            // 3,600,000 bit/s (3.6 Mbit/s), 30 frames per second and a key frame every 5 seconds.
            format.setInteger(MediaFormat.KEY_BIT_RATE, 3600000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
            // Each Frame carries this same colorFormat, so convertToColorFormat produces the
            // layout configured here.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            // The muxer is created here but started only in drainOutput, once the codec reports
            // its output format.
            muxer = new MediaMuxer(getOutputPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);


        } catch (Exception ex) {
            Logger.logErrorException(new RuntimeException("MediaMuxer creation failed", ex));
            // Without a codec and muxer no frame is encoded, and the codec made so far is freed.
            encoderRunning = false;
            if (codec != null) {
                codec.release();
                codec = null;
            }
        }
    }

    @Override
    protected void encodeFrame(Frame frame) {
        if (!encoderRunning) {
            Logger.logInfo("already finished. can't add Frame");
        } else if (frame == null) {
            Logger.logInfo("frame is null");
        } else {
            // Waits up to 10000 us (10 ms) for a free input buffer; if none comes, the frame is
            // not queued but output is still drained below.
            int inputIndex = codec.dequeueInputBuffer(10000);
            if (inputIndex >= 0) {
                byte[] data = frame.convertToColorFormat();
                if (data == null) {
                    return;
                }
                ByteBuffer encoderInputBuffer = null;
                try {
                    encoderInputBuffer = inputBuffer(inputIndex);
                } catch (IllegalStateException ex) {
                    Logger.logErrorException(ex);
                }
                if (encoderInputBuffer != null) {
                    encoderInputBuffer.clear();
                    encoderInputBuffer.put(data);
                    codec.queueInputBuffer(inputIndex, 0, data.length, presentationTimeUs, 0);
                    // Example: frames with timestamps 0, 0 and 40 are queued at 0, 33333 and 66666
                    // us, and the next one at 106666 us.
                    presentationTimeUs += frameDurationUs(frame.getTimestamp());
                    // Only a queued frame is waited for below.
                    frameCount++;
                }
            }
            // wait until the encoder has produced output for every queued frame
            while (frameCount > encodedCount) {
                // Each pass waits up to 10 ms; format-change and try-again results add nothing to
                // encodedCount, so the loop repeats until a data buffer comes back.
                drainOutput();
            }
        }
    }

    private void drainOutput() {
        int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 10000);
        Logger.logInfo("Video encoderStatus = " + encoderStatus + ", presentationTimeUs = " + bufferInfo.presentationTimeUs);
        if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // the muxer track is added and the muxer started on the first format change
            MediaFormat newFormat = codec.getOutputFormat();
            Logger.logInfo(String.format("output format changed. video format: %s", newFormat.toString()));
            // The track index is refreshed on every format change, but the muxer is started only
            // on the first.
            trackIndex = muxer.addTrack(newFormat);
            formatChangeCount++;
            if (formatChangeCount == 1) {
                Logger.logInfo("started media muxer.");
                muxer.start();
                muxerStarted = true;
            }

        } else if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output available yet
            Logger.logInfo("no output from video encoder available");

        } else {
            ByteBuffer encoderOutputBuffer = outputBuffer(encoderStatus);
            if (encoderOutputBuffer != null) {
                // It's usually necessary to adjust the ByteBuffer values to match BufferInfo.
                encoderOutputBuffer.position(bufferInfo.offset);
                encoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                // Output that arrives before the muxer has started is released without being
                // written, yet it is still counted.
                if (muxerStarted)
                    muxer.writeSampleData(trackIndex, encoderOutputBuffer, bufferInfo);
                codec.releaseOutputBuffer(encoderStatus, false);
                encodedCount++;
            }
            Logger.logInfo("encoderOutputBuffer " + encoderStatus + " was null");
        }
    }

    private int selectColorFormat(MediaCodecInfo codecInfo) {

        // Without a codec description the semi-planar layout is assumed.
        if (codecInfo == null)
            return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MIME_TYPE);
        int result = 0;
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int colorFormat = capabilities.colorFormats[i];
            // Takes the first listed format whose value lies between the YUV420 Planar and
            // PackedSemiPlanar constants, both included; result stays 0 if none does.
            if (colorFormat >= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    && colorFormat <= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar && colorFormat >= 0) {
                result = colorFormat;
                logColorFormat(colorFormat);
                break;
            }
        }

        return result;
    }

    private void logColorFormat(int colorFormat) {

        // Logs only the five YUV420 layouts named here; any other value logs nothing.
        switch (colorFormat) {

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                Logger.logInfo("COLOR_FormatYUV420SemiPlanar");
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                Logger.logInfo("COLOR_FormatYUV420PackedPlanar");
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                Logger.logInfo("COLOR_FormatYUV420PackedSemiPlanar");
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                Logger.logInfo("COLOR_FormatYUV420Planar");
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:
                Logger.logInfo("COLOR_FormatYUV420Flexible");
                break;
        }
    }

    private ByteBuffer inputBuffer(int idx) {
        return codec.getInputBuffer(idx);
    }

    private ByteBuffer outputBuffer(int idx) {
        return codec.getOutputBuffer(idx);
    }

    private static final String MIME_TYPE = "video/avc";

    public MediaCodecVideoEncoder(Context context, boolean fixedVideoSize, String recordingDirPath) {
        // The base constructor runs first; the codec lookup and colorFormat follow, before any
        // frame can be added.
        super(context, fixedVideoSize, recordingDirPath);
        this.presentationTimeUs = 0;
        codecInfo = findEncoder(MIME_TYPE);
        colorFormat = selectColorFormat(codecInfo);
    }

    /**
     * The frame's timestamp value is used as its duration in milliseconds: 40 gives 40000 us, and
     * 0 gives 33333 us, about one frame at 30 fps.
     */
    private static long frameDurationUs(long tickSizeMillis) {
        if (tickSizeMillis == 0) {
            return 33333L;
        }
        return tickSizeMillis * 1000L;

    }

    /**
     * Scans the platform codec list in order and returns the first encoder that lists mimeType,
     * ignoring case, or null when none does.
     */
    private static MediaCodecInfo findEncoder(String mimeType) {

        MediaCodecInfo result = null;
        int numCodecs = MediaCodecList.getCodecCount();

        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(mimeType)) {
                    result = codecInfo;
                    break;
                }
            }
            if (result != null) break;
        }
        return result;
    }


    public void setSwapSize(boolean swapSize) {
        this.swapSize = swapSize;
    }
}
