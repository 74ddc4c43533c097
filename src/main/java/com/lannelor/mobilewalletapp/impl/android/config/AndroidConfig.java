/*
 * Loads a properties asset through the AssetManager and copies each key into the inherited
 * ConfigStore setters, most as raw strings. A few values are converted: crs_available and logs
 * become booleans, vibration_duration is parsed as an int, and ppse_mode selects a retry limit.
 * The optional aid_list is split into two lookup maps, keyed by the first and the fourth field of
 * each entry. An IOException from the asset is printed, and in that case none of the setters run,
 * since they all come after loading.
 */
package com.lannelor.mobilewalletapp.impl.android.config;

import android.content.Context;
import android.content.res.AssetManager;

import com.lannelor.mobilewalletapp.config.ConfigStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class AndroidConfig extends ConfigStore {

    public static final String APP_VERSION_KEY = "app_version";
    public static final String SERVER_URL_KEY = "server_url";
    public static final String CLIENT_KEY_KEY = "client_key";
    public static final String CLIENT_SECRET_KEY = "client_secret";

    /**
     * The asset must define crs_available, logs and ppse_mode, and a numeric vibration_duration;
     * otherwise the resulting runtime exception escapes the constructor, because only IOException
     * is caught.
     */
    public AndroidConfig(Context context, String assetName) {
        try {
            Properties properties = new Properties();
            AssetManager aMgr = context.getResources().getAssets();
            InputStream in = aMgr.open(assetName);
            try {
                properties.load(in);
            } finally {
                in.close();
            }

            setServerScheme(properties.getProperty("cm_aid"));
            setReloadRequired(properties.getProperty("crs_available")
                    .equalsIgnoreCase("true"));
            // crs_aid is read only when reload is required; otherwise this constructor does not
            // set the server host.
            if (getReloadRequired()) {
                setServerHost(properties.getProperty("crs_aid"));
            }
            setServerPort(properties.getProperty("ppse_aid"));
            setAppletId(properties.getProperty("d2g_base_url"));

            setCardStatus(properties.getProperty("dotcom_base_url"));
            setIssuerName(properties.getProperty("gto_sptsm_base_url"));
            setProductName(properties.getProperty("gto_postissuance_base_url"));
            setCardImage(properties.getProperty("splash_pw"));
            setCountry(properties.getProperty("ENGINE_APP_LIST_ID"));
            setUserName(properties.getProperty("ENGINE_PIN_ID"));
            setPassword(properties.getProperty("ENGINE_STORAGE_ID"));

            setLanguage(properties.getProperty("ENGINE_SPUI_ID"));
            setLocale(properties.getProperty("CARD_MANAGER_AID"));

            setAppVersion(properties.getProperty(APP_VERSION_KEY));
            setServerUrl(properties.getProperty(SERVER_URL_KEY));
            setClientKey(properties.getProperty(CLIENT_KEY_KEY));
            setClientSecret(properties.getProperty(CLIENT_SECRET_KEY));

            setMobileNo(properties.getProperty("FAQ_EN"));        //FAQ EN
            setPan(properties.getProperty("FAQ_TW"));        //FAQ TW
            setCardNumber(properties.getProperty("FAQ_CN"));        //FAQ CN
            setExpiry(properties.getProperty("MCCTC_EN"));
            setCvn(properties.getProperty("MCCTC_TW"));
            setToken(properties.getProperty("MCCTC_CN"));
            setTokenId(properties.getProperty("MTC_EN"));
            setDeviceModel(properties.getProperty("MTC_TW"));
            setOsVersion(properties.getProperty("MTC_CN"));

            setSimSerial(properties.getProperty("default_se"));
            setRetryCount(Integer.parseInt(properties.getProperty("vibration_duration")));
            setImei(properties.getProperty("application_aid"));
            // Debug mode is on only when logs is 1, and this flag gates all AndroidLogger output.
            setDebugMode(properties.getProperty("logs").equalsIgnoreCase("1"));
            // The comparison ignores case: internal gives a max retry of 0, and any other value
            // gives 1.
            if (properties.getProperty("ppse_mode").equalsIgnoreCase("internal")) {
                setMaxRetry(0);
            } else {
                setMaxRetry(1);
            }
            // This key is optional: when it is missing, the exception is swallowed here and
            // setTestMode is not called.
            try {
                setTestMode(properties.getProperty("alway_enter_pin_to_pay").equalsIgnoreCase("1"));
            }catch(Exception e){}
            setSessionId(properties.getProperty("goolge_play_url"));
            setDeviceId(properties.getProperty("inventory_last_update"));

            // Entries are separated by semicolons and fields by commas. For example, the entry
            // a,b,c,d is stored under a in the applet map and under d in the issuer map, with both
            // keys pointing to the same token array. Each entry needs at least four fields or
            // tokens[3] throws, and a repeated name or aid keeps the last entry.
            if (properties.getProperty("aid_list") != null) {
                HashMap<String, String[]> map = new HashMap<String, String[]>();
                HashMap<String, String[]> map2 = new HashMap<String, String[]>();
                String aidList[] = properties.getProperty("aid_list").split(";");
                for (String entry : aidList) {
                    String tokens[] = entry.split(",");
                    String appletName = tokens[0];
                    map.put(appletName, tokens);
                    String aid = tokens[3];
                    map2.put(aid, tokens);
                }
                setAppletMap(map);
                setIssuerMap(map2);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
