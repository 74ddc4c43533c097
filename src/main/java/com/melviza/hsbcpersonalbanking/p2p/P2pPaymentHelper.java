/*
 * Reads the "P2P" module from the cached regional configuration and uses it in three ways: as a
 * typed P2pPaymentInfo, as the source of a localized target URL for a deep-link action, and as
 * gateway and flag data written to preferences as JSON strings.
 */
package com.melviza.hsbcpersonalbanking.p2p;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.P2pPaymentInfo;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class P2pPaymentHelper {
    private static final Logger LOG = new ClassLogger(P2pPaymentHelper.class);

    public static P2pPaymentInfo getPaymentInfo(RegionalConfig regionalConfig) {
        Map<String, Object> obj = CacheKeys.getModule("P2P", regionalConfig);
        // The untyped module map is serialised to JSON and parsed back so that Gson builds the
        // typed object; a null module becomes the JSON "null" and yields null.
        String json = JsonUtil.getGsonInstance().toJson(obj);
        P2pPaymentInfo p2pPaymentInfo = JsonUtil.getGsonInstance().fromJson(json,
                P2pPaymentInfo.class);
        return p2pPaymentInfo;
    }

    public static String getTargetUrl(RegionalConfig regionalConfig, String language, String action) {
        String targetUrl = null;
        Map<String, Object> obj = CacheKeys.getModule("P2P", regionalConfig);
        if (obj == null || action == null) {
            return null;
        }
        // Only the first map in "p2purl" is used; an empty or missing list gives null.
        ArrayList<Map> urlArr = (ArrayList<Map>)obj.get("p2purl");
        if (urlArr == null || urlArr.size() <= 0) {
            return null;
        }
        Map urlMap = urlArr.get(0);
        // A receive action reads the "receiveTransfer" entry and a cancel action reads the
        // "pendingTransfer" entry, each localized by language; any other action leaves the result
        // null.
        if (action.equals(P2pConstants.ACTION_RECEIVE)) {
            targetUrl = RegionalConfigUtil
                    .getLocalizedContent(urlMap, "receiveTransfer", language);
        } else if (action.equals(P2pConstants.ACTION_CANCEL)) {
            targetUrl = RegionalConfigUtil.getLocalizedContent(urlMap, "pendingTransfer",
                    language);
        }
        LOG.debug("targetUrl: " + targetUrl);
        return targetUrl;
    }

    public static void savePaymentInfo(Context context, P2pPaymentInfo p2pPaymentInfo) {
        try {
            PrefsHelper prefsHelper = new PrefsHelper(context);
            // Only the first gateway entry is stored, as JSON under "paymentGateway".
            HashMap hashMap = (HashMap)p2pPaymentInfo.getPaymentGateway().get(0);
            prefsHelper.putString("paymentGateway", JsonUtil.getGsonInstance().toJson(hashMap));
            LOG.debug(
                    "p2p paymentGateway:" + JsonUtil.getGsonInstance().toJson(hashMap));
            // The five limit and flag values go together into one JSON object under FLAGS_KEY.
            HashMap<String, Object> obj = new HashMap<String, Object>(5);
            obj.put("transactionLimits", p2pPaymentInfo.getTransactionLimits());
            obj.put("requireActivation", p2pPaymentInfo.getRequireActivation());
            obj.put("showSenderEmail", p2pPaymentInfo.getShowSenderEmail());
            obj.put("showSenderMessage", p2pPaymentInfo.getShowSenderMessage());
            obj.put("allowRecipientDeclineMessage", p2pPaymentInfo.getAllowRecipientDeclineMessage());
            prefsHelper.putString(P2pConstants.FLAGS_KEY, JsonUtil.getGsonInstance().toJson(obj));
            LOG.debug("p2p limitsAndFlags:" + JsonUtil.getGsonInstance().toJson(obj));
        } catch (Exception e) {
            LOG.error("p2p error: save the p2p info");
        }
    }
}
