/*
 * Keeps post-processing settings (a flag, a URL and menu ids) in AnalyticsUtil storage under the
 * current entity id. processUrl uses them to swap a requested URL once for a post-processing URL.
 * Writes pass key, value, storage key to putValue, while reads pass storage key then key to
 * getValue. Each storage call is wrapped so errors are logged or ignored instead of thrown.
 */
package com.melviza.hsbcpersonalbanking.menu;

import android.content.Context;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.util.AnalyticsUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

public class PostProcessManager {

    private static final Logger LOG = new ClassLogger(PostProcessManager.class);
    private static final String KEY_POST_PROCESS_URL = "_PostProcessURL";
    private static final String KEY_TOGGLE_LANGUAGE_TARGET_MENU_ID = "_ToggleLanguageTargetMenuId";
    private static final String KEY_POST_PROCESS_TARGET_MENU_ID = "_PostProcessTargetMenuId";
    private static final String KEY_POST_PROCESS_FLAG = "_PostProcessFlag";
    private Context context;
    private String storageKey = null;

    /**
     * Static, so the URL kept by processUrl is shared by every instance and stays null until the
     * first swap.
     */
    private static String savedUrl = null;

    public PostProcessManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("owner must not be null");
        }
        this.context = context;
        // Entity id scopes every stored value, so each entity keeps its own settings.
        this.storageKey = EntityLoader.getEntityId(context);
    }

    public static String getSavedUrl() {
        return savedUrl;
    }

    public String processUrl(String url, String targetMenuId) {
        // Swap happens only when the flag reads true and a non-empty URL is stored; otherwise url
        // returns unchanged and savedUrl keeps its old value.
        if (isPostProcessEnabled() && !StringUtils.isEmpty(this.getPostProcessUrl())) {
            // Flag is cleared before building the new URL, so later calls return their input
            // untouched until the flag is set to true again.
            disablePostProcess();
            String postProcessUrl = AppStartup.buildUrl(this.getPostProcessUrl(), targetMenuId);
            LOG.debug("=========Execute post processing url:{}", postProcessUrl);
            // keep the original URL, hand back the post-processed one
            savedUrl = url;
            url = postProcessUrl;
        }
        return url;
    }

    public void saveToggleLanguageMenuId(String menuId) {
        try {
            AnalyticsUtil.putValue(KEY_TOGGLE_LANGUAGE_TARGET_MENU_ID, menuId, storageKey);
        } catch (Exception e) {
            LOG.error("setSaveSelectedMenuId error", e);
        }
    }

    /**
     * Missing values, failed reads and any text other than "true" in any case read as false; e.g.
     * " True " trims to true.
     */
    public boolean isPostProcessEnabled() {
        boolean isItEnabled = false;
        try {
            String isPostProcessUrl = AnalyticsUtil.getValue(storageKey, KEY_POST_PROCESS_FLAG);
            if (isPostProcessUrl != null) {
                isItEnabled = Boolean.parseBoolean(isPostProcessUrl.trim());
            }
        } catch (Exception error) {
            LOG.error("getPostProcessFlag error", error);
        }
        return isItEnabled;
    }

    public void disablePostProcess() {
        try {
            AnalyticsUtil.putValue(KEY_POST_PROCESS_FLAG, Boolean.FALSE.toString(), storageKey);
        } catch (Exception e) {
            LOG.error("disablePostProcess error", e);
        }
    }

    public void setPostProcessTargetMenuId(String menuId) {
        try {
            AnalyticsUtil.putValue(KEY_POST_PROCESS_TARGET_MENU_ID, menuId, storageKey);
        } catch (Exception e) {
            LOG.error("setPostProcessTargetMenuId error", e);
        }
    }

    public String getPostProcessUrl() {
        String url = null;
        try {
            url = AnalyticsUtil.getValue(storageKey, KEY_POST_PROCESS_URL);
        } catch (Exception e) {
            // return null on failure
        }
        return url;
    }

    public String getToggleLanguageMenuId() {
        String menuId = null;
        try {
            menuId = AnalyticsUtil.getValue(storageKey, KEY_TOGGLE_LANGUAGE_TARGET_MENU_ID);
        } catch (Exception e) {
            // return null on failure
        }
        return menuId;
    }
}
