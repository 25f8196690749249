package com.ralnevio.facesdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import app.capture.status.CameraError;
import app.capture.status.CaptureStage;
import app.capture.status.ScreenComponent;
import app.capture.status.ScreenControl;
import app.capture.status.ScreenStep;
import app.capture.status.SdkErrorType;
import app.capture.status.UiElementId;
import app.capture.status.VerificationResult;

import errors.SdkError;

import liveness.ui.CaptureUiFragment;
import ui.DefaultCaptureUiFragment;
import liveness.ui.LivenessUiListener;

import events.CaptureEvent;

import results.CaptureResult;
import results.CaptureResultBuilder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import camera.util.ImageUtils;
import camera.util.Logger;


import app.face.FaceSdkResponse;
import app.face.LivenessCallback;
import app.face.LivenessResult;
import app.face.MetadataUtil;
import app.face.ProcessingStage;
import app.face.ResponseCallback;
import app.face.SessionApi;
import app.face.SessionFactory;

import callbacks.CaptureCallback;
import callbacks.CompletionCallback;

import app.ui.ProcessingOptions;
import app.ui.ThemeResources;

/**
 * Builds on BaseFaceActivity, whose fields (binding, configuration, sessionConfig, processor,
 * handler, finished, videoQueue, recordingId) and callbacks it uses. As a SensorEventListener it
 * tracks device orientation.
 */
public final class LivenessCaptureActivity extends BaseFaceActivity implements SensorEventListener, LivenessUiListener {

    /**
     * Created in onCreate. It stays null when onCreate returns early because the permission or
     * camera extra is false, which is why onDestroy checks it.
     */
    SessionApi faceSession;

    /**
     * Built by reflection from the configuration's action class, or a DefaultCaptureUiFragment
     * when that class is absent or cannot be constructed. It shows the scanning, result and done
     * states.
     */
    private CaptureUiFragment captureFragment;

    /**
     * Set once a base session has started. The cancel paths and onLivenessResult clear it.
     * stopLiveness and the teardown in onPause do nothing while it is false.
     */
    private boolean livenessActive;

    /**
     * Set in onResult just before the upload. It is cleared on cancel and when a failure screen is
     * shown, so that later answers are ignored.
     */
    private boolean awaitingLivenessResult;

    /**
     * Half of the start handshake. onReadyChanged sets it and onPause clears it. onSessionStarted
     * starts capture only when it is true; otherwise onReadyChanged starts capture once
     * sessionConfig exists.
     */
    private boolean cameraReady;

    /**
     * Null when onCreate returns early, and onResume then skips sensor registration.
     */
    private SensorManager sensorManager;

    /**
     * Latest three-axis readings, copied in place by onSensorChanged. An axis stays at zero until
     * its sensor reports.
     */
    private final float[] accelerometerValues = new float[3];

    private final float[] magnetometerValues = new float[3];

    /**
     * Azimuth, pitch and roll in radians, written by SensorManager.getOrientation.
     */
    private final float[] orientationAngles = new float[3];

    /**
     * Cleared by setUpDefaults at each new session. It is then filled by showError,
     * buildResultAndPost or onLivenessResult, and handed to the client when the run ends.
     */
    private CaptureResult currentResult;

    /**
     * Frame kept by onFrame. buildResultAndPost turns it into the rotated bitmap attached to the
     * result.
     */
    private byte[] frameBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras default to true. When either is false the method returns before the session,
        // sensors and capture fragment are created.
        final Intent intent = getIntent();
        String uri = FaceSdkFacade.getInstance().serviceUrl;
        if (intent != null) {
            // The extra, when given, replaces the service URL configured on the facade.
            if (intent.hasExtra("serviceUrl")) {
                uri = intent.getStringExtra("serviceUrl");
            }
            final boolean permissionGranted = intent.getBooleanExtra("PermissionGranted", true);
            final boolean anyCameraAvailable = intent.getBooleanExtra("AnyCameraAvailable", true);
            if (!permissionGranted || !anyCameraAvailable) {
                return;
            }
        }
        // Used only when neither the facade nor the intent supplied a URL.
        if (uri == null) {
            uri = "https://faceapi.example";
        }
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The session reports its start answer, including any error, to onSessionStarted through
        // this weak reference.
        final WeakReference<ResponseCallback> responseCallbackRef = new WeakReference<>(this::onSessionStarted);
        faceSession = SessionFactory.createSession(uri, FaceSdkFacade.getInstance().callbackRef, responseCallbackRef);
        // The preview size has a 4:3 ratio. buildResultAndPost later reads the actual preview
        // width and height back from the camera fragment.
        cameraFragment.setPreviewSize(1280, 960);

