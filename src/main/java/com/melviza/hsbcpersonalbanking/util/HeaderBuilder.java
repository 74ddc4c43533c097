package com.melviza.hsbcpersonalbanking.util;

import android.content.Context;
import android.os.Build;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The extra request headers that the app's web views send with a page: the language, and the platform
 * with the app's version.
 */
public class HeaderBuilder {

    public Map<String, String> build(Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        String locale = EntityLoader.getSavedLocale(context);
        Locale language = locale != null ? EntityLoader.parseLocale(locale) : Locale.getDefault();
        headers.put("Accept-Language", language.toString().replace('_', '-'));
        headers.put("X-HSBC-Platform", "Android " + Build.VERSION.RELEASE);
        headers.put("X-HSBC-App-Version", String.valueOf(EntityLoader.getAppVersionName(context)));
        return headers;
    }
}
