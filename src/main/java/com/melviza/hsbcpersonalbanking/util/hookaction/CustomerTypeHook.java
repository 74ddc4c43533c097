/*
 * Tells the page the customer type, or sends an empty string when ActivityTracker reports that
 * none is available.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.AnalyticsUtil;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

public class CustomerTypeHook extends BaseHook {
	private static final Logger log = new ClassLogger(CustomerTypeHook.class);
	@Override
	public void execute(Context ctx, WebView webview, Hook hook)  {
		try {
			Map<String, String> paramMap = getParams();
			String customerType = null;
			String callbackJs;
			String resValue;
			if (paramMap != null) {
				callbackJs = paramMap.get("callbackjs");
			} else {
				throw new HookException();
			}

			
			// The lookup tries the analytics value for the current entity id first. Only when the
			// appRemmeberCustInfo preference is true (trimmed, any case) does it try the saved
			// customer type next. If both are empty it falls back to the default A.
			if(Boolean.valueOf(com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker.isCustomerTypeAvailable(ctx))){
				customerType = AnalyticsUtil.getValue(EntityLoader.getEntityId(ctx), "AppCustomerTypeBackground");
				if(StringUtils.isEmpty(customerType)){
					PrefsHelper prefsHelper = new PrefsHelper(ctx);
					String rememberCustInfo = prefsHelper.getString("appRemmeberCustInfo");
					if(rememberCustInfo.trim().equalsIgnoreCase("true")){
						customerType = com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker.getSavedCustomerType(ctx);
					}
				}
				
				if(StringUtils.isEmpty(customerType))
					customerType = "A";
				
				resValue = customerType;
				
				callbackJs = buildCallbackJs(callbackJs, resValue);
				loadJs(webview, callbackJs);
				
			}else{
				// The callback still runs when no type is available, with an empty value, so the
				// page gets an answer unless an exception occurs.
				resValue = "";
				callbackJs = buildCallbackJs(callbackJs, resValue);
				loadJs(webview, callbackJs);
				
			}
		} catch (Exception e) {
			handleError(webview);
			log.error("Fail to execute the hook:{}", e.getMessage());
		}
	}

}
