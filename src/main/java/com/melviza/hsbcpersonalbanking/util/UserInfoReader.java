package com.melviza.hsbcpersonalbanking.util;

import android.content.Context;
import android.os.Build;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads what the app tells its servers about the user's device: model, system and app versions, language.
 */
public class UserInfoReader {

    public Map<String, String> read(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("appVersion", EntityLoader.getAppVersionName(context));
        info.put("packageName", context.getPackageName());
        info.put("deviceLocale", Locale.getDefault().toString());
        return info;
    }
}
