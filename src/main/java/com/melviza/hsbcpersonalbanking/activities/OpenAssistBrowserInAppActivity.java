/*
 * Opens the url from the launching intent in an embedded WebView under a header with a back
 * button. onCreate builds the headers, creates the handler before the Hook that takes it, and
 * wires the web clients. It also exposes the Hook to page scripts as "hook", restores saved
 * history, clears the title and then loads the url. Back moves through the web history and closes
 * the activity once that history is empty. onDestroy releases the clients and the WebView, and
 * stops the keep-alive hook if it is enabled.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.HeaderBuilder;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookApiFactory;
import com.melviza.hsbcpersonalbanking.util.hookaction.KeepAliveHook;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient;

import java.util.Map;

public class OpenAssistBrowserInAppActivity extends HSBCActivity {
    public static final String URL_EXTRA = "url";
	private static final int DEFAULT_ARG = 0;
	private static final int ARG_MODE_ONE = 1;
	private static final int ARG_MODE_THREE = 3;
	private static final org.slf4j.Logger LOG = new ClassLogger(OpenAssistBrowserInAppActivity.class);
    
    WebView webView;
    
    private Handler handler;
    private Hook hook;
    /**
     * Built in onCreate and sent with the single loadUrl call.
     */
    private Map<String, String> headers;

    private BaseWebViewClient webViewClient;

    private BaseWebChromeClient webChromeClient;
    
    private void configureWebView(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        setupWebView(webView);

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        // Exposes the hook to page JavaScript as window.hook, so it must be constructed before
        // configureWebView runs.
        webView.addJavascriptInterface(hook, "hook");
    }

    private void loadUrlFromIntent() {
        Bundle bundle = this.getIntent().getExtras();

        // Needs both an extras bundle and a non-null url; otherwise the failure is logged and the
        // WebView stays blank.
        if (bundle != null && bundle.getString(URL_EXTRA) != null) {
            String url = bundle.getString(URL_EXTRA);
            url = UrlUtils.normalize(url);
            webView.loadUrl(url, headers);
        } else {
            LOG.debug("Parameter is invalid!");
        }
    }
    
    /**
     * Initialize the handler before init Hook object
     */
    public void initHandler() {
        handler = new AssistHandler(this);
    }

    /**
     * Clear the title text
     */
    public void clearTitle() {
        final TextView title = (TextView) findViewById(R.id.title);
        // Blanks the title view from the layout before any page loads.
        title.setText("");
    }
    
    @Override
    public void onBackPressed() {
        // Back moves through the page history first, and closes the activity with a left-right
        // transition once no earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            this.finish();
            this.playLeftRightTransition();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.open_in_app_container);
        
        headers = new HeaderBuilder().build(this);
        
        webView = (WebView) this.findViewById(R.id.webview);
        webView.setBackgroundColor(Color.BLACK);

        initHandler();

        // Must come after initHandler, because the Hook is given the handler.
        hook = new Hook(this, handler);

        webViewClient = new BaseWebViewClient(this, DEFAULT_ARG, ARG_MODE_ONE, ARG_MODE_THREE, hook);
        webChromeClient = new BaseWebChromeClient(this, DEFAULT_ARG);
        configureWebView(webView, webViewClient, webChromeClient);

        if (savedInstanceState != null) {
            // Restores the saved history; the intent url is still loaded afterwards by
            // loadUrlFromIntent.
            webView.restoreState(savedInstanceState);
        }

        this.clearTitle();
        this.loadUrlFromIntent();
        
        Button backButton = (Button)findViewById(R.id.backbutton);
        // The header's back button gets AssistBackClickListener, which is separate from
        // onBackPressed.
        backButton.setOnClickListener(new AssistBackClickListener(this));
    }

    @Override
    protected void onDestroy() {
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
        
        // The cast requires the factory to return a KeepAliveHook for this key; keep-alive is
        // disabled and stopped only when it is enabled.
        KeepAliveHook keepAlivehook = (KeepAliveHook) HookApiFactory.getHook("ShouldKeepAliveWithPeriod");
        if (keepAlivehook.isKeepAliveEnabled()) {
        	keepAlivehook.setKeepAliveEnabled(false);
        	keepAlivehook.stopKeepAlive();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the web history for restoreState in a later onCreate.
        webView.saveState(outState);

        super.onSaveInstanceState(outState);
    }

}
