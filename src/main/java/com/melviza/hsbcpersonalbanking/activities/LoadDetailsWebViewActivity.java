/*
 * Shows one web page named by the launching intent in an embedded WebView, and hands a result back
 * to the caller when it closes. onCreate builds the request headers and creates the handler before
 * the Hook that takes it. It then wires both web clients, exposes the Hook to page scripts,
 * restores any saved navigation state and finally loads the intent url. Back walks the web history
 * first, and only when that is empty does the activity finish with the stored close-callback
 * script. onDestroy releases the clients and the WebView, and stops the shared keep-alive hook if
 * it is running.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.HeaderBuilder;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookApiFactory;
import com.melviza.hsbcpersonalbanking.util.hookaction.KeepAliveHook;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient;

import java.util.Map;

public class LoadDetailsWebViewActivity extends HSBCActivity {

    WebView webView;

    /**
     * The same key reads the close-callback script from the launching intent and writes it back
     * into the result intent.
     */
    public static final String CLOSE_CALLBACK_JS_KEY = "closeCallbackJs";

    private Handler handler;
    private Hook hook;

    private static final org.slf4j.Logger LOG = new ClassLogger(LoadDetailsWebViewActivity.class);
    private static final int DEFAULT_ARG = 0;
    private static final int ARG_MODE_ONE = 1;
    private static final int ARG_MODE_THREE = 3;

    /**
     * Stays null unless the launching intent carries a non-null value under CLOSE_CALLBACK_JS_KEY.
     */
    private String closeCallbackJs;

    /**
     * Built once in onCreate and sent with every loadUrl call, so it must exist before
     * loadUrlFromIntent runs.
     */
    private Map<String, String> headers;

    private BaseWebViewClient webViewClient;
    private BaseWebChromeClient webChromeClient;

    private void configureWebView(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        setupWebView(webView);

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        // addJavascriptInterface makes this object callable from page JavaScript as window.hook,
        // so hook must already be built when this runs.
        webView.addJavascriptInterface(hook, "hook");
    }

    private void loadUrlFromIntent() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // The callback and the url are read independently: a bundle holding only one of them
            // still applies that one.
            String cbc = bundle.getString(CLOSE_CALLBACK_JS_KEY);
            if (cbc != null) {
                closeCallbackJs = cbc;
            }

            if (bundle.getString("url") != null) {
                // With no url extra nothing is loaded and nothing is logged; only a missing bundle
                // is logged.
                String loadingUrl = UrlUtils.normalize(bundle.getString("url"));
                webView.loadUrl(loadingUrl, headers);
            }

        } else {
            LOG.debug("Parameter is invalid!");
        }
    }

    /**
     * Initialize the handler before init Hook object
     */
    public void initHandler() {
        handler = new LoadDetailsHandler(this);
    }

    /**
     * @param needCallback indicate if need to callback
     * @param eventId      the event ID
     */
    public void finishWithResult(boolean needCallback, String eventId) {
        Intent i = new Intent();
        // Example: finishWithResult(true, null) returns the closeCallbackJs extra and function
        // "LoadDetailsWebView" but no eventId. The callback extra is still written when the script
        // is null.
        if (needCallback) {
            i.putExtra(CLOSE_CALLBACK_JS_KEY, closeCallbackJs);
        }

        if (eventId != null) {
            i.putExtra("eventId", eventId);
        }
        i.putExtra("function", "LoadDetailsWebView");
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    protected Dialog createNetworkErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!StringUtils.isEmpty(networkErrorTitle)) {
            builder.setTitle(networkErrorTitle);
        }
        builder.setMessage(networkErrorMessage);
        builder.setPositiveButton(okText, new RetryDialogClickListener(this));
        Dialog dialogRet = builder.create();
        // Outside touches do not dismiss the dialog, so the user has to answer through the
        // positive button, whose click goes to RetryDialogClickListener.
        dialogRet.setCanceledOnTouchOutside(false);

        return dialogRet;
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history first; the activity only finishes, with the
        // callback, once no earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finishWithResult(true, null);
            this.playLeftRightTransition();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.load_details_web_view);

        headers = new HeaderBuilder().build(this);

        webView = (WebView) findViewById(R.id.webview);
        webView.setBackgroundColor(Color.BLACK);

        // Must run before the Hook is constructed on the next line, because the Hook is given this
        // handler.
        initHandler();

        hook = new Hook(this, handler);

        webViewClient = new BaseWebViewClient(this, DEFAULT_ARG, ARG_MODE_ONE, ARG_MODE_THREE, hook);
        webChromeClient = new BaseWebChromeClient(this, DEFAULT_ARG);
        configureWebView(webView, webViewClient, webChromeClient);

        if (savedInstanceState != null) {
            // Restores the history saved by onSaveInstanceState; loadUrlFromIntent below still
            // loads the intent url afterwards.
            webView.restoreState(savedInstanceState);
        }

        loadUrlFromIntent();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;

        switch (id) {
            // Dialog id 11 builds the network error dialog; every other id goes to the base class.
            case 11:
                dialog = createNetworkErrorDialog();
                break;
            default:
                dialog = super.onCreateDialog(id, args);
        }

        return dialog;
    }

    @Override
    protected void onDestroy() {
        RelativeLayout ll = (RelativeLayout) findViewById(R.id.detailWebViewHolder);
        // Empties the holder so the WebView is detached from the layout before it is released and
        // destroyed below.
        ll.removeAllViews();

        if (webViewClient != null) {
            webViewClient.release();
        }

        if (webChromeClient != null) {
            webChromeClient.release();
        }

        // Free webView memory before destroy
        if (webView != null) {
            webView.freeMemory();
            webView.destroy();
        }

        // The cast requires the factory to return a KeepAliveHook for this key. Keep-alive is
        // switched off and stopped only when it is currently enabled.
        KeepAliveHook keepAlivehook = (KeepAliveHook) HookApiFactory.getHook("ShouldKeepAliveWithPeriod");
        if (keepAlivehook.isKeepAliveEnabled()) {
        	keepAlivehook.setKeepAliveEnabled(false);
        	keepAlivehook.stopKeepAlive();
        }
        
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the web history into the bundle that onCreate later passes to restoreState.
        webView.saveState(outState);

        super.onSaveInstanceState(outState);
    }

}
