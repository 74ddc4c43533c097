/*
 * Opens a url from the hook parameters in OpenInAppActivity, optionally with a custom style.
 * Without a network it shows dialog 5 on the base activity and stops. A missing url, or any other
 * failure, goes to the generic error handling on the web view.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.activities.OpenInAppActivity;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.slf4j.Logger;

public class OpenInAppHook extends BaseHook {

	private static final Logger log = new ClassLogger(OpenInAppHook.class);

	@Override
	public void execute(Context context, WebView webViewUI, Hook hook) {
		try {
			if (!EntityLoader.isNetworkAvailable(context)) {
				((HSBCActivity) context).showDialog(5);
				return;
			}

			Intent intent = new Intent(context, OpenInAppActivity.class);

			String url = (String) this.getParams().get("url");
			// parseBoolean gives true only for the text true in any case; a missing
			// needCustomStyle gives false.
			boolean needCustomStyle = Boolean.parseBoolean((String) this.getParams().get("needCustomStyle"));
			if (StringUtils.isEmpty(url)) {
				throw new HookException("request parameter missing");
			}
			
			// The SIM journey marker is set only after the url check passes, just before the
			// activity starts.
			NfcDeviceUtils.markBackToBeforeSimJourney(context);
			
			intent.putExtra("url", url);
			intent.putExtra("needCustomStyle", needCustomStyle);

			context.startActivity(intent);

		} catch (Exception ex) {
			handleError(webViewUI);
			log.error("Fail to execute the hook:{}", ex.getMessage());
		}

	}
}
