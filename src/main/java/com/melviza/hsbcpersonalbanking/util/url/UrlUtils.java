package com.melviza.hsbcpersonalbanking.util.url;

import android.app.Activity;

import com.brivarex.webtrends.json.Webtrend;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.webtrends.mobile.analytics.cf;
import com.webtrends.mobile.analytics.e;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Addresses of web pages, and the analytics events of pages.
 */
public final class UrlUtils {

    private static final c.b.b_2 LOG = new ClassLogger(UrlUtils.class);

    private UrlUtils() {
    }

    /**
     * @return the address trimmed and with a scheme: https when it has none
     */
    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        if (trimmed.length() == 0 || trimmed.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return trimmed;
        }
        if (trimmed.startsWith("//")) {
            return "https:" + trimmed;
        }
        return "https://" + trimmed;
    }

    /**
     * Records a view of the page (path and title) with its extra data.
     */
    public static void recordPageView(Activity activity, String path, String title, Map<String, String> customData) {
        Map<String, String> data = new HashMap<String, String>();
        if (customData != null) {
            data.putAll(customData);
        }
        data.put("title", title);
        send(path, data);
    }

    /**
     * Sends the analytics events that a configuration lists.
     */
    public static void sendWebtrends(Activity activity, List<Webtrend> webtrends) {
        if (webtrends == null) {
            return;
        }
        for (Webtrend webtrend : webtrends) {
            Map<String, String> data = new HashMap<String, String>();
            if (webtrend.getCustomData() != null) {
                data.putAll(webtrend.getCustomData());
            }
            data.put("description", webtrend.getEventDesc());
            send(webtrend.getEventPath(), data);
        }
    }

    private static void send(String event, Map<String, String> data) {
        try {
            cf.b().b(event, data);
        } catch (e ex) {
            LOG.b("analytics event " + event + " not sent", ex);
        }
    }
}
