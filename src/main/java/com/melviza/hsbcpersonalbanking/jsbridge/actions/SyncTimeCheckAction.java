/*
 * Decides whether the page should resync server time and reports that together with the network
 * type. On WiFi a resync is always asked for, and on any other non-cellular type it is not. On
 * cellular it is asked for, when the softotp module config exists, if the whole days since the
 * stored 'resyncServerTimeStamp' reach 'nDaysForTimeSync' or that setting is empty.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.ActivityHelper;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookConstants;

import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;

/**
 * SyncTimeCheckAction check whether resync server time is required
 *
 */
public class SyncTimeCheckAction extends MapParamHook {

    private static final Logger logger = new ClassLogger(SyncTimeCheckAction.class);


    /**
     * Maps the code from ActivityHelper.getNetworkType to a label: 0 is WiFi, 1 is Cellular, and
     * any other value gets the default type.
     */
    public String getConnectionType(int paramInt) {
        String str = HookConstants.DEFAULT_NETWORK_TYPE;
        try {
            switch (paramInt) {
                case 0:
                    str = "WiFi";
                    return str;
                case 1:
                    str = "Cellular";
                    return str;
                default:
                    str = HookConstants.DEFAULT_NETWORK_TYPE;
                    return str;
            }
        } catch (Exception localException) {
            logger.error("GetConectionType error");
        }
        return str;

    }

    @Override
    public void process(Context context, WebView paramWebView, Hook _dont_use_, Map<String, String> paramMap) {
        boolean isSyncNeeded = false;
        String callback = paramMap.get("callbackjs");
        try {
            int connectionType = ActivityHelper.getNetworkType(context);
            if (connectionType == 1) {
                String syncTimeStamp = SoftTokenBridge.getSetting(context, "resyncServerTimeStamp");
                Long currentTime = new Date().getTime();
                long lastSyncTime = 0;
                if (StringUtils.isNotEmpty(syncTimeStamp)) {
                    // The stamp is compared against the current time in seconds, so it is read as
                    // epoch seconds. A missing stamp counts as 0, which makes the sync due
                    // whenever the config is present.
                    lastSyncTime = Long.parseLong(syncTimeStamp);
                }
                // whole days since the last sync
                long nSecGap = (currentTime/1000) - lastSyncTime;
                // Example: a gap of 200000 s gives 2 days (truncated), so a resync is due with
                // nDaysForTimeSync '2' and not with '3'.
                double nDaysGap = nSecGap / 86400;
                Map<String,Object> softOtpConfig = CacheKeys.getModule("softotp", HSBCMain.getInstance().getRegionalConfig());
                if (softOtpConfig != null) {
                    String nDaysForSync = softOtpConfig.get("nDaysForTimeSync").toString();
				    if (StringUtils.isEmpty(nDaysForSync) || nDaysGap >= Double.valueOf(Double.parseDouble(nDaysForSync))) {
					    isSyncNeeded = true;
				    }
                }
			} else  {
				if (connectionType == 0) {
					isSyncNeeded = true;
				}
			}


			String[] names = new String[]{"result", "networkType"};
			String[] values = new String[]{Boolean.toString(isSyncNeeded), getConnectionType(connectionType)};

			String result = SoftTokenBridge.buildDataJson(names, values);
			loadJs(paramWebView, buildCallbackJs(callback, result));

		} catch (Exception e) {
			// Any failure, such as an unparsable stamp or a missing config key, answers with
			// status P003 instead of a result. Nothing is sent when the callback is null.
			logger.error("isSyncronizeTimerequired", e);
			if(callback != null){
				callback = buildCallbackJs(callback, SoftTokenBridge.toStatusJson("P003"));
				loadJs(paramWebView, callback);
			}
		}
	}
}
