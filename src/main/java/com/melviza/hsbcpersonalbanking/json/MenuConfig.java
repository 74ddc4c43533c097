package com.melviza.hsbcpersonalbanking.json;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.hsbcnet.MenuItem2;
import com.melviza.hsbcpersonalbanking.hsbcnet.MenuItemLists;
import com.melviza.hsbcpersonalbanking.hsbcnet.MenuItemSingle;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the menu and link parts of the regional configuration (json objects whose values are arrays holding
 * one object).
 */
public final class MenuConfig {

    static final String SAAS_KEY = "SaaSMigration";

    private MenuConfig() {
    }

    /**
     * @return the links that replace these ones once the user's bank has moved to SaaS, or null
     */
    public static JSONObject getSaasObjByKey(JSONObject links) {
        if (links == null) {
            return null;
        }
        JSONArray saas = links.optJSONArray(SAAS_KEY);
        return saas == null ? null : saas.optJSONObject(0);
    }

    /**
     * @return the settings of a module (as the post-logon browser reads them: menu items, logoff, region, logo,
     *         banner, theme), or null
     */
    public static JSONObject getPersonalLogonJsonObj(HSBCMain app, String moduleId) {
        Map<String, Object> module = CacheKeys.getModule(moduleId, app.getRegionalConfig());
        if (module == null) {
            return null;
        }
        try {
            return new JSONObject(JsonUtil.getJsonFromJavaObject(module));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return the menu's items by id ("menuItems": id to the item's description, link, icon...)
     */
    public static HashMap<String, PostLogonMenuItem> getMenuMap(JSONObject config) {
        HashMap<String, PostLogonMenuItem> items = new HashMap<String, PostLogonMenuItem>();
        JSONObject byId = first(config, "menuItems");
        if (byId != null) {
            Iterator<String> ids = byId.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                Object item = byId.opt(id);
                if (item instanceof JSONArray) {
                    item = ((JSONArray) item).opt(0);
                }
                if (item != null) {
                    items.put(id, JsonUtil.getObjectFromJson(item.toString(), PostLogonMenuItem.class));
                }
            }
        }
        return items;
    }

    /**
     * @return the HSBCnet menu's items by id ("menuItems"): with single true their texts and links are plain
     *         strings (MenuItemSingle), else lists of localised values (MenuItemLists)
     */
    public static HashMap<String, MenuItem2> getMenuMap(JSONObject config, boolean single) {
        HashMap<String, MenuItem2> items = new HashMap<String, MenuItem2>();
        JSONObject byId = first(config, "menuItems");
        if (byId != null) {
            Iterator<String> ids = byId.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                Object item = byId.opt(id);
                if (item instanceof JSONArray) {
                    item = ((JSONArray) item).opt(0);
                }
                if (item != null) {
                    MenuItem2 menuItem = single ? JsonUtil.getObjectFromJson(item.toString(), MenuItemSingle.class)
                            : JsonUtil.getObjectFromJson(item.toString(), MenuItemLists.class);
                    items.put(id, menuItem);
                }
            }
        }
        return items;
    }

    /**
     * @return the menu's colours ("menuTheme": name to colour)
     */
    public static HashMap<String, String> getMenuTheme(JSONObject config) {
        HashMap<String, String> theme = new HashMap<String, String>();
        JSONObject colours = first(config, "menuTheme");
        if (colours != null) {
            Iterator<String> names = colours.keys();
            while (names.hasNext()) {
                String name = names.next();
                theme.put(name, colours.optString(name));
            }
        }
        return theme;
    }

    public static JSONObject getMenuBanner(JSONObject config) {
        return first(config, "menuBanner");
    }

    /**
     * @return the banner's analytics settings
     */
    public static ImageBanner getMenuBannerConfig(JSONObject config) {
        JSONObject banner = getMenuBanner(config);
        return banner == null ? null : JsonUtil.getObjectFromJson(banner.toString(), ImageBanner.class);
    }

    /**
     * @return the analytics event that the page's banner data names
     */
    public static ImageBannerWebtrend getImageBannerWebtrend(String bannerData) {
        return bannerData == null ? null : JsonUtil.getObjectFromJson(bannerData, ImageBannerWebtrend.class);
    }

    public static JSONObject getMenuRegion(JSONObject config) {
        return first(config, "menuRegion");
    }

    /**
     * @return the logoff button's settings ("logoffbutton", its label), or the logoff's ("logoff", its link)
     */
    public static JSONObject getMenuLogoff(Context context, JSONObject config, boolean button) {
        JSONObject logoff = first(config, button ? "logoffbutton" : "logoff");
        return logoff != null ? logoff : first(config, button ? "logoff" : "logoffbutton");
    }

    /**
     * @return the logoff menu entry that ends the menu ("itemLogoff"), or null
     */
    public static JSONObject getItemLogoOff(JSONObject config) {
        return first(config, "itemLogoff");
    }

    /**
     * @return the menu entries that follow the page's ("itemOther"), or null
     */
    public static JSONArray getItemOther(JSONObject config) {
        return config == null ? null : config.optJSONArray("itemOther");
    }

    /**
     * @return the extra menu groups ("extraGroup"), or null
     */
    public static JSONArray getMenuExtraGrop(JSONObject config) {
        return config == null ? null : config.optJSONArray("extraGroup");
    }

    /**
     * @return the logoff address of the key for the locale, resolved in the module's resources
     */
    public static String getLogoffUrlByKey(JSONObject logoff, String key, String locale, String basePath) {
        JSONObject urls = first(logoff, key);
        String url = urls == null ? logoff.optString(key, null) : urls.optString(locale, null);
        return url == null ? null : AppStartup.resolvePath(url, basePath);
    }

    private static JSONObject first(JSONObject config, String key) {
        if (config == null) {
            return null;
        }
        JSONArray array = config.optJSONArray(key);
        return array != null ? array.optJSONObject(0) : config.optJSONObject(key);
    }
}
