/*
 * Runs a face liveness capture screen. It hosts a camera preview fragment and a UI fragment,
 * passes preview frames with exposure metadata to a face detection module, and turns the module's
 * messages into hint text, oval animations and CaptureStage notifications for the subclass.
 * onCreate builds the fragments, the processor and the video uploader. startNewSession then starts
 * a detection session, lays out the oval and the sector surface, and can start video recording.
 * onFrame forwards frames only while frameCompleted is false; onResult and onTimeout clear that
 * through resetCapture. The shared state processingBusy, lastMessage and currentSector ties the
 * callbacks together.
 */
package com.ralnevio.facesdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.camera.preview.Camera2Preview;
import camera.CameraActivity;
import app.camera.preview.PreviewListener;

import com.ralnevio.common.customization.CustomizationViewBuilder;
import com.ralnevio.facesdk.view.FaceAreaView;

import app.ui.BaseScreenOptions;
import app.ui.ThemeResources;


import app.face.FaceMessage;
import app.face.FaceDetectionModule;
import app.face.FaceSdkResponse;
import app.face.FrameCallback;
import app.face.ImageList;
import app.face.LivenessVideoUploader;
import app.face.MetadataUtil;
import app.face.PointPair;
import app.face.ProcessingStage;
import app.face.SessionLayoutBinding;
import app.face.UploaderBuilder;

import camera.util.Logger;


import results.CaptureResult;
import results.CaptureResultBuilder;

import errors.SdkError;

import app.capture.status.CameraError;
import app.capture.status.CaptureStage;
import app.capture.status.SdkErrorType;

import liveness.ui.BaseCameraFragment;
import liveness.ui.CameraScreenFragment;

