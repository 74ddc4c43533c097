/*
 * Abstract base fragment for NFC SIM pages that host a WebView with a JavaScript bridge.
 * Subclasses build the view, call configureWebView to attach clients and expose the hook object to
 * page scripts, and call loadJs to run script snippets such as the back function prepared by
 * prepareBackJs. It also sends show and hide messages through a handler, shows and dismisses the
 * activity's progress dialog, registers an optional local broadcast receiver and keeps a list of
 * callback task observers.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.slf4j.Logger;

import com.lannelor.mobilewalletapp.view.activity.P2GWebViewActivity;
import com.brivarex.nfc.log.LevelLogger;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebViewClient2;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used to handle views
 * 
 * 
 */
public abstract class NfcSimFragment extends Fragment {

	protected static final Logger LOG = new LevelLogger(NfcSimFragment.class);

	protected Handler handler;

	protected WebView webView;
	protected Hook hook;
	protected BaseWebViewClient2 dialogHelper;
	protected BaseWebChromeClient fragmentHelper;
	protected String pageName;
	protected String callbackJs;
	protected String backJs;
	protected HSBCMain app;
	protected Context context;
	protected BroadcastReceiver receiver;
	protected IntentFilter intentFilter;

	/**
	 * Observers are only added and removed here; duplicates are allowed, and remove drops one
	 * occurrence at a time.
	 */
	protected final List<CallbackTask<?, ?, ?>> observers = new ArrayList<CallbackTask<?, ?, ?>>();

	protected void initHandler() {
		handler = new NfcSimFragmentHandler(this);
	}

	public void sendShowMessage() {
		// Depends on initHandler having set handler first.
		handler.sendEmptyMessage(1);
	}

	public void sendHideMessage() {
		handler.sendEmptyMessage(2);
	}

	protected void showProgressDialog() {
		final Activity activity = getActivity();
		try {
			// Locks on the activity so a show and a dismiss from this class do not run at the same
			// time; any exception is only logged.
			synchronized (activity) {
				activity.showDialog(0);
			}
		} catch (Exception e) {
			LOG.error("showProgressDialog error");
		}
	}

	protected void hideProgressDialog() {
		final Activity activity = getActivity();
		try {
			synchronized (activity) {
				// dismissDialog throws if dialog 0 was never shown, and that case lands in the
				// catch below.
				activity.dismissDialog(0);
			}
		} catch (Exception e) {
			LOG.error("hideProgressDialog error");
		}
	}

	protected void applyLeftRightTransition() {
		getActivity().overridePendingTransition(R.anim.page_in_leftright,
				R.anim.page_out_leftright);
	}

	public void applyRightLeftTransition() {
		getActivity().overridePendingTransition(R.anim.page_in_rightleft,
				R.anim.page_out_rightleft);
	}

	public void onEnterPage() {
	}

	public void onLeavePage() {
	}

	@Override
	public abstract View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	protected void prepareBackJs() {
		// Skipped while the fragment is being removed, which leaves backJs unchanged. The page
		// back function is wrapped in try/catch so a script error stays inside the page.
		if (!isRemoving()) {
			backJs = new StringBuffer().append("try {")
					.append(getString(R.string.page_back_func)).append("}catch(e){}")
					.toString();
		}
	}

	protected void initWebView(WebView webView) {
		ModuleLauncher.setupWebView(context, webView);
	}

	protected void configureWebView(WebView webView,
			WebViewClient webViewClient, WebChromeClient webChromeClient) {
		initWebView(webView);
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		// Exposes hook to page scripts under the name hook, so the field must be assigned before
		// this runs.
		webView.addJavascriptInterface(hook, "hook");
	}

	public void addObserver(CallbackTask<?, ?, ?> task) {
		observers.add(task);
	}

	public boolean isInterceptingBack() {
		return false;
	}

	public void registerNfcReceiver() {
		LOG.debug(getClass().getName() + " Registering NFC SIM broadcast receiver");
		// Registers only when a subclass has set both receiver and filter; otherwise nothing
		// happens.
		if (receiver != null && intentFilter != null) {
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
		}
	}

	public void unregisterNfcReceiver() {
		LOG.debug(getClass().getName() + " Un-registering NFC SIM broadcast receiver");
		if (receiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		}
	}
	
	protected void runBackJs() {
		loadJs(backJs);
	}

	public void removeObserver(CallbackTask<?, ?, ?> task) {
		observers.remove(task);
	}

	protected void loadJs(String js) {
		// Rejects null, the empty string and any text starting with "null" in any letter case; for
		// example "null;go()" is rejected, while "go()" is loaded as the URL "javascript:go()".
		if (js != null && js.length() != 0 && !js.toLowerCase().startsWith("null")) {
			LOG.debug("@@@ loading ... " + js);
			webView.loadUrl("javascript:" + js);
		} else {
			LOG.error("@@@ invalid js: " + js);
		}
	}

	/**
	 * Loads the callback javascript given in the module bundle, if any.
	 * 
	 * @param modBundle
	 */
	public void loadCallbackUrl(Bundle modBundle) {
		// This local variable hides the callbackJs field, so the field stays unchanged.
		String callbackJs = modBundle.getString("callbackjs");
		if (!StringUtils.isEmpty(callbackJs)) {
			String js = BaseHook.buildCallbackJs(callbackJs, "");
			// Loads into the static P2GWebViewActivity web view, not into this fragment's webView.
			P2GWebViewActivity.webView.loadUrl(js);
		}
	}

}
