/*
 * Reads values from the regional configuration held by the application object: labels, localized
 * URLs, feature switches, screen-capture and onboarding entries. Most config nodes are lists whose
 * first element holds the data, often a map from language code to text, so lookups take element 0
 * and then the lang key. Weblink maps have a SaaS variant. When a map's isInMigration is 1 and the
 * stored SaaSMigrationAuth preference is "SaaS", the first SaaSMigration entry replaces the
 * top-level map, in both the Map and the JSONObject forms. Many methods log failures and return
 * null or false rather than throwing.
 */
package com.melviza.hsbcpersonalbanking.util;

import android.app.Activity;
import android.content.Context;

import com.melviza.hsbcpersonalbanking.StringResources;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.MenuConfig;
import com.melviza.hsbcpersonalbanking.json.OnboardingInfo;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.json.WebRresources;

import org.slf4j.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionalConfigUtil {

    private static final Logger LOG = new ClassLogger(RegionalConfigUtil.class);

    /**
     * get Label from regionalconfig
     * @param activity
     * @param webResources
     * @param globalResource
     * @param labelName
     * @param lang
     * @return
     */
    public static String getLabel(Context activity, Object webResources, Object globalResource, String labelName,
                                  String lang) {
        // Looks in globalResource first, then webResources, then the app string resources, and
        // stops at the first non-null label. For example, if the global object has no getter for
        // labelName, getConfigValue logs and returns null, so the web resources are tried next.
        // Returns null when no source has the label.
        String label = null;
        try {
            if (globalResource != null) {
                label = getConfigValue(globalResource, labelName, lang);
            }
            if (label == null && webResources != null) {
                label = getConfigValue(webResources, labelName, lang);
            }
            if (label == null) {
                label = getStringResource(activity, labelName);
            }

        } catch (Exception e) {
            LOG.error("Get label from config error", e);
        }
        return label;
    }

    public static String getStringResource(Context activity, String resourceId) {
        String label = null;
        try {
            // Finds a static int field named resourceId on StringResources by reflection and
            // resolves it with Context.getString; for a static field the argument to getInt is
            // ignored. A missing field or resource is logged and gives null.
            Field field = StringResources.class.getDeclaredField(resourceId);
            label = activity.getString(
                    field.getInt(StringResources.class));
        } catch (Exception e) {
            LOG.error("{} is not exist in resource", resourceId);
        }
        return label;
    }

    public static String getWebUrl(Context activity, Map weblinks, String lang) {
        // Switches to the SaaS variant of the map when migration applies. It then reads the first
        // entry of the weburl list and picks the text for lang through JsonUtil, so weburl, when
        // present, is expected to have at least one entry.
        weblinks = getActiveConfigMap(activity, weblinks);
        String url = null;
        if (weblinks != null) {
            List weburlList = (List) weblinks.get("weburl");
            if (weburlList != null) {
                Map h = (Map) weburlList.get(0);
                url = JsonUtil.getContentByLocale(h, lang);
            }
        }
        return url;
    }

    public static String getFunctionUnavailableErrorUrl(Context activity, JSONObject weblinks, String lang) {

        String msg = null;
        try {
            JSONArray msgJson = null;
            // During migration the SaaS object's functionUnavailableErrorUrl is preferred. The
            // top-level array is the fallback when MenuConfig finds no SaaS object.
            if(isInMigration(activity, weblinks)) {
                JSONObject saaSMigration = MenuConfig.getSaasObjByKey(weblinks);
                if(saaSMigration == null) {
                    msgJson = weblinks.optJSONArray("functionUnavailableErrorUrl");
                } else {
                    msgJson = saaSMigration.optJSONArray("functionUnavailableErrorUrl");
                }
            } else {
                msgJson = weblinks.optJSONArray("functionUnavailableErrorUrl");
            }
            // Takes the lang value of the first array entry. A missing array, an empty array or a
            // missing language is logged and gives null.
            msg = msgJson.getJSONObject(0).getString(lang);
        } catch (Exception e) {
            LOG.error("Getting function unavailable error url failed", e);
        }
        return msg;
    }

    /**
     * get Config Value from Object
     * @param item
     * @param labelName
     * @param lang
     * @return
     */
    public static String getConfigValue(Object item, String labelName, String lang) {

        String label = null;
        if (item != null) {
            try {
                // Builds a bean getter name, e.g. labelName "loginTitle" becomes "getLoginTitle".
                // An empty labelName throws inside the try and gives null.
                String methodPrefix =
                        "get" + Character.toUpperCase(labelName.charAt(0)) + labelName.substring(1);
                // getDeclaredMethod finds only methods declared on the item's own class, not
                // inherited ones.
                Method m = item.getClass().getDeclaredMethod(methodPrefix);
                Object strings = m.invoke(item);
                // The getter must return a list of language maps, and only the first map is read,
                // so lang "en" looks up langMaps.get(0).get("en"). A different return type throws
                // and is logged.
                ArrayList<HashMap<String, String>> langMaps = (ArrayList<HashMap<String, String>>) strings;
                if (langMaps != null && langMaps.size() > 0) {

                    HashMap<String, String> langMap = langMaps.get(0);
                    label = langMap.get(lang);
                }
            } catch (Exception e) {
                LOG.error("{} is not exist in config", labelName);
            }
        }
        return label;
    }

    /**
     * Get Localized Content
     * @param resource
     * @param attribute
     * @param lang
     * @return
     */
    public static String getLocalizedContent(Map resource, String attribute, String lang) {
        String content = null;
        if (resource != null) {
            // The attribute must hold a list of locale maps. Only its first entry is used, and
            // JsonUtil picks the text for lang. A null resource or a missing attribute gives null.
            List contentList = (List) resource.get(attribute);
            if (contentList != null) {
                Map h = (Map) contentList.get(0);
                content = JsonUtil.getContentByLocale(h, lang);
            }
        }
        return content;
    }

    /**
     * Get Language Toggle URL
     * @param saasJsonObj
     * @param lang
     * @return
     */
    private static String getLanguageToggleUrl(JSONObject saasJsonObj, String lang) {
        try {
            // Returns null when the object or its toggleLanguageUrl array is absent. Any other
            // failure is logged and also gives null.
            if (saasJsonObj == null || !saasJsonObj.has("toggleLanguageUrl") ) {
                return null;
            }
            JSONArray toggleLanguageUrlArray = saasJsonObj.getJSONArray("toggleLanguageUrl");
            String url = JsonUtil.getFirstJsonNodeByKey(toggleLanguageUrlArray, lang);
            return url;
        } catch (Exception e) {
            LOG.error("getLanguageToggleUrl error", e);
        }
        return null;
    }

    /**
     * get WebRResources By Version
     * @param regionalConfig
     * @param wrVersion
     * @return
     */
    public static ArrayList<WebRresources> getWebResourcesByVersion(RegionalConfig regionalConfig,
                                                                    String wrVersion) {
        try {
            ArrayList<HashMap<String, ArrayList<WebRresources>>> returnList =
                    regionalConfig.getWebresources();
            // webresources is a list whose first map is keyed by version, so a version missing
            // from that map returns null. A null regionalConfig throws inside the try and is
            // logged.
            if (returnList != null) {
                HashMap<String, ArrayList<WebRresources>> webresources = returnList.get(0);
                return webresources.get(wrVersion);
            }
        } catch (Exception e) {
            LOG.error("Get resource by version error", e);
        }
        return null;
    }

    /**
     * get WebResources
     * @param regionalConfig
     * @return
     */
    public static HashMap<String, ArrayList<WebRresources>> getWebResources(RegionalConfig regionalConfig){

        try {
            if(regionalConfig != null) {
                // Returns the whole version-keyed map from the first webresources entry, or null
                // when the config or the list is missing.
                ArrayList<HashMap<String, ArrayList<WebRresources>>> returnList = regionalConfig.getWebresources();
                if(returnList != null){
                    return returnList.get(0);
                }
            }

        } catch (Exception e) {
            LOG.error("Get web resource error", e);
        }
        return null;
    }

    /**
     * getActive Config Map
     * @param activity
     * @param weblinks
     * @return
     */
    public static Map getActiveConfigMap(Context activity, Map weblinks) {
        if (weblinks != null) {
            Map result;
            // The migration flag is read as a Double and truncated to int, so 1.0 and 1.9 both
            // count as 1.
            Double isInMigration = (Double) weblinks.get("isInMigration");
            if (isInMigration != null &&
                    (int) isInMigration.doubleValue() == 1 &&
                    isSaasMigrated(activity)) {
                // In migration the first SaaSMigration entry replaces the whole map, so keys it
                // lacks are not looked up in the top-level map. A missing or empty list keeps the
                // original map.
                List saasMigrationList = (List) weblinks.get("SaaSMigration");
                Map saasObj = (saasMigrationList != null && !saasMigrationList.isEmpty())
                        ? (Map) saasMigrationList.get(0) : null;
                result = saasObj != null ? saasObj : weblinks;
            } else {
                result = weblinks;
            }
            weblinks = result;
        } else {
            weblinks = null;
        }
        return weblinks;
    }

    /**
     * check Screen Capture supported or not
     * @param activity
     * @return
     */
    public static boolean isScreenCaptureSupported(Activity activity) {
        boolean supported = false;
        try {
            RegionalConfig regionalConfig =
                    ((HSBCMain) activity.getApplication()).getRegionalConfig();
            if (regionalConfig != null && regionalConfig.getScreenCapture() != null &&
                    regionalConfig.getScreenCapture().size() > 0) {
                HashMap<String, Integer> value =
                        (HashMap<String, Integer>) regionalConfig.getScreenCapture().get(0);
                // Capture is allowed only when the first screenCapture entry maps "android" to 1.
                // A missing entry, any other value or any exception leaves it false.
                Integer androidScreenCapture = value.get("android");
                if (androidScreenCapture != null && androidScreenCapture == 1) {
                    supported = true;
                }
            }
        } catch (Exception e) {

            LOG.error("check supportScreenCapture error", e);
        }
        return supported;
    }

    /**
     * check Saas Migrated or not
     * @param activity
     * @return
     */
    public static boolean isSaasMigrated(Context activity) {

        // Reads the preference on each call through a new PrefsHelper, so a change to
        // SaaSMigrationAuth takes effect at once. Only the exact value "SaaS" counts.
        return "SaaS".equals(new PrefsHelper(activity).getString("SaaSMigrationAuth"));
    }

    public static boolean isInMigration(Context activity, JSONObject weblinks) {
        try {
            int isInMigration = 0;

            // A missing key counts as 0. org.json getInt also accepts numeric text; non-numeric
            // text throws JSONException, which is logged and gives false.
            if (weblinks.has("isInMigration")) {
                isInMigration = weblinks.getInt("isInMigration");
            }

            if (isInMigration == 1 && RegionalConfigUtil.isSaasMigrated(activity)) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            LOG.error("getting isInMigration failed ", e);
        }
        return false;
    }

    public static boolean isEnabled(Map config, String functionName) {
        boolean valReturn = false;
        try {
            // Only a stored Double equal to 1 enables the function. Zero, any other number and a
            // missing key give false. A non-Double value or a null config also gives false,
            // through the logged exception.
            if (config.containsKey(functionName)) {
                Double result = (Double) config.get(functionName);
                if (result.doubleValue() == 1) {
                    valReturn = true;
                } else if (result.doubleValue() == 0) {
                    valReturn = false;
                }
            }

        } catch (Exception e) {
            LOG.error("checkEnable error", e);
        }
        return valReturn;
    }

    public static OnboardingInfo getWlcToAppInfo(Context context) {
        try {

            RegionalConfig regionalConfig = getRegionalConfig(context);
            if (regionalConfig != null && regionalConfig.getOnboarding() != null) {
                // The first onboarding entry maps a section name to a list of OnboardingInfo, and
                // the first wlcToApp item is returned. A missing key or an empty list throws
                // inside the try and gives null.
                HashMap<String, ArrayList<OnboardingInfo>> item =
                        (HashMap<String, ArrayList<OnboardingInfo>>) regionalConfig.getOnboarding().get(0);
                OnboardingInfo info = item.get("wlcToApp").get(0);
                return info;
            }
        } catch (Exception e) {
            LOG.error("getWlcToAppInfo error", e);
        }
        return null;
    }

    public static String getPushUrl(Context context, Map weblinks, String lang) {
        // Same lookup as getWebUrl but for the pushurl attribute. getBalancePeekUrl and getP2pUrl
        // follow this pattern for their own attributes.
        Map activeMap = getActiveConfigMap(context,weblinks);
        return getLocalizedContent(activeMap,"pushurl",lang);
    }

    public static String getSaasAwareUrl(Context context,JSONObject activeMap, String lang) {
        JSONObject saasJsonObj = null;
        String url;
        // Outside migration only the top-level toggleLanguageUrl is used. During migration the
        // first SaaSMigration object is tried first. The top-level map is the fallback when that
        // object is absent or has no URL for lang.
        if (isInMigration(context,activeMap)) {
            if(activeMap.has("SaaSMigration")) {
                try {
                    saasJsonObj = activeMap.getJSONArray("SaaSMigration").getJSONObject(0);
                } catch (JSONException e) {
                    LOG.error("Getting SaasJsonObj failed", e);
                }
            }
            if(saasJsonObj == null){
                url = getLanguageToggleUrl(activeMap,lang);
            } else {
                url = getLanguageToggleUrl(saasJsonObj,lang);
                if(url == null) {
                    url = getLanguageToggleUrl(activeMap,lang);
                }
            }
        } else {
            url = getLanguageToggleUrl(activeMap,lang);
        }
        return url;
    }

    public static OnboardingInfo getWhatsnewInfo(Context context) {
        try {
            RegionalConfig regionalConfig = getRegionalConfig(context);
            if (regionalConfig != null && regionalConfig.getOnboarding() != null) {
                HashMap<String, ArrayList<OnboardingInfo>> item =
                        (HashMap<String, ArrayList<OnboardingInfo>>) regionalConfig.getOnboarding().get(0);
                // Reads the whatsnew section the same way getWlcToAppInfo reads wlcToApp.
                OnboardingInfo info = item.get("whatsnew").get(0);
                return info;
            }
        } catch (Exception e) {
            LOG.error("getWhatsnewInfo error", e);
        }
        return null;
    }

    public static String getBalancePeekUrl(Context context, Map weblinks, String lang){
        Map activeMap = RegionalConfigUtil.getActiveConfigMap(context, weblinks);
        return RegionalConfigUtil.getLocalizedContent(activeMap, "balancepeekurl", lang);
    }

    public static String getWhatsnewVersion(Context context) {
        OnboardingInfo info = getWhatsnewInfo(context);
        // Returns null when no whatsnew info is configured.
        // OnboardingStore.getConfigWhatsNewVersion returns this value unchanged.
        return info != null ? info.getVersion() : null;
    }

    public static String getP2pUrl(Context context, Map weblinks, String lang) {
        Map activeMap = RegionalConfigUtil.getActiveConfigMap(context, weblinks);
        return RegionalConfigUtil.getLocalizedContent(activeMap, "p2purl", lang);
    }

    public static RegionalConfig getRegionalConfig(Context context) {
        // The application context must be the app's own application class that holds the config,
        // otherwise the cast throws ClassCastException.
        return ((HSBCMain) context.getApplicationContext())
                .getRegionalConfig();
    }
}
