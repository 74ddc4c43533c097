/*
 * Builds a review screen for a captured image whose bars can follow device rotation. A black
 * container holds a full-size frame, with the image under a translucent top bar (caption and
 * label) and bottom bar (retake and use buttons), plus a toolbar strip. The constructor sizes the
 * params and calls setUpViews once. setUpViews then overrides the bar and button sizes with dp and
 * screen-height values. When rotatable is set, createCaptureView picks the image scale type from
 * camera orientation and rotation degrees. setCameraOrientation clears and re-adds the bars'
 * positioning rules for each orientation, moves the bars through rotateView or animateFromView,
 * and carries lastRotation from call to call.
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

public class RotatableCaptureImageLayout extends CameraOverlay {

    /**
     * Used only to log failures when detaching the supplied buttons from their previous parents.
     */
    private static final Logger logger = new ClassLogger(RotatableCaptureImageLayout.class);

    /**
     * The result of computeRotation from the previous orientation change. It is passed back in as
     * the starting rotation on the next call, and starts at 0.
     */
    private int lastRotation = 0;
    /**
     * Base dp size: bars become sizeDp + 5 (65 dp) tall, and buttons sizeDp (60 dp) tall, both
     * converted through CaptureUtils.dpToPixels.
     */
    private int sizeDp = 60;
    private int width;
    /**
     * Screen height in pixels. It is the base for button widths and margins in setUpViews and for
     * bar heights in setCameraOrientation.
     */
    private int height;
    private Context context;
    /**
     * Defaults to false. While it stays false, createCaptureView keeps the FIT_CENTER scale type
     * set in setUpViews.
     */
    private boolean rotatable;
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
     * The frame's right and bottom edges in pixels, read lazily in setCameraOrientation. They size
     * the bars along the frame's width in orientations 0 and 2, and along its height in 1 and 3.
     */
    private int frameRight;
    private int frameBottom;

    /**
     * Unlike the fixed layout, the image and frame fill the whole image area here. The bar and
     * button sizes computed in this constructor are later partly overwritten at the end of
     * setUpViews.
     */
    public RotatableCaptureImageLayout(Context context, int screenWidth, int screenHeight, Button retakeButton,
            Button useButton, Button extraButton) {
        width = screenWidth;
        height = screenHeight;
        this.context = context;

        container = new LinearLayout(context);
        containerParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        imageView = new ImageView(context);
        // MATCH_PARENT lets the image take the full frame, so the scale type chosen in
        // createCaptureView decides how a rotated bitmap fills it.
        imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        captionText = new TextView(context);
        imageAreaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        imageArea = new RelativeLayout(context);
        imageFrame = new RelativeLayout(context);
        frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        captionParams = new RelativeLayout.LayoutParams(screenWidth * 7 / 12, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelText = new TextView(context);
        labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight / 7);
        bottomBar = new RelativeLayout(context);
        topBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight / 7);
        topBar = new RelativeLayout(context);
        retakeParams = new RelativeLayout.LayoutParams(screenWidth * 3 / 8, screenHeight / 8);
        useParams = new RelativeLayout.LayoutParams(screenWidth * 3 / 8, screenHeight / 8);
        toolbarParams = new RelativeLayout.LayoutParams(screenWidth / 12, RelativeLayout.LayoutParams.MATCH_PARENT);
        toolbar = new LinearLayout(context);
        extraParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, screenHeight / 8);
        // Must run after every params object above exists, because it attaches them and then
        // mutates several of them in place.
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

        imageView.setImageDrawable(null);
        imageView.setScaleType(ScaleType.FIT_CENTER);
        imageView.setLayoutParams(imageParams);
        imageFrame.addView(imageView);

        // put frame into container
        imageArea.addView(imageFrame);

        // caption
        captionParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The caption is centred both ways in the top bar, with a margin of width/40, for example
        // 27 px at 1080 wide.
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
        // An alpha of 140 out of 255 makes only the bar backgrounds about 55% opaque, so the image
        // shows through.
        topBar.getBackground().setAlpha(140);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.addView(captionText);
        topBar.addView(labelText);
        // Both bars are added after the ImageView, so they draw over the image.
        imageFrame.addView(topBar);

        // create the bottom bar view
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBar.setLayoutParams(bottomBarParams);
        bottomBar.setBackgroundColor(Color.BLACK);
        bottomBar.getBackground().setAlpha(140);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        imageFrame.addView(bottomBar);

        // A null button is skipped. Otherwise it is detached from any previous parent, because a
        // view with a parent cannot be added elsewhere. A missing parent throws, and that is
        // logged before setup continues.
        if (retakeButton != null) {
            try {
                ((ViewGroup) retakeButton.getParent()).removeView(retakeButton);
            } catch (Exception ex) {
                logger.error(getClass().getName(), "Remove retake button error: " + ex.getMessage());
            }
            // The margin and width set here are provisional: the end of setUpViews replaces them
            // with values based on screen height.
            retakeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            retakeParams.addRule(RelativeLayout.ALIGN_LEFT);
            retakeParams.leftMargin = width / 20;
            retakeButton.setText(retakeText);
            retakeButton.setTextSize(20);
            retakeButton.setTextColor(Color.WHITE);
            retakeButton.setLayoutParams(retakeParams);
            retakeButton.setWidth(width * 3 / 8);
            retakeButton.setBackgroundResource(R.drawable.ph_white_button2x);
            bottomBar.addView(retakeButton);
        }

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
            useButton.setTextSize(20);
            useButton.setTextColor(Color.WHITE);
            useButton.setLayoutParams(useParams);
            useButton.setWidth(width * 3 / 8);
            useButton.setBackgroundResource(R.drawable.red_btn);
            bottomBar.addView(useButton);
        }

        // The toolbar is pinned top right and fills the height, but here it gets no background
        // drawable.
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        toolbarParams.addRule(RelativeLayout.RIGHT_OF, imageFrame.getId());
        toolbar.setLayoutParams(toolbarParams);
        toolbar.setGravity(Gravity.BOTTOM);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        imageArea.addView(toolbar);

        // Bars
        bottomBarParams.height = (int) CaptureUtils.dpToPixels(sizeDp + 5, context, 1.5f);
        // Both bars now take a dp-based height of 65 dp instead of screenHeight/7. Their params
        // objects are already attached, so the new height applies at the next layout.
        topBarParams.height = (int) CaptureUtils.dpToPixels(sizeDp + 5, context, 1.5f);

        // buttons
        if (retakeButton != null)
            retakeButton.setWidth(height * 1 / 3);
        // Button height is 60 dp in pixels. Width becomes a third of the screen height, for
        // example 1920 / 3 = 640 px, and the margin becomes 1920 / 8 = 240 px, replacing the
        // width-based values.
        int pixle = (int) CaptureUtils.dpToPixels(sizeDp, context, 1.5f);
        retakeParams.width = height * 1 / 3;
        retakeParams.height = pixle;
        retakeParams.leftMargin = height / 8;

        // The params fields are updated even when the button is null, but then they are attached
        // to no view.
        if (useButton != null)
            useButton.setWidth(height * 1 / 3);
        useParams.width = height * 1 / 3;
        useParams.height = pixle;
        useParams.rightMargin = height / 8;
    }

    // ===========================================================
    // endregion

    @Override
    public ViewGroup createCaptureView(Bitmap image, String mapUrl, String captionString, int degrees,
            int cameraOrientation) {
        // In orientations 1 and 3, degrees 0 or 180 give CENTER_INSIDE and 90 or 270 give FIT_XY.
        // Orientations 0 and 2 use the reverse pairing. For example, orientation 1 with 90 degrees
        // stretches the bitmap to fill both axes. Any other orientation or degree value keeps the
        // previous scale type.
        if (rotatable) {
            switch (cameraOrientation) {
                case 1:
                case 3:
                    switch (degrees) {
                        case 0:
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            break;
                        case 90:
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            break;
                        case 180:
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            break;
                        case 270:
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            break;
                    }
                    break;
                case 0:
                case 2:
                    switch (degrees) {
                        case 0:
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            break;
                        case 90:
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            break;
                        case 180:
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            break;
                        case 270:
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            break;
                    }
                    break;
            }
        }
        // The bitmap is set after the scale type, so the first draw already uses the chosen
        // scaling.
        imageView.setImageBitmap(image);
        // A whitespace-only caption hides the top bar. The label is updated only together with the
        // caption, so a hidden bar keeps its old texts.
        if (captionString != null && captionString.trim().length() > 0) {
            captionText.setText(captionString);
            labelText.setText(mapUrl);
            topBar.setVisibility(View.VISIBLE);
        } else {
            // no caption: hide the top bar
            topBar.setVisibility(View.INVISIBLE);
        }
        // Returns the same container instance every call, so it can have only one parent at a
        // time.
        return container;
    }

    /**
     * Reads the view's current on-screen position and passes the old and new rotation, the x
     * position, the given transY, the y position and 0 to animateView.
     */
    protected void animateFromView(View oldLayout, int old, int now, float transY) {
        int[] location = new int[2];
        oldLayout.getLocationOnScreen(location);
        super.animateView(oldLayout, old, now, location[0], transY, location[1], 0.0F);
    }

    /**
     * Must be set before createCaptureView for the orientation-based scale types to take effect.
     */
    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    /**
     * Positioning runs in a set order: capture the frame size, compute the new rotation, clear the
     * old rules, apply the rules for the new orientation, relayout, then move the bars and record
     * the rotation.
     */
    @Override
    public void setCameraOrientation(int cameraOrientation) {
        // While both values are still 0, the frame has not been laid out, so they are re-read on
        // each call until they become non-zero. After that they stay fixed for the life of this
        // object.
        if (frameBottom == 0 && frameRight == 0) {
            frameRight = imageFrame.getRight();
            frameBottom = imageFrame.getBottom();
        }
        int oldOrientation = lastRotation;
        int orientation = computeRotation(oldOrientation, cameraOrientation);
        // Passing 0 turns a rule off. Clearing every rule used below stops rules from an earlier
        // orientation combining with new ones, which would otherwise pin a bar to both the top and
        // bottom of its parent.
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        bottomBarParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        bottomBarParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
        bottomBarParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        topBarParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        topBarParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
        topBarParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);

        // Only orientations 0 to 3 are handled. Any other value leaves both bars with no
        // positioning rules, with no movement, and with lastRotation unchanged.
        switch (cameraOrientation) {
            case 0:
                // Bars become a twelfth of the screen height, for example 1920 / 12 = 160 px,
                // spanning the frame's full width.
                bottomBarParams.height = height / 12;
                bottomBarParams.width = frameRight;
                bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                topBarParams.height = height / 12;
                topBarParams.width = frameRight;
                topBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // The params were changed in place, so a new layout pass is requested for the
                // changes to take effect.
                imageFrame.requestLayout();

                rotateView(bottomBar, oldOrientation, orientation);
                rotateView(topBar, oldOrientation, orientation);
                lastRotation = orientation;
                break;
            // Each bar's long side is set to the frame's height. The bottom bar is pinned to the
            // right and the top bar to the left, both vertically centred, and then both are
            // animated instead of rotated.
            case 1:
                bottomBarParams.height = height / 12;
                bottomBarParams.width = frameBottom;
                bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bottomBarParams.addRule(RelativeLayout.ALIGN_RIGHT);
                bottomBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
                topBarParams.height = height / 12;
                topBarParams.width = frameBottom;
                topBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                topBarParams.addRule(RelativeLayout.ALIGN_LEFT);
                topBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
                imageFrame.requestLayout();

                // The offset is half the frame height minus half the bar height. For a 1080 px
                // frame and a 160 px bar that is 540 - 80 = 460: the bottom bar gets +460 and the
                // top bar -460.
                animateFromView(bottomBar, oldOrientation, orientation, frameBottom / 2 - bottomBarParams.height / 2);
                animateFromView(topBar, oldOrientation, orientation, -(frameBottom / 2 - bottomBarParams.height / 2));
                lastRotation = orientation;
                break;
            // Unlike orientation 0, the bars trade places: the bottom bar is pinned to the top of
            // the frame and the top bar to the bottom.
            case 2:
                bottomBarParams.height = height / 12;
                bottomBarParams.width = frameRight;
                bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                topBarParams.height = height / 12;
                topBarParams.width = frameRight;
                topBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                imageFrame.requestLayout();

                rotateView(bottomBar, oldOrientation, orientation);
                rotateView(topBar, oldOrientation, orientation);
                lastRotation = orientation;
                break;
            // Mirrors orientation 1: the bottom bar is pinned to the left, the top bar to the
            // right, and the offset signs are reversed.
            case 3:
                bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                bottomBarParams.addRule(RelativeLayout.ALIGN_LEFT);
                bottomBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
                bottomBarParams.height = height / 12;
                bottomBarParams.width = frameBottom;
                topBarParams.height = height / 12;
                topBarParams.width = frameBottom;
                topBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                topBarParams.addRule(RelativeLayout.ALIGN_LEFT);
                topBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
                imageFrame.requestLayout();

                animateFromView(bottomBar, oldOrientation, orientation, -(frameBottom / 2 - bottomBarParams.height / 2));
                animateFromView(topBar, oldOrientation, orientation, frameBottom / 2 - bottomBarParams.height / 2);
                lastRotation = orientation;
                break;
        }

    }

    /**
     * Exposes the same ImageView that createCaptureView fills and rescales.
     */
    @Override
    public ImageView getPreviewImageView() {
        return imageView;
    }
}
