package com.melviza.hsbcpersonalbanking.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.activities.MainBrowserActivity;
import com.melviza.hsbcpersonalbanking.activities.MainBrowserActivity_New;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;

/**
 * Dialogs, web views and module start-up shared by the app's screens.
 */
public final class ModuleLauncher {

    private ModuleLauncher() {
    }

    /**
     * @return an alert with an OK button that closes it
     */
    public static Dialog createAlertDialog(Context activity, String title, String message, String okText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message).setPositiveButton(okText, null);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * @return a spinning progress dialog with the message
     */
    public static Dialog createProgressDialog(Context activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Sets a web view up for the app's pages: scripts and their storage on, no zoom, no saved passwords.
     */
    public static void setupWebView(Context activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setSaveFormData(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * @return true when the developer option "don't keep activities" is on
     */
    public static boolean isDontKeepActivitiesEnabled(HSBCMain app) {
        return Settings.Global.getInt(app.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
    }

    /**
     * Loads what a hook sent in its bundle ("data": an address or a script) into the web view.
     */
    public static void loadUrl(WebView webView, Bundle data) {
        String url = data == null ? null : data.getString("data");
        if (webView != null && url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
    }

    /**
     * Opens a module's page in the browser screen (the wide one in landscape mode).
     *
     * @param logon true for a module behind the logon
     */
    public static void launch(Activity activity, String url, boolean logon, String moduleId) {
        Intent intent = new Intent(activity,
                HSBCActivity.isLandscapeMode() ? MainBrowserActivity_New.class : MainBrowserActivity.class);
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("moduleId", moduleId);
        extras.putBoolean("isLogonFunc", logon);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
    }
}
