/*
 * Keeps a downloaded entity list in step with a server checksum and parses it into a map,
 * alongside static helpers for locale and entity preferences. resolveEntities hashes the local
 * entitylist.xml with SHA-512 and checks it against the checksum stored in preferences. A match
 * reads the cached file; a mismatch or no file deletes it and, when online, refreshes once before
 * trying again. refreshEntities downloads a new file into the backup folder when hashes differ,
 * saves its checksum and swaps the folders. Paths, checksum and last check time live in
 * "HSBCHybridSharedPrefs", shared by instances and RefreshThread.
 */
package com.melviza.hsbcpersonalbanking.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.config.parser.ConfigParseException;
import com.melviza.hsbcpersonalbanking.config.parser.EntityConfigParser;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.json.ChecksumConfig;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.util.Caption;
import com.melviza.hsbcpersonalbanking.util.RsaKeyUtil;
import com.melviza.hsbcpersonalbanking.util.IoUtils;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.slf4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class EntityLoader {
    private static final Logger LOG = new ClassLogger(com.melviza.hsbcpersonalbanking.data.EntityLoader.class);
    /**
     * Static, so every instance and caller sees one flag; resolveEntityKey sets it true on a match
     * and false otherwise.
     */
    private static boolean fromCache = true;
    private final Context context;
    /**
     * Set by downloadChecksum and downloadEntityFile when they catch an exception and never
     * cleared, so it holds the most recent failure.
     */
    private Exception lastException = null;

    /**
     * entityPath is the active folder, backupEntityPath receives new downloads, and entityFilePath
     * is the active file; switchEntityPath swaps the first two and rebuilds the third.
     */
    private String entityPath;
    private String backupEntityPath;
    private String entityFilePath;

    private final String entityFileName = "entitylist.xml";
    private HSBCMain app;

    // the update interval in milliseconds.
    private long updateInterval = 3600000L;

    /**
     * Reads both folders from preferences once, so a swap written by another instance is seen only
     * by loaders built afterwards.
     */
    public EntityLoader(Context context) {
        this.context = context;
        SharedPreferences prefs = this.context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE);
        this.entityPath = prefs.getString("entity_path", null);
        this.entityFilePath = this.entityPath + File.separator + entityFileName;
        this.backupEntityPath = prefs.getString("backup_entity_path", null);
    }

    /**
     * Leaves context null, so only code that never touches context or the stored paths works on
     * such an instance.
     */
    public EntityLoader() {
        context = null;
    }

    public Exception getLastException() {
        return lastException;
    }

    /**
     * Allows at most one network retry: only when counter is 0 or less and a network is up does it
     * refresh synchronously and resolve again with counter + 1. Example: resolveEntities(true, 0)
     * fails its check and calls here with 0, which refreshes and calls resolveEntities(true, 1);
     * if that check also fails, the call here with 1 returns null.
     */
    public HashMap<String, Object> loadEntitiesOrRetry(Context context, int counter) {
        HashMap<String, Object> entities = null;
        if (counter <= 0 && isNetworkAvailable(context)) {
            refreshEntities();
            entities = resolveEntities(true, counter + 1);
        }
        return entities;
    }

    /**
     * With useCache false the checksum check still runs and may start a background refresh, but
     * null is returned instead of a parsed file.
     */
    public HashMap<String, Object> loadEntities(boolean useCache) {
        return resolveEntities(useCache, 0);
    }

    public HashMap<String, Object> resolveEntities(boolean useCache, int counter) {
        HashMap<String, Object> entities = null;
        boolean validChecksum = false;
        String savedEntityChecksum;
        // A stored checksum of null leaves validChecksum false, so the file is handled like a
        // mismatched one below.
        if (fileExists(this.entityFilePath)) {
            savedEntityChecksum = getStoredChecksum();
            String localEntityChecksum = computeFileDigest(this.entityFilePath, "SHA-512");
            if (savedEntityChecksum != null) {
                validChecksum = true;
                savedEntityChecksum = prepareChecksum(savedEntityChecksum);
                // A failed check also drops the stored checksum, so the next pass cannot pass
                // against it either.
                if (!verifyChecksum(savedEntityChecksum, localEntityChecksum)) {
                    removeStoredChecksum();
                    validChecksum = false;
                } else {
                    // The file is usable, but a background refresh still starts when the last
                    // check is over an hour old or HSBCMain reports it is not ready.
                    if (isCheckDue() || !HSBCMain.getInstance().isReady())
                        startDownloadThread();
                    if (useCache) {
                        entities = loadCachedEntities();
                    }
                }
            }
            if (!validChecksum) {
                // Deleting first means a failed retry leaves no file, and the next call takes the
                // no-file branch straight to the network.
                deleteLocalEntityCopy(this.entityFilePath);
                entities = loadEntitiesOrRetry(context, counter);
            }
        } else {
            entities = loadEntitiesOrRetry(context, counter);
        }
        return entities;
    }

    public HashMap<String, Object> loadEntitiesDefault() {
        return loadEntities(true);
    }

    /**
     * Does not wait for the download it starts; returns the bundled list, or null when the flag is
     * false.
     */
    public HashMap<String, Object> loadEntitiesFallback(boolean isLoadEntitylistAndroid) {
        if (isNetworkAvailable(context))
            startDownloadThread();
        return isLoadEntitylistAndroid ? loadBundledEntities() : null;
    }

    /**
     * The result is discarded; the call only re-checks the checksum and starts a refresh when one
     * is due.
     */
    public void onForegrounded() {
        LOG.debug("back to fontground and download the entity");
        loadEntities(false);
    }

    /**
     * Returns the checksumUpdate value last stored by saveChecksumLastModified, or null.
     */
    public static String getChecksumLastModified(Context context) {
        return context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE).getString("checksumLastModified", null);
    }

    public void saveChecksum(String checksum) {
        SharedPreferences.Editor editor = this.context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("checksum", checksum);
        // commit writes synchronously, so the checksum is stored before refreshEntities goes on to
        // switchEntityPath.
        editor.commit();
    }

    public static void setFromCache(boolean fromCache) {
        EntityLoader.fromCache = fromCache;
    }

    public static boolean getFromCache() {
        return fromCache;
    }

    /**
     * Each call starts a new RefreshThread running refreshEntities on this same instance and its
     * path fields.
     */
    public void startDownloadThread() {
        LOG.debug("New download thread");
        new RefreshThread(this).start();
    }

    /**
     * The parameter is a full file path; a missing file is ignored.
     */
    public void deleteLocalEntityCopy(String entityFileName) {
        LOG.debug("remove loacl entitylist copy");
        File entityFile = new File(entityFileName);
        if (entityFile.exists())
            entityFile.delete();
    }

    public void refreshEntities() {
        // A null here, including from a config that failed to parse, skips everything, so the
        // check time is not updated and isCheckDue stays true.
        String encryptedChecksum = downloadChecksum();
        if (encryptedChecksum != null) {
            boolean validChecksum = false;
            String checksum = prepareChecksum(encryptedChecksum);
            String localEntityChecksum = computeFileDigest(this.entityFilePath, "SHA-512");
            // A missing local file gives a null digest and forces a download.
            if (localEntityChecksum == null || !verifyChecksum(checksum, localEntityChecksum)) {
                boolean success = downloadEntityFile();
                if (success) {
                    // The checksum is saved only after the file is written, then the folders swap
                    // so the new file becomes entityFilePath.
                    saveChecksum(checksum);
                    this.switchEntityPath();
                    validChecksum = true;
                }
            } else validChecksum = true;
            // The timestamp marks a successful check, whether the file was current or replaced; a
            // failed download leaves it unchanged so the next call tries again.
            if (validChecksum) saveCheckingTimestamp();
        } else LOG.debug("download checksum from server failed!");
    }

    /**
     * Returns the checksum of the decrypted config, or null when the response is empty or any step
     * throws.
     */
    private String downloadChecksum() {
        String result = null;
        try {
            String configChecksumUrl = this.context.getString(R.string.checksum_url);
            Caption cap = new Caption(this.context);
            // The result of downloadEncrypted goes through decrypt before it is read as JSON.
            String serverChecksum = cap.decrypt(cap.downloadEncrypted(configChecksumUrl, null));
            if (serverChecksum != null && serverChecksum.length() > 0) {
                result = parseChecksum(serverChecksum);
                LOG.debug("checksum:{}", result);
            }
        } catch (Exception e) {
            lastException = e;
            LOG.error("download Encrypted Checksum From Server error", e);
            result = null;
        }
        return result;
    }

    private String parseChecksum(String serverChecksum) {
        String result = null;
        result = this.applyChecksumConfig(serverChecksum);
        return result;
    }

    /**
     * Besides returning the checksum, stores checksumUpdate and merges CA and server certificate
     * lists into HSBCMain. Any exception, including a JSON parse failure, yields null after
     * logging, while steps done before it stay applied.
     */
    private String applyChecksumConfig(String serverChecksum) {
        String result = null;
        try {
            ChecksumConfig config = JsonUtil.getObjectFromJson(serverChecksum, ChecksumConfig.class);
            String checksumUpdate = config.getChecksumUpdate();
            if (checksumUpdate != null)
                saveChecksumLastModified(checksumUpdate);
            List<String> caList = config.getCa();
            if (caList != null)
                mergeCaCerts(caList);
            Map<String, ArrayList<String>> serverCertMapping = config.getServer();
            mergeServerCerts(serverCertMapping);
            result = config.getChecksum();
        } catch (Exception e) {
            LOG.error("Save ChecksumConfig file error", e);
        }
        return result;
    }

    private void saveChecksumLastModified(String checksumUpdate) {
        SharedPreferences.Editor prefEditor = this.context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE).edit();
        prefEditor.putString("checksumLastModified", checksumUpdate);
        prefEditor.commit();
    }

    /**
     * removeAll then addAll leaves one copy of each new entry at the end. Example: existing [A, B]
     * and new [B, C] become [A] and then [A, B, C]. The list returned by getBundledCaList is
     * changed in place.
     */
    private void mergeCaCerts(List<String> newCaCerts) {
        ArrayList<String> caCerts = HSBCMain.getInstance().getBundledCaList();
        caCerts.removeAll(newCaCerts);
        caCerts.addAll(newCaCerts);
        LOG.debug("CA cert store size:{}", Integer.valueOf(caCerts.size()));
    }

    /**
     * A null mapping puts an empty list under a fixed key; otherwise putAll replaces entries with
     * the same server key and keeps the rest.
     */
    private void mergeServerCerts(Map<String, ArrayList<String>> serverCertMapping) {
        Map<String, ArrayList<String>> serverCertStore = HSBCMain.getInstance().getUploadMap();
        if (serverCertMapping == null) {
            serverCertStore.put("abc", new ArrayList<String>());
        } else {
            serverCertStore.putAll(serverCertMapping);
        }
        LOG.debug("Server cert store size:{}", Integer.valueOf(serverCertStore.size()));
    }

    /**
     * Writes into the backup folder so the active file stays readable until switchEntityPath;
     * mkdir creates only the last folder level. Returns saveToFile's result, or false when any
     * step throws.
     */
    public boolean downloadEntityFile() {
        boolean saveResult = false;
        try {
            String path = this.backupEntityPath + File.separator + this.entityFileName;
            String entityUrl = this.context.getString(R.string.entity_url);
            Caption cap = new Caption(this.context);
            ByteArrayOutputStream stream = cap.download(entityUrl, null);
            File folder = new File(this.backupEntityPath);
            if (!folder.exists())
                folder.mkdir();
            saveResult = cap.saveToFile(stream.toByteArray(), path);
        } catch (Exception e) {
            lastException = e;
            LOG.error("download Entilty error", e);
        }
        return saveResult;
    }

    /**
     * @return true when the saved entity list is due for its check against the server
     */
    public static boolean needsEntityLoad(Context context) {
        return new EntityLoader(context).isCheckDue();
    }

    /**
     * Due when more than updateInterval (3600000 ms, one hour) has passed since the stored check,
     * or when the clock reads earlier than it. With no stored time the default -1 makes the gap
     * the whole current time, so it is due. Example: checked at 10:00, asked at 10:30 gives
     * 1800000 ms, not due; at 11:01 it is due.
     */
    public boolean isCheckDue() {
        boolean isCheckDue = false;
        long newCheckingTimestamp = (new Date()).getTime();
        long lastCheckTimestamp = this.context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE).getLong("checking_time_stamp", -1L);
        if (newCheckingTimestamp - lastCheckTimestamp > this.updateInterval || newCheckingTimestamp - lastCheckTimestamp < 0L)
            isCheckDue = true;
        return isCheckDue;
    }

    public String getStoredChecksum() {
        return this.context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE).getString("checksum", null);
    }

    public void removeStoredChecksum() {
        LOG.debug("remove loacl checksum copy");
        SharedPreferences.Editor prefEditor = this.context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE).edit();
        prefEditor.remove("checksum");
        prefEditor.commit();
    }

    /**
     * Returns null when the file cannot be opened or parsed. A parse failure also deletes the
     * file, so the next resolveEntities finds none and goes to the network.
     */
    public HashMap<String, Object> loadCachedEntities() {
        HashMap<String, Object> jsonMap = null;
        FileInputStream input = null;
        try {
            input = new FileInputStream(new File(this.entityFilePath));
            if (input != null) {
                jsonMap = (new EntityConfigParser()).parse3(input);
                LOG.debug("Using cached entities file");
            }
        } catch (IOException e) {
            LOG.error("Unable to open the cached file", e);
        } catch (ConfigParseException e) {
            File file = new File(this.entityFilePath);
            if (file.exists() && file.isFile())
                file.delete();
            LOG.error("Unable to parsed to cached file", e);
        } finally {
            IoUtils.closeQuietly(input);
        }
        return jsonMap;
    }

    /**
     * Parses the list packaged as R.raw.entitylist_android; a parse failure is logged and gives
     * null.
     */
    public HashMap<String, Object> loadBundledEntities() {
        HashMap<String, Object> jsonMap = null;
        Resources res = this.context.getResources();
        InputStream input = res.openRawResource(R.raw.entitylist_android);
        try {
            if (input != null) {
                jsonMap = (new EntityConfigParser()).parse3(input);
                LOG.debug("Using bundle entities file");
            }
        } catch (ConfigParseException e) {
            LOG.error("Unable to parsed to bundle file", e);
        } finally {
            IoUtils.closeQuietly(input);
        }
        return jsonMap;
    }

    /**
     * Preferences are written before the fields change, so loaders built afterwards read the
     * swapped folders too. The fresh download's folder becomes active and the old one receives the
     * next download.
     */
    public void switchEntityPath() {
        SharedPreferences.Editor prefEditor = this.context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE).edit();
        prefEditor.putString("entity_path", this.backupEntityPath);
        prefEditor.putString("backup_entity_path", this.entityPath);
        prefEditor.commit();
        String temp = this.entityPath;
        this.entityPath = this.backupEntityPath;
        this.backupEntityPath = temp;
        this.entityFilePath = this.entityPath + File.separator + this.entityFileName;
    }

    /**
     * isCheckDue measures the one-hour interval from this time.
     */
    public void saveCheckingTimestamp() {
        long newCheckingTimestamp = (new Date()).getTime();
        SharedPreferences.Editor prefEditor = this.context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE).edit();
        prefEditor.putLong("checking_time_stamp", newCheckingTimestamp);
        prefEditor.commit();
    }

    /**
     * @return the entity detail of the locale in the index, or null
     */
    public static EntityDetail findEntity(String locale, EntityIndex index) {
        // Null when the index or its map is null, or when the locale has no entry.
        return index == null || index.getEntities() == null ? null : index.getEntities().get(locale);
    }

    public static String getEntityId(Context context) {
        return context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE).getString("entity_id", null);
    }

    public static String getEntityShortName(Context context) {
        return context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE).getString("entity_short_name", null);
    }

    public static String getSavedLocale(Context context) {
        return context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE).getString("locale", null);
    }

    public static void saveLocale(Context context, String locale) {
        SharedPreferences.Editor editor = context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("locale", locale);
        editor.commit();
    }

    /**
     * Returns the setting only when the stored entity id is in settings, locale and short name are
     * both stored, and the short name equals the setting's descriptionFor the parsed saved locale.
     * Every other case, including a mismatch, gives null.
     */
    public static LocaleSettings findStoredEntity(Context context, LinkedHashMap<String, LocaleSettings> settings) {
        LocaleSettings setting = null;
        String storedEntityId = getEntityId(context);
        if (settings != null && storedEntityId != null) {
            setting = (LocaleSettings) settings.get(storedEntityId);
            if (setting != null) {
                String locale = getSavedLocale(context);
                String entityShortName = getEntityShortName(context);
                if (locale != null && entityShortName != null) {
                    if (entityShortName.equals(setting.descriptionFor(parseLocale(locale)))) {
                        return setting;
                    }
                } else {
                    return null;
                }
            }
            setting = null;
        }
        return setting;
    }

    // find item by entity short name
    public static LocaleSettings findEntityByShortName(String entityShortName, LinkedHashMap<String, LocaleSettings> settings) {
        // settings must not be null. Returns the first entry in iteration order whose getFooter
        // equals the name; a null name never matches.
        LocaleSettings findItem = null;
        for (Object id : settings.keySet()) {
            LocaleSettings item = (LocaleSettings) settings.get(id);
            if (entityShortName != null && entityShortName.equals(item.getFooter())) {
                findItem = item;
                break;
            }
        }
        return findItem;
    }

    /**
     * Writes the three values in one commit; findStoredEntity reads them back together.
     */
    public static void saveEntityPrefs(Context context, String entityId, String entityShortName, String locale) {
        SharedPreferences prefs = context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("entity_id", entityId);
        editor.putString("entity_short_name", entityShortName);
        editor.putString("locale", locale);
        editor.commit();
    }

    /**
     * Null when the package lookup throws.
     */
    public static String getAppVersionName(Context ctx) {
        String versionName = null;
        try {
            PackageManager pManager = ctx.getPackageManager();
            PackageInfo pInfo = pManager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
            LOG.error("get version error", e);
        }
        return versionName;
    }

    /**
     * Adds one BranchInfo per non-null key to the caller's list, filled from the entity and the
     * entry. The outer loop runs its inner loop once and then breaks.
     */
    public void collectEntityItems(String enCode, LocaleSettings entity, List<BranchInfo> items) {
        LinkedHashMap<String, LocaleEntry> menuItems = entity.getEntries();
        if (menuItems != null) {
            Iterator iterator = menuItems.keySet().iterator();

            while (true) {
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    if (key != null) {
                        LocaleEntry menu = (LocaleEntry) menuItems.get(key);
                        BranchInfo info = new BranchInfo();
                        info.setCode(enCode);
                        info.setPhone(entity.getVersion());
                        info.setName(entity.getSummary());
                        info.setFax(entity.getFallback());
                        info.setLocaleEntry(menu);

                        // Version "web" adds every entry, "app" only entries whose key equals
                        // their language tag, and any other version adds none.
                        if ("web".equals(entity.getVersion())) {
                            items.add(info);
                        } else if ("app".equals(entity.getVersion()) && key.equals(menu.getLanguageTag())) {
                            items.add(info);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Sets both the JVM default locale and the resources configuration; a null locale does nothing
     * and failures are only logged.
     */
    public static void setAppLocale(Context context, Locale locale) {
        try {
            if (locale != null) {
                Locale.setDefault(locale);
                Configuration config = context.getResources().getConfiguration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
            LOG.error("change Locale error!");
        }
    }

    /**
     * Splits on "_" and uses at most two parts: "en_GB" gives language en and country GB, and "en"
     * gives language en with no country. Null input returns null.
     */
    public static Locale parseLocale(String locale) {
        Locale dispLocale = null;
        try {
            if (locale != null) {
                String[] arr = locale.split("_");
                if (arr != null && arr.length > 0) {
                    String language = arr[0];
                    String country = "";
                    if (arr.length > 1) {
                        country = arr[1];
                    }
                    dispLocale = new Locale(language, country);
                }
            }
        } catch (Exception e) {
            LOG.error("Get locale by locale string error!", e);
        }
        return dispLocale;
    }

    /**
     * Three-way result: null when StringUtils.isEmpty reports either value empty, true when they
     * differ, false when equal; the comparison is case-sensitive.
     */
    public static Boolean isLocaleChanged(Context context, String newLocale) {
        String locale = getSavedLocale(context);
        if (StringUtils.isEmpty(locale).booleanValue() || StringUtils.isEmpty(newLocale).booleanValue()) {
            return null;
        }
        if (!locale.equals(newLocale)) {
            return Boolean.valueOf(true);
        }
        return Boolean.valueOf(false);
    }

    public static boolean fileExists(String filePath) {
        return (new File(filePath)).exists();
    }

    /**
     * Reads the file in 1024-byte blocks. Returns null when the file is missing, the algorithm is
     * unknown or reading fails.
     */
    public static String computeFileDigest(String filePath, String algorithm) {
        String retVal = null;
        InputStream is = null;
        if (fileExists(filePath))
            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                is = new FileInputStream(filePath);
                byte[] buffer = new byte[1024];
                int readers = -1;
                while ((readers = is.read(buffer)) != -1)
                    md.update(buffer, 0, readers);
                byte[] digest = md.digest();
                StringBuffer sb = new StringBuffer();
                int b;
                int len;
                for (b = 0, len = digest.length; b < len; b++)
                    sb.append(Integer.toString((digest[b] & 0xFF) + 256, 16).substring(1));
                retVal = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                LOG.error(e.getMessage());
            } catch (FileNotFoundException e) {
                LOG.error(e.getMessage());
            } catch (IOException e) {
                LOG.error(e.getMessage());
            } finally {
                IoUtils.closeQuietly(is);
            }
        return retVal;
    }

    // SHA-512 hex digest of the given bytes, null for null or empty input
    public static String computeDigest(byte[] data) {
        String retVal = null;
        if (data != null && data.length != 0) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-512");
                md.update(data);
                byte[] digest = md.digest();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < digest.length; i++)
                    sb.append(Integer.toString((digest[i] & 0xFF) + 256, 16).substring(1));
                retVal = sb.toString();
            } catch (Exception e) {
                LOG.error(e.getMessage());
            }
        }
        return retVal;
    }

    /**
     * Returns its input unchanged; resolveEntities and refreshEntities still pass the server
     * checksum through it before verification.
     */
    public String prepareChecksum(String checksum) {
        return checksum;
    }

    public static boolean isNetworkAvailable(Context context) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if ((info == null) || (!info.isAvailable()) || (!info.isConnected())) {
            LOG.debug("device not on line");
            return false;
        }
        // Each online result also stores the current time under "dtMillies" in the separate
        // "prefDtMillie" preferences.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        Long dtMillis = Long.valueOf(cal.getTimeInMillis());
        SharedPreferences prefDtMillie = context.getSharedPreferences("prefDtMillie", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = prefDtMillie.edit();
        editor1.putLong("dtMillies", dtMillis.longValue());
        editor1.commit();
        return true;
    }

    /**
     * Compares after lower-casing and trimming both values; a null server checksum never matches.
     */
    public static boolean checksumMatches(String checksum, String localChecksum) {
        if (checksum != null) {
            checksum = checksum.toLowerCase().trim();
        }
        if (localChecksum != null) {
            localChecksum = localChecksum.toLowerCase().trim();
        }
        if ((checksum != null) && (checksum.equals(localChecksum))) {
            return true;
        }
        LOG.debug("Entity checksum is not same");
        LOG.debug("config checksum is: {}", checksum);
        LOG.debug("localChecksum checksum is: {}", localChecksum);
        return false;
    }

    /**
     * When HSBCMain has signature checking on, RsaKeyUtil.verify checks the local digest and
     * server value with the app's public key; otherwise the plain comparison applies. Any
     * exception gives false, which callers treat as a mismatch.
     */
    public static boolean verifyChecksum(String checksum, String localChecksum) {
        try {
            if (HSBCMain.getInstance().loadSignatureEnabled()) {
                return RsaKeyUtil.verify(HSBCMain.getInstance().getPublicKey(), localChecksum, checksum);
            }
            return checksumMatches(checksum, localChecksum);
        } catch (Exception e) {
            LOG.error("verify checksum error.");
        }
        return false;
    }

    /**
     * True only when compareTo returns -1, that is when before is earlier than deadLine; equal
     * dates give false.
     */
    public static Boolean isBefore(Date before, Date deadLine) {
        if (before.compareTo(deadLine) == -1) {
            return Boolean.valueOf(true);
        }
        return Boolean.valueOf(false);
    }

    /**
     * Formats the current time in GMT to the second and parses it back with the same zone, so the
     * result is now with milliseconds dropped. On a parse failure it is the new Date() made before
     * parsing.
     */
    public static Date getDeviceTime() {
        Calendar cal = Calendar.getInstance();
        String deviceTime = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) + " "
                + cal.get(Calendar.HOUR) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String gmtTime = format.format(new Date(System.currentTimeMillis()));
        Date date = new Date();
        try {
            date = format.parse(gmtTime);
        } catch (ParseException e) {
            LOG.error("getDeviceTime error");
        }
        return date;
    }

    /**
     * Starts from the language name in its own language, for example "fr" gives "français". The
     * getOpenTime value of the matching entry in the app's locale config takes precedence. Null
     * when the string is null and no entry exists.
     */
    public static String getLocaleDisplayName(Activity activity, String locale) {
        String displayName = null;
        Locale dispLocale = parseLocale(locale);
        if (dispLocale != null) {
            displayName = dispLocale.getDisplayLanguage(dispLocale);
        }
        BranchSearch branchSearch = ((HSBCMain) activity.getApplication()).getLocaleConfig();
        if (branchSearch != null) {
            Map<String, OpeningHours> settings = branchSearch.getLanguageNames();
            if (settings != null) {
                OpeningHours s = (OpeningHours) settings.get(locale);
                if (s != null)
                    displayName = s.getOpenTime();
            }
        }
        return displayName;
    }

    /**
     * Appends the display name in parentheses when one exists: label "Language" with name
     * "English" gives "Language (English)".
     */
    public static String getLocalizedLabel(Activity activity, String locale, String label) {
        String displayName = getLocaleDisplayName(activity, locale);
        String newLabel = label;
        if ((displayName != null) && (displayName.length() > 0)) {
            newLabel = newLabel + " (" + displayName + ")";
        }
        return newLabel;
    }

    /**
     * Resolves entityCode to a detail, uses its value as the key into its items and returns that
     * record's address value. The code, its item and the address must all exist in the index, as
     * nothing here checks for null.
     */
    public static String lookupEntityValue(String entityCode, EntityIndex er) {
        EntityDetail ed = (EntityDetail) er.getEntities().get(entityCode);
        String code = ed.getValue();
        BranchRecord bi = (BranchRecord) ed.getItems().get(code);
        String addr = bi.getAddress().getValue();
        return addr;
    }

    /**
     * Returns the detail's name, or null when the value is not a key of the index.
     */
    public static String lookupEntityCode(String entityValue, EntityIndex er) {
        EntityDetail ed = (EntityDetail) er.getEntities().get(entityValue);
        if (ed == null) {
            return null;
        }
        return ed.getName();
    }

    /**
     * Goes entry by entry, testing the key before its exceptions, all ignoring case. On a match it
     * sets fromCache true and returns the key. With no match or no locale config it sets fromCache
     * false and returns en unchanged.
     */
    public static String resolveEntityKey(Activity activity, String en) {
        BranchSearch searchBranch = ((HSBCMain) activity.getApplication()).getLocaleConfig();
        if (searchBranch != null) {
            Set<Map.Entry<String, OpeningHours>> rs = searchBranch.getLanguageNames().entrySet();
            for (Map.Entry<String, OpeningHours> r : rs) {
                if (((String) r.getKey()).equalsIgnoreCase(en)) {
                    setFromCache(true);
                    return en;
                }
                List<String> exceptions = ((OpeningHours) r.getValue()).getExceptions();
                if (exceptions != null) {
                    for (int i = 0; i < exceptions.size(); i++) {
                        if (en.equalsIgnoreCase((String) exceptions.get(i))) {
                            setFromCache(true);
                            return (String) r.getKey();
                        }
                    }
                }
            }
        }
        setFromCache(false);
        return en;
    }
}
