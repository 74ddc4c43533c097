/*
 * Builds a landscape camera capture screen in code and moves its controls as the device turns. The
 * constructor sizes each layout-params object from the two screen dimensions, then buildLayout
 * assembles the tree. A black LinearLayout bar holds an inner layout, which holds a preview
 * container. That container holds the camera preview and, above it, a translucent root overlay
 * carrying the bottom text bar, the cancel and capture buttons, the corner guide and three flash
 * layouts. createCameraView fills the texts and returns the bar. setCameraOrientation clears the
 * placement rules and lets applyPosition re-add them for one of four positions, with the params
 * objects and the orientation field as the state shared between calls.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.adapter.captureimage.util.CaptureUtils;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import java.util.Map;

/**
 * Provides camera screen for smart orientation.
 */
public class LandscapeCameraOverlay extends CameraOverlay
{
	/** Set logger. */
	private static final Logger LOG = new ClassLogger(LandscapeCameraOverlay.class);

	/** Cancel button width. */
	private int cancelButtonWidth;
	/** Cancel button height. */
	private int cancelButtonHeight;
	/** Flash state as last toggled. */
	private boolean active = false;
	/** Set configuration for resizing view. */
	private int densityBase = 60;
	/** Screen width passed to the constructor. */
	private int width;
	/** Screen height passed to the constructor. */
	private int height;
	/** Capture button. */
	private Button captureButton;
	/** Cancel button. */
	private Button cancelButton;
	/** Set root layout. */
	private RelativeLayout rootLayout;
	/** Set root layout params. */
	private LayoutParams rootParams;
	/** Outer bar layout params. */
	private LinearLayout.LayoutParams barParams;
	/** Divider layout params. */
	private LayoutParams dividerParams;
	/** Outer bar returned as the camera view. */
	private LinearLayout bar;
	/** Inner layout params. */
	private LayoutParams barInnerParams;
	/** Divider between value and label text. */
	private View divider;
	/** Inner layout. */
	private RelativeLayout innerLayout;
	/** Preview container. */
	private RelativeLayout previewContainer;
	/** Preview layout params. */
	private LayoutParams previewParams;
	/** Bottom bar layout params. */
	private LayoutParams bottomBarParams;
	/** Bottom bar holding the value and label text. */
	private RelativeLayout bottomBar;
	/** Label text. */
	private TextView labelText;
	/** Label text layout params. */
	private LayoutParams labelParams;
	/** Cancel button layout params. */
	private LayoutParams cancelParams;
	/** Value text layout params. */
	private LayoutParams valueParams;
	/** Capture bar layout params. */
	private LayoutParams captureBarParams;
	/** Capture bar. */
	private RelativeLayout captureBar;
	/** Capture button layout params. */
	private LayoutParams captureParams;
	/** Preview container layout params. */
	private LayoutParams overlayParams;
	/** Set cancel layout background */
	private RelativeLayout cancelBackground;
	/** Set cancel layout parameter */
	private LayoutParams cancelBackgroundParams;
	/** Set corner guide view fill parameter */
	private LayoutParams previewFillParams;
	/** Set corner guide view helper */
	private CornerGuideView previewHelper;
	/** Set auto flash button */
	private Button autoFlashButton;
	/** Set auto flash button layout parameter */
	private LayoutParams autoFlashButtonParams;
	/** Set on flash button */
	private Button onFlashButton;
	/** Set on flash button layout parameter */
	private LayoutParams onFlashButtonParams;
	/** Set off flash button */
	private Button offFlashButton;
	/** Set off flash button layout parameter */
	private LayoutParams offFlashButtonParams;
	/** Set auto flash layout */
	private RelativeLayout autoFlashLayout;
	/** Set auto flash layout parameter */
	private LayoutParams autoFlashLayoutParams;
	/** Set on flash layout */
	private RelativeLayout onFlashLayout;
	/** Set on flash layout parameter */
	private LayoutParams onFlashLayoutParams;
	/** Set off flash layout */
	private RelativeLayout offFlashLayout;
	/** Set off flash layout parameter */
	private LayoutParams offFlashLayoutParams;
	/** Set maximum view size */
	private int maxSize;
	/** Set minimum view size */
	private int minSize;
	/** Set orientation*/
	private int orientation = 0;
	/** Value text. */
	private TextView valueText;
	/** The context. */
	private Context context;

