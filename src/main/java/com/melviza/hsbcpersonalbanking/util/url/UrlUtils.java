package com.melviza.hsbcpersonalbanking.util.url;

import android.app.Activity;
import com.melviza.hsbcpersonalbanking.R;
import android.content.Context;
import android.content.res.Configuration;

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

    private static final org.slf4j.Logger LOG = new ClassLogger(UrlUtils.class);

    private static final Map<String, String> DEFAULT_DATA = new HashMap<String, String>();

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
     * @return the channel that analytics events name: the tablet's or the phone's (R.string.ChannelTagValue*), by
     *         the screen size as InitUtil tells the device type
     */
    public static String getChannel(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean tablet = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return context.getString(tablet ? R.string.ChannelTagValueTablet : R.string.ChannelTagValueMobile);
    }

    /**
     * Sets the data that every analytics event carries (the NFC wallet's defaults).
     */
    public static void initCustomData(Map<String, String> customData) {
        DEFAULT_DATA.clear();
        DEFAULT_DATA.putAll(customData);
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
            Map<String, String> all = new HashMap<String, String>(DEFAULT_DATA);
            all.putAll(data);
            cf.b().b(event, all);
        } catch (e ex) {
            LOG.error("analytics event " + event + " not sent", ex);
        }
    }
}
