package com.melviza.hsbcpersonalbanking.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app hands to its web pages (the cookies of a page) and finds in the regional configuration
 * (the settings of a module).
 */
public final class CacheKeys {

    private CacheKeys() {
    }

    /**
     * @return the cookies (name to value) that a page of the app gets: the entity, the language, the
     *         platform and the app's version
     */
    public static Bundle keyFor(String url, Activity activity) {
        Bundle cookies = new Bundle();
        String entityId = EntityLoader.getEntityId(activity);
        if (entityId != null) {
            cookies.putString("entity", entityId);
        }
        String locale = EntityLoader.getSavedLocale(activity);
        if (locale != null) {
            cookies.putString("locale", locale);
        }
        cookies.putString("platform", "android");
        cookies.putString("appVersion", String.valueOf(EntityLoader.getAppVersionName(activity)));
        return cookies;
    }

    /**
     * @return the settings of the module in the configuration's modules, or null
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getModule(String moduleId, RegionalConfig config) {
        if (moduleId == null || config == null || config.getModules() == null) {
            return null;
        }
        for (HashMap<String, ArrayList<?>> modules : config.getModules()) {
            if (modules == null) {
                continue;
            }
            List<?> settings = modules.get(moduleId);
            if (settings != null && !settings.isEmpty() && settings.get(0) instanceof Map) {
                return (Map<String, Object>) settings.get(0);
            }
        }
        return null;
    }

    /**
     * @return the cookies of a module's page: those of every page (keyFor) and the module's own ("cookies" of its
     *         settings, name to value)
     */
    public static Bundle buildCacheBundle(String moduleId, String url, RegionalConfig config, Activity activity) {
        Bundle cookies = keyFor(url, activity);
        Map<String, Object> module = getModule(moduleId, config);
        Object moduleCookies = module == null ? null : module.get("cookies");
        if (moduleCookies instanceof List && !((List<?>) moduleCookies).isEmpty()) {
            moduleCookies = ((List<?>) moduleCookies).get(0);
        }
        if (moduleCookies instanceof Map) {
            for (Map.Entry<?, ?> cookie : ((Map<?, ?>) moduleCookies).entrySet()) {
                cookies.putString(String.valueOf(cookie.getKey()), String.valueOf(cookie.getValue()));
            }
        }
        return cookies;
    }

    /**
     * @return the cookies (name to value) of a page's settings: the maps of its "cookies" list
     */
    public static Bundle toBundle(HashMap<?, ?> params, String url, Context context) {
        Bundle cookies = new Bundle();
        Object list = params == null ? null : params.get("cookies");
        if (list instanceof List) {
            for (Object entry : (List<?>) list) {
                if (entry instanceof Map) {
                    for (Map.Entry<?, ?> cookie : ((Map<?, ?>) entry).entrySet()) {
                        cookies.putString(String.valueOf(cookie.getKey()), String.valueOf(cookie.getValue()));
                    }
                }
            }
        }
        return cookies;
    }

    /**
     * @return the cache file name of an image address (the hex MD5 of the address)
     */
    public static String buildKey(String url) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder key = new StringBuilder();
            for (byte b : digest) {
                key.append(Integer.toString((b & 0xFF) + 256, 16).substring(1));
            }
            return key.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * @return when the banner image of the type and position was last downloaded (LoadTask records it), or null
     */
    public static Long readLastUpdate(String bannerType, Context context, String bannerPosition) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("HSBCHybridSharedPrefs",
                Context.MODE_PRIVATE);
        String key = "home_banner_" + bannerPosition + "_" + bannerType;
        return prefs.contains(key) ? Long.valueOf(prefs.getLong(key, 0L)) : null;
    }

    /**
     * @return the download times (cache file name to time) of an offer package's banner images, as
     *         OfferBannerTask saved them; empty when none are saved
     */
    public static Map<String, Long> loadCheckTimes(String packageCode, Context context, String languageVersion) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("HSBCHybridSharedPrefs",
                Context.MODE_PRIVATE);
        String json = prefs.getString("offerBanner_" + languageVersion + "_" + packageCode, null);
        Map<String, Long> times = new HashMap<String, Long>();
        if (json != null) {
            try {
                com.melviza.hsbcpersonalbanking.json.BannerImageInfo info = com.melviza.hsbcpersonalbanking.json.JsonUtil
                        .getObjectFromJson(json, com.melviza.hsbcpersonalbanking.json.BannerImageInfo.class);
                if (info != null && info.getBannerImageMap() != null) {
                    times.putAll(info.getBannerImageMap());
                }
            } catch (RuntimeException e) {
                // an unreadable record: the images are downloaded again
            }
        }
        return times;
    }

    /**
     * @return the cache file name of an offer package's banner image: package, language version and the key of
     *         the image address
     */
    public static String cacheName(String imgUrl, String packageCode, String languageVersion) {
        return packageCode + "_" + languageVersion + "_" + buildKey(imgUrl);
    }

    /**
     * Keeps the value under the key in the app's shared preferences.
     */
    public static void saveString(String value, String key, Context context) {
        context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE).edit().putString(key, value)
                .commit();
    }
}
