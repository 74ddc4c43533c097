/*
 * Shows a localized open-source acknowledgements page inside a WebView. onCreate picks a layout by
 * orientation, sets up the header and the WebView, and looks up three labels for the saved locale:
 * the page title, the text for the placeholder, and the asset file name. It reads that asset as
 * text, swaps the placeholder for the label text and loads the result into the WebView. A back
 * press first walks the WebView's own history and closes the activity with a transition only when
 * no page is left.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;
import com.melviza.hsbcpersonalbanking.util.IoUtils;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OpenSourceAckActivity extends HSBCActivity {
	/**
	 * Registered with the WebView under the JavaScript name "hook" when onCreate calls
	 * configureWebView.
	 */
	public com.melviza.hsbcpersonalbanking.hook.ActivityHook javascriptHook;
    private WebView webView;
    private BaseWebViewClient2 webViewClient;
    private BaseWebChromeClient webChromeClient;
    private String language4 = null;
    private String pageTitle = null;
    private String htmlContent = null;
    private String preText = null;
    /**
     * Marker in the asset HTML that onCreate replaces with preText, the "ackTitle" label, before
     * the page is loaded.
     */
    private final String preTextPlaceholder = "{{PRE_TEXT}}";
    private View headerBar;
    /**
     * Folder prefix. onCreate appends the "openSourceAckLink" label once, so a label of "ack.html"
     * gives "openSourceAck/ack.html".
     */
    private String assetPath = "openSourceAck/";

	private void configureWebView(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        // The inherited setup runs before the clients and the script interface are attached.
        this.setupWebView(webView);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.addJavascriptInterface(this.javascriptHook, "hook");
	}

    private void createDontKeepActivitiesDialog() {
        // Renders the prepared page text directly rather than from a URL. It is called once from
        // onCreate, after the placeholder has been replaced.
        webView.loadData(htmlContent, "text/html; charset=UTF-8",null);
    }

	public void createErrorDialog() {
		// Both layouts must provide header_bar, webview, title and backbutton, because onCreate
		// and setHeaderTitle look up those ids.
		if (this.isLandscapeMode()) {
			this.setContentView(R.layout.open_in_app_container_new);
		} else {
			this.setContentView(R.layout.open_in_app_container);
		}
	}

	public void setHeaderTitle(String text) {
		TextView headerTitleView = (TextView) this.headerBar.findViewById(R.id.title);
		headerTitleView.setText(text);
		// Runs after the text is set, so the header adjustment works with the new title.
		DensityUtil.adjustHeaderBar(this, this.headerBar,
				R.id.title, R.id.backbutton, null);
	}

	public void createSimpleDialog() {
		// The left-right transition mirrors the right-left one that onCreate plays on entry.
		finish();
		this.playLeftRightTransition();
	}

    public String readAssetText(String fileName){
        InputStream inputStream = null;
        InputStreamReader reader = null;
        try {
            inputStream= this.getResources().getAssets().open(fileName);
            reader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufReader = new BufferedReader(reader);
            String content = "";
            // Appends each line until IoUtils.readLine returns null, which ends the loop.
            while (true) {
                String line = IoUtils.readLine(bufReader);
                if (line != null) {
                    content += line;
                } else {
                    break;
                }
            }
            inputStream.close();
            reader.close();
            return content;
        } catch (Exception e) {
            // a missing or unreadable asset yields null
        } finally {
            // Runs on every path, so streams opened before a failed read are still released. The
            // catch swallows the error and the method falls through to return null.
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(reader);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Pages opened inside the WebView are stepped back through before the screen is left.
        if(this.webView.canGoBack()){
            this.webView.goBack();
        } else {
            this.createSimpleDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.applyOrientation();
        this.createErrorDialog();
        this.headerBar = this.findViewById(R.id.header_bar);
        this.app = (HSBCMain) this.getApplication();
        this.playRightLeftTransition();
        this.webView = (WebView) this.findViewById(R.id.webview);
        this.webView.setBackgroundColor(0xFFFFFFFF);
        this.configureWebView(this.webView, this.webViewClient, this.webChromeClient);
        // On recreation the saved WebView state is restored before the page is loaded again
        // further down.
        if (savedInstanceState != null) {
            this.webView.restoreState(savedInstanceState);
        }
        this.language4 = EntityLoader.getSavedLocale(this);
        this.pageTitle = RegionalConfigUtil.getLabel(this,
                this.localisedString, null, "acknowledgements", this.language4);
        this.preText = RegionalConfigUtil.getLabel(this,
                this.localisedString, null, "ackTitle", this.language4);
        // The asset file name comes from the same locale lookup as the title and the placeholder
        // text.
        this.assetPath = this.assetPath + RegionalConfigUtil.getLabel(this,
                this.localisedString, null, "openSourceAckLink", this.language4);
        this.setHeaderTitle(this.pageTitle);
        this.htmlContent = this.readAssetText(this.assetPath);
        // If the asset could not be read, no replacement is made and the null content is still
        // passed to the loader.
        if(this.htmlContent != null) {
            this.htmlContent = this.htmlContent.replace(this.preTextPlaceholder, this.preText);
        }
        this.createDontKeepActivitiesDialog();
        Button backBtn = (Button) this.findViewById(R.id.backbutton);
        // The back-button text is set only in portrait. The landscape layout keeps the text it
        // already has.
        if (!this.isLandscapeMode()) {
            backBtn.setText(this.backText);
        }
        backBtn.setOnClickListener(new BackButtonListener(this));
    }
}
