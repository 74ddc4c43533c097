/*
 * Draws four corner markers that frame the capture area and moves them by margins read from
 * configuration. The constructor sizes the markers from the given width, one twelfth on large
 * screens and one eighth otherwise. setupCorners pins each marker to one corner of a
 * RelativeLayout, using a rotated copy of a single marker bitmap. setConfig parses landscape and
 * portrait paddings into two margin sets. The apply and reset methods copy one set into the four
 * layout params and request a new layout, so setConfig must precede them for configured values to
 * show.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.adapter.captureimage.util.CaptureUtils;

import java.util.Map;

public class CornerGuideView
{
	private RelativeLayout rootLayout;
	private RelativeLayout bottomLeftCorner, bottomRightCorner, topLeftCorner, topRightCorner;
	private LayoutParams bottomLeftParams, bottomRightParams, topLeftParams, topRightParams;

	/**
	 * Used for resources in setupCorners and for the pixel conversion in parsePadding.
	 */
	private Context context;
	/**
	 * Decided once in the constructor. It selects the marker size, the bitmap scaling and which
	 * config branch is read.
	 */
	private boolean isTablet;

	private Map<String, Object> config;

	/**
	 * Integer paddings last parsed from config; they only feed the margin computations in
	 * parsePadding.
	 */
	private int landscapeLeftPadding = 10, landscapeRightPadding = 10, landscapeTopPadding = 10, landscapeBottomPadding = 10;
	private int portraitLeftPadding = 10, portraitRightPadding = 10, portraitTopPadding = 10, portraitBottomPadding = 10;

	/**
	 * Pixel margins in force until config is parsed. The default set serves orientations 0 and 2
	 * and is filled from landscape paddings; the swapped set serves 1 and 3 and is filled from
	 * portrait paddings.
	 */
	private int defaultLeftMargin = 80, defaultRightMargin = 100, defaultTopMargin = 120, defaultBottomMargin = 120;
	private int swappedLeftMargin = 450, swappedRightMargin = 450, swappedTopMargin = 100, swappedBottomMargin = 30;

	public CornerGuideView(Context context, int screenHeight, int width, LayoutParams overlayRootParams)
	{
		this.context = context;
		isTablet = CaptureUtils.isLargeScreen(context);

		rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(overlayRootParams);

		// Markers are square. A 1100 px width gives 91 px on a large screen and 137 px otherwise.
		if (isTablet) {
			bottomLeftCorner = new RelativeLayout(context);
			bottomLeftParams = new LayoutParams(width / 12, width / 12);

			bottomRightCorner = new RelativeLayout(context);
			bottomRightParams = new LayoutParams(width / 12, width / 12);

			topLeftCorner = new RelativeLayout(context);
			topLeftParams = new LayoutParams(width / 12, width / 12);

			topRightCorner = new RelativeLayout(context);
			topRightParams = new LayoutParams(width / 12, width / 12);
		} else {
			bottomLeftCorner = new RelativeLayout(context);
			bottomLeftParams = new LayoutParams(width / 8, width / 8);

			bottomRightCorner = new RelativeLayout(context);
			bottomRightParams = new LayoutParams(width / 8, width / 8);

			topLeftCorner = new RelativeLayout(context);
			topLeftParams = new LayoutParams(width / 8, width / 8);

			topRightCorner = new RelativeLayout(context);
			topRightParams = new LayoutParams(width / 8, width / 8);
		}

		// The layout params exist by this point. Their margins stay zero until an apply or reset
		// method runs.
		setupCorners();
	}

	/**
	 * Reads padding.tablet or padding.smartphone, chosen by isTablet, each holding
	 * landscape_android and portrait_android maps of left, right, top and bottom as strings. A
	 * present padding map must contain the branch for this device class, because that lookup is
	 * used without a null check. Values must be strings or absent. A null config, a missing
	 * padding map, or an empty side map leaves that margin set as it was.
	 */
	@SuppressWarnings("unchecked")
	private void parsePadding(Map<String, Object> config)
	{
		if (config != null) {
			Map<String, Object> paddings = (Map<String, Object>) config.get("padding");
			if (paddings != null) {
				Map<String, Object> landscapePaddings = null;
				Map<String, Object> portraitPaddings = null;
				if (isTablet) {
					Map<String, Object> tabletPaddings = (Map<String, Object>) paddings.get("tablet");
					landscapePaddings = (Map<String, Object>) tabletPaddings.get("landscape" + "_" + "android");
					portraitPaddings = (Map<String, Object>) tabletPaddings.get("portrait" + "_" + "android");
				} else {
					Map<String, Object> smartphonePaddings = (Map<String, Object>) paddings.get("smartphone");
					landscapePaddings = (Map<String, Object>) smartphonePaddings.get("landscape" + "_" + "android");
					portraitPaddings = (Map<String, Object>) smartphonePaddings.get("portrait" + "_" + "android");
				}
				
				if (landscapePaddings != null && landscapePaddings.size() > 0) {
					String left = (String) landscapePaddings.get("left");
					String right = (String) landscapePaddings.get("right");
					String top = (String) landscapePaddings.get("top");
					String bottom = (String) landscapePaddings.get("bottom");

					// A missing or non-numeric entry becomes 0, not the field's starting 10. So a
					// map with only left "12" gives left 12 and the other three sides 0.
					try {
						landscapeLeftPadding = Integer.valueOf(left);
					} catch (Exception e) {
						landscapeLeftPadding = 0;
					}
					try {
						landscapeRightPadding = Integer.valueOf(right);
					} catch (Exception e) {
						landscapeRightPadding = 0;
					}
					try {
						landscapeTopPadding = Integer.valueOf(top);
					} catch (Exception e) {
						landscapeTopPadding = 0;
					}
					try {
						landscapeBottomPadding = Integer.valueOf(bottom);
					} catch (Exception e) {
						landscapeBottomPadding = 0;
					}

					// Landscape paddings map straight onto the default margins, each converted
					// through CaptureUtils.dpToPixels with the 1.5F argument.
					defaultLeftMargin = (int) CaptureUtils.dpToPixels(landscapeLeftPadding, context, 1.5F);
					defaultRightMargin = (int) CaptureUtils.dpToPixels(landscapeRightPadding, context, 1.5F);
					defaultTopMargin = (int) CaptureUtils.dpToPixels(landscapeTopPadding, context, 1.5F);
					defaultBottomMargin = (int) CaptureUtils.dpToPixels(landscapeBottomPadding, context, 1.5F);
				}

				if (portraitPaddings != null && portraitPaddings.size() > 0) {
					String left = (String) portraitPaddings.get("left");
					String right = (String) portraitPaddings.get("right");
					String top = (String) portraitPaddings.get("top");
					String bottom = (String) portraitPaddings.get("bottom");

					try {
						portraitLeftPadding = Integer.valueOf(left);
					} catch (Exception e) {
						portraitLeftPadding = 0;
					}
					try {
						portraitRightPadding = Integer.valueOf(right);
					} catch (Exception e) {
						portraitRightPadding = 0;
					}
					try {
						portraitTopPadding = Integer.valueOf(top);
					} catch (Exception e) {
						portraitTopPadding = 0;
					}
					try {
						portraitBottomPadding = Integer.valueOf(bottom);
					} catch (Exception e) {
						portraitBottomPadding = 0;
					}

					// Portrait paddings are rotated onto the swapped set: left becomes bottom,
					// right becomes top, top becomes left and bottom becomes right, each converted
					// the same way.
					swappedBottomMargin = (int) CaptureUtils.dpToPixels(portraitLeftPadding, context, 1.5F);
					swappedTopMargin = (int) CaptureUtils.dpToPixels(portraitRightPadding, context, 1.5F);
					swappedLeftMargin = (int) CaptureUtils.dpToPixels(portraitTopPadding, context, 1.5F);
					swappedRightMargin = (int) CaptureUtils.dpToPixels(portraitBottomPadding, context, 1.5F);
				}
			}
		}
	}

	/**
	 * Requires target_red to be a bitmap resource, since the drawable is cast to BitmapDrawable.
	 * Each marker is aligned to its two parent edges and gets the bitmap rotated 0 for top left,
	 * 90 for top right, 180 for bottom right and -90 for bottom left, scaled by 2 on large
	 * screens.
	 */
	private void setupCorners()
	{
		Bitmap cornerBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.target_red)).getBitmap();

		bottomLeftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bottomLeftCorner.setLayoutParams(bottomLeftParams);
		rootLayout.addView(bottomLeftCorner);
		bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bottomRightCorner.setLayoutParams(bottomRightParams);
		rootLayout.addView(bottomRightCorner);
		topLeftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		topLeftCorner.setLayoutParams(topLeftParams);
		rootLayout.addView(topLeftCorner);
		topRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		topRightCorner.setLayoutParams(topRightParams);
		rootLayout.addView(topRightCorner);

		if (isTablet) {
			BitmapDrawable bl = new BitmapDrawable(context.getResources(), CaptureUtils.rotateAndScaleBitmap(cornerBitmap, -90, 2.0F));
			BitmapDrawable br = new BitmapDrawable(context.getResources(), CaptureUtils.rotateAndScaleBitmap(cornerBitmap, 180, 2.0F));
			BitmapDrawable tl = new BitmapDrawable(context.getResources(), CaptureUtils.rotateAndScaleBitmap(cornerBitmap, 0, 2.0F));
			BitmapDrawable tr = new BitmapDrawable(context.getResources(), CaptureUtils.rotateAndScaleBitmap(cornerBitmap, 90, 2.0F));
			// setBackground exists only from Jelly Bean (API 16), so older releases use
			// setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				bottomLeftCorner.setBackgroundDrawable(bl);
				bottomRightCorner.setBackgroundDrawable(br);
				topLeftCorner.setBackgroundDrawable(tl);
				topRightCorner.setBackgroundDrawable(tr);
			}
			else {
				bottomLeftCorner.setBackground(bl);
				bottomRightCorner.setBackground(br);
				topLeftCorner.setBackground(tl);
				topRightCorner.setBackground(tr);
			}
		} else {
			BitmapDrawable bl = new BitmapDrawable(context.getResources(), CaptureUtils.rotateBitmap(cornerBitmap, -90));
			BitmapDrawable br = new BitmapDrawable(context.getResources(), CaptureUtils.rotateBitmap(cornerBitmap, 180));
			BitmapDrawable tl = new BitmapDrawable(context.getResources(), CaptureUtils.rotateBitmap(cornerBitmap, 0));
			BitmapDrawable tr = new BitmapDrawable(context.getResources(), CaptureUtils.rotateBitmap(cornerBitmap, 90));
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				bottomLeftCorner.setBackgroundDrawable(bl);
				bottomRightCorner.setBackgroundDrawable(br);
				topLeftCorner.setBackgroundDrawable(tl);
				topRightCorner.setBackgroundDrawable(tr);
			}
			else {
				bottomLeftCorner.setBackground(bl);
				bottomRightCorner.setBackground(br);
				topLeftCorner.setBackground(tl);
				topRightCorner.setBackground(tr);
			}
		}
	}

	/**
	 * Container holding the four markers; the overlay adds it to its preview column.
	 */
	public ViewGroup getRootView()
	{
		return rootLayout;
	}

	/**
	 * Applies the default set only for orientation 0 or 2; any other value changes nothing but
	 * still requests layout. Each marker gets only the margins on its own two aligned edges.
	 */
	public void applyDefaultMargins(int orientation)
	{
		if (orientation == 0) {
			bottomLeftParams.leftMargin = defaultLeftMargin;
			bottomLeftParams.bottomMargin = defaultBottomMargin;

			bottomRightParams.rightMargin = defaultRightMargin;
			bottomRightParams.bottomMargin = defaultBottomMargin;

			topLeftParams.leftMargin = defaultLeftMargin;
			topLeftParams.topMargin = defaultTopMargin;

			topRightParams.rightMargin = defaultRightMargin;
			topRightParams.topMargin = defaultTopMargin;
		} else if (orientation == 2) {
			bottomLeftParams.leftMargin = defaultLeftMargin;
			bottomLeftParams.bottomMargin = defaultBottomMargin;

			bottomRightParams.rightMargin = defaultRightMargin;
			bottomRightParams.bottomMargin = defaultBottomMargin;

			topLeftParams.leftMargin = defaultLeftMargin;
			topLeftParams.topMargin = defaultTopMargin;

			topRightParams.rightMargin = defaultRightMargin;
			topRightParams.topMargin = defaultTopMargin;
		}
		// The params are changed in place on views that are already attached, so a layout pass is
		// requested for the new margins to apply.
		rootLayout.requestLayout();
	}

	/**
	 * Replaces the stored map and reparses it. The on-screen margins change only when an apply or
	 * reset method runs next.
	 */
	public void setConfig(Map<String, Object> config)
	{
		this.config = config;
		parsePadding(this.config);
	}

	public LayoutParams getBottomLeftParams()
	{
		return bottomLeftParams;
	}

	/**
	 * Orientation 1 uses the swapped set as stored. Orientation 3 mirrors it, exchanging left with
	 * right and top with bottom. For example, with swappedLeft 450 and swappedRight 300,
	 * orientation 3 puts bottom left at 300 from the left. Other values change nothing.
	 */
	public void applySwappedMargins(int orientation)
	{
		if (orientation == 1) {
			bottomLeftParams.leftMargin = swappedLeftMargin;
			bottomLeftParams.bottomMargin = swappedBottomMargin;

			bottomRightParams.rightMargin = swappedRightMargin;
			bottomRightParams.bottomMargin = swappedBottomMargin;

			topLeftParams.leftMargin = swappedLeftMargin;
			topLeftParams.topMargin = swappedTopMargin;

			topRightParams.rightMargin = swappedRightMargin;
			topRightParams.topMargin = swappedTopMargin;
		} else if (orientation == 3) {
			bottomLeftParams.leftMargin = swappedRightMargin;
			bottomLeftParams.bottomMargin = swappedTopMargin;

			bottomRightParams.rightMargin = swappedLeftMargin;
			bottomRightParams.bottomMargin = swappedTopMargin;

			topLeftParams.leftMargin = swappedRightMargin;
			topLeftParams.topMargin = swappedBottomMargin;

			topRightParams.rightMargin = swappedLeftMargin;
			topRightParams.topMargin = swappedBottomMargin;
		}
		rootLayout.requestLayout();
	}

	public LayoutParams getBottomRightParams()
	{
		return bottomRightParams;
	}

	public LayoutParams getTopLeftParams()
	{
		return topLeftParams;
	}

	public LayoutParams getTopRightParams()
	{
		return topRightParams;
	}

	/**
	 * Same as applyDefaultMargins without the orientation check.
	 */
	public void resetToDefaultMargins()
	{
		bottomLeftParams.leftMargin = defaultLeftMargin;
		bottomLeftParams.bottomMargin = defaultBottomMargin;

		bottomRightParams.rightMargin = defaultRightMargin;
		bottomRightParams.bottomMargin = defaultBottomMargin;

		topLeftParams.leftMargin = defaultLeftMargin;
		topLeftParams.topMargin = defaultTopMargin;

		topRightParams.rightMargin = defaultRightMargin;
		topRightParams.topMargin = defaultTopMargin;

		rootLayout.requestLayout();
	}

	/**
	 * Applies the swapped set under a third mapping. The left margin takes swappedBottom and the
	 * right takes swappedTop; the bottom takes swappedRight and the top takes swappedLeft. After
	 * portrait parsing, this puts each portrait side back on its own edge, e.g. the portrait left
	 * padding becomes the left margin.
	 */
	public void applyAlternateMargins()
	{
		bottomLeftParams.leftMargin = swappedBottomMargin;
		bottomLeftParams.bottomMargin = swappedRightMargin;

		bottomRightParams.rightMargin = swappedTopMargin;
		bottomRightParams.bottomMargin = swappedRightMargin;

		topLeftParams.leftMargin = swappedBottomMargin;
		topLeftParams.topMargin = swappedLeftMargin;

		topRightParams.rightMargin = swappedTopMargin;
		topRightParams.topMargin = swappedLeftMargin;

		rootLayout.requestLayout();
	}

	/**
	 * Lists the eight margins in effect, two per marker, in a single line for logging.
	 */
	@Override
	public String toString()
	{
		String str = "blLp.leftMargin: " + bottomLeftParams.leftMargin + " ; ";
		str += "blLp.bottomMargin: " + bottomLeftParams.bottomMargin + " ; ";
		str += "brLp.rightMargin: " + bottomRightParams.rightMargin + " ; ";
		str += "brLp.bottomMargin: " + bottomRightParams.bottomMargin + " ; ";
		str += "tlLp.leftMargin: " + topLeftParams.leftMargin + " ; ";
		str += "tlLp.topMargin: " + topLeftParams.topMargin + " ; ";
		str += "trLp.rightMargin: " + topRightParams.rightMargin + " ; ";
		str += "trLp.topMargin: " + topRightParams.topMargin + " ; ";
		return str;
	}
}
