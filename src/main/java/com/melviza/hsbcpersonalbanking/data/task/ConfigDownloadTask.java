package com.melviza.hsbcpersonalbanking.data.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.Caption;

/**
 * Downloads the regional configuration of an entity (a json document) and keeps a copy in the entity's
 * configuration preferences; offline, or when the download fails, the copy is used. Its result is the
 * configuration (StringBuffer). Result code 0 on success, 2 when there is neither download nor copy,
 * 3 when SSL pinning failed.
 */
public class ConfigDownloadTask extends CallbackTask {

    private static final org.slf4j.Logger LOG = new ClassLogger(ConfigDownloadTask.class);

    static final String CONFIG_KEY = "regionalConfig";
    static final String SPECIAL_ANNOUNCEMENT_KEY = "specialAnnouncement";

    private final Context context;
    private final String configUrl;
    private final String entityId;
    private final boolean keepCopy;

    /**
     * @param configUrl the address of the configuration
     * @param entityId the entity whose configuration it is
     */
    public ConfigDownloadTask(Context context, ActivityCallback taskOwner, int ref, String configUrl,
            String entityId) {
        this(context, taskOwner, ref, configUrl, entityId, true);
    }

    /**
     * @param keepCopy false: neither keep nor use a local copy
     */
    public ConfigDownloadTask(Context context, ActivityCallback taskOwner, int ref, String configUrl,
            String entityId, boolean keepCopy) {
        super(taskOwner, ref);
        if (context == null) {
            throw new IllegalArgumentException("owner must not be null");
        }
        this.context = context.getApplicationContext();
        this.configUrl = configUrl;
        this.entityId = entityId;
        this.keepCopy = keepCopy;
    }

    /**
     * @return the key of the entity's configuration copy
     */
    public String getConfigKey() {
        return entityId;
    }

    /**
     * @return the "version" of the downloaded configuration, or null
     */
    public String getVersion() {
        Object config = getResult();
        if (config == null) {
            return null;
        }
        try {
            return new org.json.JSONObject(config.toString()).optString("version", null);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /**
     * Removes the kept configuration of the entity.
     */
    public static void deleteConfigFile(Context context, String configKey) {
        if (configKey != null) {
            PreferenceStore.getPreferences(context, configKey).edit().remove(CONFIG_KEY).commit();
        }
    }

    /**
     * @return the special announcement kept for the entity, or null
     */
    public static String getSpecialAnnouncementConfig(Context context, String entityId) {
        return PreferenceStore.getPreferences(context, entityId).getString(SPECIAL_ANNOUNCEMENT_KEY, null);
    }

    protected StringBuffer loadConfig() {
        SharedPreferences prefs = PreferenceStore.getPreferences(context, entityId);
        String copy = keepCopy ? prefs.getString(CONFIG_KEY, null) : null;
        if (configUrl == null || !EntityLoader.isNetworkAvailable(context)) {
            return useCopy(copy);
        }
        try {
            StringBuffer config = new Caption(context).fetchText(configUrl);
            if (keepCopy) {
                prefs.edit().putString(CONFIG_KEY, config.toString()).commit();
            }
            return config;
        } catch (IllegalStateException e) {
            LOG.error("download regional config " + configUrl + " error", e);
            if ("SSL pining Exception".equals(e.getMessage())) {
                setStatus(3);
                return null;
            }
            return useCopy(copy);
        }
    }

    private StringBuffer useCopy(String copy) {
        if (copy == null) {
            setStatus(2);
            return null;
        }
        LOG.debug("using the kept regional config of {}", entityId);
        return new StringBuffer(copy);
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return loadConfig();
    }
}