import video.encoder.MediaCodecVideoEncoder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFaceActivity extends CameraActivity implements PreviewListener, BaseCameraFragment.CameraListener, FrameCallback {

	/**
	 * Created in onCreate with this activity as its callback. It is released on back, on destroy
	 * and when the camera reports it is not ready.
	 */
	protected FaceDetectionModule processor;
	protected FaceSdkResponse sessionConfig;
	BaseCameraFragment uiFragment;
	protected SessionLayoutBinding binding;
	/**
	 * Target sector for head turns. It is set by changeSector and by the module's onFrame(byte[],
	 * int) callback, and read when FollowTheArrow picks the sector to animate.
	 */
	private int currentSector;
	private LivenessVideoUploader uploader;
	protected boolean lightOn;
	/**
	 * Main-looper handler. onDestroy removes every pending callback and message from it.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Passed to the customization views built from the JSON config, so their buttons route to this
	 * activity.
	 */
	private final View.OnClickListener clickListener = new ButtonClickListener(this);
	/**
	 * Holds encoded video paths keyed by transaction id when onVideoEncoded decides not to upload
	 * at once.
	 */
	protected HashMap<String, String> videoQueue;

	/**
	 * Kept as a field so removeSessionObserver can remove this same instance; a fresh lambda would
	 * not match the registered observer.
	 */
	private final Observer<ThemeResources> sessionObserver = resources -> onSessionUpdate(resources);

	/**
	 * Stops running overlay and sector animations before the target moves. Clearing lastMessage
	 * makes the next onFaceStateChanged treat any incoming message as new, so its stage
	 * notification and animation fire again.
	 */
	public final void changeSector(int sector) {
		binding.faceArea.stopOverlayAnimation();
		binding.animationSurface.stopAnimation();

		Logger.debug("Target sector changed from " + currentSector + " to " + sector);
		currentSector = sector;
		binding.faceArea.setTargetSector(currentSector);
		lastMessage = null;

		notifyState(CaptureStage.SECTOR_CHANGED);
	}

	protected BaseScreenOptions configuration;

	/**
	 * Holds the value returned by animateFit. While it is true, onFaceStateChanged skips hint and
	 * animation handling.
	 */
	boolean processingBusy;

	/**
	 * Previous message seen by onFaceStateChanged. It is compared with each new message, so stage
	 * notifications fire only when the message changes.
	 */
	private FaceMessage lastMessage;

	/**
	 * Window brightness captured in onResume. onPause restores it, and applyLightState passes it
	 * to the UI fragment.
	 */
	protected float screenBrightness;
	protected boolean finished;

	private static final String CAMERA_FRAGMENT_TAG = "cameraFragmentTag";
	private static final String UI_FRAGMENT_TAG = "uiTag";

	protected int cameraCount;
	/**
	 * -1 means no camera chosen. onCreate then picks the first front-facing camera, and the value
	 * stays -1 if none exists.
	 */
	protected int cameraId = -1;

	/**
	 * The result of animateFit becomes processingBusy, so a running fit animation freezes hint
	 * updates while progress and the current sector keep updating.
	 */
	private void startStageProcessing(RectF rect, FaceMessage message) {
		processingBusy = binding.faceArea.animateFit(rect, message, new FitAnimationListener(this));
	}

	/**
	 * The session observer is removed before the callback runs. The callback is cleared
	 * afterwards, so a second call delivers nothing, and inProgress is reset so the facade can
	 * start another capture.
	 */
	protected final void notifyClientAndFinish(CaptureResult result) {
		Logger.debug("Notify client and finish activity");
		removeSessionObserver();

		FaceSdkBase sdk = FaceSdkFacade.getInstance();
		if (sdk.completionCallback != null) {
			sdk.completionCallback.onCompleted(result);
		}

		sdk.completionCallback = null;
		sdk.inProgress = false;
		finish();
	}

	public final void onFaceStateChanged(final FaceMessage message, final float backgroundProgress,
									final int curSector, RectF rect, ProcessingStage processingStage) {


		// While busy, the hint text and lastMessage are left as they are; only the progress and
		// sector updates at the end run.
		if (!processingBusy) {

			// Defaults used when a case leaves them unset. A null message keeps them, so the hint
			// becomes empty and lastMessage becomes null.
			int sector = 0;
			boolean bad = false;
			String instruction = "";

			if (message != null) {
				// Leaving the low-brightness state hides the fit view that it started.
				if (lastMessage != message && lastMessage == FaceMessage.eFL_Message_lowBrightness) {
					binding.faceArea.hideFitView();
				}

				// Leaving any of these five guidance messages for a different one reports PROGRESS
				// first. After that the new message's own stage, if any, is reported below.
				if (lastMessage != message && (lastMessage == FaceMessage.eFL_Message_FitFaceIntoOval ||
						lastMessage == FaceMessage.eFL_Message_FollowTheArrow ||
						lastMessage == FaceMessage.eFL_Message_MoveAway ||
						lastMessage == FaceMessage.eFL_Message_MoveCloser ||
						lastMessage == FaceMessage.eFL_Message_lowBrightness
				)) {
					notifyState(CaptureStage.PROGRESS);
				}

				// Picks the hint text. Each string is resolved through the facade, which may
				// consult responseListener before the app resources.
				switch (message) {
					case eFL_Message_FitFaceIntoOval:
						instruction = FaceSdkFacade.getInstance().resolveString(getApplicationContext(), responseListener, R.string.hintFitFace);
						bad = false;
						break;
					case eFL_Message_LookStraight:
						instruction = FaceSdkFacade.getInstance().resolveString(getApplicationContext(), responseListener, R.string.hintWrongDirection);
						// Wrong direction highlights the sector the face is in (curSector). Follow
						// the arrow highlights the target sector instead.
						sector = curSector;
						bad = true;
						break;
					case eFL_Message_MoveCloser:
						if (lastMessage != message) {
							notifyState(CaptureStage.MOVE_CLOSER);
						}
						instruction = FaceSdkFacade.getInstance().resolveString(getApplicationContext(), responseListener, R.string.hintMoveCloser);
						bad = false;
						break;
					case eFL_Message_MoveAway:
						if (lastMessage != message) {
							notifyState(CaptureStage.MOVE_AWAY);
						}
						instruction = FaceSdkFacade.getInstance().resolveString(getApplicationContext(), responseListener, R.string.hintMoveAway);
						bad = false;
						break;
					case eFL_Message_HoldStill:
						instruction = FaceSdkFacade.getInstance().resolveString(getApplicationContext(), responseListener, R.string.hintKeepPosition);
						bad = false;
						break;
					case eFL_Message_ShowOnlyOneFace:
						instruction = FaceSdkFacade.getInstance().resolveString(getApplicationContext(), responseListener, R.string.hintLookAtCamera);
						bad = false;
						break;
					case eFL_Message_FollowTheArrow:
						if (lastMessage != message) {
							notifyState(CaptureStage.TURN_HEAD);
						}
						instruction = FaceSdkFacade.getInstance().resolveString(getApplicationContext(), responseListener, R.string.hintTurnHead);
						// FollowTheArrow highlights the target sector rather than the sector the
						// face is in.
						sector = currentSector;
						bad = false;
						break;
					case eFL_Message_lowBrightness:
						instruction = FaceSdkFacade.getInstance().resolveString(getApplicationContext(), responseListener, R.string.hintLowBrightness);
						bad = false;
						break;
					default:
						bad = false;
						break;
				}
				// The second switch drives animations. Its default branch covers every message
				// without its own case, the empty one included.
				switch (message) {
					case eFL_Message_FitFaceIntoOval:
						if (lastMessage != message) {
							notifyState(CaptureStage.FIT_FACE);
						}
						// Fit-face animation starts only with a face rect and in the normal stage.
						// Move closer and move away pass rect even when it is null.
						if (rect != null && processingStage == ProcessingStage.eFL_ProcessingStage_Normal) {
							startStageProcessing(rect, message);
						}
						break;
					case eFL_Message_LookStraight:
					case eFL_Message_FollowTheArrow:
						binding.faceArea.startOverlayAnimation();
						binding.animationSurface.startSectorAnimation(sector, bad);
						break;
					case eFL_Message_MoveCloser:
					case eFL_Message_MoveAway:
						if (processingStage == ProcessingStage.eFL_ProcessingStage_Normal) {
							startStageProcessing(rect, message);
						}
						break;
					case eFL_Message_lowBrightness:
						if (lastMessage != message) {
							notifyState(CaptureStage.LOW_BRIGHTNESS);
						}
						binding.faceArea.startFitAnimation();
						break;
					default:
						// HoldStill starts the hold-still indicator, and every other unlisted
						// message releases it. Both paths stop the overlay and sector animations.
						if (message == FaceMessage.eFL_Message_HoldStill) {
							binding.faceArea.beginHoldStill();
						} else {
							binding.faceArea.releaseHoldStill();
						}
						binding.faceArea.stopOverlayAnimation();
						binding.animationSurface.stopAnimation();
						break;
				}

			}

			// Updated even for a null message, so the next non-null message always counts as a
			// change.
			lastMessage = message;
			uiFragment.setHintText(instruction);
		}

		// Runs on every call, busy or not, so the progress ring and the current sector never lag
		// behind the module.
		binding.faceArea.setProgress(backgroundProgress);
		binding.faceArea.setCurrSector(curSector);
	}

	/**
	 * Returns false when the module does not return exactly two oval entries; returns true
	 * otherwise, whether or not recording starts.
	 */
	protected boolean startNewSession() {
		lastMessage = null;
		notifyState(CaptureStage.NEW_SESSION);

		Logger.debug("Called start new session");
		int frameHeight = cameraFragment.getFrameHeight();
		int frameWidth = cameraFragment.getFrameWidth();
		int orientation = cameraFragment.getSensorOrientation();
		// Brightness below is the system setting scaled to a percent and truncated. For example,
		// 128 gives 128/255*100 = 50.2, so 50. A missing setting reads -1, which gives -0.39 and
		// truncates to 0. Only a null context yields -1.
		Context context = getApplicationContext();
		// system brightness (0..255) as a percentage
		int brightness = context != null
				? (int) (Settings.System.getInt(context.getContentResolver(), "screen_brightness", -1) / 255.0 * 100.0)
				: -1;
		// Starts a detection session with the frame geometry, optics, battery level and the
		// subclass tuning values. The result's images hold two point pairs, used below as the
		// interior and exterior ovals, and count holds the sector count.
		ImageList ovalAreas = processor.startSession(sessionConfig, frameHeight, frameWidth, orientation,
				brightness, MetadataUtil.getBatteryLevel(getApplicationContext()),
				cameraFragment.getHorizontalViewAngle(), cameraFragment.getFocalLength(), getNormalTimeout(), getMinBrightness(), getMinHoldStillFraction(), getMessageQueueSize(), getHoldStillNormalTimeout());

		if (ovalAreas == null || ovalAreas.images == null || ovalAreas.images.size() != 2) {
			return false;
		}

		// View-to-frame ratios, named as they stand: xScale uses heights and yScale uses widths.
		// For example, a view height of 1440 over a frame height of 720 gives xScale 2.0.
		// initFaceArea receives them in the order yScale, xScale.
		final float xScale = (float) cameraFragment.getViewHeight() / cameraFragment.getFrameHeight();
		final float yScale = (float) cameraFragment.getViewWidth() / cameraFragment.getFrameWidth();

		binding.faceArea.initFaceArea(ovalAreas.images,
				yScale, xScale,
				cameraFragment.getViewWidth(),
				cameraFragment.getViewHeight());

		binding.faceArea.setStage(ProcessingStage.eFL_ProcessingStage_Normal);
		uiFragment.onFaceRectChanged(binding.faceArea.getOvalRectF());

		if (ovalAreas.images != null && ovalAreas.images.size() == 2) {

			// The sector surface is sized to twice the start point of the second pair. For
			// example, start.y 200 with xScale 2.0 gives a height of 800 px.
			PointPair p = ovalAreas.images.get(1);
			int sectors = ovalAreas.count;
			ViewGroup.LayoutParams layoutParams = binding.animationSurface.getLayoutParams();
			layoutParams.height = (int) (p.start.y * 2 * xScale);
			layoutParams.width = (int) (p.start.x * 2 * yScale);
			binding.animationSurface.setLayoutParams(layoutParams);
			binding.animationSurface.setNumSectors(sectors);
		} else {
			Logger.warn("Cannot set oval size for empty oval area list");
		}

		if (ovalAreas.images != null && ovalAreas.images.size() == 2) {

			RectF interior = FaceAreaView.scaleOvalArea(binding.faceArea, ovalAreas.images.get(0),
					yScale, xScale,
					cameraFragment.getViewWidth(), cameraFragment.getViewHeight());

			RectF exterior = FaceAreaView.scaleOvalArea(binding.faceArea, ovalAreas.images.get(1),
					yScale, xScale,
					cameraFragment.getViewWidth(), cameraFragment.getViewHeight());

			// Centers the taller oval in the face area, less the cameraOffset dimension. For
			// example, a face area of 1600, ovals of 1000 and an offset of 40 give shift
			// (1600-1000)/2-40 = 260. The camera layout moves to -260 and the footer to +260.
			float h = Math.max(interior.height(), exterior.height());
			float shift = (binding.faceArea.getHeight() - h) / 2.0f;
			shift -= getResources().getDimension(R.dimen.cameraOffset);

			binding.cameraLayout.setY(-((float) Math.floor(shift)));
			binding.footerLayout.setY(((float) Math.floor(shift)));

		} else {
			Logger.warn("Cannot shift camera layout for empty oval area list");

		}

		binding.faceArea.applySectorCount(ovalAreas.count);
		binding.faceArea.setNumSectors(ovalAreas.count);
		// Passes the sensor orientation in quarter turns by integer division: 270 gives 3 and 90
		// gives 1.
		binding.faceArea.setRotation(cameraFragment.getSensorOrientation() / 90);


		// Without a ready encoder the session runs without recording but still counts as started.
		if (!encoderReady) {
			Logger.debug("Video encoder is not initialized");
			return true;
		}

		// A new encoder per session writes into FaceVideo under the app files dir. initRecording
		// must run before encoding starts.
		videoEncoder = new MediaCodecVideoEncoder(this, isVideoBusy(),
				new File(getFilesDir(), "FaceVideo").getPath());
		initRecording();
		startVideoEncoding();

		return true;
	}

	@Override
	public void onResult(String image, byte[] payload, String publicKey) {

		Logger.debug("Face detection completed");

		binding.faceArea.hideFitView();
		binding.animationSurface.stopRendering();
		binding.faceArea.setFaceHoldStill(false);
		resetCapture();
		binding.bottomFrame.setVisibility(View.INVISIBLE);
		binding.frameContainer.setVisibility(View.INVISIBLE);
		binding.hintFrame.setVisibility(View.VISIBLE);
		closeSession();
	}

	@Override
	public void onTimeout(byte[] payload, String publicKey) {
		resetCapture();
		closeSession();
	}

	@Override
	public void onReadyChanged(boolean ready) {
		if (!ready) {
			notifyClientAndFinish(new CaptureResultBuilder()
					.error(new SdkError(SdkErrorType.CAMERA_NO_PERMISSION))
					.build());
			processor.release();
			uiFragment.setHintText(FaceSdkFacade.getInstance().resolveString(this, responseListener, R.string.errorTitle));
		}

		//In case of using front camera without flash module flash button is hidden
		if (cameraFragment.getLensFacing() == CameraCharacteristics.LENS_FACING_FRONT
				&& !cameraFragment.hasFlash()) {
			uiFragment.setLightButtonVisibility(View.GONE);
		} else {
			// A back camera enables the light control; when the camera view is hidden, its button
			// stays invisible.
			if (cameraFragment.getLensFacing() == CameraCharacteristics.LENS_FACING_BACK) {
				uiFragment.setLightEnabled(true);
				if (isCameraHidden()) {
					uiFragment.setLightButtonVisibility(View.INVISIBLE);
				}
			}

			// With the camera view shown, the configuration's visibility flag decides whether the
			// light button is shown.
			if (!isCameraHidden()) {
				uiFragment.setLightButtonVisibility(configuration.isVisible() ? View.VISIBLE : View.INVISIBLE);
			}
		}

		uiFragment.setBackButtonVisibility(configuration.isAnimated() ? View.VISIBLE : View.INVISIBLE);
		uiFragment.setLensFacing(cameraFragment.getLensFacing());
		// Observed with this activity as lifecycle owner, so theme colors reach the face area only
		// while it is active.
		FaceSdkFacade.getInstance().getSdkConfig().getThemeLiveData().observe(this, sessionObserver);
	}

	protected int recordingId = 1;

	@Override
	public void onBackRequested() {
		Logger.debug("Called click on close button in parent activity");
		finishReason = 1;

		if (processor != null) {
			processor.release();
		}
		closeSession();
	}

	@Override
	public void onBackPressed() {
		FaceSdkFacade.getInstance().sendFinishBroadcast(this);
		if (processor != null) {
			processor.release();
		}
		finishReason = 1;
		closeSession();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debug("onCreate in parent activity");
		super.onCreate(savedInstanceState);

		binding = SessionLayoutBinding.inflate(getLayoutInflater());

		videoQueue = new HashMap<>();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			getWindow().getDecorView().getRootView()
					.setForceDarkAllowed(false);
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(binding.getRoot());

		Intent intent = getIntent();
		if (intent != null) {
			configuration = intent.getParcelableExtra("configuration");

			if (configuration != null) {
				cameraId = configuration.getPageId();

				if (!configuration.isKeepScreenOn()) {
					binding.infoLayout.setVisibility(View.GONE);
				}
			}

			boolean cameraGranted = intent.getBooleanExtra("PermissionGranted", true);
			if (!cameraGranted) {
				showError(CameraError.CAMERA_NO_PERMISSION);
				return;
			}

			boolean anyCameraAvailable = intent.getBooleanExtra("AnyCameraAvailable", true);
			if (!anyCameraAvailable) {
				showError(CameraError.CAMERA_NOT_AVAILABLE);
				return;
			}
		}


		// Uses the legacy Camera API to count cameras and find a front one when the configuration
		// gave no page id.
		cameraCount = Camera.getNumberOfCameras();

		if (cameraId == -1) {
			for (int i = 0; i < cameraCount; i++) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = i;
					break;
				}
			}
		}

		binding.faceArea.setBackgroundOverlayTransparent(false);

		FragmentManager fragmentManager = getSupportFragmentManager();
		// Reuses fragments restored by the fragment manager after recreation, so they are not
		// added twice.
		cameraFragment = (Camera2Preview) fragmentManager.findFragmentByTag(CAMERA_FRAGMENT_TAG);
		uiFragment = (BaseCameraFragment) fragmentManager.findFragmentByTag(UI_FRAGMENT_TAG);

		if (cameraFragment == null) {
			cameraFragment = new Camera2Preview();
			// MetadataUtil.cameraId is set only when a new preview fragment is created, not when a
			// restored one is reused.
			MetadataUtil.cameraId = String.valueOf(cameraId);
			Bundle args = new Bundle();
			args.putInt("cameraID", cameraId);
			cameraFragment.setArguments(args);

			fragmentManager.beginTransaction().add(R.id.cameraContainer,
					cameraFragment, CAMERA_FRAGMENT_TAG).commit();
		}

		if (uiFragment == null) {
			// A custom page class is built through its public no-argument constructor. Reflection
			// failures are logged, and the default CameraScreenFragment is used instead.
			if (configuration != null && configuration.getPageClass() != null) {
				try {
					uiFragment = (BaseCameraFragment) configuration.getPageClass().getConstructor().newInstance();
				} catch (NoSuchMethodException | IllegalAccessException | InstantiationException |
						 InvocationTargetException e) {
					Logger.error(e);
				}
			}

			if (uiFragment == null) {
				uiFragment = new CameraScreenFragment();
			}
			fragmentManager.beginTransaction().add(R.id.uiContainer,
					uiFragment, UI_FRAGMENT_TAG).commit();
		}

		// frameIndex restarts at 0 and frame callbacks are enabled at a 1280x720 preview before
		// any session starts.
		processor = new FaceDetectionModule(getApplicationContext(), this);
		frameIndex = 0;
		cameraFragment.setFrameCallbackEnabled(true);
		cameraFragment.setPreviewSize(1280, 720);
		cameraFragment.setFocusMode(3);

		// Both the listener reference and its target may be null; resolveString then receives a
		// null listener.
		if (FaceSdkFacade.getInstance().getListenerRef() != null) {
			responseListener = FaceSdkFacade.getInstance().getListenerRef().get();
		}

		binding.statusPanel.titleText.setText(FaceSdkFacade.getInstance()
				.resolveString(this, responseListener, R.string.statusHeader));

		binding.statusPanel.subtitleText.setText(FaceSdkFacade.getInstance()
				.resolveString(this, responseListener, R.string.statusPrimaryHint));

		binding.statusPanel.leftLabel.setText(FaceSdkFacade.getInstance()
				.resolveString(this, responseListener, R.string.statusSecondaryHint));

		binding.statusPanel.centerLabel.setText(FaceSdkFacade.getInstance()
				.resolveString(this, responseListener, R.string.statusCaption));

		binding.statusPanel.messageText.setText(FaceSdkFacade.getInstance()
				.resolveString(this, responseListener, R.string.statusDetail));

		binding.statusPanel.actionButton.setText(FaceSdkFacade.getInstance()
				.resolveString(this, responseListener, R.string.statusFooter));

		// Puts the sector animation surface above the camera preview surface.
		binding.animationSurface.setZOrderOnTop(true);


		// The intent's serviceUrl extra, when given, replaces the facade value. The built-in default
		// applies only when the result is null.
		String url = FaceSdkFacade.getInstance().serviceUrl;

		if (intent != null && intent.hasExtra("serviceUrl")) {
			url = intent.getStringExtra("serviceUrl");
		}

		if (url == null) {
			url = "https://face-service.example";
		}

		// The uploader is built once per activity with the resolved url, plus an interceptor and
		// callback when the facade holds those references.
		UploaderBuilder builder = new UploaderBuilder(url);

		if (FaceSdkFacade.getInstance().callbackRef != null) {
			builder.setInterceptor(FaceSdkFacade.getInstance().callbackRef.get());
		}

		if (FaceSdkFacade.getInstance().activityRef != null) {
			builder.setCallback(FaceSdkFacade.getInstance().activityRef.get());
		}

		uploader = builder.build();

		observeSessionData();
	}

	/**
	 * The error panel's back button follows the same path as the close button.
	 */
	private void onCloseClicked(View view) {
		onBackRequested();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (processor != null) {
			processor.release();
		}
	}

	@Override
	protected void onPause() {
		Logger.debug("onPause in base activity");

		super.onPause();
		binding.animationSurface.stopRendering();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = screenBrightness;
		getWindow().setAttributes(params);
	}

	/**
	 * Uploads at once when isVideoBusy() is true or the stored value equals the transaction id.
	 * Otherwise the path is stored under the transaction id and nothing is uploaded here.
	 */
	private void onVideoEncoded(String transactionId, int recording, int result, String path) {
		Logger.debug("Encoding finished, output file: " + path);
		String deferred = videoQueue.get(transactionId);
		if (!isVideoBusy() && (deferred == null || !deferred.equals(transactionId))) {
			Logger.debug("Put video to queue");
			videoQueue.put(transactionId, path);
			return;
		}

		sendLivenessVideo(recording, path);
	}

	/**
	 * A null config clears both containers, so removed customization leaves no stale controls.
	 */
	private void showCustomization(JSONObject config) {
		if (config != null) {
			CustomizationViewBuilder.applyCustomization(binding.controlsLayout, binding.footerLayout, config, clickListener);
		} else {
			binding.controlsLayout.removeAllViews();
			binding.footerLayout.removeAllViews();
		}
	}

	private void onSessionUpdate(ThemeResources res) {
		binding.faceArea.applyColors(res);
	}

	private void applyLightState(boolean state) {
		// A camera with flash, front or back, uses the hardware flash. Without one the face is lit
		// with the screen: the overlay colour and brightness change, and lightOn is set.
		if (cameraFragment.hasFlash()) {
			cameraFragment.setTorch(state);
		} else {
			lightOn = state;
			uiFragment.setScreenBrightness(screenBrightness);
			binding.faceArea.setLightState(state);
			binding.overlayLayout.setBackgroundColor(binding.faceArea.getOverlayColor());
		}
	}

	/**
	 * With no JSON LiveData, customization never runs and the containers keep their layout
	 * content.
	 */
	private void observeSessionData() {
		LiveData<JSONObject> data = FaceSdkFacade.getInstance().getSdkConfig().getJsonLiveData();
		if (data != null) {
			data.observe(this, config -> showCustomization(config));
		}
	}

	@Override
	protected void onResume() {
		Logger.debug("onResume in base activity");

		// finish() sets finished, so an activity resumed after finishing only finishes again.
		if (finished) {
			super.onResume();
			finish();
		} else {
			super.onResume();
			Logger.debug("screen brightness");
			// Captured on every resume, so changes made while the screen is lit are undone in
			// onPause.
			screenBrightness = getWindow().getAttributes().screenBrightness;
		}
	}

	/**
	 * frameCompleted makes onFrame drop frames. encoderReady false makes the next startNewSession
	 * skip recording unless it is set again.
	 */
	protected final void resetCapture() {
		frameCompleted = true;
		processor.pause();
		encoderReady = false;
	}

	/**
	 * recordingId and the transaction id are captured when encoding starts, so later changes do
	 * not alter which upload this video belongs to.
	 */
	private void startVideoEncoding() {
		Logger.debug("Start encoding video");
		int currentRecording = recordingId;
		String id = sessionConfig != null ? sessionConfig.transactionId : null;
		videoEncoder.startEncoding((result, path) -> onVideoEncoded(id, currentRecording, result, path));
	}

	protected abstract void notifyState(CaptureStage stage);

	/**
	 * Returns null when there is no camera manager, when the camera permission is not granted, or
	 * on any exception; otherwise it returns one entry per camera id. Any facing other than front
	 * is reported as back.
	 */
	protected final JSONArray getCameraInfoJson() {
		CameraManager manager = ((CameraManager) getSystemService(Context.CAMERA_SERVICE));
		if (manager == null || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}

		try {
			JSONArray result = new JSONArray();

			for (String id : manager.getCameraIdList()) {
				CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
				if (characteristics == null) {
					continue;
				}

				String facing = characteristics.get(CameraCharacteristics.LENS_FACING) ==
						CameraCharacteristics.LENS_FACING_FRONT ?
						"front" : "back";

				int orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
				int supportedHardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
				StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
				Size[] supportedPreviewSizes = map.getOutputSizes(SurfaceTexture.class);

				float horizontalFOV = 0;
				float verticalFOV = 0;
				float focalLength = 0;
				// Field of view uses only the first focal length: 2*atan(size/(2f)) in degrees.
				// For example, a 4.8 mm sensor width at 4 mm gives 2*atan(0.6) = 61.9 degrees.
				// Without focal lengths or a physical size, all three values stay 0.
				float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
				if (focalLengths != null && focalLengths.length > 0) {

					SizeF size = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
					if (size != null) {
						float wPhysical = size.getWidth();
						float hPhysical = size.getHeight();
						focalLength = focalLengths[0];
						horizontalFOV = (float) Math.toDegrees((float) (2 * Math.atan(wPhysical / (2 * focalLength))));
						verticalFOV = (float) Math.toDegrees((float) (2 * Math.atan(hPhysical / (2 * focalLength))));
					}
				}

				// The ISO range stays 0..0 when the camera does not report one.
				int isoMax = 0;
				int isoMin = 0;
				Range<Integer> sensitivityRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
				if (sensitivityRange != null) {
					isoMax = sensitivityRange.getUpper();
					isoMin = sensitivityRange.getLower();

				}


				MetadataUtil.addCameraInfo(result, id, facing, orientation, supportedHardwareLevel,
							supportedPreviewSizes,
							focalLength,
							horizontalFOV,
							verticalFOV,
							isoMin,
							isoMax);
			}

			return result;
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	protected abstract String getDeviceOrientationJson();

	protected abstract String getSessionId();

	/**
	 * These subclass values are passed straight to processor.startSession as session tuning.
	 */
	protected abstract Float getNormalTimeout();

	protected abstract Integer getMinBrightness();

	protected abstract Float getMinHoldStillFraction();

	protected abstract Integer getMessageQueueSize();

	protected abstract Float getHoldStillNormalTimeout();

	/**
	 * Passed to the encoder constructor and checked again in onVideoEncoded to decide between
	 * uploading and queueing.
	 */
	protected abstract boolean isVideoBusy();

	protected abstract boolean isCameraHidden();

	/**
	 * A missing file returns without uploading or logging. The upload carries finishReason, the
	 * encoder's fixed-size flag and both ids.
	 */
	protected final void sendLivenessVideo(int recordingId, String path) {
		Logger.debug("Send liveness video");
		File f = new File(path);
		if (!f.exists()) {
			return;
		}

		String id = sessionConfig != null ? sessionConfig.transactionId : null;
		String sessionId = getSessionId();

		uploader.startUpload(f, finishReason, videoEncoder.isFixedVideoSize(), id, sessionId, recordingId);
	}

	/**
	 * The title and message come from fixed string resources resolved through the facade.
	 */
	protected void showError(CameraError cameraError) {
		binding.bottomPanel.titleView.setText(FaceSdkFacade.getInstance().resolveString(this, responseListener, R.string.errorTitle));
		binding.bottomPanel.messageView.setText(FaceSdkFacade.getInstance().resolveString(this, responseListener, R.string.errorMessage));
		binding.bottomPanel.getRoot().setVisibility(View.VISIBLE);
		binding.bottomPanel.backButton.setOnClickListener(this::onCloseClicked);
	}

	/**
	 * Tolerates a missing UI fragment, since onCreate can return before one exists.
	 */
	protected void removeSessionObserver() {
		if (uiFragment != null) {
			uiFragment.unregisterObserver();
		}
		FaceSdkFacade.getInstance().getSdkConfig().getThemeLiveData().removeObserver(sessionObserver);
	}

	@Override
	public void onFrame(byte[] frame, int targetSector) {
		Logger.debug("Processing state changed");

		binding.faceArea.setFaceHoldStill(false);
		currentSector = targetSector;
		binding.faceArea.setTargetSector(currentSector);
	}

	/**
	 * Counts frames dropped in a row, so only the first five are logged; it resets when frames
	 * flow again.
	 */
	protected int ignoredFrames = 0;
	protected boolean frameCompleted = true;

	@Override
	public final void onFrame(byte[] frame) {
		recordFrame(frame);
		if (frameCompleted) {
			if (ignoredFrames++ < 5) {
				Logger.debug("onFrame: Preview frame when completed already, ignoring");
			}

			return;
		}

		ignoredFrames = 0;
		// The first conversion only checks that the frame can be converted. The module then gets a
		// buffer built from a copy, not from the array passed in.
		if (processor.isPaused() || cameraFragment.toFrameBuffer(frame) == null) {
			return;
		}

		Logger.debug("onFrame: put frame to Face Detector Module");

		ByteBuffer buffer = cameraFragment.toFrameBuffer(Arrays.copyOf(frame, frame.length));

		Float exposureTime = cameraFragment.getExposureTime();
		Integer iso = cameraFragment.getIso();
		Float f = cameraFragment.getAperture();

		// APEX: brightness = aperture value + time value - speed value
        Float ev1 = exposureTime != null ? (float) (-Math.log(exposureTime) / Math.log(2)) : null;
        Float ev2 = f != null ? (float) (2 * Math.log(f) / Math.log(2)) : null;
		Float ev3 = iso != null ? (float) (Math.log(iso / 3.125) / Math.log(2)) : null;
        Float bv = exposureTime != null && f != null && iso != null ? ev1 + ev2 - ev3 : null;

		JSONObject cameraState = new JSONObject();
		String cameraStateString = null;
		try {
			// org.json removes a key whose value is null, so missing exposure values are absent
			// from the JSON instead of written as null.
			cameraState.put("ExposureTime", exposureTime);
			cameraState.put("ISO", iso);
			cameraState.put("BrightnessValue", bv);
			cameraStateString = cameraState.toString();
		} catch (JSONException e) {
			Logger.error(e);
		}

		// Camera state and device orientation are nested as objects, and each is omitted when
		// unavailable; the module receives the result as a string.
		String deviceOrientation = getDeviceOrientationJson();
		JSONObject state = new JSONObject();
		try {
			if (cameraStateString != null) {
				state.put("cameraState", new JSONObject(cameraStateString));
			}

			if (deviceOrientation != null) {
				state.put("deviceOrientation", new JSONObject(deviceOrientation));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		processor.detectFrame(buffer, state.toString());
	}

	@Override
	public final void onSwitchCamera() {
		Logger.debug("Click on swap button in parent activity");
		uiFragment.setLightEnabled(false);
		applyLightState(false);
		if (--cameraId < 0) {
			cameraId = cameraCount - 1;
		}

		frameCompleted = true;
		cameraFragment.switchCamera(cameraId);
	}

	@Override
	public final void setLightEnabled(boolean enabled) {
		applyLightState(enabled);
	}

	@Override
	public final boolean isLightEnabled() {
		return lightOn || cameraFragment.isFlashOn();
	}

	@Override
	public final void finish() {
		super.finish();
		finished = true;
	}

}
