/*
 * Persists onboarding state as strings through one PrefsHelper: a new-install flag, the app,
 * client-pack and what's-new versions, and one version per named feature. The boolean is stored as
 * text and parsed back. The setters skip empty input, so any earlier value stays in place. Two
 * static helpers read live values instead: the app version name through EntityLoader and the
 * configured what's-new version through RegionalConfigUtil.
 */
package com.melviza.hsbcpersonalbanking.util;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;

public class OnboardingStore {

    private PrefsHelper store;

    public OnboardingStore(Context context) {
        store = new PrefsHelper(context);
    }

    public static String getPlatformInfo(Context context) {
        return EntityLoader.getAppVersionName(context);
    }

    public static String getConfigWhatsNewVersion(Context context) {
        return RegionalConfigUtil.getWhatsnewVersion(context);
    }

    public String getFeatureVersion(String key) {
        // Each feature gets its own preference key, e.g. key "login" reads
        // "onboarding_feature_login_version", the same pattern setFeatureVersion writes.
        String prefs_key = String.format("onboarding_feature_%s_version", key);
        return store.getString(prefs_key);
    }

    public void setNewAppInstall(boolean isNew) {
        store.putString("new_app_install", String.valueOf(isNew));
    }

    public boolean isNewAppInstall() {
        String isNew = store.getString("new_app_install");
        // An empty stored value counts as a new install. Otherwise only the exact text "true"
        // does, so "false" or any other text gives false.
        return isNew.equals("") ? true : "true".equals(isNew);
    }

    public boolean setFeatureVersion(String key, String version) {
        boolean result = false;
        if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(version)) {
            String prefs_key = String.format("onboarding_feature_%s_version", key);
            store.putString(prefs_key, version);
            result = true;
        }
        return result;
    }

    public String getAppVersion() {
        return store.getString("onboarding_app_version");
    }

    public void setAppVersion(String appVersion) {
        if (StringUtils.isNotEmpty(appVersion)) {
            store.putString("onboarding_app_version", appVersion);
        }
    }

    public String getClientPackVersion() {
        return store.getString("onboarding_clientpack_version");
    }

    public void setWhatsNewVersion(String version) {
        if (StringUtils.isNotEmpty(version)) {
            store.putString("onboarding_whatsnew_version", version);
        }
    }

    public String getWhatsNewVersion() {
        return store.getString("onboarding_whatsnew_version");
    }

}
