/*
 * Runs a Camera2 preview into a TextureView while also streaming each frame through a YUV
 * ImageReader to listeners. startPreview starts a camera thread and a frame thread and opens the
 * camera once the texture surface exists. The device callback then builds one capture session
 * whose repeating request targets both surfaces. Frames pass from the camera thread (copy and
 * close) to the frame thread (conversion) to the main thread (delivery), and readyForImage lets
 * only one frame be in flight at a time. Torch, focus and manual sensor setters edit the shared
 * requestBuilder and resend it as the repeating request, so their changes reach the camera only
 * once a session exists; stopPreview tears everything down and resets the flags so the preview can
 * be started again.
 */
package app.camera.preview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralnevio.facesdk.R;

import java.util.ArrayList;
import java.util.Arrays;

import camera.util.ImageData;
import camera.util.Logger;

public class Camera2Preview extends BasePreview {

    /**
     * Both the preview output and the first-frame reveal use this view; stopPreview hides it and
     * it becomes visible again only when the first image arrives.
     */
    private TextureView textureView;
    private CameraManager cameraManager;
    private CameraCharacteristics cameraCharacteristics;
    private Size[] outputSizes;
    /**
     * Chosen in each openCamera call from outputSizes; the ImageReader, the texture buffer, the
     * layout adjustment and getPreviewWidth/Height all read it.
     */
    private Size previewSize;

    /**
     * Camera thread: device and session callbacks, capture results and the image listener all run
     * here.
     */
    private Handler cameraHandler;
    private HandlerThread cameraThread;

    /**
     * Frame thread: only frame conversion runs here, keeping that work off the camera thread.
     */
    private Handler frameHandler;
    private HandlerThread frameThread;

    private CameraDevice cameraDevice;
    /**
     * Holds the current request settings; setters edit it and then rebuild the repeating request,
     * so edits made before a session exists are sent with the next update.
     */
    private CaptureRequest.Builder requestBuilder;
    private CameraCaptureSession captureSession;
    private Surface previewSurface;
    private ImageReader imageReader;
    private int viewWidth;
    private int viewHeight;

    /**
     * Gate for one frame in flight: the camera thread clears it when it takes a frame, and the
     * main thread sets it again after delivery (the frame thread does so when a bitmap fails),
     * hence volatile.
     */
    private volatile boolean readyForImage = true;
    /**
     * Number of images the ImageReader may hold at once; images are closed right after copying so
     * in-flight processing doesn't hold buffers.
     */
    private final int maxImages = 3;

    private boolean firstFrameReceived = false;
    /**
     * Capture mode read by the capture callback and the image listener: 0 records exposure values,
     * 2 waits for a focus result, and 3 delivers frames as bitmaps.
     */
    private int captureState;

    private Float exposureTimeSeconds;
    private Float aperture;
    private Integer iso;
    private Float frameDuration;

    private final CropRegion cropRegion = new CropRegion();
    /**
     * stableFrames counts consecutive results whose ISO equals lastIso; stopPreview resets both.
     */
    private int stableFrames = 0;
    private int lastIso;

    /**
     * Time of the previous image callback, used only for the frame interval log.
     */
    private long lastFrameTime;

    public Camera2Preview(){

    }

