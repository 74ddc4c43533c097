/*
 * Builds a fixed review screen for a captured image. A black horizontal container holds an image
 * area, and inside it a frame stacks the preview ImageView, a translucent top bar with caption and
 * label, and a translucent bottom bar with the retake and use buttons. A narrow toolbar strip sits
 * at the top right of the image area. The constructor sizes every layout param from the screen
 * dimensions and then calls setUpViews once to assemble the tree. createCaptureView only swaps the
 * bitmap and texts on those same views, and setCameraOrientation leaves the layout as built.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.adapter.captureimage.util.CaptureUtils;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

/**
 * A capturing overlay class to manage all the added views
 */
public class CaptureImageLayout extends CameraOverlay {

    /**
     * Used only to log failures when detaching the supplied buttons from their previous parents.
     */
    private static final Logger logger = new ClassLogger(CaptureImageLayout.class);

    /**
     * Screen width in pixels, kept so setUpViews can derive margins and button widths from it.
     */
    private int width;
    private ImageView imageView;

    private TextView captionText;
    private TextView labelText;

    private LinearLayout container;
    private RelativeLayout imageArea;
    private RelativeLayout imageFrame;
    private RelativeLayout bottomBar;
    private RelativeLayout topBar;
    private LinearLayout toolbar;

    private LinearLayout.LayoutParams containerParams;

    private RelativeLayout.LayoutParams imageParams;
    private RelativeLayout.LayoutParams imageAreaParams;
    private RelativeLayout.LayoutParams frameParams;

    private RelativeLayout.LayoutParams bottomBarParams;
    private RelativeLayout.LayoutParams topBarParams;

    private RelativeLayout.LayoutParams retakeParams;
    private RelativeLayout.LayoutParams useParams;

    private RelativeLayout.LayoutParams toolbarParams;
    private RelativeLayout.LayoutParams extraParams;

    private RelativeLayout.LayoutParams captionParams;
    private RelativeLayout.LayoutParams labelParams;