        final String versionName;
        final Context context = getApplicationContext();
        final PackageManager packageManager = context.getPackageManager();
        // Stores the host package and a version string such as "2.1 (42)" in MetadataUtil's static
        // fields. If the lookup fails, the stack trace is printed and those fields are left as
        // they were.
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            final String versionCode = String.valueOf(packageInfo.versionCode);
            MetadataUtil.hostAppId = context.getPackageName();
            MetadataUtil.hostAppVersion = versionName + " (" + versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        MetadataUtil.cameraInfo = this.getCameraInfoJson();
        MetadataUtil.userId = MetadataUtil.getUserId(context);

        // Location is read only when isShowSteps() is true, a provider exists and either location
        // permission is held. Only the last known fix is read and no updates are requested. A null
        // fix leaves MetadataUtil.location unchanged.
        if (((ProcessingOptions) configuration).isShowSteps()) {
            final LocationManager locationManager = (LocationManager) super.getSystemService(Context.LOCATION_SERVICE);
            final Criteria criteria = new Criteria();
            final String bestProvider = locationManager.getBestProvider(criteria, false);
            if (bestProvider != null && (
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            )) {
                final Location location = locationManager.getLastKnownLocation(bestProvider);
                if (location != null) {
                    MetadataUtil.location = location;
                }
            }
        }