	/**
	 * Instantiates a new camera overlay.
	 * 
	 * @param context
	 *            the context
	 * @param preview
	 *            the preview
	 * @param screenHeight
	 *            stored as the width
	 * @param screenWidth
	 *            stored as the height
	 * @param capButton
	 *            the cap button
	 * @param cancelExistingButton
	 *            the cancel existing button
	 */
	public LandscapeCameraOverlay(final Context context, final CameraPreview preview, final int screenHeight, final int screenWidth, final Button capButton, final Button cancelExistingButton)
	{
		this.context = context;
		// The two sizes are stored crosswise: width takes the first int argument (screenHeight)
		// and height the second, so a call with 1920 and 1080 gives width 1920 and height 1080,
		// and every later formula uses these stored values.
		this.width = screenHeight;
		this.height = screenWidth;
		this.cancelButton = cancelExistingButton;
		this.captureButton = capButton;

		rootLayout = new RelativeLayout(context);
		// An alpha of 10 out of 255 leaves the blue tint of the overlay almost transparent, so the
		// preview drawn underneath stays visible.
		rootLayout.setBackgroundColor(Color.BLUE);
		rootLayout.getBackground().setAlpha(10);
		rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		bar = new LinearLayout(context);
		barInnerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		innerLayout = new RelativeLayout(context);

		previewContainer = new RelativeLayout(context);
		previewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// This is a provisional height that buildLayout overwrites: to 62 when a cancel button
		// exists, then always to height / 12. With screenWidth 1080 it goes 154, then 62, then 90.
		bottomBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, screenWidth / 7);
		bottomBar = new RelativeLayout(context);

		valueText = new TextView(context);
		labelText = new TextView(context);

		// The label gets 8/13 of the stored width; with width 1920 that is 15360 / 13 = 1181
		// pixels after integer division.
		labelParams = new LayoutParams(width * 8 / 13, LayoutParams.WRAP_CONTENT);

		// Provisional cancel size only; when a cancel button is supplied, buildLayout replaces
		// both values with the measured text width and a height derived from densityBase.
		cancelParams = new LayoutParams(screenWidth / 6 + 20, screenWidth / 9);

		valueParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The capture bar width is what remains after taking 11/12 of screenHeight; with 1920 that
		// is 1920 - 1760 = 160, about one twelfth.
		captureBarParams = new LayoutParams(screenHeight - screenHeight * 11 / 12, LayoutParams.MATCH_PARENT);
		captureBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		captureBar = new RelativeLayout(context);

		/** Setup capture button layout. */
		captureParams = new LayoutParams(screenHeight / 25, screenWidth / 6);

		overlayParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		/** Sets cancel button background */
		cancelBackground = new RelativeLayout(context);
		// This starts with the same formula as the cancel button (200 by 120 when height is 1080).
		// If no cancel button is given, buildLayout never resizes it, and the flash buttons and
		// layouts still copy these provisional sizes.
		cancelBackgroundParams = new LayoutParams(height / 6 + 20, height / 9);

		/** Sets corner guide cover */
		previewFillParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The corner guide receives the height field and 11/12 of the width, the same share that
		// the capture bar leaves over; with width 1920 that is 1760.
		previewHelper = new CornerGuideView(context, height, width * 11 / 12, previewFillParams);

