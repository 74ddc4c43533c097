/*
 * Turns a banner request from the page into a Handler message that carries an image link, a click
 * URL, an optional description and page data, then answers the page's callback with status 0000.
 * The five-argument execute takes the data string directly and posts through the given Handler.
 * The three-argument execute first checks the parameters, then either defers to the superclass
 * when datajs is present or posts through the Hook. On both paths an exception is logged and
 * reported through handleError.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.slf4j.Logger;

import java.util.Map;

import org.json.JSONObject;

public class BannerHook extends BaseHook2 {
	private static final Logger LOG = new ClassLogger(BannerHook.class);

	/**
	 * Builds message code 9. The bannerDescription key is written only when a description is
	 * given, so a receiver finds no such key when it is null. The other three keys are always
	 * written, even with null values.
	 */
	private Message createBannerMessage(String imgLink, String onClickUrl, String dataJs, String bannerDescription) {
		Message msg = Message.obtain();
		msg.what = 9;
		Bundle data = new Bundle();
		if (bannerDescription != null) {
			data.putString("bannerDescription", bannerDescription);
		}
		data.putString("imglink", imgLink);
		data.putString("onclickurl", onClickUrl);
		data.putString("data", dataJs);
		msg.setData(data);
		return msg;
	}

	@Override
	public void execute(Context context, WebView webview, Handler callback, String data, JSONObject json) {
		try {
			Map<String, String> map = getParams();
			if (map == null) {
				throw new HookException("request parameter missing");
			}
			String imgLink = map.get("imglink");
			String onClickUrl = map.get("onclickurl");
			String callbackjs = map.get("callbackjs");
			String bannerDescription = map.get("bannerDescription");

			// On this path the data key is filled from the data argument, not from a request
			// parameter.
			Message msg = createBannerMessage(imgLink, onClickUrl, data, bannerDescription);

			callback.sendMessage(msg);

			loadJs(webview, BaseHook.buildCallbackJs(callbackjs, BaseHook.buildStatus("0000")));
		} catch (Exception e) {
			handleError(webview);
			LOG.error("Fail to execute the hook:{}", e.getMessage());
		}
	}

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			Map<String, String> map = getParams();
			if (map == null) {
				throw new HookException("request parameter missing");
			}

			String imgLink = map.get("imglink");
			String onClickUrl = map.get("onclickurl");
			String callbackjs = map.get("callbackjs");
			String bannerDescription = map.get("bannerDescription");

			// verify the parameter
			if (StringUtils.isEmpty(imgLink) || StringUtils.isEmpty(onClickUrl) || StringUtils.isEmpty(callbackjs)) {
				throw new HookException("request parameter missing");
			}

			// A non-empty datajs hands the whole request to the superclass, so this method posts
			// no banner message and sends no callback of its own in that case.
			if (!StringUtils.isEmpty(map.get("datajs"))) {
				super.execute(context, webview, hook);

			} else {
				// Without datajs, the message's data key holds null.
				hook.sendMsgObj(createBannerMessage(imgLink, onClickUrl, null, bannerDescription));
				loadJs(webview, BaseHook.buildCallbackJs(callbackjs, BaseHook.buildStatus("0000")));
			}
		} catch (Exception e) {
			handleError(webview);
			LOG.error("Fail to execute the hook:{}", e.getMessage());
		}
	}
}
