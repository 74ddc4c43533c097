package com.brivarex.webtrends;

import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.webtrends.json.Webtrend;
import com.webtrends.mobile.analytics.cf;

import org.slf4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the Webtrends events of a config entry through the Webtrends data collector.
 */
public class WebtrendsTracker {

    private static final Logger log = new LevelLogger(WebtrendsTracker.class);

    /**
     * Send each event of the list: its path, with the custom data and the description.
     */
    public static void send(List<Webtrend> webtrends) {
        if (webtrends == null) {
            return;
        }
        for (Webtrend webtrend : webtrends) {
            Map<String, String> data = new HashMap<String, String>();
            if (webtrend.getCustomData() != null) {
                data.putAll(webtrend.getCustomData());
            }
            if (webtrend.getEventDesc() != null) {
                data.put("eventDesc", webtrend.getEventDesc());
            }
            try {
                cf.b().b(webtrend.getEventPath(), data);
            } catch (Exception e) {
                log.error("Unable to send Webtrends event " + webtrend.getEventPath(), e);
            }
        }
    }

    public static void track(List<Webtrend> webtrends) {
        send(webtrends);
    }

    public static void sendData(List<Webtrend> webtrends) {
        send(webtrends);
    }
}