    /**
     * All sizes are fractions of the screen, so for a 1080x1920 screen: image and frame 990 px
     * wide, caption 630, toolbar 90, each bar 274 tall, each button 405x240. Every params object
     * must exist before setUpViews runs, because it attaches them to their views.
     */
    public CaptureImageLayout(Context context, int screenWidth, int screenHeight, Button retakeButton,
            Button useButton, Button extraButton) {
        width = screenWidth;

        container = new LinearLayout(context);
        containerParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        imageView = new ImageView(context);
        // Multiplying before dividing keeps integer precision: 1000 * 11 / 12 gives 916, while
        // 1000 / 12 * 11 would give 913. The remaining 1/12 of the width matches the toolbar
        // width.
        imageParams = new RelativeLayout.LayoutParams(screenWidth * 11 / 12, screenHeight);
        captionText = new TextView(context);
        imageAreaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        imageArea = new RelativeLayout(context);
        imageFrame = new RelativeLayout(context);
        frameParams = new RelativeLayout.LayoutParams(screenWidth * 11 / 12, RelativeLayout.LayoutParams.MATCH_PARENT);
        captionParams = new RelativeLayout.LayoutParams(screenWidth * 7 / 12, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelText = new TextView(context);
        labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Each bar takes a seventh of the screen height, for example 1920 / 7 = 274 px. Both bars
        // overlay the image rather than shrinking it.
        bottomBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight / 7);
        bottomBar = new RelativeLayout(context);
        topBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight / 7);
        topBar = new RelativeLayout(context);
        // The buttons take 3/8 of the width and 1/8 of the height, for example 405x240 on
        // 1080x1920.
        retakeParams = new RelativeLayout.LayoutParams(screenWidth * 3 / 8, screenHeight / 8);
        useParams = new RelativeLayout.LayoutParams(screenWidth * 3 / 8, screenHeight / 8);
        toolbarParams = new RelativeLayout.LayoutParams(screenWidth / 12, RelativeLayout.LayoutParams.MATCH_PARENT);
        toolbar = new LinearLayout(context);
        extraParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, screenHeight / 8);
        setUpViews(context, retakeButton, useButton, extraButton);
    }

    // region Private Methods
    // ===========================================================
    /**
     * Setup the views
     * @param context
     * @param retakeButton
     * @param useButton
     * @param extraButton
     */
    private void setUpViews(Context context, Button retakeButton, Button useButton, Button extraButton) {
        String retakeText = CaptureUtils.getLocalisedString(context, "retake");
        String useText = CaptureUtils.getLocalisedString(context, "use");

        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackgroundColor(Color.BLACK);

        imageArea.setLayoutParams(imageAreaParams);
        container.addView(imageArea);

        imageFrame.setLayoutParams(frameParams);

        // Starts empty until createCaptureView supplies a bitmap. FIT_CENTER scales the image to
        // fit inside the 11/12-width box while keeping its aspect ratio.
        imageView.setImageDrawable(null);
        imageView.setScaleType(ScaleType.FIT_CENTER);
        imageView.setLayoutParams(imageParams);
        imageFrame.addView(imageView);

        // put frame into container
        imageArea.addView(imageFrame);

        // caption
        captionParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Margins scale with the screen: 1080 / 40 gives 27 px here, and 1080 / 30 gives 36 px for
        // the label below.
        captionParams.leftMargin = width / 40;
        captionText.setLayoutParams(captionParams);
        captionText.setTextSize(13);
        captionText.setTextColor(Color.WHITE);

        // label
        labelParams.addRule(RelativeLayout.LEFT_OF, captionText.getId());
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        labelParams.leftMargin = width / 30;
        labelText.setTextSize(18);
        labelText.setLayoutParams(labelParams);

        // create the top bar view
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBar.setLayoutParams(topBarParams);
        topBar.setBackgroundColor(Color.BLACK);
        // An alpha of 140 out of 255 makes only the bar's background about 55% opaque, so the
        // image shows through behind the white text.
        topBar.getBackground().setAlpha(140);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.addView(captionText);
        topBar.addView(labelText);
        // Added after the ImageView, so the bar is drawn over the image where the two overlap.
        imageFrame.addView(topBar);

        // create the bottom bar view
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBar.setLayoutParams(bottomBarParams);
        bottomBar.setBackgroundColor(Color.BLACK);
        bottomBar.getBackground().setAlpha(140);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        imageFrame.addView(bottomBar);

        // A null button is skipped, leaving that side of the bottom bar empty.
        if (retakeButton != null) {
            // A view that already has a parent cannot be added to another, so the button is
            // detached first. If it has no parent, the null cast throws, and the exception is
            // logged while setup carries on to reparent the button.
            try {
                ((ViewGroup) retakeButton.getParent()).removeView(retakeButton);
            } catch (Exception ex) {
                logger.error(getClass().getName(), "Remove retake button error: " + ex.getMessage());
            }
            // The button is pinned to the left edge with a margin of width/20, for example 54 px
            // at 1080 wide.
            retakeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            retakeParams.addRule(RelativeLayout.ALIGN_LEFT);
            retakeParams.leftMargin = width / 20;
            retakeButton.setText(retakeText);
            retakeButton.setTextSize(13);
            retakeButton.setTextColor(Color.WHITE);
            retakeButton.setLayoutParams(retakeParams);
            // Fixes the button's text width to the same 3/8 of the screen that its layout params
            // use.
            retakeButton.setWidth(width * 3 / 8);
            retakeButton.setBackgroundResource(R.drawable.ph_white_button2x);
            bottomBar.addView(retakeButton);
        }

        // Mirrors the retake button on the right edge, with a right margin of width/20 and a
        // different background drawable.
        if (useButton != null) {
            try {
                ((ViewGroup) useButton.getParent()).removeView(useButton);
            } catch (Exception ex) {
                logger.error(getClass().getName(), "Remove use button error: " + ex.getMessage());
            }
            useParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            useParams.addRule(RelativeLayout.ALIGN_RIGHT);
            useParams.rightMargin = width / 20;
            useButton.setText(useText);
            useButton.setTextSize(13);
            useButton.setTextColor(Color.WHITE);
            useButton.setLayoutParams(useParams);
            useButton.setWidth(width * 3 / 8);
            useButton.setBackgroundResource(R.drawable.red_btn);
            bottomBar.addView(useButton);
        }

        // The toolbar is pinned to the top right of the image area and fills its height, in the
        // 1/12-width column left free by the frame.
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        toolbarParams.addRule(RelativeLayout.RIGHT_OF, imageFrame.getId());
        toolbar.setLayoutParams(toolbarParams);
        toolbar.setGravity(Gravity.BOTTOM);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        imageArea.addView(toolbar);
        toolbar.setBackgroundResource(R.drawable.camera_toolbar2x);

    }

    // ===========================================================
    // endregion

    /**
     * create the capture view
     * @param image the bitmap
     * @param mapUrl the label text
     * @param captionString the title showing on the top bar
     * @param degrees ignored
     * @param cameraOrientation ignored
     * @return the container view
     */
    @Override
    public ViewGroup createCaptureView(Bitmap image, String mapUrl, String captionString, int degrees,
            int cameraOrientation) {
        // Each call reuses the views built once in setUpViews, so the previous bitmap and texts
        // are replaced rather than stacked.
        imageView.setImageBitmap(image);
        // A caption that is only whitespace counts as none: "  " trims to length 0 and hides the
        // bar. The label is updated only together with the caption, so a hidden bar keeps its old
        // texts.
        if (captionString != null && captionString.trim().length() > 0) {
            topBar.setVisibility(View.VISIBLE);
            captionText.setText(captionString);
            labelText.setText(mapUrl);
        } else {
            // no caption: hide the top bar
            topBar.setVisibility(View.INVISIBLE);
        }
        // Returns the same container instance on every call, so it can have only one parent at a
        // time.
        return container;
    }

    @Override
    public void setCameraOrientation(int cameraOrientation) {
        // orientation changes are not handled by this layout
    }

    /**
     * Exposes the same ImageView that createCaptureView fills, giving callers direct access to the
     * shown bitmap.
     */
    @Override
    public ImageView getPreviewImageView() {
        return imageView;
    }

}