        // Runs before the fragment is attached. If the configuration lists the onboarding step,
        // the start button is clicked at once and liveness starts immediately.
        setupOnboardingScreen();
        // The configured class needs a public no-argument constructor. Any reflective failure is
        // logged, and the default fragment is used in its place.
        final Class<?> fragmentClass = ((ProcessingOptions) configuration).getActionClass();
        if (fragmentClass != null) {
            try {
                final Constructor<?> constructor = fragmentClass.getConstructor();
                captureFragment = (CaptureUiFragment) constructor.newInstance();
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                Logger.error(e);
            }
        }
        if (captureFragment == null) {
            captureFragment = new DefaultCaptureUiFragment();
        }
        super
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.CONTAINER, captureFragment)
                .commit();
        binding.faceArea.enableLightOverride();
    }

    @Override
    public void onProcessingFailed() {
        // Wraps PROCESSING_FRAME_FAILED into a result and passes it through notifyResult, which
        // does nothing once the activity has finished.
        notifyResult(
                (new CaptureResultBuilder()
                        .error(new SdkError(SdkErrorType.PROCESSING_FRAME_FAILED)))
                        .build()
        );
    }

    /**
     * Face detection is done. Setting awaitingLivenessResult makes onLivenessResult accept the
     * server answer that this upload produces.
     */
    @Override
    public void onResult(String image, byte[] payload, String publicKey) {
        super.onResult(image, payload, publicKey);
        Logger.info("face detection complete");

        // Frame state is cleared before the scanning state is shown, so the overlay does not keep
        // the finished capture's frame.
        uiFragment.clearFrameState();

        notifyClient(CaptureStage.PROCESSING, currentResult);
        captureFragment.showScanning();

        awaitingLivenessResult = true;
        // The facade's callback is set as interceptor before the upload, as in onVideoReady.
        faceSession.setInterceptor(FaceSdkFacade.getInstance().callbackRef);

        // The liveness callback is registered before the upload starts, so the server answer has
        // somewhere to go.
        WeakReference<LivenessCallback> listener = new WeakReference<>(this::onLivenessResult);
        faceSession.setLivenessCallback(listener);

        // Reads the transaction id and tag from sessionConfig, which onSessionStarted must have
        // set.
        faceSession.liveness(
                getApplicationContext(),
                image,
                payload,
                publicKey,
                sessionConfig.transactionId,
                sessionConfig.tag
        );
    }

    /**
     * Together with onSessionStarted this forms a two-sided start. Whichever of camera readiness
     * and the session config arrives second starts the session. When sessionConfig is still null
     * here, onSessionStarted will start it later.
     */
    @Override
    public void onReadyChanged(boolean ready) {
        super.onReadyChanged(ready);

        cameraReady = true;
        uiFragment.setCaptureMode(4);
        if (sessionConfig != null) {
            // setUpDefaults runs first, so a new attempt never reuses a previous result or frame.
            setUpDefaults();
            // Calls the base implementation directly, because this class's own startNewSession
            // override throws.
            final boolean success = super.startNewSession();
            if (success) {
                frameCompleted = false;
                livenessActive = true;
                uiFragment.startFaceCapture(FaceSdkFacade.getInstance().createRequest(
                        getApplicationContext(),
                        responseListener,
                        R.string.requestTitle
                ));
            } else {
                // Start failure. The SESSION_START_FAILED result goes straight to the completion
                // callback, the facade's run state is cleared so a new capture can begin, and the
                // activity closes.
                final CaptureResult result =
                        (new CaptureResultBuilder())
                                .error(new SdkError(SdkErrorType.SESSION_START_FAILED))
                                .build();
                removeSessionObserver();
                final FaceSdkCore sdk = FaceSdkFacade.getInstance();
                final CompletionCallback callback = sdk.completionCallback;
                if (callback != null) {
                    callback.onCompleted(result);
                }
                sdk.completionCallback = null;
                sdk.captureCompletion = null;
                sdk.inProgress = false;
                sdk.pendingRequest = null;
                finish();
            }
        }
    }

    /**
     * Uploads the recorded video on abort or timeout. Without a payload and public key nothing is
     * sent.
     */
    @Override
    public void onVideoReady(final byte[] payload, final String publicKey) {
        Logger.info("Abort operation called");
        binding.faceArea.hideFitView();
        binding.animationSurface.stopRendering();
        // Both the payload and the public key are needed, or nothing is sent.
        if (payload != null && publicKey != null) {
            final String transactionId = sessionConfig.transactionId;
            // onLivenessResult does the same lookup. Whichever of the two calls finds an entry
            // already stored sends the video with the current attempt count; otherwise the call
            // stores the transaction id.
            final String recordingId = (String) videoQueue.get(transactionId);
            if (recordingId != null) {
                sendLivenessVideo(this.recordingId, recordingId);
            } else {
                videoQueue.put(transactionId, transactionId);
            }
            faceSession.setInterceptor(FaceSdkFacade.getInstance().callbackRef);
            // The image argument is null here: only the recorded payload is sent, unlike onResult.
            faceSession.liveness(
                    getApplicationContext(),
                    null,
                    payload,
                    publicKey,
                    sessionConfig.transactionId,
                    sessionConfig.tag
            );
        } else {
            Logger.warning("Request body or public key is null");
        }
    }

    /**
     * Stops liveness first, which builds a PROCESSING_TIMEOUT result in the background and then
     * runs showTimeoutResult. After that the recorded video is uploaded through onVideoReady.
     */
    @Override
    public void onTimeout(byte[] payload, String publicKey) {
        super.onTimeout(payload, publicKey);
        Logger.info("timeout from Core");
        finishReason = 2;
        stopLiveness();
        onVideoReady(payload, publicKey);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer and magnetometer events change the stored vectors. The orientation is
        // recomputed on every event from either sensor.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, accelerometerValues, 0, accelerometerValues.length);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, magnetometerValues, 0, magnetometerValues.length);
        }
        final float[] rotationMatrix = new float[9];
        // Combines the gravity and geomagnetic vectors into a rotation matrix. getOrientation then
        // turns it into radians in orientationAngles.
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues);
        SensorManager.getOrientation(rotationMatrix, orientationAngles);
    }

    @Override
    protected boolean isVideoBusy() {
        // This activity always reports the video as not busy.
        return false;
    }

    @Override
    protected String getDeviceOrientationJson() {
        if (orientationAngles == null) {
            return null;
        }
        // Converts radians to degrees and reverses the sign of pitch. For example, angles {0.5236,
        // 0.2618, 0} give yaw 30, pitch -15 and roll 0. A JSON failure is logged and null is
        // returned.
        final JSONObject orientationObject = new JSONObject();
        try {
            orientationObject.put("yaw", Math.toDegrees(orientationAngles[0]));
            orientationObject.put("pitch", -Math.toDegrees(orientationAngles[1]));
            orientationObject.put("roll", Math.toDegrees(orientationAngles[2]));
            return orientationObject.toString();
        } catch (JSONException e) {
            Logger.error(e);
        }
        return null;
    }

    // Only the base implementation (super.startNewSession()) is used by this activity
    @Override
    protected boolean startNewSession() {
        throw new NullPointerException();
    }

    /**
     * Called when the base class delivers a frame. The frame is kept for the result image,
     * recording is turned off, frameCompleted is set, and frame processing resumes after a
     * one-second delay through startFrameProcessing.
     */
    @Override
    public void onFrame(byte[] frame, int targetSector) {
        super.onFrame(frame, targetSector);

        Logger.info("Moved to new stage");
        notifyClient(CaptureStage.NEXT_STAGE, currentResult);

        frameBytes = frame;
        binding.faceArea.setStage(ProcessingStage.eFL_ProcessingStage_Near);
        uiFragment.clearFrameState();
        uiFragment.setRecordingEnabled(false);
        frameCompleted = true;
        handler.postDelayed(this::startFrameProcessing, 1000);
    }

    /**
     * This activity gives no value for this tuning getter or the four that follow; each returns
     * null.
     */
    @Override
    protected Float getNormalTimeout() {
        return null;
    }

    @Override
    protected Integer getMinBrightness() {
        return null;
    }

    @Override
    protected Integer getMessageQueueSize() {
        return null;
    }

    @Override
    protected Float getMinHoldStillFraction() {
        return null;
    }

    @Override
    protected Float getHoldStillNormalTimeout() {
        return null;
    }

    @Override
    protected boolean isCameraHidden() {
        // The camera is always reported as hidden for this activity.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing cameraReady makes a later onSessionStarted wait for onReadyChanged again.
        cameraReady = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // If liveness is not running, pausing only stops the sensors.
        if (!livenessActive) {
            return;
        }
        Logger.info("Stop liveness by timeout");
        if (faceDetectorEnabled) {
            Logger.info("Abort face detector module");
            processor.abort();
        } else {
            resetCapture();
        }
        // livenessActive is still true at this point, so stopLiveness goes ahead and builds the
        // timeout result before the capture session is stopped.
        finishReason = 3;
        stopLiveness();
        stopCaptureSession();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The back button delivers currentResult, or a CANCELLED result, straight to the
        // completion callback instead of going through notifyResult.
        cancelByBackButton();
        removeSessionObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early.
        if (faceSession != null) {
            faceSession.clearCallbacks();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sensors are registered on every resume and unregistered in onPause. A missing sensor is
        // skipped, and its readings stay at zero.
        if (sensorManager == null) {
            return;
        }
        final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
        }
        final Sensor magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (magneticField != null) {
            sensorManager.registerListener(this, magneticField, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onBackRequested() {
        Logger.info("Click on close button in liveness activity");
        // The cancel runs before the base back handling, so the client gets a result first.
        cancelProcess();
        super.onBackRequested();
    }

    @Override
    protected void showError(CameraError error) {
        super.showError(error);
        // CAMERA_NOT_AVAILABLE maps to the SDK error of the same name, and every other camera
        // error maps to CAMERA_NO_PERMISSION. Because the result is stored, the cancel paths
        // deliver it rather than building a CANCELLED one.
        currentResult = new CaptureResultBuilder()
                .error(new SdkError((error == CameraError.CAMERA_NOT_AVAILABLE) ? SdkErrorType.CAMERA_NOT_AVAILABLE : SdkErrorType.CAMERA_NO_PERMISSION))
                .build();
    }

    @Override
    protected void removeSessionObserver() {
        super.removeSessionObserver();
        // The fragment may be null if onCreate returned before creating it.
        if (captureFragment != null) {
            captureFragment.reset();
        }
    }

    @Override
    protected void notifyState(CaptureStage stage) {
        // Forwards the base class's stage changes to the client, together with the current result.
        notifyClient(stage, currentResult);
    }

    /**
     * Observer on the theme LiveData, so the onboarding panel is restyled whenever the theme
     * changes. The subtitle, both labels and the message text share the message label's font and
     * colour. The observer is removed when the panel is closed or the start button is pressed.
     */
    private void applyOnboardingTheme(final ThemeResources theme) {
        binding.statusPanel.getRoot().setBackgroundColor(theme.resolveColor(UiElementId.ONBOARDING_SCREEN_BACKGROUND, getResources()));
        theme.applyToImageButton(binding.statusPanel.closeButton, getResources(),
                ScreenControl.ONBOARDING_SCREEN_CLOSE_BUTTON);
        theme.applyToButtonBackground(binding.statusPanel.actionButton, getResources(), UiElementId.ONBOARDING_SCREEN_START_BUTTON_BACKGROUND);
        binding.statusPanel.actionButton.setTextColor(theme.resolveColor(UiElementId.ONBOARDING_SCREEN_START_BUTTON_TITLE, getResources()));
        theme.applyToButtonFont(ScreenComponent.ONBOARDING_SCREEN_START_BUTTON, this, binding.statusPanel.actionButton);
        theme.applyToTextViewFont(ScreenComponent.ONBOARDING_SCREEN_TITLE_LABEL, this, binding.statusPanel.titleText);
        theme.applyToTextViewFont(ScreenComponent.ONBOARDING_SCREEN_MESSAGE_LABEL, this, binding.statusPanel.subtitleText);
        theme.applyToTextViewFont(ScreenComponent.ONBOARDING_SCREEN_MESSAGE_LABEL, this, binding.statusPanel.leftLabel);
        theme.applyToTextViewFont(ScreenComponent.ONBOARDING_SCREEN_MESSAGE_LABEL, this, binding.statusPanel.centerLabel);
        theme.applyToTextViewFont(ScreenComponent.ONBOARDING_SCREEN_MESSAGE_LABEL, this, binding.statusPanel.messageText);
        binding.statusPanel.titleText.setTextColor(theme.resolveColor(UiElementId.ONBOARDING_SCREEN_TITLE_LABEL_TEXT, getResources()));
        final int textColor = theme.resolveColor(UiElementId.ONBOARDING_SCREEN_MESSAGE_LABEL_TEXT, getResources());
        binding.statusPanel.subtitleText.setTextColor(textColor);
        binding.statusPanel.leftLabel.setTextColor(textColor);
        binding.statusPanel.centerLabel.setTextColor(textColor);
        binding.statusPanel.messageText.setTextColor(textColor);
        theme.applyToImageView(binding.statusPanel.leftIcon, getResources(), ScreenControl.ONBOARDING_SCREEN_ILLUMINATION);
        theme.applyToImageView(binding.statusPanel.centerIcon, getResources(), ScreenControl.ONBOARDING_SCREEN_ACCESSORIES);
        theme.applyToImageView(binding.statusPanel.icon, getResources(), ScreenControl.ONBOARDING_SCREEN_CAMERA_LEVEL);
    }

    /**
     * Same steps as onBackRequested: cancel first, then the base back handling.
     */
    public void onCancelButtonClick() {
        Logger.info("Click on cancel button in liveness activity");
        cancelProcess();
        super.onBackRequested();
    }

    /**
     * Stops theme updates for the panel, then cancels through onBackRequested.
     */
    private void onOnboardingCloseClicked(final Observer<ThemeResources> observer, final View view) {
        FaceSdkFacade.getInstance().getSdkConfig().getThemeLiveData().removeObserver(observer);
        onBackRequested();
    }

    private void onSessionStarted(final FaceSdkResponse response) {
        final SdkError responseError = response.error;
        // A start error ends the run through notifyResult, and sessionConfig is left unchanged.
        if (responseError != null) {
            notifyResult((new CaptureResultBuilder()).error(responseError).build());
            return;
        }
        sessionConfig = response;
        // Without a ready camera the config is only stored; onReadyChanged starts the session once
        // the camera reports.
        if (!cameraReady) {
            return;
        }
        setUpDefaults();
        final boolean success = super.startNewSession();
        if (success) {
            frameCompleted = false;
            livenessActive = true;
            uiFragment.startFaceCapture(FaceSdkFacade.getInstance()
                    .createRequest(getApplicationContext(), responseListener, R.string.requestTitle));
        } else {
            final CaptureResult result = (new CaptureResultBuilder())
                    .error(new SdkError(SdkErrorType.SESSION_START_FAILED))
                    .build();
            removeSessionObserver();
            final FaceSdkCore sdk = FaceSdkFacade.getInstance();
            final CompletionCallback callback = sdk.completionCallback;
            if (callback != null) {
                callback.onCompleted(result);
            }
            sdk.completionCallback = null;
            sdk.captureCompletion = null;
            sdk.inProgress = false;
            sdk.pendingRequest = null;
            finish();
        }
    }

    /**
     * The empty listener makes the panel clickable, so taps on its background do not reach the
     * views beneath it.
     */
    private static void onBackgroundClick(final View view) {
    }

    private void startLivenessCapture(final Observer<ThemeResources> observer, final View view) {
        // Emits START, hides the panel and removes the theme observer, then emits PREPARING before
        // asking the session to start.
        notifyClient(CaptureStage.START, currentResult);
        binding.statusPanel.getRoot().setVisibility(View.INVISIBLE);
        FaceSdkFacade.getInstance().getSdkConfig().getThemeLiveData().removeObserver(observer);
        notifyClient(CaptureStage.PREPARING, currentResult);

        final String sessionId = getSessionId();
        final Context applicationContext = getApplicationContext();
        // screen brightness in percent, -1 when unknown
        faceSession.startLiveness(
                sessionId,
                applicationContext != null
                        ? (int) (Settings.System.getInt(applicationContext.getContentResolver(), "screen_brightness", -1)
                        / 255.0 * 100.0) : -1,
                MetadataUtil.getBatteryLevel(getApplicationContext())
        );
    }

    private void stopLiveness() {
        // Runs only while liveness is active, so a second stop, or a stop after a result, does
        // nothing.
        if (!livenessActive) {
            return;
        }
        Logger.info("Stop liveness");

        binding.faceArea.hideFitView();
        binding.animationSurface.stopRendering();

        // The result with its frame bitmap is built off the calling thread, and showTimeoutResult
        // is then posted to the handler.
        runInBackground(SdkErrorType.PROCESSING_TIMEOUT, this::showTimeoutResult);
    }

    private void setupOnboardingScreen() {
        // steps listed in the configuration are skipped
        final boolean skipOnboardingScreen =
                Arrays.asList(((ProcessingOptions) configuration).getSteps()).contains(ScreenStep.ONBOARDING_STEP);

        // Records in the FaceSDK preferences that onboarding has been set up. The stored flag only
        // ever changes from false to true.
        final SharedPreferences sharedPreferences = getSharedPreferences("FaceSDK", MODE_PRIVATE);
        final boolean goButtonState = sharedPreferences.getBoolean("go_button_state", false);
        if (!goButtonState) {
            sharedPreferences.edit().putBoolean("go_button_state", true).apply();
        }

        // The observer is kept in a local variable so that both button handlers remove this same
        // instance.
        final Observer<ThemeResources> observer = this::applyOnboardingTheme;
        FaceSdkFacade.getInstance().getSdkConfig().getThemeLiveData().observe(this, observer);
        binding.statusPanel.getRoot().setVisibility(View.VISIBLE);
        binding.statusPanel.getRoot().setOnClickListener(LivenessCaptureActivity::onBackgroundClick);
        binding.statusPanel.closeButton.setOnClickListener(view -> onOnboardingCloseClicked(observer, view));
        binding.statusPanel.actionButton.setOnClickListener(view -> startLivenessCapture(observer, view));

        if (skipOnboardingScreen) {
            // performClick runs startLivenessCapture at once, so the panel is never waited on.
            binding.statusPanel.actionButton.performClick();
        }
    }

    private void cancelProcess() {
        Logger.info("Cancel process");
        // Clearing both flags makes a late liveness answer be ignored and turns stopLiveness into
        // a no-op.
        awaitingLivenessResult = false;
        livenessActive = false;
        // An earlier result, such as a camera error, is delivered as it is. Otherwise a CANCELLED
        // result is built in the background and then delivered by notifyCancelResult.
        if (currentResult != null) {
            notifyResult(currentResult);
        } else {
            runInBackground(SdkErrorType.CANCELLED, this::notifyCancelResult);
        }
        if (faceDetectorEnabled) {
            processor.abort();
        }
    }

    private void cancelByBackButton() {
        Logger.info("Cancel process by back button");
        // Clears the same flags as cancelProcess, but does not abort the processor.
        awaitingLivenessResult = false;
        livenessActive = false;
        if (currentResult != null) {
            // Same teardown as notifyResult, but with no finished check and no success screen.
            final FaceSdkCore sdk = FaceSdkFacade.getInstance();
            final CaptureResult result = currentResult;
            final CompletionCallback callback = sdk.completionCallback;
            if (callback != null) {
                callback.onCompleted(result);
            }
            sdk.completionCallback = null;
            sdk.captureCompletion = null;
            sdk.inProgress = false;
            sdk.pendingRequest = null;
            finish();
        } else {
            runInBackground(SdkErrorType.CANCELLED, this::completeWithCurrentResult);
        }
    }

    /**
     * Posted after buildResultAndPost has replaced currentResult with the CANCELLED result.
     */
    private void completeWithCurrentResult() {
        final FaceSdkCore sdk = FaceSdkFacade.getInstance();
        final CaptureResult result = currentResult;
        final CompletionCallback callback = sdk.completionCallback;
        if (callback != null) {
            callback.onCompleted(result);
        }
        sdk.completionCallback = null;
        sdk.captureCompletion = null;
        sdk.inProgress = false;
        sdk.pendingRequest = null;
        finish();
    }

    public void restartLiveness() {
        notifyClient(CaptureStage.RETRY, currentResult);

        Logger.info("Restart liveness session");
        // Clears sessionConfig so that the next onSessionStarted supplies a fresh one. Since
        // cameraReady is still true, that call starts the new base session directly.
        finishReason = 0;
        uiFragment.setRecordingEnabled(true);
        binding.faceArea.resetState();
        sessionConfig = null;

        notifyClient(CaptureStage.PREPARING, currentResult);
        // With sessionConfig cleared, the id is the configured title or null.
        final String sessionId = getSessionId();
        final Context applicationContext = getApplicationContext();
        faceSession.startLiveness(
                sessionId,
                applicationContext != null
                        ? (int) (Settings.System.getInt(applicationContext.getContentResolver(), "screen_brightness", -1)
                        / 255.0 * 100.0) : -1,
                MetadataUtil.getBatteryLevel(getApplicationContext())
        );
        // Restores the capture views that were hidden when the failure screen was shown.
        binding.frameContainer.setVisibility(View.VISIBLE);
        binding.controlsLayout.setVisibility(View.VISIBLE);
        binding.hintFrame.setVisibility(View.INVISIBLE);
        binding.faceArea.invalidate();
    }

    /**
     * Each call uses up one attempt, because it increments recordingId (1 for the first attempt).
     * A step value of 0 or less means no limit. With 2, the first two calls return true and the
     * third returns false.
     */
    private boolean canRetry() {
        this.recordingId++;
        final int retriesCount = ((ProcessingOptions) configuration).getStep();
        final boolean result = retriesCount <= 0 || this.recordingId - 1 <= retriesCount;
        Logger.info("Do user has ability to retry: " + result);
        return result;
    }

    /**
     * Each call creates its own single-thread executor. shutdown lets the submitted task finish
     * and then releases the thread.
     */
    private void runInBackground(final SdkErrorType errorFlag, final Runnable foregroundTask) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> buildResultAndPost(errorFlag, foregroundTask));
        executor.shutdown();
    }

    private void notifyCancelResult() {
        // Delivers the CANCELLED result that buildResultAndPost has just stored.
        notifyResult(currentResult);
    }

    /**
     * Results arriving after a cancel or after a result is shown are dropped, because
     * awaitingLivenessResult is then false.
     */
    private void onLivenessResult(final LivenessResult livenessResult) {
        // Cleared before the gate, so even an ignored answer marks liveness as stopped, and a
        // later stopLiveness or onPause does nothing.
        livenessActive = false;
        if (!awaitingLivenessResult) {
            return;
        }
        // Pairs the video upload with onVideoReady through videoQueue. This happens before the
        // finished check, so the video is still sent after the activity has closed.
        final String transactionId = livenessResult.getAnalysis().getSessionKey();
        final String recordingId = (String) videoQueue.get(transactionId);
        if (recordingId != null) {
            sendLivenessVideo(this.recordingId, recordingId);
        } else {
            videoQueue.put(transactionId, transactionId);
        }
        if (finished) {
            Logger.info("Activity has already finished");
            return;
        }
        currentResult = livenessResult.getAnalysis();

        // isFailed() is true for a passed verdict and for a call or licence failure, which finish
        // without using up a retry. Otherwise the result is final when no retries remain. If
        // retries remain, the failure codes are shown for a retry.
        if (livenessResult.isFailed() || !canRetry()) {
            notifyResult(currentResult);
        } else {
            // The failure codes are passed to the fragment to show why the attempt failed.
            final int[] errorCodes = livenessResult.getFailureCodes();
            if (finished) {
                Logger.info("Skip show liveness results when activity has finished");
            } else {
                notifyClient(CaptureStage.FAILED, currentResult);
                awaitingLivenessResult = false;
                captureFragment.showResult(errorCodes);
                binding.frameContainer.setVisibility(View.INVISIBLE);
                binding.controlsLayout.setVisibility(View.INVISIBLE);
                binding.hintFrame.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showTimeoutResult() {
        // A timeout uses up one attempt. While attempts remain, the timeout title and message
        // resources are shown as the failure codes; otherwise the PROCESSING_TIMEOUT result is
        // final.
        if (canRetry()) {
            Logger.info("Show result by timeout");
            final int[] errorCodes = {R.string.timeoutTitle, R.string.timeoutMessage};
            if (finished) {
                Logger.info("Skip show liveness results when activity has finished");
            } else {
                notifyClient(CaptureStage.FAILED, currentResult);
                awaitingLivenessResult = false;
                captureFragment.showResult(errorCodes);
                binding.frameContainer.setVisibility(View.INVISIBLE);
                binding.controlsLayout.setVisibility(View.INVISIBLE);
                binding.hintFrame.setVisibility(View.VISIBLE);
            }
        } else {
            notifyResult(currentResult);
        }
    }

    private void buildResultAndPost(final SdkErrorType errorType, final Runnable foregroundTask) {
        // Runs on the executor thread. It builds the result from the session id, the transaction
        // id (null without a session config), the given error and, if a frame was kept, one
        // bitmap.
        CaptureResultBuilder builder = new CaptureResultBuilder();
        final String sessionId = getSessionId();
        final FaceSdkResponse config = sessionConfig;
        Bitmap[] images = null;
        final String transactionId = (config == null) ? null : config.transactionId;
        SdkError error = new SdkError(errorType);
        final byte[] body = frameBytes;
        if (body != null) {
            int previewWidth = cameraFragment.getPreviewWidth();
            int previewHeight = cameraFragment.getPreviewHeight();
            int previewRotation = cameraFragment.getRotation();

            // The raw frame is decoded at the preview size and rotated by the preview rotation.
            // For example, a 1280x960 frame with rotation 90 gives a 960x1280 bitmap, drawn with
            // filtering.
            final Bitmap frame = ImageUtils.toBitmap(body, previewWidth, previewHeight);
            final Matrix matrix = new Matrix();
            matrix.postRotate(previewRotation);
            images = new Bitmap[]{
                    Bitmap.createBitmap(
                            frame,
                            0,
                            0,
                            frame.getWidth(),
                            frame.getHeight(),
                            matrix,
                            true
                    )
            };
        }
        currentResult = builder.withSessionData(sessionId, transactionId, error, images).build();
        // currentResult is replaced before the task is posted, so the task reads the new result.
        handler.post(foregroundTask);
    }

    protected static void notifyClient(
            final CaptureStage stage,
            final CaptureResult result
    ) {
        Logger.info("NotifyClient " + stage);
        final CaptureEvent event = (new CaptureEvent.Builder())
                .withStage(stage, result)
                .build();
        // captureCompletion is cleared on teardown, so stages emitted afterwards reach no one.
        final CaptureCallback callback = FaceSdkFacade.getInstance().captureCompletion;
        if (callback != null) {
            callback.onCaptured(event);
        }
    }

    private void notifyResult(final CaptureResult result) {
        // Ignored once the activity has finished, so only the first final result reaches the
        // client.
        if (finished) {
            Logger.info("Notify with results to already finished activity");
            return;
        }
        final Object errorMessage = result.getError() == null ? "no error" : result.getError().getMessage();
        Logger.info("Notify with results, liveness: " + result.getVerificationResult() + ", error: " + errorMessage);
        // Any verdict other than PASSED, or a listed SUCCESS_STEP, ends the run at once. A PASSED
        // verdict without that step shows the done state, emits SUCCESS and ends the run one
        // second later.
        if (result.getVerificationResult() != VerificationResult.PASSED || Arrays.asList(((ProcessingOptions) configuration).getSteps()).contains(ScreenStep.SUCCESS_STEP)) {
            removeSessionObserver();
            final FaceSdkCore sdk = FaceSdkFacade.getInstance();
            final CompletionCallback callback = sdk.completionCallback;
            if (callback != null) {
                callback.onCompleted(result);
            }
            sdk.completionCallback = null;
            sdk.captureCompletion = null;
            sdk.inProgress = false;
            sdk.pendingRequest = null;
            finish();
        } else {
            captureFragment.showDone();
            notifyClient(CaptureStage.SUCCESS, result);
            new Handler().postDelayed(() -> finishWithResult(result), 1000);
        }
    }

    private void finishWithResult(final CaptureResult result) {
        // Delayed end of a passed run: the same teardown as the immediate branch of notifyResult.
        removeSessionObserver();
        final FaceSdkCore sdk = FaceSdkFacade.getInstance();
        final CompletionCallback callback = sdk.completionCallback;
        if (callback != null) {
            callback.onCompleted(result);
        }
        sdk.completionCallback = null;
        sdk.captureCompletion = null;
        sdk.inProgress = false;
        sdk.pendingRequest = null;
        finish();
    }

    private void startFrameProcessing() {
        // Runs one second after onFrame. It clears frameCompleted and resumes the processor for
        // the next stage.
        frameCompleted = false;
        processor.resume();
    }

    private void setUpDefaults() {
        Logger.info("Set up default values");
        // Turns the face detector on and clears the processor, result and frame, so the cancel
        // paths start from an empty result.
        faceDetectorEnabled = true;
        processor.reset();
        currentResult = null;
        frameBytes = null;
    }

    @Override
    protected String getSessionId() {
        // A configured title takes priority. Otherwise the session config's tag is used, and the
        // result is null when neither exists.
        final String startAnalysisTitle = ((ProcessingOptions) configuration).getTitle();
        final String sessionId;
        if (startAnalysisTitle == null) {
            sessionId = (sessionConfig == null) ? null : sessionConfig.tag;
        } else {
            sessionId = startAnalysisTitle;
        }
        return sessionId;
    }
}
