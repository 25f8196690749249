/*
 * Collects camera frames from addFrame and feeds them, on a thread named EncodeThread, to the
 * encodeFrame, prepareCodec and releaseCodec hooks a subclass provides. In fixed-size mode each
 * frame is copied into an in-memory list; otherwise each is downscaled and written to a temp file
 * by its own writer thread, and a FrameReader thread reads the files back into a bounded queue.
 * state moves from idle to encoding in startEncoding and to draining in finishWithResult or
 * markDraining. The encode loop ends once the active buffer is drained or an error is flagged,
 * then releases the codec, posts the listener callback to the main thread and deletes the temp
 * folder.
 */
package video.encoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import camera.util.FileUtils;
import camera.util.ImageUtils;
import camera.util.Logger;

public abstract class VideoEncoder {

    public interface EncodeListener {
        void onFinished(int result, String path);
    }
    /**
     * Read and written by the caller, encode, reader and writer threads; holds one of the STATE_
     * constants.
     */
    private int state;
    private long startTimeMillis;
    private int width, height;
    private int scaledWidth, scaledHeight;
    protected int colorFormat;
    /**
     * Frames actually queued to the codec; subclasses count it and finishEncoding logs it.
     */
    protected int frameCount;
    private int encodeResult;
    /**
     * Fixed-size mode buffer, read by the encode thread from its head.
     */
    private final List<Frame> pendingFrames;
    /**
     * File mode buffer, filled by FrameReader and polled by the encode thread.
     */
    private final BlockingQueue<Frame> frameQueue;
    private int storedFrameCount;
    private int readFrameCount;
    private final List<Thread> writerThreads;
    /**
     * Paths of frames written to disk, in the order their writes finished, waiting for
     * FrameReader.
     */
    private final BlockingQueue<String> storedFramePaths;
    private String tempDir;
    private Thread encodeThread;
    private Thread readThread;
    private final File recordingDir;
    private final boolean fixedVideoSize;
    /**
     * Caller timestamp per stored file path, put by writer threads before the path is queued.
     */
    private final Map<String, Long> frameTimestamps;
    /**
     * File-name millis of the last frame read; files with an older value are skipped.
     */
    private long lastFrameTimestamp;
    /**
     * Consecutive empty polls by the encode loop; reset by each frame that arrives.
     */
    private int emptyPollCount;
    private String outputPath;
    protected Handler mainHandler;
    private EncodeListener listener;


    /**
     * Example: 1920x1080 sums to 3000 and keeps factor 1, 2560x1440 sums to 4000 and halves, and
     * 3840x2160 sums to 6000 and quarters.
     */
    private int scaleFactor() {
        if (getHeight() + getWidth() <= 3000) return 1;
        else if (getHeight() + getWidth() <= 5000) return 2;
        return 4;
    }

