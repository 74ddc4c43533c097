package com.melviza.hsbcpersonalbanking.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The web pages' cookies and settings: the cookie policy of the regional configuration, clean-up of cookies
 * (all, or all but those of a white list of domains), addresses signed with a session cookie, the timeout of the
 * proxy calls (seconds), and stored settings (a table is a preference file; the default table is the app's).
 */
public final class CookieCleaner {

    public static final String DEFAULT_TABLE = "HSBCHybridSharedPrefs";

    /**
     * The proxy calls' timeout when the configuration gives none (seconds).
     */
    public static final int DEFAULT_PROXY_TIMEOUT = 60;

    private static CookieCleaner instance;

    private final Context context;

    private int proxyTimeout = DEFAULT_PROXY_TIMEOUT;

    private CookieCleaner(Context context) {
        this.context = context;
    }

    public static synchronized CookieCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new CookieCleaner(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Applies the configuration's cookie policy: "0", "false" or "reject" refuse cookies, any other accepts them.
     */
    public void setPolicy(String policy) {
        boolean reject = "0".equals(policy) || "false".equalsIgnoreCase(policy) || "reject".equalsIgnoreCase(policy);
        CookieManager.getInstance().setAcceptCookie(!reject);
    }

    /**
     * Removes every cookie.
     */
    public void clean() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * Removes every cookie but those of the white list's domains (a list of domain names).
     */
    public void cleanExcept(Object whiteList) {
        CookieManager manager = CookieManager.getInstance();
        List<String> domains = new ArrayList<String>();
        List<String> kept = new ArrayList<String>();
        if (whiteList instanceof List) {
            for (Object domain : (List<?>) whiteList) {
                String url = "https://" + String.valueOf(domain).trim();
                domains.add(url);
                kept.add(manager.getCookie(url));
            }
        }
        manager.removeAllCookies(null);
        for (int i = 0; i < domains.size(); i++) {
            if (kept.get(i) != null) {
                for (String cookie : kept.get(i).split(";")) {
                    manager.setCookie(domains.get(i), cookie.trim());
                }
            }
        }
    }

    /**
     * @return the address with the value of its cookie "key" as the parameter "key"; the address as it is when the
     *         cookie is not set
     */
    public String getSignedUrl(String key, String url) {
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                int eq = cookie.indexOf('=');
                if (eq > 0 && cookie.substring(0, eq).trim().equals(key)) {
                    return url + (url.indexOf('?') < 0 ? '?' : '&') + key + "=" + cookie.substring(eq + 1).trim();
                }
            }
        }
        return url;
    }

    public void setProxyTimeout(int seconds) {
        this.proxyTimeout = seconds;
    }

    public int getProxyTimeout() {
        return proxyTimeout;
    }

    /**
     * @return the setting of the app's table, or the default
     */
    public String getValue(String key, String defaultValue) {
        return context.getSharedPreferences(DEFAULT_TABLE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * @return the setting of the table, or null
     */
    public String getConfig(String tableName, String key) {
        SharedPreferences table = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
        return table.getString(key, null);
    }
}
