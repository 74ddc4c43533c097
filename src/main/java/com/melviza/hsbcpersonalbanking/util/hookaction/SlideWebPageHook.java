/*
 * Loads a url from the hook parameters into the given web view with a slide animation and the
 * user's cookies. The url is resolved with startup parameters (entity id and app version). The
 * hook sends message 7 for slide RTL or 8 for any other slide value, then message 1, and loads the
 * normalised url. A missing parameter map, an empty resolved url, an empty slide value or any
 * exception sends message 11 instead.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;

import java.util.Map;

import org.slf4j.Logger;

public class SlideWebPageHook extends BaseHook {
	private final String slideType = "slide";
	private static final Logger log = new ClassLogger(SlideWebPageHook.class);
	private Map<String, String> cookies;

	public void execute(Context context, WebView webView, Hook hook) {

		try {		

			HSBCMain main_app = HSBCMain.getInstance();
	
			// cookies is refreshed from the user info on every call, before any parameter check.
			cookies = main_app.getUserInfo();
			Map<String, String> parameters = this.getParams();
			if (parameters == null) {
				hook.sendMsg(11);

			} else {
				String weburl = (String) parameters.get("url");
				String weburl_output = AppStartup.resolveUrl(weburl,
						AppStartup.buildParams(context, EntityLoader.getEntityId(context), 
								main_app.getAppVersion()));
				if (weburl_output == null || "".equals(weburl_output.trim())) {
					hook.sendMsg(11);
					
				} else {
					String slide = (String)parameters.get(slideType);
					if(slide == null || "".equals(slide.trim())) {
						hook.sendMsg(11);
						
					} else {
						if ("RTL".equals(slide)) {
							hook.sendMsg(7);
						} else {
							hook.sendMsg(8);
						}
						hook.sendMsg(1);
						
						webView.clearView();
						String loadUrl = UrlUtils.normalize(weburl_output);
						log.info("=weburl=" + loadUrl);

						hook.setWebview(webView);
						loadWithCookies(webView, loadUrl, cookies);
					}
				}
			}
		} catch (Exception ex) {

			log.error("backToApp error!", ex);
			if (hook != null) {
				hook.sendMsg(11);
			}

		}
	}

}
