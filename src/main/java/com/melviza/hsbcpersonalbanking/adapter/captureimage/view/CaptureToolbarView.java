/*
 * Builds the camera capture screen's view tree in code and hands it out as a CameraOverlay. The
 * constructor creates the views and their layout params, mostly as fractions of the passed screen
 * size, and then calls setupViews. setupViews moves the given preview, cancel button and capture
 * button out of their current parents into a black horizontal toolbar. The toolbar holds an
 * 11/12-wide preview column, with a translucent message band, corner guides and flash slots over
 * it, and a narrow right column with the capture button. createCameraView later fills the message
 * band and returns the toolbar root, and onOptionsChanged forwards configuration to the shared
 * CornerGuideView.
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

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.adapter.captureimage.util.CaptureUtils;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import org.slf4j.Logger;

import java.util.Map;

public class CaptureToolbarView extends CameraOverlay
{
	private static final Logger LOG = new ClassLogger(CaptureToolbarView.class);

	/**
	 * Screen size in pixels as passed by the caller; the fractional sizes and margins below are
	 * computed from these.
	 */
	private int screenWidth, screenHeight;
	private LinearLayout toolbar;
	private RelativeLayout contentLayout, previewLayout, bottomOverlay, captureContainer, cancelLayout;
	private View divider;
	private Button flashAutoButton, flashOnButton, flashOffButton;
	/**
	 * Layout params are kept as fields because setupViews and createCameraView change their widths
	 * and margins after the owning views were created.
	 */
	private LinearLayout.LayoutParams toolbarParams;
	private RelativeLayout.LayoutParams toolbarContentParams, cancelLayoutParams, contentParams, previewParams;
	private LayoutParams secondaryTextParams, cancelParams, primaryTextParams, bottomOverlayParams, dividerParams;
	private LayoutParams captureButtonParams, captureContainerParams, overlayRootParams;
	private LayoutParams flashAutoParams, flashOnParams, flashOffParams;
	private LayoutParams autoFlashParams, onFlashParams, offFlashParams;
	private RelativeLayout autoFlashLayout, onFlashLayout, offFlashLayout;
	private TextView primaryText, secondaryText;

	private CornerGuideView cornerGuide;

	/**
	 * Set only by onFlashToggled and returned by isCameraAvailable; false until the first toggle.
	 */
	private boolean captureEnabled = false;

	public CaptureToolbarView(Context context, CameraPreview preview, int screenWidth, int screenHeight, Button captureButton,
			Button cancelButton)
	{
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		toolbarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		toolbar = new LinearLayout(context);

		toolbarContentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout = new RelativeLayout(context);
		// The preview column takes 11/12 of the screen width. The capture column takes the
		// remainder, computed as a difference so the two always add up to screenWidth despite
		// integer division. For example, width 1200 gives 1100 and 100, and width 1000 gives 916
		// and 84.
		contentParams = new RelativeLayout.LayoutParams(screenWidth * 11 / 12, LayoutParams.MATCH_PARENT);
		previewLayout = new RelativeLayout(context);
		previewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The message band is one seventh of the screen height, e.g. 142 px on a 1000 px tall
		// screen.
		bottomOverlayParams = new LayoutParams(LayoutParams.MATCH_PARENT, screenHeight / 7);
		bottomOverlay = new RelativeLayout(context);

		primaryText = new TextView(context);
		secondaryText = new TextView(context);
		secondaryTextParams = new LayoutParams(screenWidth * 8 / 13, LayoutParams.WRAP_CONTENT);
		// Initial cancel size. When a cancel button is given, setupViews replaces the width with
		// the measured label width; the height stays screenHeight / 9.
		cancelParams = new LayoutParams(screenHeight / 6 + 20, screenHeight / 9);
		primaryTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		captureContainerParams = new LayoutParams(screenWidth - screenWidth * 11 / 12, LayoutParams.MATCH_PARENT);
		captureContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		captureContainer = new RelativeLayout(context);
		captureButtonParams = new LayoutParams(screenWidth / 15, screenHeight / 3);

		cancelLayout = new RelativeLayout(context);
		cancelLayoutParams = new RelativeLayout.LayoutParams(screenHeight / 6 + 20, screenHeight / 9);

		overlayRootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The guide is sized against the preview column width rather than the full screen, so its
		// markers scale with the area they frame.
		cornerGuide = new CornerGuideView(context, screenHeight, screenWidth * 11 / 12, overlayRootParams);

		flashAutoButton = new Button(context);
		flashAutoParams = new RelativeLayout.LayoutParams(screenHeight / 6 + 20, screenHeight / 9);
		flashAutoButton.setLayoutParams(flashAutoParams);

		flashOnButton = new Button(context);
		flashOnParams = new RelativeLayout.LayoutParams(screenHeight / 6 + 20, screenHeight / 9);
		flashOnButton.setLayoutParams(flashOnParams);

		flashOffButton = new Button(context);
		flashOffParams = new RelativeLayout.LayoutParams(screenHeight / 6 + 20, screenHeight / 9);
		flashOffButton.setLayoutParams(flashOffParams);

		// The three flash slots share the cancel size and sit in a row at the top left, each
		// offset from the first by a whole number of slot widths. These widths and left margins
		// are provisional; setupViews recomputes them from the final cancel width.
		try {
			autoFlashLayout = new RelativeLayout(context);
			autoFlashParams = new RelativeLayout.LayoutParams(screenHeight / 6 + 20, screenHeight / 9);
			autoFlashParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			autoFlashParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			autoFlashParams.leftMargin = screenWidth * 1 / 70;
			autoFlashParams.topMargin = screenHeight * 1 / 50;
			autoFlashLayout.setLayoutParams(autoFlashParams);
		}
		catch (Resources.NotFoundException e) {
			LOG.error(getClass().getName(), "Initialize flash button layout 1 error: " + e.getMessage());
		}

		try {
			onFlashLayout = new RelativeLayout(context);
			onFlashParams = new RelativeLayout.LayoutParams(screenHeight / 6 + 20, screenHeight / 9);
			onFlashParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			onFlashParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			onFlashParams.leftMargin = screenWidth * 1 / 70 + screenHeight / 6 + 20;
			onFlashParams.topMargin = screenHeight * 1 / 50;
			onFlashLayout.setLayoutParams(onFlashParams);
		}
		catch (Resources.NotFoundException e) {
			LOG.error(getClass().getName(), "Initialize flash button layout 2 error: " + e.getMessage());
		}

		try {
			offFlashLayout = new RelativeLayout(context);
			offFlashParams = new RelativeLayout.LayoutParams(screenHeight / 6 + 20, screenHeight / 9);
			offFlashParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			offFlashParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			offFlashParams.leftMargin = screenWidth * 1 / 70 + screenHeight * 2 / 6 + 40;
			offFlashParams.topMargin = screenHeight * 1 / 50;
			offFlashLayout.setLayoutParams(offFlashParams);
		}
		catch (Resources.NotFoundException e) {
			LOG.error(getClass().getName(), "Initialize flash button layout 3 error: " + e.getMessage());
		}

		divider = new View(context);
		// A 1 px wide vertical rule, one eighth of the screen height tall, placed between the two
		// message texts.
		dividerParams = new LayoutParams(1, screenHeight / 8);

		// Runs last because it uses the views and params created above.
		setupViews(context, preview, captureButton, cancelButton);
	}

	/**
	 * Wires the constructed views into one tree and styles them. Children go into previewLayout in
	 * this order: preview, message band, cancel button, corner guide root, then the three flash
	 * slots. Later children draw over earlier ones, so the guide and controls appear over the
	 * camera image. The flash sizing reads cancelLayoutParams, so the cancel block has to run
	 * before it.
	 */
	private void setupViews(Context context, CameraPreview preview, Button captureButton, Button cancelButton)
	{
		String cancel = CaptureUtils.getLocalisedString(context, "cancel");
		String auto = CaptureUtils.getLocalisedString(context, "auto");
		String autoOn = CaptureUtils.getLocalisedString(context, "on");
		String autoOff = CaptureUtils.getLocalisedString(context, "off");
		String capture = CaptureUtils.getLocalisedString(context, "capture");

		toolbar.setLayoutParams(toolbarParams);
		toolbar.setOrientation(LinearLayout.HORIZONTAL);
		toolbar.setBackgroundColor(Color.BLACK);

		contentLayout.setLayoutParams(toolbarContentParams);
		toolbar.addView(contentLayout);

		previewLayout.setLayoutParams(contentParams);
		// previewLayout carries contentParams, the 11/12 width, and the preview fills that column.
		contentLayout.addView(previewLayout);

		preview.setLayoutParams(previewParams);
		// A view may have only one parent, and addView throws if it already has one, so the
		// preview is detached first. If it has no parent, the removal fails on the null parent,
		// the failure is only logged, and adding proceeds.
		try {
			ViewGroup viewParent = (ViewGroup) preview.getParent();
			viewParent.removeView(preview);
		}
		catch (Exception e) {
			LOG.error(getClass().getName(), "Remove preview screen error: " + e.getMessage());
		}
		previewLayout.addView(preview);

		bottomOverlayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomOverlay.setLayoutParams(bottomOverlayParams);
		bottomOverlay.setBackgroundColor(Color.BLACK);
		// Alpha 140 of 255 makes the black band over the bottom of the preview about 55% opaque.
		bottomOverlay.getBackground().setAlpha(140);
		previewLayout.addView(bottomOverlay);

		// The cancel styling runs only for a non-null button. When the button is null,
		// cancelLayoutParams keeps its constructor size, and the flash slots copy that size
		// instead.
		if (cancelButton != null) {
			try {
				ViewGroup cancelParent = (ViewGroup) cancelButton.getParent();
				cancelParent.removeView(cancelButton);
			}
			catch (Exception e) {
				LOG.error(getClass().getName(), "Remove cancel button error: " + e.getMessage());
			}

			// cancelLayout gets the same top-right placement as the button; its params also act as
			// the size source for the flash slots below.
			cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			cancelLayoutParams.rightMargin = screenWidth / 30;
			cancelLayoutParams.topMargin = screenHeight * 1 / 50;
			cancelLayout.setLayoutParams(cancelLayoutParams);
			cancelLayout.setBackgroundColor(Color.WHITE);

			cancelButton.setTextColor(Color.DKGRAY);
			cancelButton.setTextSize(15);
			cancelButton.setBackgroundResource(R.drawable.cancel_button);
			cancelButton.setText(cancel);
			cancelButton.setGravity(Gravity.CENTER);

			// The button sits screenWidth / 30 from the right edge and screenHeight / 50 from the
			// top of the preview column, e.g. 40 and 20 px on a 1200 by 1000 screen.
			cancelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			cancelParams.rightMargin = screenWidth / 30;
			cancelParams.topMargin = screenHeight * 1 / 50;
			cancelButton.setLayoutParams(cancelParams);

			// Measured after setTextSize(15) so the width matches the drawn label. Button and
			// block become label width plus screenWidth / 15, e.g. an 80 px label on a 1200 px
			// screen gives 160 px.
			float textWidth = cancelButton.getPaint().measureText(cancel);
 
			cancelLayoutParams.width = (int) (textWidth + screenWidth / 15);
			cancelParams.width = (int) (textWidth + screenWidth / 15);

			previewLayout.addView(cancelButton);
		}

		// These are default positions for the divider and secondary text. createCameraView moves
		// both to follow the measured primary text when a message is shown.
		dividerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		dividerParams.leftMargin = screenWidth * 1 / 4;
		divider.setLayoutParams(dividerParams);
		divider.setBackgroundColor(Color.GRAY);
		bottomOverlay.addView(divider);

		// The primary text starts screenWidth / 40 from the band's left edge, and both texts are
		// vertically centred. The secondary text is held to 8/13 of the screen width and wraps
		// inside it.
		primaryTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		primaryTextParams.leftMargin = screenWidth / 40;
		primaryText.setTextSize(18);
		primaryText.setTextColor(Color.WHITE);
		primaryText.setLayoutParams(primaryTextParams);
		bottomOverlay.addView(primaryText);
		secondaryTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		secondaryText.setLayoutParams(secondaryTextParams);
		secondaryText.setGravity(Gravity.LEFT);
		secondaryText.setTextColor(Color.WHITE);
		secondaryTextParams.leftMargin = screenWidth * 1 / 4 + 30;
		secondaryText.setTextSize(13);
		bottomOverlay.addView(secondaryText);

		// To draw corner markers later on
		previewLayout.addView(cornerGuide.getRootView());

		// The capture column sits at the right edge of contentLayout. The preview column's params
		// carry no alignment rule, so it starts at the left edge beside it.
		captureContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		captureContainer.setBackgroundResource(R.drawable.camera_toolbar2x);
		captureContainer.setLayoutParams(captureContainerParams);
		captureContainer.setGravity(Gravity.CENTER_HORIZONTAL);

		if (captureButton != null) {
			try {
				ViewGroup captureParent = (ViewGroup) captureButton.getParent();
				captureParent.removeView(captureButton);
			}
			catch (Exception e) {
				LOG.error(getClass().getName(), "Remove capture button error: " + e.getMessage());
			}

			try {
				captureButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
				captureButton.setGravity(Gravity.CENTER_HORIZONTAL);
				captureButton.setLayoutParams(captureButtonParams);
			}
			catch (Resources.NotFoundException e) {
				LOG.error(getClass().getName(), "Initialize capture button error: " + e.getMessage());
			}

			captureButton.setBackgroundResource(R.drawable.camera_button);
			captureButton.setContentDescription(capture);
		}

		// Adds centring on both axes inside the narrow capture column, on top of the vertical
		// centring set above.
		captureButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		captureContainer.addView(captureButton);
		contentLayout.addView(captureContainer);

		// All three buttons and slots take the cancel block's width, and the slots also take its
		// height, so the four top controls match. The slot left margins are rebuilt as screenWidth
		// / 70 plus 0, 1 and 2 such widths. For example, width 160 on a 1200 px screen places them
		// at 17, 177 and 337.
		try {
			flashAutoButton.setGravity(Gravity.CENTER);
			flashAutoButton.setBackgroundResource(R.drawable.flash_button_no_text);
			flashAutoButton.setTextSize(15);
			flashAutoButton.setTextColor(Color.DKGRAY);
			flashAutoParams.width = cancelLayoutParams.width;
			flashAutoButton.setWidth(cancelLayoutParams.width);
			flashAutoButton.setText("   " + auto);

			autoFlashParams.width = cancelLayoutParams.width;
			onFlashParams.width = cancelLayoutParams.width;
			offFlashParams.width = cancelLayoutParams.width;
			autoFlashParams.height = cancelLayoutParams.height;
			onFlashParams.height = cancelLayoutParams.height;
			offFlashParams.height = cancelLayoutParams.height;

			previewLayout.addView(autoFlashLayout);

			flashOnButton.setGravity(Gravity.CENTER);
			flashOnButton.setBackgroundResource(R.drawable.flash_button_no_text);
			flashOnButton.setText("  " + autoOn);
			flashOnButton.setTextSize(15);
			flashOnButton.setTextColor(Color.DKGRAY);
			flashOnParams.width = cancelLayoutParams.width;
			flashOnButton.setWidth(cancelLayoutParams.width);

			onFlashParams.leftMargin = screenWidth * 1 / 70 + cancelLayoutParams.width;
			onFlashParams.topMargin = screenHeight * 1 / 50;
			previewLayout.addView(onFlashLayout);

			flashOffButton.setGravity(Gravity.CENTER);
			flashOffButton.setBackgroundResource(R.drawable.flash_button_no_text);
			flashOffButton.setText("  " + autoOff);
			flashOffButton.setTextSize(15);
			flashOffButton.setTextColor(Color.DKGRAY);
			flashOffParams.width = cancelLayoutParams.width;
			flashOffButton.setWidth(cancelLayoutParams.width);

			offFlashParams.leftMargin = screenWidth * 1 / 70 + cancelLayoutParams.width * 2;
			offFlashParams.topMargin = screenHeight * 1 / 50;
			previewLayout.addView(offFlashLayout);
		}
		catch (Resources.NotFoundException e) {
			LOG.error(getClass().getName(), "Initialize flash button error: " + e.getMessage());
		}
	}

	/**
	 * Both texts must be non-blank for the band to show. If either is null or whitespace only, the
	 * band is hidden with INVISIBLE, which keeps its space, and the texts are left as they were.
	 * Otherwise the divider and secondary text follow the primary text's width at size 18. For
	 * example, a 200 px text on a 1200 px screen gives margins 260 and 300. The toolbar root is
	 * returned in both cases.
	 */
	@Override
	public ViewGroup createCameraView(String primaryText, String secondaryText)
	{
		if (secondaryText == null || secondaryText.trim().length() <= 0 || primaryText == null || primaryText.trim().length() <= 0) {
			// No message to be displayed
			bottomOverlay.setVisibility(View.INVISIBLE);
		} else {
			this.secondaryText.setText(secondaryText);
			this.primaryText.setText(primaryText);

			float textWidth = this.primaryText.getPaint().measureText(primaryText);
			dividerParams.leftMargin = (int) (textWidth + screenWidth / 20);
			secondaryTextParams.leftMargin = (int) (textWidth + screenWidth / 12);
		}
		return toolbar;
	}

	/**
	 * Does nothing here; the corner guide's own margin methods are reachable through
	 * getCameraDisplay.
	 */
	@Override
	public void setCameraOrientation(int cameraOrientation)
	{
		// Nothing to do for this overlay
	}

	/**
	 * The guide only stores and parses the options. New corner margins take effect once one of its
	 * apply or reset methods is called.
	 */
	@Override
	public void onOptionsChanged(Map<String, Object> options)
	{
		// Pass options on to corner guide for processing
		cornerGuide.setConfig(options);
	}

	/**
	 * Stores the flag that isCameraAvailable returns; nothing else in this class reads it.
	 */
	@Override
	public void onFlashToggled(boolean enabled)
	{
		this.captureEnabled = enabled;
	}

	/**
	 * The flash buttons and their slots are returned separately. This class sizes and labels both,
	 * but it never adds a button to a slot.
	 */
	@Override
	public Button getAutoFlashButton()
	{
		return flashAutoButton;
	}

	@Override
	public Button getOnFlashButton()
	{
		return flashOnButton;
	}

	@Override
	public Button getOffFlashButton()
	{
		return flashOffButton;
	}

	@Override
	public RelativeLayout getAutoFlashLayout()
	{
		return autoFlashLayout;
	}

	@Override
	public RelativeLayout getOnFlashLayout()
	{
		return onFlashLayout;
	}

	@Override
	public RelativeLayout getOffFlashLayout()
	{
		return offFlashLayout;
	}

	/**
	 * Returns the flag last passed to onFlashToggled, or false before any call.
	 */
	@Override
	public boolean isCameraAvailable()
	{
		return captureEnabled;
	}

	/**
	 * Returns the same guide instance that onOptionsChanged configures and whose root view sits
	 * inside the preview column.
	 */
	@Override
	public CornerGuideView getCameraDisplay()
	{
		return cornerGuide;
	}
}
