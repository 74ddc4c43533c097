package com.melviza.hsbcpersonalbanking.absl.ui;

import com.melviza.hsbcpersonalbanking.absl.json.AbslConfig;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;

import java.util.List;
import java.util.Map;

/**
 * The branch locator's configuration: the "absl" module of the regional configuration, and its localised
 * texts.
 */
public final class AbslConfigHelper {

    public static final String MODULE_ID = "absl";

    private AbslConfigHelper() {
    }

    /**
     * @return the locator's configuration from the app's regional configuration, or null when it has none
     */
    public static AbslConfig loadConfig(HSBCMain app) {
        Map<String, Object> module = CacheKeys.getModule(MODULE_ID, app.getRegionalConfig());
        if (module == null) {
            return null;
        }
        return JsonUtil.getObjectFromJson(JsonUtil.getJsonFromJavaObject(module), AbslConfig.class);
    }

    /**
     * @param text a localised text: a map of locale to text, or a list whose first item is one
     * @return the text in the locale, or null
     */
    public static String getJsonString(Object text, String locale) {
        if (text instanceof List) {
            List<?> list = (List<?>) text;
            text = list.isEmpty() ? null : list.get(0);
        }
        if (text instanceof Map) {
            Object value = ((Map<?, ?>) text).get(locale);
            return value == null ? null : value.toString();
        }
        return text == null ? null : text.toString();
    }
}
