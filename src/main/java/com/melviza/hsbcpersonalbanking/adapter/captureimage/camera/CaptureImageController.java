/*
 * Drives one camera capture session over a list of image options. initialize2 reads the options
 * from the arguments or the regional config, validates them, opens and configures the camera, and
 * builds the preview and review layouts with their button listeners. setFlashEnabled then shows
 * either the camera view for the option at currentIndex or the review of a captured bitmap, and
 * addCapturedImage scales, JPEG-compresses and base64-encodes that bitmap into capturedImages.
 * Results are serialized by buildResultJson and either posted to a JavaScript callback or stored
 * in shared preferences before the activity finishes. One shared instance is reused, so
 * getInstance resets its state before every session.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.melviza.hsbcpersonalbanking.adapter.captureimage.CaptureImageCallback;
import com.melviza.hsbcpersonalbanking.adapter.captureimage.json.CaptureOtions;
import com.melviza.hsbcpersonalbanking.adapter.captureimage.util.CaptureKeys;
import com.melviza.hsbcpersonalbanking.adapter.captureimage.util.CaptureUtils;
import com.melviza.hsbcpersonalbanking.adapter.captureimage.view.CameraOverlay;
import com.melviza.hsbcpersonalbanking.adapter.captureimage.view.LandscapeCameraOverlay;
import com.melviza.hsbcpersonalbanking.adapter.captureimage.view.CameraPreview;
import com.melviza.hsbcpersonalbanking.adapter.captureimage.view.CaptureImageLayout;
import com.melviza.hsbcpersonalbanking.adapter.captureimage.view.CaptureToolbarView;
import com.melviza.hsbcpersonalbanking.adapter.captureimage.view.RotatableCaptureImageLayout;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import org.slf4j.Logger;

public final class CaptureImageController implements CaptureImageCallback{
	
	/**
	 * The only instance, built with the no-argument constructor, so its context and arguments come
	 * only from getInstance.
	 */
	private static CaptureImageController instance = new CaptureImageController();
	private CaptureImageController () {
		
	}
	
	private CaptureImageController(Bundle arguments, Context context) {
		this.arguments = arguments;
		this.context = context;
	}
	
	/**
	 * reset must run before the new arguments and context are stored, because reset nulls both
	 * fields.
	 */
	public static CaptureImageController getInstance(Bundle arguments, Context context) {
		//Singleton
		instance.reset();
		instance.setArguments(arguments);
		instance.setContext(context);
		
		return instance;
	}
	
	static final Logger logger = new ClassLogger(CaptureImageController.class);
	Context context;
	Camera camera;
	CameraPreview cameraPreview;
	ViewGroup reviewLayout;
	
	Button 
	redButton,
	whiteButton,
	captureButton;
	private Button
	cancelButton,
	flashButton;
	
	/**
	 * landscapeMode is set from CaptureUtils.isLargeScreen in initialize2. It picks the landscape
	 * overlay classes and makes decodeScaledBitmap rotate the decoded image.
	 */
	boolean 
	landscapeMode,									//Must define this to identify large screen devices
	returnImagesWhenReady;							//Must return image when ready or not
	private boolean
	orientationSupported,							//Enables rotation handling in landscape mode
	autoFocusEnabled,
	flashEnabled;
	
	Bitmap capturedBitmap;							//This will be released to null when image replaced or capture stopped or called.
	final List<Map<String, Map<String, String>>>		//This will be cleared on reset
	capturedImages = new ArrayList<Map<String,Map<String, String>>>(0);
	private Bundle arguments;						//Capture arguments
	List<HashMap<String, Object>> captureImageOptions;
													//Captured Image options from parameter. This will be released to null to prevent using again.
	private Map<String, Object>
	uiFrameboxOptions;								//Used for set view border. This will be released to null to prevent using again.
	Map<String, Object>
	currentOptions;									//Used for display text. This will be released to null to prevent using again.
	final Handler handler = new Handler();			//Used for let javascript method execute
	private final List<Map<String, String>>			//This will be cleared on reset
	captureErrors = new ArrayList<Map<String, String>>(0);
	/**
	 * Position in captureImageOptions of the image now being handled. setFlashEnabled,
	 * finishWithError and the no-argument buildResultJson read it, and reset returns it to 0.
	 */
	int currentIndex = 0;
	
	/**
	 * Both callbacks keep a reference to this controller and are created once with the shared
	 * instance, so they are reused across sessions.
	 */
	final Camera.ShutterCallback shutterCallback = new ShutterSoundCallback(CaptureImageController.this);
	final Camera.PictureCallback pictureCallback = new PictureTakenListener(CaptureImageController.this);
	
	/**
	 * Accepts either a list of locale maps, resolving only its first element against the saved
	 * locale, or a plain string. Null or any other type yields an empty string.
	 */
	@SuppressWarnings("unchecked")
	String getLocalizedText(Object object) {
		String result = "";
		ArrayList<HashMap<String, String>> value;
		if(object != null) {
			if(object instanceof ArrayList<?>) {
				value = (ArrayList<HashMap<String, String>>) object;
				String savedLocale = EntityLoader.getSavedLocale(context);
				result = JsonUtil.getContentByLocale(value.get(0), savedLocale);
			} else if(object instanceof String) {
				result = (String) object;
			}
		}
		return result;
	}
	
	/**
	 * Detaches reviewLayout from the activity's content root, then drops its drawing cache and the
	 * reference so that the next show call attaches a fresh layout.
	 */
	void removeReviewView(Activity activity) {
		ViewGroup rootLayout = (ViewGroup) activity.getWindow().
			getDecorView().findViewById(android.R.id.content);
		if (rootLayout != null) {
			rootLayout.removeView(reviewLayout);
		}
		if (reviewLayout != null) {
			reviewLayout.destroyDrawingCache();
			reviewLayout = null;
		}
	}
	
	/**
	 * For each option from currentIndex to the end, records an error carrying that option's index
	 * and the code in captureErrors, and adds a CaptureError entry to capturedImages. For example,
	 * with three options and currentIndex 1, errors are added for positions 1 and 2. Afterwards it
	 * releases the camera, stores the result and finishes the activity. The context must be the
	 * capturing Activity.
	 */
	void finishWithError(String errorMsg) {
		if(captureImageOptions != null && captureImageOptions.size() != 0) {
			for(int i = currentIndex; i < captureImageOptions.size(); i++) {
				Map<String, String> captureError = new HashMap<String, String>(0);
				captureError.put("index", (String) captureImageOptions.get(i).get("index"));
				captureError.put("errorCode", errorMsg);
				captureErrors.add(captureError);
				
				Map<String, Map<String, String>> failedCaptureImage = new HashMap<String, Map<String,String>>(0);
				failedCaptureImage.put("CaptureError", captureError);
				
				if(currentIndex == 1) {
					capturedImages.clear();
				}
				
				capturedImages.add(failedCaptureImage);	
			}
		}
		
		Activity activity = (Activity) context;
		
		// startCapture releases the camera here, before the activity finishes.
		startCapture();
		
		SharedPreferences prefs = activity.
			getSharedPreferences("CapturedImage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes synchronously, so the result is stored under CapturedResult before finish
		// is called.
		editor.putString("CapturedResult", buildResultJson());
		editor.commit();
		Intent intent = new Intent();
		intent.putExtra("function", "CaptureImage");
		activity.setResult(Activity.RESULT_OK, intent); 
		activity.finish();
	}
	
	/**
	 * Serializes the result for one image and posts a javascript: URL through Hook on the handler.
	 * The URL calls the function named by the callbackjs argument, with the JSON passed as a
	 * single-quoted string. For example, callbackjs onDone produces javascript:onDone('{...}').
	 */
	void sendCapturedResult(int currentHandling) {
		String resultJson = buildResultJson(currentHandling);
		Hook.sendStringMsg(handler, "javascript:" + arguments.getString("callbackjs") + "('" + resultJson + "')");
		logger.debug(getClass().getName(), "returnImagesWhenReady(int currentHandling) called");
		logger.debug(getClass().getName(), "javascript:" + arguments.getString("callbackjs") + "('" + resultJson + "')");
	}
	
	private boolean hasCameraFeature(Context context) {
		return context.getPackageManager().
			hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	
	boolean hasAutoFocusFeature(Context context) {
		return context.getPackageManager().
			hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}
	
	private boolean isCameraEnabled(Context context) {
		// Always reports the camera as enabled
		return true;
	}
	
	/**
	 * Camera.open() with no argument opens the first back-facing camera and returns null when
	 * there is none. A thrown exception or a null result ends the session with code 0101, and null
	 * is still returned, so callers must check the result.
	 */
	private Camera openCamera() {
		Camera camera = null;
		try {
			camera = Camera.open();
		} catch (Exception e){
			finishWithError("0101");
		}
		if (camera == null) {
			finishWithError("0101");
		}
		return camera;
	}
	
	/**
	 * Ends with code 0102 when the option list is null or empty. It does the same when any option
	 * lacks one of the REQUIRED_DIMENSION_KEYS or holds a blank string for one; values that are
	 * not strings pass unchecked.
	 */
	private void validateCaptureOptions() {
		if(captureImageOptions == null || captureImageOptions.size() == 0) {
			finishWithError("0102");
		}
		
		if(captureImageOptions != null) {
			Iterator<HashMap<String, Object>> iterator = captureImageOptions.iterator();
			while(iterator.hasNext()) {
				Map<String, Object> imageConfig = iterator.next();
				for(String key : CaptureKeys.REQUIRED_DIMENSION_KEYS) {
					if(key != null) {
						Object value = imageConfig.get(key);
						if(value != null) {
							if(value instanceof String) {
								if(value.toString().trim().equals("")) {
									finishWithError("0102");
								}
							}
						} else {
							finishWithError("0102");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Decodes in two passes. The first pass, with inJustDecodeBounds, only fills in the image
	 * dimensions, which calculateInSampleSize turns into a downsampling factor. The second pass
	 * decodes the pixels at that factor.
	 */
	protected Bitmap decodeScaledBitmap(byte imageData[], int targetWidth, int targetHeight) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

		// Calculate inSampleSize
		options.inSampleSize = CaptureUtils.calculateInSampleSize(options, targetWidth, targetHeight);
		
		logger.debug(getClass().getName(), "IMage sample size: " + options.inSampleSize);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// inScaled false stops density scaling from resizing the bitmap beyond the sample size,
		// and inPurgeable marks its pixel memory as reclaimable.
		options.inScaled = false;
		options.inPurgeable = true;
		
		Bitmap result;
		// In landscape mode the image is rotated by the preview's camera orientation, plus 90
		// degrees when the overlay's capture rotation is below its capture orientation. For
		// example, a camera orientation of 90 with the lower rotation gives a rotation of 180.
		if(landscapeMode) {
			int orientation = cameraPreview.getCurrentCameraOrientation();
			if(CameraOverlay.getCaptureRotation() < CameraOverlay.getCaptureOrientation()) {
				orientation += 90;
			}
			result = CaptureUtils.rotateBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options), orientation);
		} else {
			result = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
		}
		
		return result;
	}
	
	/**
	 * Builds the result envelope. The header holds statusCode E001 if any error has been recorded
	 * and 0000 otherwise, an empty token, version 1.0, and an errorMsg list of {code} maps. With
	 * returnImagesWhenReady the body holds only the entry at currentHandling, which must be below
	 * capturedImages.size(); otherwise it holds the whole list.
	 */
	protected String buildResultJson(int currentHandling) {
		Map<String, Object> json = new HashMap<String, Object>(0);
		Map<String, Object> header = new HashMap<String, Object>(0);
		if(captureErrors.size() > 0) {
			header.put("statusCode", "E001");							//An error occured
		} else {
			header.put("statusCode", "0000");							//Successed
		}
		header.put("token", "");
		header.put("version", "1.0");
		Map<String, Object> body = new HashMap<String, Object>(0);
		
		List<Map<String, String>> errors = new ArrayList<Map<String, String>>(0);
		Iterator<Map<String, String>> iterator = captureErrors.iterator();
		while(iterator.hasNext()) {
			Map<String, String> error = iterator.next();
			Map<String, String> errorMsg = new HashMap<String, String>(0);
			errorMsg.put("code", error.get("errorCode"));
			errors.add(errorMsg);
		}
		
		header.put("errorMsg", (Object)errors);
		
		json.put("header", header);
		if(returnImagesWhenReady) {
			List<Map<String, Map<String, String>>> returnImages = new ArrayList<Map<String,Map<String,String>>>(0);
			returnImages.add(capturedImages.get(currentHandling));
			body.put("CapturedImages", returnImages);
		} else {
			body.put("CapturedImages", capturedImages);
		}
		json.put("body", body);
		return JsonUtil.getJsonFromJavaObject(json);
	}
	
	/**
	 * Without a captureIndex argument, the options are parsed from the captureOptions JSON
	 * argument. Otherwise captureIndex is parsed as JSON whose captureIndex object holds booleans
	 * front and back, which select options 0 and 1 from the first regional RDC entry, front first.
	 * Missing keys or malformed JSON throw JSONException.
	 */
	protected void initialize2(boolean standAlone) throws JSONException {
		//Initialize
		landscapeMode = CaptureUtils.isLargeScreen(context);
		HSBCMain app = (HSBCMain)context.getApplicationContext();
		String captureIndex = arguments.getString("captureIndex");
		String tailoredData = null;
		CaptureOtions captureOptions = null;
		
		// No capture index: use the capture options passed in the arguments
		if(StringUtils.isEmpty(captureIndex)) {
			tailoredData = arguments.getString("captureOptions");
			// convert json string to the verify java pojo.
			captureOptions = JsonUtil.getObjectFromJson(tailoredData, CaptureOtions.class);
			captureImageOptions = captureOptions.getCaptureImageOptions();
			
		} else {
			JSONObject jcaptureIndex = new JSONObject(captureIndex);
			jcaptureIndex = jcaptureIndex.getJSONObject("captureIndex");
			
			captureOptions = (CaptureOtions)app.getRegionalConfig().getRDC().get(0).get("captureOptions");
			
			// For example, front true and back false gives a single option, option 0, while both
			// false leaves the list empty and ends the session with code 0102.
			boolean backImg = jcaptureIndex.getBoolean("back");
			boolean frontImg = jcaptureIndex.getBoolean("front");
			captureImageOptions = new ArrayList<HashMap<String,Object>>();
			
		
			if (frontImg) {
				HashMap<String, Object> first = captureOptions.getCaptureImageOptions().get(0);
				captureImageOptions.add(first);
			}
			
			if (backImg) {
				HashMap<String, Object> second = captureOptions.getCaptureImageOptions().get(1);
				captureImageOptions.add(second);
			}
			
			if (captureImageOptions.isEmpty()) {
				
				finishWithError("0102");
				
				logger.error("captureIndex is null or 'frond and back' be set as false");

			}
			
		}
		
		autoFocusEnabled = Boolean.valueOf(captureOptions.getAutoFocusEnabled());
		flashEnabled = Boolean.valueOf(captureOptions.getFlashModeOption());
		returnImagesWhenReady = Boolean.valueOf(captureOptions.getReturnImagesWhenReadyInd());
		uiFrameboxOptions = captureOptions.getUiFrameboxOptions();
		// Validation runs after the flags are read, so a session that fails here has still had its
		// flags set.
		validateCaptureOptions();
		
		Activity activity = (Activity) context;
		if(standAlone) {
			configureCamera();
		}
		
		// The UI is built only when a camera is open. After a failed open, finishWithError has
		// already ended the activity.
		if (camera != null) {
			//Create buttons
			captureButton = new Button(context);
			cancelButton = new Button(context);
			flashButton = new Button(context);
			redButton = new Button(context);
			whiteButton = new Button(context);
	
			//Create preview
			cameraPreview = new CameraPreview(context, camera);
			CameraOverlay cameraViewRootLayout, cameraPreviewRootLayout;
			
			//Assign custom controls
			if(landscapeMode) {
				// Both layout kinds receive the screen height before the width.
				cameraViewRootLayout = new LandscapeCameraOverlay(context, cameraPreview, 
					cameraPreview.getScreenHeight(), cameraPreview.getScreenWidth(), captureButton, cancelButton);
					cameraPreviewRootLayout = new RotatableCaptureImageLayout(context, 
						cameraPreview.getScreenHeight(), cameraPreview.getScreenWidth(), 
						whiteButton, redButton, flashButton);
			} else {
				cameraViewRootLayout = new CaptureToolbarView(context, cameraPreview, 
					cameraPreview.getScreenHeight(), cameraPreview.getScreenWidth(), captureButton, cancelButton);
				cameraPreviewRootLayout = new CaptureImageLayout(context, 
					cameraPreview.getScreenHeight(), cameraPreview.getScreenWidth(), 
					whiteButton, redButton, flashButton);
			}
			
			cameraViewRootLayout.onOptionsChanged(uiFrameboxOptions);
			cameraViewRootLayout.getCameraDisplay().getRootView().setVisibility(View.VISIBLE);
			
			//Set custom layout to preview
			cameraPreview.setCameraViewRootLayout(cameraViewRootLayout);
			cameraPreview.setCameraPreviewRootLayout(cameraPreviewRootLayout);
			// The activity is locked to landscape in both large-screen and normal mode.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			cameraViewRootLayout.getCameraDisplay().resetToDefaultMargins();
			// These touch listeners only swap button backgrounds. The click actions are attached
			// later, in setFlashEnabled.
			captureButton.setOnTouchListener(new CaptureButtonTouchListener(CaptureImageController.this));
			redButton.setOnTouchListener(new RedButtonTouchListener(CaptureImageController.this));
			whiteButton.setOnTouchListener(new WhiteButtonTouchListener(CaptureImageController.this));
		}
	}
	
	/**
	 * Ends with code 0104 when the device has no camera hardware; otherwise it opens the camera
	 * and passes it to any existing preview. The rest of the method is skipped when no camera was
	 * opened.
	 */
	protected void configureCamera() {
		if (!hasCameraFeature(context)) {
			finishWithError("0104");
		} else {
			camera = openCamera();
		}
		
		if(cameraPreview != null) {
			cameraPreview.setmCamera(camera);
		}
		
		if(camera == null) {
			return;
		}
		
		if (!isCameraEnabled(context)) {
			finishWithError("0100");
		}
		
		// Uses auto flash when the overlay has no saved flash mode and auto is supported;
		// otherwise it uses the saved mode if the device supports it.
		if(CaptureUtils.hasCameraFlash(context)) {
			Camera.Parameters parameters = camera.getParameters();
			if(CameraOverlay.getCurrentFlashMode() == null 
				&& CaptureUtils.supportsFlashMode(parameters, Camera.Parameters.FLASH_MODE_AUTO)) {
				
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			} else if(CaptureUtils.supportsFlashMode(parameters, CameraOverlay.getCurrentFlashMode())) {
				parameters.setFlashMode(CameraOverlay.getCurrentFlashMode());
			}
			camera.setParameters(parameters);
		}
		
		// Auto focus is used only when the options enable it, the device has autofocus and the
		// mode is listed. Otherwise the first supported of fixed, infinity and macro is used.
		// Failures are only logged, because setParameters throws a RuntimeException for values the
		// driver rejects.
		try {
			List<String> focusModes = camera.getParameters().getSupportedFocusModes();
			if(autoFocusEnabled && hasAutoFocusFeature(context)) {
				if(focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
					Camera.Parameters parames = camera.getParameters();
					parames.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					camera.setParameters(parames);
				}
			} else {
				if(focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
					Camera.Parameters parames = camera.getParameters();
					parames.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
					camera.setParameters(parames);
				} else if(focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
					Camera.Parameters parames = camera.getParameters();
					parames.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
					camera.setParameters(parames);
				} else if(focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
					Camera.Parameters parames = camera.getParameters();
					parames.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
					camera.setParameters(parames);
				}
				
				// Set in a separate get/set pair, so this runs even when none of the three
				// fallback modes is supported.
				Camera.Parameters parames = camera.getParameters();
				parames.set("autofocus", "false");
				camera.setParameters(parames);
			}
		} catch (Exception exception) {
			logger.error(getClass().getName(), "setting focus mode error: " + exception.getMessage());
		}
		
		if(landscapeMode && orientationSupported) {
			int orientation = cameraPreview.getCurrentOrientation();

			cameraPreview.applyCameraRotation(context, orientation);
		}
	}
	
	protected void setContext(Context context) {
		this.context = context;
	}
	
	protected void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}
	
	protected void setRedButton(Button redButton) {
		this.redButton = redButton;
	}
	
	protected void setWhiteButton(Button whiteButton) {
		this.whiteButton = whiteButton;
	}
	
	protected void setCaptureButton(Button captureButton) {
		this.captureButton = captureButton;
	}
	
	protected void setCancelButton(Button cancelButton) {
		this.cancelButton = cancelButton;
	}
	
	/**
	 * Clears per-session state on the shared instance. The final lists are cleared rather than
	 * replaced, and the bitmap is recycled to free its pixels. landscapeMode,
	 * returnImagesWhenReady, the buttons, cameraPreview and reviewLayout keep their previous
	 * values until they are reassigned.
	 */
	protected void reset() {
		autoFocusEnabled = false;
		flashEnabled = false;
		currentIndex = 0;
		arguments = null;
		context = null;
		camera = null;
		
		if(capturedImages != null) {
			capturedImages.clear();
		}
		
		if(uiFrameboxOptions != null) {
			uiFrameboxOptions = null;
		}
		
		if(captureImageOptions != null) {
			captureImageOptions = null;
		}
		
		if(currentOptions != null) {
			currentOptions = null;
		}
		
		if(captureErrors != null) {
			captureErrors.clear();
		}
		
		if(capturedBitmap != null) {
			capturedBitmap.recycle();
			capturedBitmap = null;
		}
	}
	
	@Override
	public void startCapture() {
		// Releases the camera
		if (camera != null) {
			// Clearing the preview callback before stopPreview and release stops frames from being
			// delivered to a released camera. Nulling the field lets setFlashEnabled reopen the
			// camera through configureCamera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	
	/**
	 * Builds the same envelope as the indexed overload. With returnImagesWhenReady it returns only
	 * the entry at currentIndex, but falls back to the whole list when currentIndex is past the
	 * end; for example, currentIndex 2 with two entries returns both.
	 */
	protected String buildResultJson() {
		Map<String, Object> json = new HashMap<String, Object>(0);
		Map<String, Object> header = new HashMap<String, Object>(0);
		if(captureErrors.size() > 0) {
			header.put("statusCode", "E001");							//An error occured
		} else {
			header.put("statusCode", "0000");							//Successed
		}
		header.put("token", "");
		header.put("version", "1.0");
		Map<String, Object> body = new HashMap<String, Object>(0);
		
		List<Map<String, String>> errors = new ArrayList<Map<String, String>>(0);
		Iterator<Map<String, String>> iterator = captureErrors.iterator();
		while(iterator.hasNext()) {
			Map<String, String> error = iterator.next();
			Map<String, String> errorMsg = new HashMap<String, String>(0);
			errorMsg.put("code", error.get("errorCode"));
			errors.add(errorMsg);
		}
		
		header.put("errorMsg", (Object)errors);
		
		json.put("header", header);
		if(returnImagesWhenReady && currentIndex < capturedImages.size()) {
			List<Map<String, Map<String, String>>> returnImages = new ArrayList<Map<String,Map<String,String>>>(0);
			returnImages.add(capturedImages.get(currentIndex));
			body.put("CapturedImages", returnImages);
		} else {
			body.put("CapturedImages", capturedImages);
		}
		json.put("body", body);
		return JsonUtil.getJsonFromJavaObject(json);
	}
	
	/**
	 * Does nothing when there is no captured bitmap. Sizes and JPEG quality are read from the
	 * option as numeric strings. Integer.valueOf throws NumberFormatException for null as well, so
	 * a missing key counts as invalid. An invalid main width or height ends the session with code
	 * 0102 and returns.
	 */
	protected void addCapturedImage(Map<String, Object> entry) {
		if(capturedBitmap != null) {
			logger.debug(getClass().getName(), "Did converting image URI to bitmap work? " + (capturedBitmap != null ? "true" : "false"));
			
			ByteArrayOutputStream 
			byteArrayOutputStream_full = new ByteArrayOutputStream(),
			byteArrayOutputStream_small = new ByteArrayOutputStream();
			Boolean
			resultFull = false,
			resultSmall = false;
			
			int imageWidth = 0, imageHeight = 0, thumbWidth = 0, thumbHeight = 0, imageQuality = 0;
			
			try {
				imageWidth = Integer.valueOf((String)entry.get("captureTargetWidth"));
			} catch (NumberFormatException e) {
				finishWithError("0102");
				return;
			}
			
			try {
				imageHeight = Integer.valueOf((String)entry.get("captureTargetHeight"));
			} catch (NumberFormatException e) {
				finishWithError("0102");
				return;
			}
			
			try {
				thumbWidth = Integer.valueOf((String)entry.get("thumbTargetWidth"));
			} catch (NumberFormatException e) {
				finishWithError("0102");
			}
			
			try {
				thumbHeight = Integer.valueOf((String)entry.get("thumbTargetHeight"));
			} catch (NumberFormatException e) {
				finishWithError("0102");
			}
			
			try {
				imageQuality = Integer.valueOf((String)entry.get("imageQuality_android"));
			} catch (NumberFormatException e) {
				finishWithError("0102");
			}
			
			Bitmap 
			scaledBitmap = null,
			thumbScaledBitmap = null;
			
			try {
				// Scales to exactly the target size, ignoring the aspect ratio, with bilinear
				// filtering. A thumbnail is made only when both thumbnail sizes are positive.
				scaledBitmap = Bitmap.createScaledBitmap(capturedBitmap, imageWidth, imageHeight, true);
				resultFull = scaledBitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, byteArrayOutputStream_full);
				if(thumbWidth > 0 && thumbHeight > 0) {
					thumbScaledBitmap = Bitmap.createScaledBitmap(capturedBitmap, thumbWidth, thumbHeight, true);
					resultSmall = thumbScaledBitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, byteArrayOutputStream_small);
				}
			} finally {
				if (byteArrayOutputStream_full != null) {
					try {
						byteArrayOutputStream_full.close();
					} catch (IOException e) {
						logger.error(getClass().getName(), "ByteArrayOutputStream close exception: " + e.getMessage());
					}
				}
				if (byteArrayOutputStream_small != null) {
					try {
						byteArrayOutputStream_small.close();
					} catch (IOException e) {
						logger.error(getClass().getName(), "ByteArrayOutputStream close exception: " + e.getMessage());
					}
				}
				capturedBitmap.recycle();
				capturedBitmap = null;
				if(scaledBitmap != null) {
					scaledBitmap.recycle();
				}
				if(thumbScaledBitmap != null) {
					thumbScaledBitmap.recycle();
				}
			}
			
			logger.debug(getClass().getName(), "Did compressing image to JPG work? " + resultFull);
			logger.debug(getClass().getName(), "Did compressing image to JPG work? " + resultSmall);
			
			String base64 = Base64.encodeToString(byteArrayOutputStream_full.toByteArray(), Base64.NO_WRAP);
			// When no thumbnail was made, this encodes an empty stream, and the value is added
			// only if the thumbnail compression succeeded.
			String base64_small = Base64.encodeToString(byteArrayOutputStream_small.toByteArray(), Base64.NO_WRAP);
			
			// Construct the CapturedImage in Payload structure
			Map<String, Map<String, String>> capturedImage = new HashMap<String, Map<String,String>>();
			Map<String, String> capturedImageData = new HashMap<String, String>();
			capturedImage.put("CapturedImage", capturedImageData);
			capturedImageData.put("index", (String) entry.get("index"));
			capturedImageData.put("captureImageData", base64);
			if(resultSmall) {
				capturedImageData.put("thumbImageData", base64_small);
			}
			
			capturedImages.add(capturedImage);
		}
	}
	
	//----------------------------------------------------------------------------------
	// CaptureImageCallback Methods
	//----------------------------------------------------------------------------------
	
	@Override
	public void setFrontCamera(boolean front) {
		if(front) {
			if(landscapeMode && orientationSupported) {
				if((cameraPreview.getStatus() == 0)){
					
					int orientation = cameraPreview.getCurrentOrientation();
					cameraPreview.applyCameraRotation(context, orientation);
					
				}
			}
		} else {
			// These calls run before the landscape check, so cameraPreview and its preview root
			// layout must exist even when nothing is changed.
			int orientation = cameraPreview.getCurrentOrientation();
			ImageView imageView2set = cameraPreview.getCameraPreviewRootLayout().getPreviewImageView();
			int status = cameraPreview.getStatus();
			if(landscapeMode && orientationSupported) {
				if(imageView2set != null 
					&& (status == 1)
					) {
					
					//Landscape
					if(orientation == Configuration.ORIENTATION_LANDSCAPE
						|| orientation == Configuration.ORIENTATION_UNDEFINED) {
						// In landscape or undefined device orientation, camera orientations 0 and
						// 180 stretch the image with FIT_XY while 90 and 270 use CENTER_INSIDE.
						// The portrait branch swaps the two, and other angles leave the scale type
						// unchanged.
						switch(cameraPreview.getCurrentCameraOrientation()) {
						case 0:
							imageView2set.setScaleType(ImageView.ScaleType.FIT_XY);
							break;
						case 90:
							imageView2set.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							break;
						case 180:
							imageView2set.setScaleType(ImageView.ScaleType.FIT_XY);
							break;
						case 270:
							imageView2set.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							break;
						}
					} else if(orientation == Configuration.ORIENTATION_PORTRAIT
						|| orientation == Configuration.ORIENTATION_SQUARE) {
						//Portrait
						switch(cameraPreview.getCurrentCameraOrientation()) {
						case 0:
							imageView2set.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							break;
						case 90:
							imageView2set.setScaleType(ImageView.ScaleType.FIT_XY);
							break;
						case 180:
							imageView2set.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							break;
						case 270:
							imageView2set.setScaleType(ImageView.ScaleType.FIT_XY);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * With true, the whole session is re-initialized through initialize2(true). Then the camera is
	 * reopened if it was released. A pending captured bitmap is shown for review with confirm and
	 * retake click handlers; otherwise the camera view for the option at currentIndex is shown
	 * with capture and cancel handlers. Nothing is shown once currentIndex reaches the option
	 * count.
	 */
	@Override
	public void setFlashEnabled(boolean flash) {
		
		if (flash) {
			try {
				initialize2(true);
			} catch (JSONException e) {
				logger.error(getClass().getName(), "initialize() : " + e.getMessage());
				finishWithError("0102");
				return;
			}
		}
		
		//Reopen the camera if it has been released
		if(camera == null) {
			configureCamera();
		}
		Activity activity = (Activity) context;
		if(capturedBitmap != null) {
			if(reviewLayout != null) {
				removeReviewView(activity);
			}
			// The review branch reads its titles from currentOptions, so a camera-view pass must
			// already have set them. Review shows reviewScreenHelpText, whereas the camera view
			// shows screenHelpText.
			String screenTitle = getLocalizedText(currentOptions.get("screenTitle"));
			String reviewScreenHelpText = getLocalizedText(currentOptions.get("reviewScreenHelpText"));
			reviewLayout = cameraPreview.showImage(
				activity, capturedBitmap, screenTitle, reviewScreenHelpText);
			if(redButton != null) {
				redButton.setOnClickListener(new ConfirmDirectClickListener(CaptureImageController.this, activity));
			}
			if(whiteButton != null) {
				whiteButton.setOnClickListener(new RetakeDirectClickListener(CaptureImageController.this, activity));
			}
			
		} else {
			if(camera != null) {
				if(captureImageOptions != null && captureImageOptions.size() > 0) {
					if(currentIndex < captureImageOptions.size()) {
						currentOptions = captureImageOptions.get(currentIndex);
						String screenTitle = getLocalizedText(currentOptions.get("screenTitle"));
						String screenHelpText = getLocalizedText(currentOptions.get("screenHelpText"));
						// Any earlier review or camera layout is removed first, so only one
						// overlay is attached at a time.
						if(reviewLayout != null) {
							removeReviewView(activity);
						}
						reviewLayout = cameraPreview.showCameraView(activity, screenTitle, 
							screenHelpText, flashEnabled);
						if(captureButton != null) {
							captureButton.setOnClickListener(new AutoFocusClickListener(CaptureImageController.this));
						}
						if(cancelButton != null) {
							cancelButton.setOnClickListener(new ClearAndRetryClickListener(CaptureImageController.this, activity));
						}
					}
				}
			}
		}
	}
	
	@Override
	public void stopCapture() {
		// Frees the pending bitmap and the review layout, then ends the session with code 0103 for
		// every option not yet handled.
		Activity activity = (Activity) context;
		if(capturedBitmap != null) {
			capturedBitmap.recycle();
			capturedBitmap = null;
		}
		removeReviewView(activity);
		finishWithError("0103");
	}
}
