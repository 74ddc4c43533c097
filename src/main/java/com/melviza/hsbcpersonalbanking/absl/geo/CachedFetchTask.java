package com.melviza.hsbcpersonalbanking.absl.geo;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.absl.AbslActivity;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.Caption;

import java.util.Map;

/**
 * Fetches a text of the locator's server (prepare or enquire); the result is the text (StringBuffer), result
 * code 1 when it could not be had. With cache flag "0" an address already fetched by the locator screen is
 * answered from its response cache, and new answers go into it.
 */
public class CachedFetchTask extends CallbackTask<Void, Void, StringBuffer> {

    private static final org.slf4j.Logger LOG = new ClassLogger(CachedFetchTask.class);

    public static final String USE_CACHE = "0";

    private final Context context;

    private final String url;

    private final String cacheFlag;

    public CachedFetchTask(Context context, ActivityCallback owner, int ref, String url, String cacheFlag) {
        super(owner, ref);
        this.context = context;
        this.url = url;
        this.cacheFlag = cacheFlag;
    }

    public String getUrl() {
        return url;
    }

    private Map<String, StringBuffer> cache() {
        if (USE_CACHE.equals(cacheFlag) && context instanceof AbslActivity) {
            return ((AbslActivity) context).getResponseCache();
        }
        return null;
    }

    @Override
    protected StringBuffer doInBackground(Void... params) {
        Map<String, StringBuffer> cache = cache();
        if (cache != null) {
            synchronized (cache) {
                StringBuffer cached = cache.get(url);
                if (cached != null) {
                    return cached;
                }
            }
        }
        try {
            StringBuffer text = new Caption(context, this).fetchText(url);
            if (cache != null) {
                synchronized (cache) {
                    cache.put(url, text);
                }
            }
            return text;
        } catch (IllegalStateException e) {
            LOG.error("fetch " + url + " failed", e);
            setStatus(1);
            return null;
        }
    }
}