    private void finishEncoding() {
        // The listener receives RESULT_ERROR only when the loop ended in error, and
        // RESULT_DRAINING otherwise.
        final int resultCode = state == STATE_ERROR ? RESULT_ERROR : RESULT_DRAINING;
        state = STATE_FINISHED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.logInfo("Notify encoder finished");
                // Runs on the main looper; clearing the listener afterwards makes each registered
                // listener fire once.
                if (listener != null) {
                    listener.onFinished(resultCode, getOutputPath());
                    clearListener();
                }
            }
        });
        Logger.logInfo("Encode video finished, ms: " + (System.currentTimeMillis() - startTimeMillis)
                + " frames: " + frameCount);
        // Runs on the encode thread right after posting, so frame files never read back are
        // removed with the folder.
        FileUtils.deleteRecursive(tempDir);
    }

    public void clearListener() {
        listener = null;
    }

    public VideoEncoder(Context context, boolean fixedVideoSize, String recordingDirPath) {
        // The writer-thread limit, storedFramePaths and frameQueue all share this capacity of 15.
        queueCapacity = 15;
        mainHandler = new Handler(Looper.getMainLooper());
        outputPath = null;
        state = STATE_IDLE;
        startTimeMillis = 0;
        frameCount = 0;
        storedFrameCount = 0;
        readFrameCount = 0;
        maxFrameBuffer = 90;
        lastFrameTimestamp = -1;
        writerThreads = new CopyOnWriteArrayList<>();
        this.storedFramePaths = new ArrayBlockingQueue<>(queueCapacity, true);
        frameQueue = new ArrayBlockingQueue<>(queueCapacity, true);
        // Written by the writer threads and read by the reader thread.
        frameTimestamps = Collections.synchronizedMap(new HashMap<>());
        encodeResult = 0;
        emptyPollCount = 0;
        encodeTask = new Runnable() {
            @Override
            public void run() {
                Frame frame;
                int delta;
                while (state != STATE_ERROR) {
                    frame = pollFrame();
                    if (frame == null) {
                        // delta holds the count before the increment, so draining is first checked
                        // on the seventh empty poll in a row; in file mode each poll waits up to
                        // 200 ms, in fixed-size mode it returns at once.
                        delta = emptyPollCount++;
                        if (delta > 5) {
                            Logger.logInfo("Empty frame get, attempt: " + emptyPollCount);
                            if (isDrained()) {
                                Logger.logInfo("Buffer is empty. Last frame added");
                                break;
                            }
                        }
                    } else {
                        emptyPollCount = 0;
                        Logger.logInfo("come new frame to store video");
                        try {
                            encodeFrame(frame);
                        } catch (OutOfMemoryError e) {
                            state = STATE_ERROR;
                            Logger.logError(e.getMessage());
                        } catch (Exception ex) {
                            Logger.logError(ex.getMessage());
                        }
                        // Also checked after each frame, so the loop ends as soon as the last
                        // buffered frame is encoded.
                        if (isDrained()) {
                            Logger.logInfo("Last frame added");
                            break;
                        }
                    }
                }

                Logger.logInfo("add Frame finished");
                // Reached both after draining and after an error.
                releaseCodec();
                finishEncoding();

            }
        };
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-SSS", Locale.getDefault());
        recordingDir = new File(recordingDirPath);
        recordingDir.mkdirs();
        // Temp frames live in the app's files directory under the recording folder's name, then
        // TEMP/VideoFrames_ and the creation millis, fixed for the life of this object.
        File tempDirFolder = new File(context.getFilesDir(),
                recordingDir.getName() + "/TEMP/VideoFrames_" + System.currentTimeMillis());
        if (!tempDirFolder.exists()) {
            tempDirFolder.mkdirs();
        }

        tempDir = tempDirFolder.getPath();
        pendingFrames = Collections.synchronizedList(new CopyOnWriteArrayList<Frame>());
        this.fixedVideoSize = fixedVideoSize;
        // The output path is chosen once here, so later recordings with this instance reuse it
        // unless setOutputPath is called.
        setOutputPath(new File(recordingDir, "recording_" + simpleDateFormat
                .format(new Date(System.currentTimeMillis())) + ".mp4")
                .getPath());
    }

    public void reset() {
        state = STATE_IDLE;


        // Recreates the temp folder that finishEncoding deleted; mkdir creates only its last
        // level.
        File directory = new File(tempDir);
        if (!directory.exists())
            directory.mkdir();


    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        // Each side is divided by scaleFactor and an odd quotient is rounded up to even: 2598x1462
        // sums to 4060, factor 2, giving 1299+1 by 731+1, that is 1300x732.
        scaledWidth = width / scaleFactor() + width / scaleFactor() % 2;
        scaledHeight = height / scaleFactor() + height / scaleFactor() % 2;
    }

    /**
     * prepareCodec runs on the caller's thread, before the encode and reader threads start. The
     * reader also starts in fixed-size mode, where it finds nothing and exits after its empty
     * polls once encoding ends. A start while an earlier encode is still draining does nothing.
     */
    public void startEncoding(EncodeListener listener) {
        Logger.logInfo("start encode video");
        if (state == STATE_DRAINING || state == STATE_ERROR)
            return;
        reset();

        this.listener = listener;
        startTimeMillis = System.currentTimeMillis();
        prepareCodec();
        state = STATE_ENCODING;
        encodeThread = new Thread(encodeTask);
        encodeThread.setName("EncodeThread");
        encodeThread.start();
        readThread = new Thread(new FrameReader());
        readThread.start();

    }

    public void addFrame(byte[] frameData, long timestamp, int rotation, boolean mirrored) {
        // Frames are accepted while idle too, so they can build up before startEncoding.
        if (state == STATE_ERROR || state == STATE_DRAINING || state == STATE_FINISHED || frameData == null)
            return;

        // While 15 writer threads are still listed, the frame is dropped.
        if (writerThreads.size() >= queueCapacity) return;

        if (fixedVideoSize) {
            byte[] data = null;
            try {
                // The copy makes the buffered frame independent of later writes to the caller's
                // array.
                data = new byte[frameData.length];
                System.arraycopy(frameData, 0, data, 0, frameData.length);
            } catch (OutOfMemoryError e) {
                state = STATE_ERROR;
                pendingFrames.clear();
                Logger.logError(e.getMessage());
            }
            if(data == null){
                return;
            }
            pendingFrames.add(
                    new Frame(data, timestamp, rotation, mirrored, getScaledWidth(), getScaledHeight(), colorFormat));
            // Trimmed after each add: adding to 89 frames makes 90, and the oldest is removed,
            // leaving 89.
            if (pendingFrames.size() >= maxFrameBuffer) {
                pendingFrames.remove(0);
            }
        } else {
            long stamp = System.currentTimeMillis();
            // The file name carries the current millis, rotation and mirror flag, which
            // FrameReader parses back; the caller's timestamp goes to frameTimestamps instead.
            String name = tempDir + "/Live_" + stamp + "_" + rotation + "_" + mirrored + ".nv21";
            File file = new File(name);
            // The FrameWriter constructor downscales on this calling thread; only the disk write
            // runs on the new thread.
            Thread thread = new Thread(new FrameWriter(frameData, file, timestamp));
            writerThreads.add(thread);
            thread.start();
            Logger.logInfo("Current thread count: " + writerThreads.size());
        }
    }


    public void finishWithResult(int result) {
        Logger.logInfo("finish video encode");
        // Only an encoding run can move to draining; the result is stored but the listener gets
        // finishEncoding's own code.
        if (getState() == STATE_ENCODING && getState() != STATE_DRAINING) {
            encodeResult = result;
            markDraining();
        }
    }

    public int getState() {
        return state;
    }

    private Runnable encodeTask;

    protected abstract void encodeFrame(Frame frame);

    protected abstract void prepareCodec();

    protected abstract void releaseCodec();

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    int getScaledWidth() {
        return scaledWidth;
    }

    int getScaledHeight() {
        return scaledHeight;
    }

    public void markDraining() {
        state = STATE_DRAINING;
    }

    /**
     * True only while draining and only once the buffer that the encode thread reads for this mode
     * is empty, and in file mode the reader has ended.
     */
    private boolean isDrained() {
        if (state == STATE_DRAINING) {
            if (fixedVideoSize) {
                return pendingFrames.isEmpty();
            }
            // Frames that the reader may still bring from disk count as buffered until it ends.
            return frameQueue.isEmpty() && !readThread.isAlive();
        }

        return false;
    }

    private Frame pollFrame() {
        Logger.logInfo("Poll new frame for encoder, isFixedVideoSize: " + fixedVideoSize);
        if (!fixedVideoSize) {
            try {
                // Waits up to 200 ms; an interrupt returns null just like an empty poll.
                Frame frame = frameQueue.poll(200, TimeUnit.MILLISECONDS);
                Logger.logInfo("New frame has polled for encoder");
                return frame;

            } catch (InterruptedException ex) {
                Logger.logErrorException(ex);
            }
        } else {
            if (pendingFrames.size() > 0) {
                try {
                    Frame frame = pendingFrames.remove(0);
                    Logger.logInfo("New frame has polled for encoder");
                    return frame;
                } catch (IndexOutOfBoundsException ex) {
                    Logger.logErrorException(ex);
                }
            }
        }
        Logger.logInfo("No next frames for encoder");
        return null;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getEncodeResult() {
        return encodeResult;
    }

    public boolean isFixedVideoSize() {
        return fixedVideoSize;
    }

    class FrameWriter implements Runnable {

        private byte[] encodedData;
        private final File file;
        private final long timestampMillis;

        FrameWriter(byte[] frameData, File file, long timestamp) {
            this.file = file;
            this.timestampMillis = timestamp;
            try {
                // Downscales from the full size to the scaled size set by setSize.
                this.encodedData = ImageUtils.downscaleYuv(frameData,
                        getWidth(), getHeight(), getScaledWidth(), getScaledHeight());
            } catch (OutOfMemoryError e) {
                encodedData = null;
                // Flags the whole encoder as failed and leaves this writer with nothing to store.
                state = STATE_ERROR;
                Logger.logError(e.getMessage());
            }

        }

        @Override
        public void run() {
            if (encodedData == null) return;

            Logger.logInfo("store frame in disk: start");
            try {
                file.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(encodedData);
                }
                // The timestamp is recorded before the path is queued, so the reader finds it.
                frameTimestamps.put(file.getPath(), timestampMillis);
                // Blocks while 15 paths are waiting, until the reader takes one.
                storedFramePaths.put(file.getPath());
                storedFrameCount++;
                Logger.logInfo("store frame in disk: finished, count:" + storedFrameCount + " name: " + file.getName());
            } catch (Exception e) {
                Logger.logError(e.getMessage());
            }

            // After a write attempt, successful or not, the thread leaves the list and frees a
            // slot for addFrame.
            writerThreads.remove(Thread.currentThread());
            Logger.logInfo("Thread list count: " + writerThreads.size());
        }
    }

    /**
     * Reads stored frames back in queue order and rebuilds each from its file name. It deletes the
     * files and feeds frameQueue, and once encoding has ended it stops after seven empty 200 ms
     * polls in a row.
     */
    class FrameReader implements Runnable {

        private int emptyReadCount = 0;

        @Override
        public void run() {

            while (true) {
                String path = null;
                try {
                    Logger.logInfo("Poll new frame for read");
                    path = storedFramePaths.poll(200, TimeUnit.MILLISECONDS);

                } catch (InterruptedException ex) {
                    Logger.logErrorException(ex);
                }
                Logger.logInfo("New frame has polled for read");
                if (path == null) {
                    // It keeps waiting while encoding, however late the frames come.
                    if (emptyReadCount++ > 5 && state != STATE_ENCODING) {
                        Logger.logInfo("Finish frameReadRunnable");
                        break;
                    }
                    continue;
                }
                emptyReadCount = 0;
                // file name: Live_<millis>_<rotation>_<mirrored>.nv21
                String[] pathParts = path.split("/");
                String fileName = pathParts[pathParts.length - 1];
                // Example: Live_1234_1_false.nv21 yields params 1234, 1 and false, so rotation 1
                // and mirrored false.
                String[] params = fileName.replace("Live_", "").replace(".nv21", "").split("_");
                Frame frame = new Frame();
                frame.setRotation(Integer.parseInt(params[1]));
                frame.setMirrored(Boolean.parseBoolean(params[2]));
                frame.setWidth(getScaledWidth());
                frame.setHeight(getScaledHeight());
                frame.setColorFormat(colorFormat);
                // A path with no recorded timestamp gives null, which setTimestamp turns into 0.
                frame.setTimestamp(frameTimestamps.get(path));

                try {
                    long frameMillis = Long.parseLong(params[0]);
                    // A file named with a lower millis than the last one read is skipped without
                    // being read; an equal value is kept.
                    if (frameMillis < lastFrameTimestamp) {
                        Logger.logInfo("skip frame: " + path);
                        continue;
                    }
                    lastFrameTimestamp = frameMillis;
                } catch (NumberFormatException ex) {
                    continue;
                }

                Logger.logInfo("read stored frame: " + path);
                byte[] data = FileUtils.readFile(path);
                frame.setData(data);
                File file = new File(path);
                // The file is deleted once read, before its frame is queued.
                file.delete();
                try {
                    // Blocks while frameQueue holds 15 frames, until the encode thread polls one.
                    frameQueue.put(frame);
                } catch (InterruptedException ex) {
                    Logger.logErrorException(ex);
                }
                readFrameCount++;
                Logger.logInfo("read stored frame: added to queue, count = " + readFrameCount);

            }
        }

    }

    /**
     * STATE_FINISHED and STATE_IDLE let startEncoding run, while DRAINING and ERROR make it
     * return.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_ENCODING = 1;

    private static final int STATE_DRAINING = 3;
    private static final int STATE_ERROR = 2;
    private static final int STATE_FINISHED = 4;

    /**
     * Codes passed to EncodeListener.onFinished: 4 after a normal drain and 2 after an error.
     */
    private static final int RESULT_DRAINING = 4;
    private static final int RESULT_ERROR = 2;

    /**
     * Both are assigned in the constructor, to 15 and 90.
     */
    private final int queueCapacity;
    private final int maxFrameBuffer;

}
