package com.melviza.hsbcpersonalbanking.startup;

import android.app.Activity;
import android.net.Uri;
import android.content.Context;
import android.os.Environment;

import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.download2.ResourcePrepareManager;
import com.melviza.hsbcpersonalbanking.util.AnalyticsUtil;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Where the app keeps the web resources that it downloads for its modules.
 */
public final class AppStartup {

    private static final org.slf4j.Logger LOG = new ClassLogger(AppStartup.class);

    static final String WEB_RESOURCES_DIR = "webresources";

    private AppStartup() {
    }

    /**
     * Makes the folder of the web resources at start-up.
     */
    public static void initialize(Context context) {
        File dir = getWebResourcesDir(context);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LOG.error("cannot make " + dir);
        }
    }

    static File getWebResourcesDir(Context context) {
        return new File(context.getFilesDir(), WEB_RESOURCES_DIR);
    }

    static final String GLOBAL_DIR = "global";
    static final String ZIP_DIR = "zip";
    static final String CACHE_DIR = "cacheFile";
    static final String PARAM_BASE_PATH = "basePath";
    static final String PARAM_ENTITY_ID = "entityId";
    static final String PARAM_WEB_VERSION = "webVersion";

    /**
     * @return the folder of an entity's web module resources of a version (files/webresources/entity/version)
     */
    public static String getBasePath(Context context, String entityId, String webVersion) {
        return new File(new File(getWebResourcesDir(context), String.valueOf(entityId)), String.valueOf(webVersion))
                .getAbsolutePath();
    }

    /**
     * @return the folder of the resources, made when missing
     */
    public static String createResourcePath(Context context, String entityId, String webVersion, PathPolicy policy) {
        File dir = new File(policy.folderFor(getBasePath(context, entityId, webVersion)));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LOG.error("cannot make " + dir);
        }
        return dir.getAbsolutePath();
    }

    /**
     * @return the folder where the zips that every entity shares are downloaded
     */
    public static String getGlobalDir(Context context, String webVersion) {
        return mkdirs(new File(new File(new File(getWebResourcesDir(context), GLOBAL_DIR), String.valueOf(webVersion)),
                ZIP_DIR));
    }

    /**
     * @return the folder where an entity's zips are downloaded
     */
    public static String getLocalDir(Context context, String entityId, String webVersion) {
        return mkdirs(new File(getBasePath(context, entityId, webVersion) + "_" + ZIP_DIR));
    }

    /**
     * @return the file name of an address (its last path segment, without the query)
     */
    public static String getFileName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * @return the module's first page: the address as it is when absolute, else the file in the resources
     */
    public static String getEntryPoint(String page, String resourcePath) {
        if (page == null) {
            return null;
        }
        return resolvePath(page, resourcePath);
    }

    /**
     * @return the address as it is when it has a scheme ("http:", "file:", "javascript:"...), else the file of
     *         the relative path under the base folder ("file://base/path")
     */
    public static String resolvePath(String url, String basePath) {
        if (url == null || url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") || basePath == null) {
            return url;
        }
        String base = basePath.startsWith("file://") ? basePath.substring("file://".length()) : basePath;
        String relative = url.startsWith("/") ? url.substring(1) : url;
        return "file://" + (base.endsWith("/") ? base : base + "/") + relative;
    }

    /**
     * @return the parameters of a module's pages: its resource folder, entity and web version
     */
    public static Map<String, String> buildParams(Context context, String entityId, String webVersion) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_BASE_PATH, getBasePath(context, entityId, webVersion));
        params.put(PARAM_ENTITY_ID, entityId);
        params.put(PARAM_WEB_VERSION, webVersion);
        return params;
    }

    /**
     * @return the query of a module page's address: its entity and web version (as the NFC pages take them)
     */
    public static String buildQueryParams(Activity activity, String entityId, String webVersion) {
        return PARAM_ENTITY_ID + "=" + Uri.encode(entityId) + "&" + PARAM_WEB_VERSION + "=" + Uri.encode(webVersion);
    }

    /**
     * @return the address with the query added (before its fragment)
     */
    public static String appendQueryParams(String url, String query) {
        int fragment = url.indexOf('#');
        String page = fragment < 0 ? url : url.substring(0, fragment);
        return page + (page.indexOf('?') < 0 ? "?" : "&") + query + (fragment < 0 ? "" : url.substring(fragment));
    }

    /**
     * @return the address resolved against the resource folder of the parameters
     */
    public static String resolveUrl(String url, Map<String, String> params) {
        return resolvePath(url, params == null ? null : params.get(PARAM_BASE_PATH));
    }

    /**
     * @return the post-processing address for the menu item
     */
    public static String buildUrl(String url, String menuId) {
        if (url == null || menuId == null) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? '?' : '&') + "menuId=" + encode(menuId);
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the folder of the files that pages download ("cacheFile://" addresses)
     */
    public static String getCacheFolder(Context context) {
        return mkdirs(new File(context.getCacheDir(), CACHE_DIR));
    }

    /**
     * @return the device's public download folder
     */
    public static String getPublicFolder(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * @return the app's own folder on the external storage
     */
    public static String getPackageFolder(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /**
     * Back to the pre-logon state: the web modules are prepared anew, the pages' session values are gone.
     */
    public static void resetApp(Context context) {
        ResourcePrepareManager.clearFunctionTable((HSBCMain) context.getApplicationContext());
        AnalyticsUtil.reset();
    }

    private static String mkdirs(File dir) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LOG.error("cannot make " + dir);
        }
        return dir.getAbsolutePath();
    }
}