		/** Auto flash button */
		autoFlashButton = new Button(context);
		// All three flash buttons start at the provisional cancel size; buildLayout later sets
		// each width to the cancel background width.
		autoFlashButtonParams = new LayoutParams(height / 6 + 20, height / 9);
		autoFlashButton.setLayoutParams(autoFlashButtonParams);

		/** On flash button */
		onFlashButton = new Button(context);
		onFlashButtonParams = new LayoutParams(height / 6 + 20, height / 9);
		onFlashButton.setLayoutParams(onFlashButtonParams);

		/** Off flash button */
		offFlashButton = new Button(context);
		offFlashButtonParams = new LayoutParams(height / 6 + 20, height / 9);
		offFlashButton.setLayoutParams(offFlashButtonParams);

		/** auto flash layout */
		try
		{
			autoFlashLayout = new RelativeLayout(context);
			autoFlashLayoutParams = new LayoutParams(height / 6 + 20, height / 9);
			autoFlashLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			autoFlashLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// Starting from the top-left corner, the auto layout is inset by width / 70 and height
			// / 50, which is 27 and 21 pixels for 1920 by 1080. buildLayout leaves this margin in
			// place.
			autoFlashLayoutParams.leftMargin = width*1/70;
			autoFlashLayoutParams.topMargin = height*1/50;
			autoFlashLayout.setLayoutParams(autoFlashLayoutParams);
			
		}
		catch (Resources.NotFoundException e)
		{
			LOG.error(getClass().getName(), "Initialize flash button layout error: " + e.getMessage());
		}
		
		

		/** on flash layout */
		try
		{
			onFlashLayout = new RelativeLayout(context);
			onFlashLayoutParams = new LayoutParams(height / 6 + 20, height / 9);
			onFlashLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			onFlashLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// The provisional offset puts the on layout one provisional button width (height / 6 +
			// 20) right of the auto layout; buildLayout recomputes it from the real cancel width.
			onFlashLayoutParams.leftMargin = width*1/70 + height / 6 + 20;
			onFlashLayoutParams.topMargin = height*1/50;
			onFlashLayout.setLayoutParams(onFlashLayoutParams);
		}
		catch (Resources.NotFoundException e)
		{
			LOG.error(getClass().getName(), "Initialize flash button layout error: " + e.getMessage());
		}
		

		/** off flash layout */
		try
		{
			offFlashLayout = new RelativeLayout(context);
			offFlashLayoutParams = new LayoutParams(height / 6 + 20, height / 9);
			offFlashLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			offFlashLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// height * 2 / 6 + 40 equals two provisional button widths (400 when height is 1080),
			// so the off layout starts after the auto and on layouts.
			offFlashLayoutParams.leftMargin = width*1/70 + height * 2 / 6 + 40;
			offFlashLayoutParams.topMargin = height*1/50;
			offFlashLayout.setLayoutParams(offFlashLayoutParams);

		}
		catch (Resources.NotFoundException e)
		{
			LOG.error(getClass().getName(), "Initialize flash button layout error: " + e.getMessage());
		}

		/** just a vertical visual line to split the label text and value text */
		divider = new View(context);
		// The divider is one pixel wide and height / 8 tall (135 for 1080); when a cancel button
		// exists, buildLayout shrinks it to 50.
		dividerParams = new LayoutParams(1, height / 8);

