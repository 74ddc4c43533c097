package com.lannelor.mobilewalletapp.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.DimenRes;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;

import java.util.ArrayList;

public class WebViewDialog extends Dialog {
    private static Context context;
    public static CustomWebView webView;
    public static Button closeButton;
    public static TextView titleView;

    public WebViewDialog(Context context) {
        super(context);
        WebViewDialog.context = context;
        setContentView(LayoutRes.dialog_webview);
        closeButton = (Button) findViewById(ViewIds.btn_close);
        closeButton.setOnClickListener(new WebViewDialogCloseListener(this));
        Display display = MainMenuActivity.instance.getWindowManager().getDefaultDisplay();
        DisplayMetrics display_xhdpi = new DisplayMetrics();
        display.getMetrics(display_xhdpi);
        float scaledDensity = MainMenuActivity.instance.getResources().getDisplayMetrics().density;
        float displayWidth = display_xhdpi.widthPixels / scaledDensity;
        float popUpButtonHeightInPxWithoutRatio = 52;
        // segment height scaled by the display width relative to a base width of 640
        float popUpButtonHeightInPx = displayWidth * popUpButtonHeightInPxWithoutRatio / 640;
        closeButton.setText(Localization.getLocalizedString(Localization.getLocale(), "closeButton"));
        closeButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_pop_up"));
        LinearLayout backgroundLayout = (LinearLayout) findViewById(ViewIds.dialog_background);
        titleView = (TextView) findViewById(ViewIds.dialog_title);
        ImageView topSegment = new ImageView(WebViewDialog.context);
        topSegment.setBackgroundDrawable(ThemeManager.getThemeDrawable("pop_up_top"));
        topSegment.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(displayWidth),dpToPx(popUpButtonHeightInPx)));
        ArrayList<ImageView> middleSegmentList = new ArrayList<ImageView>();
        ImageView bottomSegment = new ImageView(WebViewDialog.context);
        bottomSegment.setBackgroundDrawable(ThemeManager.getThemeDrawable("pop_up_bottom"));
        bottomSegment.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(displayWidth),dpToPx(popUpButtonHeightInPx)));
        backgroundLayout.removeAllViews();
        backgroundLayout.addView(topSegment);

        int numberOfMiddle = (int) ((WebViewDialog.context.getResources().getInteger(DimenRes.web_dialog_height_of_middle_background) - popUpButtonHeightInPx - popUpButtonHeightInPx) /
                (popUpButtonHeightInPx / 3)) - 1;
        for(int i = 0; i < numberOfMiddle ; i++) {
            middleSegmentList.add(new ImageView(WebViewDialog.context));
        }
        for(ImageView middleSegment: middleSegmentList) {
            middleSegment.setBackgroundDrawable(ThemeManager.getThemeDrawable("pop_up_middle"));
            middleSegment.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(displayWidth),dpToPx(popUpButtonHeightInPx/3)));
            backgroundLayout.addView(middleSegment);
        }
        backgroundLayout.addView(bottomSegment);

        this.setCancelable(true);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        webView = (CustomWebView) findViewById(ViewIds.notes_web_view);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dpToPx(displayWidth
                -
                (context.getResources()
                        .getInteger(DimenRes.web_dialog_webview_width_margin)
                        * 2)),dpToPx((numberOfMiddle - 3) * (popUpButtonHeightInPx/3)));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(0,
                dpToPx(context.getResources().getInteger(
                        DimenRes.web_dialog_webview_width_margin)), 0, 0);
        webView.setLayoutParams(layoutParams);
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on
     * device density.
     *
     * @param dp A value in dp (density independent pixels) unit. Which
     *          we need to convert into pixels
     * @return An int value to represent px equivalent to dp depending
     *        on device density
     */
    private static int dpToPx(float dp) {
        Resources resources = WebViewDialog.context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return Math.round(dp * metrics.density);
    }

    @Override
    public void onBackPressed() {
    }

    public void loadUrl(String url){
        ((CustomWebView) findViewById(ViewIds.notes_web_view)).loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WebViewDialog.context = getContext();
        webView = (CustomWebView) findViewById(ViewIds.notes_web_view);
        closeButton = (Button) findViewById(ViewIds.btn_close);
        titleView = (TextView) findViewById(ViewIds.dialog_title);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView == findViewById(ViewIds.notes_web_view)) {
            WebViewDialog.context = null;
            webView = null;
            closeButton = null;
            titleView = null;
        }
    }

    @Override
    public void dismiss(){
        super.dismiss();
    }
}
