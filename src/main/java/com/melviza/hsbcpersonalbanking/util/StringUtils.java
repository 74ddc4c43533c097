package com.melviza.hsbcpersonalbanking.util;

import org.json.JSONObject;

/**
 * String checks used across the app.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * @return true when the string is null or has no characters
     */
    public static Boolean isEmpty(String str) {
        return Boolean.valueOf(str == null || str.length() == 0);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str).booleanValue();
    }

    /**
     * @return true when the string is null, empty or only white space
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * @return the string value of the key, or "" when the object or the key is missing
     */
    public static String optString(JSONObject obj, String key) {
        if (obj == null || key == null) {
            return "";
        }
        return obj.optString(key, "");
    }
}