    /**
     * Posts the focus outcome to the main thread and drops captureState back to 0, so the capture
     * callback stops looking for a focus result after reporting one.
     */
    protected void notifyFocusResult(boolean success){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFocusResult(success);
            }
        });
        captureState = 0;
    }

    @Override
    protected void startPreview(){
        startBackgroundThreads();
        if(textureView.isAvailable()){
            openCamera();
        }else {
            textureView.setSurfaceTextureListener(surfaceListener);
        }
    }

    @Override
    protected void stopPreview(){
        if(captureSession!=null){
            try {
                // The repeating request is stopped before the session is closed; a failure here is
                // only printed so the rest of the teardown still runs.
                captureSession.stopRepeating();
            }catch (Exception e){
                e.printStackTrace();
            }
            captureSession.close();
            captureSession = null;
        }
        if(requestBuilder!=null){
            requestBuilder.removeTarget(previewSurface);
            if(imageReader!=null) {
                requestBuilder.removeTarget(imageReader.getSurface());
            }
            requestBuilder = null;
            previewSurface.release();
            previewSurface = null;
        }
        cameraCharacteristics=null;
        if(cameraDevice!=null){
            cameraDevice.close();
            cameraDevice = null;
        }
        if(imageReader!=null){
            imageReader.close();
            imageReader = null;
        }
        clearPreviewState();
        textureView.setVisibility(View.INVISIBLE);
        // Resetting these flags lets a later startPreview run the whole open sequence again,
        // including the first-frame reveal.
        cameraOpened = false;
        previewStarted = false;
        firstFrameReceived = false;
        readyForImage = true;
        outputSizes = null;
        // Threads are quit last, after the device and reader that post to them are closed;
        // quitSafely still lets messages already due run.
        stopBackgroundThreads();
        stableFrames = 0;
        lastIso = 0;
    }

    @Override
    public boolean isFlashOn(){
        if(requestBuilder==null) return false;
        boolean res = false;
        Integer flashModeObject = requestBuilder.get(CaptureRequest.FLASH_MODE);
        if (flashModeObject != null && flashModeObject.equals(CaptureRequest.FLASH_MODE_TORCH)) {
            res = true;
        }
        return res;
    }

    /**
     * Auto-exposure is switched off because the camera applies a manual frame duration only in
     * that mode; requestBuilder must already exist. Example: 10000000 ns is 10 ms per frame, at
     * most 100 frames per second.
     */
    public void setFrameDuration(long ns){
        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        requestBuilder.set(CaptureRequest.SENSOR_FRAME_DURATION, ns);
        updateRepeatingRequest();
    }

    /**
     * As in setFrameDuration, AE is turned off so the manual ISO takes effect, and requestBuilder
     * must already exist.
     */
    public void setSensitivity(int value){
        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        requestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, value);
        updateRepeatingRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textureView=view.findViewById(R.id.textureView);
        previewLayout =view.findViewById(R.id.previewLayout);

        // The measured size is known only after layout, so it is read in a posted runnable; until
        // that runs, viewWidth and viewHeight are 0.
        textureView.post(new Runnable(){
            @Override
            public void run() {
                viewHeight=textureView.getMeasuredHeight();
                viewWidth=textureView.getMeasuredWidth();
            }
        });
    }

    @Override
    public void resumeContinuousFocus(){
        cancelAutoFocus();
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        updateRepeatingRequest();
    }

    @Override
    public void cancelAutoFocus(){
        if(requestBuilder == null) return;
        super.cancelAutoFocus();
        // The cancel trigger goes out once as a single capture; the builder is reset to IDLE
        // before the repeating request is rebuilt, so the cancel isn't repeated on every frame.
        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
        triggerCapture();
        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        captureState = 0;
        updateRepeatingRequest();
        updateFocusState(true);
    }

    @Override
    public void setTorch(boolean on) {
        // Acts only on a camera with a flash once the session is configured; otherwise the call is
        // ignored.
        if (hasFlash() && sessionConfigured) {
            if(requestBuilder==null||captureSession==null) return;
            requestBuilder.set(CaptureRequest.FLASH_MODE, on ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            updateRepeatingRequest();
        }
    }


    /**
     * Opens the camera as soon as the TextureView's surface exists; the other callbacks do
     * nothing.
     */
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener(){
        @Override public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            openCamera();
        }
        @Override public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }
        @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            return false;
        }
        @Override public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    private void startBackgroundThreads(){
        cameraThread = new HandlerThread("camera_background_thread", android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());

        frameThread = new HandlerThread("frame_background_thread", android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        frameThread.start();
        frameHandler = new Handler(frameThread.getLooper());
    }

    private void openCamera(){
        // An already open device is kept; without a context or camera permission it returns
        // silently and the preview stays closed.
        if(cameraDevice!=null) return;
        if(getContext()==null) return;

        if(ContextCompat.checkSelfPermission(getContext(),  Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return;

        try{
            CameraCharacteristics characteristics = null;
            // cameraId -1 means take the first camera reported as back-facing and remember its id;
            // any other id is used directly.
            if(cameraId==-1) {
                for (String id : cameraManager.getCameraIdList()) {
                    characteristics = cameraManager.getCameraCharacteristics(id);
                    final Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);

                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                        cameraId = Integer.parseInt(id);
                        break;
                    }
                }
            }else{
                characteristics = cameraManager.getCameraCharacteristics(String.valueOf(cameraId));
            }
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // Stored as 1 for a front-facing lens and 0 otherwise.
            frontCamera = characteristics.get(CameraCharacteristics.LENS_FACING)==CameraCharacteristics.LENS_FACING_FRONT ? 1 : 0;

            {
                int supportedHardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                Logger.debug("Hardware level (full == " + CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL
                        + ", legacy == " + CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
                        + ", limited == " + CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED + "): "
                        + supportedHardwareLevel);
            }

            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            outputSizes = map.getOutputSizes(SurfaceTexture.class);
            // readySize picks from the sizes this camera can output to a SurfaceTexture.
            previewSize = readySize(outputSizes);
            Logger.debug("Chosen size: " + previewSize.getWidth() + "*" + previewSize.getHeight());

            // The reader matches the preview size, so each frame has the dimensions that
            // getPreviewWidth/Height report; its callback runs on the camera thread.
            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, maxImages);
            imageReader.setOnImageAvailableListener(imageListener, cameraHandler);

            // Feature flags and zoom steps are filled in before the device opens, because
            // onConfigured applies zoom from zoomRatios.
            readCharacteristics(characteristics);

            // Opening is asynchronous: the session is built later in deviceStateCallback.onOpened
            // on the camera thread. Any exception in this method is only logged and the camera
            // stays closed.
            cameraManager.openCamera(String.valueOf(cameraId), deviceStateCallback, cameraHandler);
            View rootView = getView();
            if (rootView != null) {
                View progressBar =  rootView.findViewById(R.id.progressBar);
                if(progressBar!=null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }catch (Exception e){
            Logger.error(e);
        }
    }

    /**
     * Rebuilds the request from the builder and makes it repeat; does nothing until both the
     * session and the builder exist.
     */
    private void updateRepeatingRequest(){
        if(captureSession==null) return;
        if(requestBuilder==null) return;
        try {
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, cameraHandler);
        }catch (CameraAccessException e){
            Logger.error(e);
        }
    }

    private void createCaptureSession(){
        try{
            final SurfaceTexture texture = textureView.getSurfaceTexture();
            // The texture buffer takes the chosen preview size so the preview stream has that
            // size.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            previewSurface = new Surface(texture);

            // The preview surface and the reader are both request targets, and the same two
            // surfaces go to createCaptureSession, which needs every target to be one of the
            // session outputs.
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            requestBuilder.addTarget(previewSurface);
            requestBuilder.addTarget(imageReader.getSurface());

            // camera 2 with manual sensor control gets fixed ISO and frame duration instead of autofocus
            if(cameraId!= 2 || !camera.util.ImageUtils.isWindowsPhone7()) {
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            }

            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    if(cameraDevice==null) return;
                    // Zoom is applied before captureSession is set, so it only writes the crop
                    // into the builder; the update below then sends it with the first repeating
                    // request.
                    applyZoom(getZoomIndex());

                    captureSession = session;

                    updateRepeatingRequest();
                    // On the device matched by ImageUtils, camera 2 gets AE off, ISO 120 and a 10
                    // ms frame duration; each setter resends the repeating request.
                    if(cameraId == 2 && camera.util.ImageUtils.isWindowsPhone7()){
                        setSensitivity(120);
                        setFrameDuration(10000000L);
                    }
                    captureState = 0;
                    // sessionConfigured gates setTorch; configure failure, disconnect and error
                    // clear it again.
                    sessionConfigured = true;
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    sessionConfigured = false;
                }
            }, cameraHandler);
        }catch (Exception e){
            Logger.error(e);
        }
    }

    /**
     * Sends the builder's current settings once without replacing the repeating request; used for
     * one-shot triggers.
     */
    private void triggerCapture(){
        if(requestBuilder == null||captureSession == null) return;
        try {
            captureSession.capture(requestBuilder.build(), captureCallback, cameraHandler);
        }catch (CameraAccessException e){
            Logger.error(e);
        }
    }

    /**
     * Checks the handlers, which are nulled here, so a second call does nothing.
     */
    private void stopBackgroundThreads(){
        if(cameraHandler!=null) {
            cameraThread.quitSafely();
            cameraThread = null;
            cameraHandler = null;
        }
        if(frameHandler !=null) {
            frameThread.quitSafely();
            frameThread = null;
            frameHandler = null;
        }
    }

    private void readCharacteristics(CameraCharacteristics characteristics){
        {//flash
            Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            // A missing value counts as no flash.
            flashAvailable = available == null ? false : available;
        }
        {//focus points
            Integer maxRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
            // Touch focus needs at least one AF metering region.
            focusAreasSupported = maxRegions != null && maxRegions >= 1;
        }
        {//zoom
            float maxzoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            zoomSupported = maxzoom > 0.0f;
            if(zoomSupported){
                // Steps come out at about 20 per doubling of zoom, evenly spaced on a log scale
                // and stored in percent. Example: maxzoom 4 gives n_steps (int)(20*2) = 40 and
                // scale_factor 4^(1/40) ≈ 1.035; the list is 100, then 39 loop values 103, 107, …
                // 386, then 400, so 41 entries and maxZoomIndex 40.
                int n_steps =(int) ((20 * Math.log( maxzoom + 0.00000000001)) / Math.log(2.0));
                double scale_factor = Math.pow(maxzoom,1.0/(n_steps));
                Logger.debug("n_steps: " +n_steps );
                Logger.debug("scale_factor: " + scale_factor);

                zoomRatios = new ArrayList<>();
                zoomRatios.add(100);
                double zoom_factor = 1.0;
                for(int i=0; i<n_steps-1; i++){
                    zoom_factor*=scale_factor;
                    zoomRatios.add( (int)(100*zoom_factor));
                }
                // The top entry comes straight from maxzoom, so rounding in scale_factor can't
                // leave it short. With maxzoom 1, n_steps is 0, the loop is skipped and the list
                // is just 100, 100.
                zoomRatios.add((int)(100*maxzoom));

                maxZoomIndex = zoomRatios.size()-1;
            }
        }
        {//exposure
            // The range is counted in compensation steps, and the step is stored as a float number
            // of EV.
            Range<Integer> range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
            minExposureCompensation = range.getLower();
            maxExposureCompensation = range.getUpper();
            Rational step = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
            exposureCompensationStep = step.floatValue();
        }
        {//camera params
            float[] focal_lengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);// mm
            if (focal_lengths != null && focal_lengths.length > 0 ) {
                SizeF sensor_size = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);//mm
                if(sensor_size != null) {
                    float w = sensor_size.getWidth();
                    float h = sensor_size.getHeight();

                    // Field of view from the sensor size and the first focal length, 2·atan(size /
                    // (2·f)). Example: a 6.4 mm wide sensor with f = 4 mm gives 2·atan(0.8) ≈
                    // 77.3°.
                    float f_h = (float) (2.0 * Math.atan((w / (2 * focal_lengths[0]))));
                    float f_v = (float) (2.0 * Math.atan((h / (2 * focal_lengths[0]))));

                    horizontalViewAngle = (float) Math.toDegrees(f_h);
                    verticalViewAngle = (float) Math.toDegrees(f_v);
                }

                focalLength = focal_lengths[0];
            }
        }
    }

    /**
     * Keeps the last crop rectangle so it can be written into a request builder; nothing is
     * written until a crop exists.
     */
    private class CropRegion {

        private Rect cropRect;

        private void applyToRequest(CaptureRequest.Builder captureRequestBuilder){
            if(cropRect!=null) {
                captureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRect);
            }
        }
    }

    /**
     * Maps a zoomRatios index to a centered crop of the active sensor array and writes it into
     * requestBuilder. It returns false without changing zoomIndex when zoom is unsupported, the
     * builder is missing, the index is too large or the characteristics can't be read. The request
     * must be resent for the crop to take effect.
     */
    private boolean applyZoom(int zoom){
        if (zoomRatios.size() == 0){
            Logger.debug("Zoom not supported");
            return false;
        }
        if(requestBuilder == null) return false;
        if(zoom>=zoomRatios.size()){
            Logger.warn("invalid zoom value" + zoom);
            return false;
        }

        try{
            cameraCharacteristics = cameraManager.getCameraCharacteristics(String.valueOf(cameraId));
        }catch (CameraAccessException e){
            Logger.warn("Could not get camera characteristics: " + e.getMessage());
            return false;
        }
        float true_zoom = zoomRatios.get(zoom)/100.0f;

        Rect sensor_rect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

        if(sensor_rect == null) return false;
        // The crop keeps the sensor center fixed and divides each side by the zoom. Example: a
        // 4000×3000 array at ratio 200 (2.0×) gives hwidth 1000 and hheight 750, so the rect runs
        // from 1000,750 to 3000,2250.
        int fixed_pt_left = sensor_rect.width()/2;
        int fixed_pt_top = sensor_rect.height()/2;

        int hwidth = (int)((double)sensor_rect.width()/(2*true_zoom));
        int hheight = (int)((double)sensor_rect.height()/(2*true_zoom));

        int left = fixed_pt_left - hwidth;
        int right = fixed_pt_left + hwidth;
        int top = fixed_pt_top - hheight;
        int bottom = fixed_pt_top + hheight;

        Logger.debug("Zoom: " + true_zoom + " hwidth: " + hwidth + " hheight: " + hheight +
                " sensor_rect left: " + sensor_rect.left + " sensor_rect top: " + sensor_rect.top + " sensor_rect right: " + sensor_rect.right + " sensor_rect bottom: " + sensor_rect.bottom +
                " left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom
        );

        cropRegion.cropRect = new Rect(left, top, right, bottom);
        cropRegion.applyToRequest(requestBuilder);

        // zoomIndex changes only after the crop is in the builder.
        zoomIndex = zoom;

        return true;
    }

    private CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice device) {
            // Runs on the camera thread; the device is stored before createCaptureSession because
            // that method uses it.
            cameraDevice = device;
            createCaptureSession();
            cameraOpened = true;
            // The layout is fitted on the main thread from the measured view size and the chosen
            // preview size, then the listener learns that the camera is ready.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adjustPreviewLayout(previewLayout, viewWidth, viewHeight, previewSize.getWidth(), previewSize.getHeight());
                    if(previewListener!=null) previewListener.onReadyChanged(cameraOpened);
                }
            });
        }

        @Override
        public void onDisconnected(CameraDevice device) {
            // Disconnect and error are handled the same way: close, clear the flags and drop the
            // device, so openCamera's guard lets the camera be opened again.
            device.close();
            sessionConfigured = false;
            cameraOpened = false;
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice device, int error) {
            device.close();
            sessionConfigured = false;
            cameraOpened = false;
            cameraDevice = null;
        }
    };

    private ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader imageReader) {
            Logger.debug("Received new image");

            long callbackTime = System.currentTimeMillis();
            Logger.debug("Performance: onImageAvailable duration between frame = " + (callbackTime-lastFrameTime));
            lastFrameTime = System.currentTimeMillis();

            // Returns null when no new image is queued, which is logged and ignored.
            Image image = imageReader.acquireNextImage();
            if(image == null){
                Logger.debug("Image object is null");
                return;
            }

            // Frames that arrive while the previous one is still in processing are closed at once,
            // so the reader's three buffers don't fill up.
            if(!readyForImage){
                Logger.debug("onImageAvailable is busy, skip Image frame");
                image.close();
                return;
            }
            // The first image reveals the TextureView that stopPreview hid.
            if(!firstFrameReceived) {
                firstFrameReceived = true;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPreview();
                    }
                });
            }
            readyForImage = false;

            // The image is copied into ImageData so it can be closed straight away and its
            // buffer freed before the slower conversion.
            ImageData img = ImageData.fromImage(image);

            image.close();

            Logger.debug(String.format("Performance: Getting camera frame to ImageData object: %1$d ms", System.currentTimeMillis() - callbackTime));

            // captureState is copied now, so the frame is handled in the mode that held when it
            // arrived even if a focus report resets it in the meantime.
            final int captureState_processed = captureState;
            frameHandler.post(() -> processFrame(img, captureState_processed, callbackTime));
        }

        // Runs on the frame thread: converts the copy to a byte array and, in mode 3, also to a
        // bitmap of the preview size. If that bitmap fails, the gate is reopened and nothing is
        // delivered.
        private void processFrame(ImageData image, int captureState, long enterTime){
            long startTime = System.currentTimeMillis();
            byte[] frameData = camera.util.ImageUtils.convertImage(image);
            Logger.debug(String.format("Performance: Convert Image frame to NV21: %1$d ms", System.currentTimeMillis() - startTime));

            Bitmap imageBitmap=null;

            if(captureState==3) {
                try {
                    imageBitmap = camera.util.ImageUtils.toBitmap(frameData, getPreviewWidth(), getPreviewHeight());
                } catch (Exception e) {
                    Logger.logException(e);
                }
                if (imageBitmap == null) {
                    readyForImage = true;
                    return;
                }
            }

            final Bitmap imageBitmap_ = imageBitmap;
            final byte[] frameData_ = frameData;
            // Delivery is posted to the main thread, which also reopens the gate.
            mainHandler.post(() -> deliverFrame(captureState, imageBitmap_, frameData_, enterTime));
        }

        private void showPreview(){
            if (textureView.getVisibility() == View.INVISIBLE) {
                textureView.setVisibility(View.VISIBLE);
            }
        }

        // Mode 3 delivers only the bitmap and any other mode only the bytes; readyForImage is set
        // last, so the next frame is accepted only after this one is handed over.
        private void deliverFrame(int captureState, Bitmap imageBitmap, byte[] data, long enterTime){
            if (captureState == 3) {
                notifyBitmap(imageBitmap);
            }else{
                long startTime = System.currentTimeMillis();
                notifyFrame(data);
                Logger.debug(String.format("Performance: Notify callback with frame: %1$d ms", System.currentTimeMillis() - startTime));
            }

            Logger.debug(String.format("Performance: Full processing of one frame: %1$d ms", System.currentTimeMillis() - enterTime));

            readyForImage = true;
        }
    };

    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {

            // Last autofocus state seen, so that mode 2 reports a focus result only when the state
            // changes.
            private int lastAFState = -1;

            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                super.onCaptureCompleted(session, request, result);

                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
                Long exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                Long frameDuration = result.get(CaptureResult.SENSOR_FRAME_DURATION);
                Float aperture = result.get(CaptureResult.LENS_APERTURE);

                StringBuilder str = new StringBuilder();
                if(iso!=null) {
                    str.append("iso: ").append(iso);
                }
                if(exposureTime!=null) {
                    str.append(" | exposure time: ").append(camera.util.ImageUtils.formatExposure(exposureTime));
                }
                if(afState!=null) {
                    str.append(" | af: ").append(afState);
                }
                if(aperture!=null) {
                    str.append(" | aperture: ").append(aperture);
                }
                Logger.debug(str.toString());

                // exposure counts as settled once ISO stays the same for more than 3 frames
                if(iso!=null && iso == lastIso){
                    // Example: results with ISO 100, 100, 100, 100, 100 give stableFrames 0, 1, 2,
                    // 3, 4, so exposureStable turns true on the fifth; a null ISO or any change
                    // resets the count.
                    stableFrames++;
                    if(stableFrames>3){
                        exposureStable = true;
                        Logger.debug("exposure completed");
                    }
                    lastIso = iso;
                }else{
                    lastIso = iso!=null?iso:0;
                    stableFrames = 0;
                    exposureStable = false;
                }

                // Outside focus mode, focusing follows whether auto-exposure is still searching.
                if(captureState != 2) {
                    focusing = aeState != null && aeState == CaptureResult.CONTROL_AE_STATE_SEARCHING;
                    if(focusing){
                        Logger.debug("Camera is focusing");
                    }
                }

                switch (captureState) {
                    case 0: {
                        // Mode 0 copies the latest values into the fields the getters read,
                        // converting nanoseconds to seconds; for example 33,333,333 ns becomes
                        // about 0.0333 s.
                        if(exposureTime!=null){
                            exposureTimeSeconds = exposureTime/1000000000.0f;
                        }
                        if(aperture!=null){
                            Camera2Preview.this.aperture = aperture;
                        }
                        if(iso!=null){
                            Camera2Preview.this.iso = iso;
                        }
                        if(frameDuration !=null){
                            Camera2Preview.this.frameDuration =frameDuration.longValue()/1e09f;
                            Logger.debug("mFrameDuration: " + Camera2Preview.this.frameDuration);
                        }
                        break;
                    }
                    case 1: {
                        if(afState==null) break;
                        if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                            if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {

                            } else {

                            }
                        }
                        break;
                    }
                    case 2: {
                        // report the focus result once autofocus leaves the passive scan
                        if(afState!=null&&afState==CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN){
                            break;
                        }
                        // A result with no AF state counts as focused.
                        if(afState==null){
                            notifyFocusResult(true);
                        }else{
                            // Only a change into a locked or passive-focused state is reported:
                            // FOCUSED_LOCKED and PASSIVE_FOCUSED count as success and
                            // NOT_FOCUSED_LOCKED as failure. Reporting resets captureState to 0.
                            if(afState!=lastAFState) {
                                if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED||afState ==CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED||afState ==CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
                                    boolean success = afState ==CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED||afState ==CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED;
                                    notifyFocusResult(success);
                                }
                            }
                        }
                        break;
                    }
                }
                // lastAFState is updated after the switch, so the comparison above sees the
                // previous result's state.
                if(afState!=null&&afState!=lastAFState) {
                    lastAFState = afState;
                }
            }
        };

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    @Override
    public Float getAperture() {
        return aperture;
    }

    /**
     * previewSize is set in openCamera, so these getters need the camera to have been opened.
     */
    @Override
    public int getPreviewHeight() {
        return previewSize.getHeight();
    }

    @Override
    public int getPreviewWidth() {
        return previewSize.getWidth();
    }

    @Override
    public Float getExposureTime() {
        return exposureTimeSeconds;
    }

    @Override
    public Integer getIso() {
        return iso;
    }

    @Override
    public int getCameraApi() {
        return CameraApi.CAMERA2;
    }
}
