package com.melviza.hsbcpersonalbanking.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.BaseActivity;
import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.activities.HomeActivity;
import com.melviza.hsbcpersonalbanking.activities.MainBrowserActivity;
import com.melviza.hsbcpersonalbanking.activities.MainBrowserActivity_New;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.download2.ResourcePrepareManager;
import com.melviza.hsbcpersonalbanking.hsbcnet.HSBCNetMainBrowserActivity;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;

import java.util.Map;

/**
 * Dialogs, web views and module start-up shared by the app's screens.
 */
public class ModuleLauncher {

    protected ModuleLauncher() {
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
        RegionalConfig config = ((HSBCMain) activity.getApplication()).getRegionalConfig();
        Intent intent = new Intent(activity, config != null && config.getVersion() != null
                && config.getVersion().startsWith("HSBCnet") ? HSBCNetMainBrowserActivity.class
                : HSBCActivity.isLandscapeMode() ? MainBrowserActivity_New.class : MainBrowserActivity.class);
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("moduleId", moduleId);
        extras.putBoolean("isLogonFunc", logon);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
    }

    /**
     * Opens the logon module ("personalLogon") of the entity's configuration again.
     */
    public static void launchLogon(Activity activity) {
        HSBCMain app = (HSBCMain) activity.getApplication();
        Map<String, Object> logon = CacheKeys.getModule("personalLogon", app.getRegionalConfig());
        if (logon != null) {
            launch(activity, RegionalConfigUtil.getWebUrl(activity, logon, EntityLoader.getSavedLocale(activity)),
                    true, "personalLogon");
        }
    }

    /**
     * @return the home screen among the app's open screens, or null
     */
    public static HomeActivity getHomeActivity(HSBCMain app) {
        for (BaseActivity screen : app.getActivities().values()) {
            if (screen instanceof HomeActivity) {
                return (HomeActivity) screen;
            }
        }
        return null;
    }

    /**
     * Lets go of a closing screen's web view and its clients.
     */
    public static void releaseWebView(WebView webView, BaseWebViewClient2 client, BaseWebChromeClient chromeClient) {
        if (client != null) {
            client.release();
        }
        if (chromeClient != null) {
            chromeClient.release();
        }
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    /**
     * Opens the dialer with a page's "tel:" number.
     *
     * @return true when the dialer opened
     */
    public static boolean dial(Context context, String telUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUrl));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the address in the device's browser.
     */
    public static void openExternal(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The web modules are to be prepared anew (another entity, a failed download).
     */
    public static void resetModules(HSBCMain app) {
        ResourcePrepareManager.clearFunctionTable(app);
    }

    /**
     * The language changed: the home screen shows it again in the new language.
     */
    public static void onLanguageChanged(HSBCMain app) {
        for (BaseActivity activity : app.getActivities().values()) {
            if (activity instanceof HomeActivity && !activity.isFinishing()) {
                activity.recreate();
            }
        }
    }
}
