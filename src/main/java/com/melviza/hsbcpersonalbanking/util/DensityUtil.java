package com.melviza.hsbcpersonalbanking.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Sizes of views and images on the screen.
 */
public final class DensityUtil {

    private static final long FAST_CLICK_INTERVAL = 500L;
    private static long lastClickTime = 0;

    private DensityUtil() {
    }

    /**
     * Keeps the header's title clear of its buttons: the title may take the screen's width less twice the
     * width of the widest button (the title stays centred).
     */
    public static void adjustHeaderBar(Activity activity, View header, int titleId, Integer rightId,
            Integer leftId) {
        if (header == null) {
            return;
        }
        View title = header.findViewById(titleId);
        if (!(title instanceof TextView)) {
            return;
        }
        int side = Math.max(buttonWidth(header, rightId), buttonWidth(header, leftId));
        int max = getScreenWidth(activity) - 2 * side;
        if (max > 0) {
            ((TextView) title).setMaxWidth(max);
        }
    }

    private static int buttonWidth(View header, Integer id) {
        if (id == null) {
            return 0;
        }
        View button = header.findViewById(id.intValue());
        if (button == null || button.getVisibility() == View.GONE) {
            return 0;
        }
        button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return button.getMeasuredWidth();
    }

    /**
     * Lets go of the view's image.
     */
    public static void releaseImage(ImageView view) {
        if (view != null) {
            view.setImageDrawable(null);
        }
    }

    /**
     * @return the height that shows every row of the list (with its footer when asked) without scrolling
     */
    public static int measureListHeight(BaseAdapter adapter, ListView list, boolean withFooter) {
        int height = 0;
        int width = View.MeasureSpec.makeMeasureSpec(list.getWidth(),
                list.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            row.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        if (adapter.getCount() > 1) {
            height += list.getDividerHeight() * (adapter.getCount() - 1);
        }
        if (withFooter) {
            height += list.getDividerHeight();
            if (list.getFooterViewsCount() > 0) {
                height += dpToPx(list.getContext(), 48.0F);
            }
        }
        return height;
    }

    public static void setListHeight(ListView list, int height) {
        ViewGroup.LayoutParams params = list.getLayoutParams();
        if (params != null) {
            params.height = height;
            list.setLayoutParams(params);
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5F);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * @return true when this click follows the last one too quickly to count
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL && now >= lastClickTime;
        lastClickTime = now;
        return fast;
    }

    /**
     * Sizes the view to show the whole bitmap within width x height, keeping its proportions.
     */
    public static void scaleToView(Bitmap bitmap, ImageView view, int width, int height) {
        if (bitmap == null || view == null || width <= 0 || height <= 0) {
            return;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = Math.round(bitmap.getWidth() * scale);
        params.height = Math.round(bitmap.getHeight() * scale);
        view.setLayoutParams(params);
    }
}