		// buildLayout must run after every params object above exists, because it reads and
		// changes them rather than creating new ones.
		buildLayout(context, preview);
	}

	/**
	 * Build screen layout
	 * @param context
	 * @param preview
	 */
	private void buildLayout(final Context context, final CameraPreview preview)
	{
		/** Assign all text label. */
		String cancelText = CaptureUtils.getLocalisedString(context, "cancel");
		String autoText = CaptureUtils.getLocalisedString(context, "auto");
		String onText = CaptureUtils.getLocalisedString(context, "on");
		String offText = CaptureUtils.getLocalisedString(context, "off");
		String captureText = CaptureUtils.getLocalisedString(context, "capture");

		// The bar fills its parent and is the single view handed back by createCameraView, with
		// every other view nested inside it.
		bar.setLayoutParams(barParams);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(Color.BLACK);

		innerLayout.setLayoutParams(barInnerParams);
		bar.addView(innerLayout);

		previewContainer.setLayoutParams(overlayParams);
		innerLayout.addView(previewContainer);

		preview.setLayoutParams(previewParams);

		// A view may have only one parent, and addView fails when it already has one, so the
		// preview is detached first. If it has no parent, getParent returns null, the call throws,
		// and the catch logs it so the preview is still added.
		try
		{
			((ViewGroup) preview.getParent()).removeView(preview);
		}
		catch (Exception e)
		{
			LOG.error(getClass().getName(), "Remove preview screen error: " + e.getMessage());
		}
		previewContainer.addView(preview);

		bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		bottomBar.setLayoutParams(bottomBarParams);
		bottomBar.setBackgroundColor(Color.BLACK);
		// An alpha of 140 out of 255 makes the bottom bar a half-transparent black strip over the
		// preview.
		bottomBar.getBackground().setAlpha(140);
		rootLayout.addView(bottomBar);

		// All cancel sizing happens only when a button was passed in; otherwise the cancel
		// background keeps its constructor size, and rootParams is never attached to rootLayout.
		if (cancelButton != null)
		{
			try
			{
				((ViewGroup) cancelButton.getParent()).removeView(cancelButton);
			}
			catch (Exception e)
			{
				LOG.error(getClass().getName(), "Remove cancel button error: " + e.getMessage());
			}

			// The background's width and height matter later, because every flash button and
			// layout copies them.
			cancelBackgroundParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			cancelBackgroundParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			cancelBackground.setLayoutParams(cancelBackgroundParams);
			cancelBackground.setBackgroundColor(Color.WHITE);

			cancelButton.setTextColor(Color.DKGRAY);
			cancelButton.setTextSize(20);
			cancelButton.setBackgroundResource(R.drawable.cancel_button);
			cancelButton.setText(cancelText);
			cancelButton.setGravity(Gravity.CENTER);

			cancelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			cancelParams.rightMargin = width/30;
			cancelParams.topMargin = height*1/50;

			cancelButton.setLayoutParams(cancelParams);

			// The width is the pixel width of the localised cancel text, measured with the
			// button's paint, plus height / 20. The text size is set earlier so the paint measures
			// at size 20; a 150 pixel text with height 1080 gives 150 + 54 = 204.
			cancelButtonWidth = (int) (cancelButton.getPaint().measureText(cancelText) + height / 20);
			// The height comes from densityBase (60) and the factor 1.5f through
			// CaptureUtils.dpToPixels, not from the screen dimensions.
			cancelButtonHeight = (int) CaptureUtils.dpToPixels(densityBase, context, 1.5f);

			cancelBackgroundParams.width = cancelButtonWidth;
			cancelBackgroundParams.height = cancelButtonHeight;

			// These fixed 24 pixel margins replace the proportional ones set a few steps earlier,
			// so width / 30 and height / 50 never reach the layout.
			cancelBackgroundParams.topMargin = 24;
			cancelBackgroundParams.rightMargin = 24;
			cancelParams.topMargin = 24;
			cancelParams.rightMargin = 24;
			cancelParams.width = cancelButtonWidth;
			cancelParams.height = cancelButtonHeight;

			// This 62 does not last: the bottom bar height is set again further down for every
			// case.
			bottomBarParams.height = 62;

			dividerParams.height = 50;

			rootLayout.setLayoutParams(rootParams);
			rootLayout.addView(cancelButton);
		}

		/** setup label text and value */
		dividerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The divider starts a quarter of the width in (480 for 1920); createCameraView moves it
		// to follow the measured value text.
		dividerParams.leftMargin = width * 1 / 4;
		divider.setLayoutParams(dividerParams);
		divider.setBackgroundColor(Color.GRAY);

		bottomBar.addView(divider);

		valueParams.addRule(RelativeLayout.CENTER_VERTICAL);
		valueParams.leftMargin = width/40;
		valueText.setTextSize(18);
		valueText.setTextColor(Color.WHITE);

		valueText.setLayoutParams(valueParams);

		bottomBar.addView(valueText);

		labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		labelText.setLayoutParams(labelParams);
		labelText.setGravity(Gravity.LEFT);
		labelText.setTextColor(Color.WHITE);
		// The margin is changed after setLayoutParams, but labelText holds this same params
		// object, so the new value still applies at the next layout pass. With width 1920 it is
		// 510.
		labelParams.leftMargin = width * 1 / 4 + 30;

		labelText.setTextSize(13);
		bottomBar.addView(labelText);

		// RelativeLayout draws children in the order they are added, so the corner guide is drawn
		// over the bottom bar.
		rootLayout.addView(previewHelper.getRootView());

		captureBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// This unconditional height / 12 overrides both the one-seventh and the 62 values, and it
		// matches the height that applyPosition sets for every position.
		bottomBarParams.height = height / 12;
		// A fixed 24 pixel indent replaces the width / 40 margin set while the value text was
		// configured.
		valueParams.leftMargin = 24;

		captureBar.setBackgroundColor(Color.TRANSPARENT);
		captureBar.setLayoutParams(captureBarParams);
		captureBar.setGravity(Gravity.CENTER_HORIZONTAL);

		if (captureButton != null)
		{
			// The capture button is detached from any earlier parent for the same single-parent
			// reason as the preview; a missing parent is caught and logged.
			try
			{
				((ViewGroup) captureButton.getParent()).removeView(captureButton);
			}
			catch (Exception e)
			{
				LOG.error(getClass().getName(), "Remove capture button error: " + e.getMessage());
			}
			try
			{
				captureParams.addRule(RelativeLayout.CENTER_VERTICAL);
				captureButton.setGravity(Gravity.CENTER_HORIZONTAL);
				captureButton.setLayoutParams(captureParams);
			}
			catch (Resources.NotFoundException e)
			{
				LOG.error("Camera View initialize error", e);
			}

			captureButton.setBackgroundResource(R.drawable.camera_button);
			captureButton.setContentDescription(captureText);
		}
		
		// Together with CENTER_VERTICAL, this places the capture button at the vertical middle of
		// the right edge, 24 pixels in. This is the same placement that position 0 in
		// applyPosition restores.
		captureParams.rightMargin = 24;
		captureParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		rootLayout.addView(captureButton);

		try
		{
			autoFlashButton.setGravity(Gravity.CENTER);
			autoFlashButton.setBackgroundResource(R.drawable.flash_button_no_text);
			autoFlashButton.setTextSize(15);
			autoFlashButton.setTextColor(Color.DKGRAY);
			// Each flash button and layout copies the cancel background's size, so the flash row
			// matches the cancel button.
			autoFlashButtonParams.width = cancelBackgroundParams.width;
			autoFlashButton.setWidth(cancelBackgroundParams.width);
			autoFlashButton.setText("   " + autoText);

			autoFlashLayoutParams.width = cancelBackgroundParams.width;
			onFlashLayoutParams.width = cancelBackgroundParams.width;
			offFlashLayoutParams.width = cancelBackgroundParams.width;
			autoFlashLayoutParams.height = cancelBackgroundParams.height;
			onFlashLayoutParams.height = cancelBackgroundParams.height;
			offFlashLayoutParams.height = cancelBackgroundParams.height;
			rootLayout.addView(autoFlashLayout);
			
			onFlashButton.setGravity(Gravity.CENTER);
			onFlashButton.setBackgroundResource(R.drawable.flash_button_no_text);
			onFlashButton.setText("  " + onText);
			onFlashButton.setTextSize(15);
			onFlashButton.setTextColor(Color.DKGRAY);
			onFlashButtonParams.width = cancelBackgroundParams.width;
			onFlashButton.setWidth(cancelBackgroundParams.width);
			// The on layout starts one cancel width after the auto layout and the off layout two
			// widths after it, so the three sit edge to edge. With width 1920 and a 204 pixel
			// cancel width they start at 27, 231 and 435.
			onFlashLayoutParams.leftMargin = width*1/70 + cancelBackgroundParams.width;
			onFlashLayoutParams.topMargin = height*1/50;
			rootLayout.addView(onFlashLayout);
			
			offFlashButton.setGravity(Gravity.CENTER);
			offFlashButton.setBackgroundResource(R.drawable.flash_button_no_text);
			offFlashButton.setText("  " + offText);
			offFlashButton.setTextSize(15);
			offFlashButton.setTextColor(Color.DKGRAY);
			offFlashButtonParams.width = cancelBackgroundParams.width;
			offFlashButton.setWidth(cancelBackgroundParams.width);
			offFlashLayoutParams.leftMargin = width*1/70 + cancelBackgroundParams.width * 2;
			offFlashLayoutParams.topMargin = height*1/50;
			rootLayout.addView(offFlashLayout);
		}
		catch (Resources.NotFoundException e)
		{
			LOG.error("Camera View initialize error", e);
		}

		// The overlay is added after the preview in the same container, so it draws over the
		// camera image.
		previewContainer.addView(rootLayout);
	}

	/**
	 * Set layout params for smart orientation.
	 * 
	 * @param position
	 *            the position
	 * @param newOrientation
	 *            the new orientation
	 */
	private void applyPosition(final int position, final int newOrientation)
	{
		// The position sets the layout. In 0 the bar runs along the bottom, capture is on the
		// right and cancel is top-right. In 1 the bar is minSize wide at the right edge, capture
		// is top-centre and cancel is top-left. In 2 the bar runs along the top, capture is on the
		// left and cancel is bottom-left. In 3 the bar is on the left, capture is bottom-centre
		// and cancel is bottom-right. addRule only adds rules, so this relies on
		// setCameraOrientation clearing the old ones first.
		switch (position)
		{
			case 0:
				bottomBarParams.height = height/12;
				// maxSize and minSize are filled by setCameraOrientation before it calls here;
				// until the overlay has been laid out they are still 0.
				bottomBarParams.width = maxSize;
				bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				captureParams.addRule(RelativeLayout.CENTER_VERTICAL);
				captureParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				captureParams.rightMargin = 24;

				cancelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				cancelParams.topMargin = 24;
				cancelParams.rightMargin = 24;

				previewHelper.applyDefaultMargins(position);

				// requestLayout schedules a layout pass so the changed params take effect. Each
				// rotateView call gets the stored orientation as its start and newOrientation as
				// its end.
				rootLayout.requestLayout();
				this.rotateView(captureButton, this.orientation, newOrientation);
				this.rotateView(cancelButton, this.orientation, newOrientation);
				this.rotateView(bottomBar, this.orientation, newOrientation);

				// The stored orientation changes only after all three views are started, so they
				// all turn from the same previous angle.
				orientation = newOrientation;
				break;
			case 1:
				bottomBarParams.height = height/12;
				bottomBarParams.width = minSize;
				bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				bottomBarParams.addRule(RelativeLayout.ALIGN_RIGHT);
				bottomBarParams.addRule(RelativeLayout.CENTER_VERTICAL);

				captureParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				captureParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				captureParams.topMargin = 0;

				cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				cancelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				cancelParams.topMargin = 55;
				cancelParams.leftMargin = 0;

				previewHelper.applySwappedMargins(position);

				rootLayout.requestLayout();
				this.rotateView(captureButton, this.orientation, newOrientation);
				this.rotateView(cancelButton, this.orientation, newOrientation);
				// At the side positions the bar is animated by half the short side minus half its
				// own thickness. With minSize 1080 and a 90 pixel bar that is 540 - 45 = 495;
				// position 3 passes -495 to move the other way.
				this.animateView(bottomBar, this.orientation, newOrientation, ((minSize / 2) - (bottomBarParams.height / 2)));

				orientation = newOrientation;
				break;
			case 2:
				bottomBarParams.height = height/12;
				bottomBarParams.width = maxSize;
				bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

				captureParams.addRule(RelativeLayout.CENTER_VERTICAL);
				captureParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				captureParams.leftMargin = 24;

				cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				cancelParams.bottomMargin = 24;
				cancelParams.leftMargin = 24;

				previewHelper.applyDefaultMargins(position);

				rootLayout.requestLayout();
				this.rotateView(captureButton, this.orientation, newOrientation);
				this.rotateView(cancelButton, this.orientation, newOrientation);
				this.rotateView(bottomBar, this.orientation, newOrientation);

				orientation = newOrientation;
				break;
			case 3:
				bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				bottomBarParams.addRule(RelativeLayout.ALIGN_LEFT);
				bottomBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
				bottomBarParams.height = height/12;
				bottomBarParams.width = minSize;

				captureParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				captureParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				captureParams.bottomMargin = 0;

				cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				cancelParams.bottomMargin = 55;
				cancelParams.rightMargin = 0;

				previewHelper.applySwappedMargins(position);

				rootLayout.requestLayout();
				this.rotateView(captureButton, this.orientation, newOrientation);
				this.rotateView(cancelButton, this.orientation, newOrientation);
				this.animateView(bottomBar, this.orientation, newOrientation, -((minSize / 2) - (bottomBarParams.height / 2)));

				orientation = newOrientation;
				break;
			// A value outside 0 to 3 changes nothing here, and the stored orientation also stays
			// as it was.
			default:
				break;
		}
	}

	/**
	 * Fills the value and label text, or hides the bottom bar when either is empty.
	 */
	@Override
	public ViewGroup createCameraView(final String value, final String label)
	{
		// Both strings need at least one non-blank character, though the untrimmed text is what
		// gets shown. Otherwise the bar is made INVISIBLE, which hides it but keeps its space in
		// the layout.
		if (label != null && label.trim().length() > 0 && value != null && value.trim().length() > 0)
		{
			labelText.setText(label);
			valueText.setText(value);
			float stringLength = valueText.getPaint().measureText(value);
			// The divider and label follow the measured value width. With width 1920 and a 300
			// pixel value, the divider sits at 96 + 300 = 396 and the label at 160 + 300 = 460, 64
			// pixels past the divider.
			dividerParams.leftMargin = (int) (width/20 + stringLength);
			labelParams.leftMargin = (int)(stringLength + width / 12);

		}
		else
		{
			bottomBar.setVisibility(View.INVISIBLE);
		}
		// The outer bar is returned, not rootLayout, so the caller receives the whole tree,
		// preview included.
		return this.bar;
	}

	/**
	 * Animates the view from its current screen location, offset by the given delta.
	 */
	protected void animateView(final View view, final int fromOrientation, final int toOrientation, final float delay)
	{
		// getLocationOnScreen writes the view's current on-screen x into index 0 and y into index
		// 1. Both are passed to the base class's seven-argument animateView together with the
		// delay value, and the last argument is fixed at 0.
		final int[] location = new int[2];
		view.getLocationOnScreen(location);
		super.animateView(view, fromOrientation, toOrientation, location[0], delay, location[1], 0);
	}

	/**
	 * The whole options map goes to the corner guide; no other view in this overlay reacts to it.
	 */
	@Override
	public void onOptionsChanged(final Map<String, Object> options)
	{
		previewHelper.setConfig(options);
	}

	/**
	 * Only the flag is recorded; in this class it is read back solely through isCameraAvailable.
	 */
	@Override
	public void onFlashToggled(final boolean active)
	{
		this.active = active;
	}

	@Override
	public void setCameraOrientation(final int internalDegrees)
	{
		// These locals shadow the width and height fields. rootLayout's right and bottom edges are
		// taken as the overlay's extent, and they are used only to fill maxSize and minSize.
		final int width = rootLayout.getRight();
		final int height = rootLayout.getBottom();

		// The sizes are captured only while both are still 0. A call before the first layout reads
		// 0s and leaves them unset, so the next call tries again; once set they never change.
		if (minSize == 0 && maxSize == 0)
		{
			this.maxSize = Math.max(width, height);
			this.minSize = Math.min(width, height);
		}
		// addRule with 0 as its second argument removes that rule. Without this, rules from the
		// previous position would stay, for example top and bottom alignment at the same time.
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

		captureParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		captureParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		captureParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		captureParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		captureParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
		captureParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);

		bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		bottomBarParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
		bottomBarParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
		bottomBarParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);

		// internalDegrees is a quarter-turn index from 0 to 3. When getCaptureRotation() exceeds
		// getCaptureOrientation(), the matching position is used; otherwise the next one is used,
		// with internalDegrees + 1 as the rotation target. For example, 1 with the comparison
		// false gives position 2 and computeRotation(orientation, 2).
		switch (internalDegrees)
		{
			case 0:
				if (getCaptureRotation() > getCaptureOrientation())
				{
					applyPosition(0, computeRotation(this.orientation, internalDegrees));
				}
				else
				{
					applyPosition(1, computeRotation(this.orientation, internalDegrees + 1));
				}
				break;
			case 1:

				if (getCaptureRotation() > getCaptureOrientation())
				{
					applyPosition(1, computeRotation(this.orientation, internalDegrees));
				}
				else
				{
					applyPosition(2, computeRotation(this.orientation, internalDegrees + 1));
				}
				break;
			case 2:

				if (getCaptureRotation() > getCaptureOrientation())
				{
					applyPosition(2, computeRotation(this.orientation, internalDegrees));
				}
				else
				{
					applyPosition(3, computeRotation(this.orientation, internalDegrees + 1));
				}
				break;
			case 3:

				if (getCaptureRotation() > getCaptureOrientation())
				{
					applyPosition(3, computeRotation(this.orientation, internalDegrees));
				}
				else
				{
					// Index 3 plus one would be 4, so this case wraps to position 0 and a rotation
					// target of 0.
					applyPosition(0, computeRotation(this.orientation, 0));
				}
				break;
			// For other values the rules cleared above stay cleared and nothing re-adds them or
			// requests a layout.
			default:
				break;
		}
	}

	@Override
	public Button getAutoFlashButton()
	{
		return this.autoFlashButton;
	}

	@Override
	public Button getOnFlashButton()
	{
		return this.onFlashButton;
	}

	@Override
	public Button getOffFlashButton()
	{
		return this.offFlashButton;
	}

	/**
	 * These return the flash layouts made in the constructor, which buildLayout has already added
	 * to rootLayout.
	 */
	@Override
	public RelativeLayout getAutoFlashLayout()
	{
		return this.autoFlashLayout;
	}

	@Override
	public RelativeLayout getOnFlashLayout()
	{
		return this.onFlashLayout;
	}

	@Override
	public RelativeLayout getOffFlashLayout()
	{
		return this.offFlashLayout;
	}


	/**
	 * Returns the flash state as last toggled.
	 */
	@Override
	public boolean isCameraAvailable()
	{
		// The value is false until onFlashToggled is first called.
		return this.active;
	}

	/**
	 * Gets the corner guide view.
	 * 
	 * @return the corner guide view
	 */
	@Override
	public CornerGuideView getCameraDisplay()
	{
		// This is the same corner guide that buildLayout added to the overlay and that
		// onOptionsChanged configures.
		return this.previewHelper;
	}
}
