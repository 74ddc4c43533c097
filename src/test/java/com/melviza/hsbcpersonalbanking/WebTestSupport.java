package com.melviza.hsbcpersonalbanking;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.MainBrowserActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.config.parser.EntityConfigParser;
import com.melviza.hsbcpersonalbanking.data.BranchInfo;
import com.melviza.hsbcpersonalbanking.data.BranchSearch;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The state that the web screens find after the app's start: the stand-in's entity list, the HK entity in
 * English with its regional configuration, and the bank server stand-in running on this machine.
 */
public final class WebTestSupport {

    public static final String SERVER = "http://localhost:18765";
    public static final String LOGON_PAGE = SERVER + "/web/logon/index.html";
    static final String FILES = "stubs/com/melviza/hsbcpersonalbanking/server/files/";

    private WebTestSupport() {
    }

    public static BankServer startServer() throws IOException {
        return BankServer.start(RuntimeEnvironment.getApplication());
    }

    @SuppressWarnings("unchecked")
    public static HSBCMain appAfterStart() throws Exception {
        HSBCMain app = (HSBCMain) RuntimeEnvironment.getApplication();
        InputStream in = new FileInputStream(FILES + "entitylist_android.json");
        Map<String, Object> list = new EntityConfigParser().parse3(in);
        in.close();
        app.setEntityMap((LinkedHashMap<String, LocaleSettings>) list.get(EntityConfigParser.ENTITIES));
        app.setLocaleConfig((BranchSearch) list.get(EntityConfigParser.GLOBAL));
        app.setCountries(new ArrayList<BranchInfo>());
        app.setRegionalConfig(JsonUtil.getObjectFromJson(read("config/HK.json"), RegionalConfig.class));
        EntityLoader.saveEntityPrefs(app, "HK", "HSBC HK", "en");
        return app;
    }

    /**
     * @return the main browser on the stand-in's logon page (the personalLogon module)
     */
    public static MainBrowserActivity startBrowser(HSBCMain app) {
        Intent intent = new Intent(app, MainBrowserActivity.class).putExtra("url", LOGON_PAGE)
                .putExtra("moduleId", "personalLogon").putExtra("isLogonFunc", true);
        return Robolectric.buildActivity(MainBrowserActivity.class, intent).setup().get();
    }

    /**
     * The page navigates to the address: its web view client decides (hooks, tel:, links outside).
     */
    public static boolean follow(WebView page, String url) {
        boolean handled = Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /**
     * The page answers a hook's request for its data (window.hook.setHookData).
     */
    public static void answer(WebView page, String data, String request) {
        ((Hook) Shadows.shadowOf(page).getJavascriptInterface("hook")).setHookData(data, request);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastLoaded(WebView page) {
        return Shadows.shadowOf(page).getLastLoadedUrl();
    }

    /** A copy of the stand-in's files in a new temporary folder, for a test that serves them with a change. */
    public static Path copyOfServerFiles() throws IOException {
        Path folder = Files.createTempDirectory("bankserver");
        try (Stream<Path> files = Files.walk(BankServer.DEFAULT_FOLDER.toPath())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = folder.resolve(BankServer.DEFAULT_FOLDER.toPath().relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy);
                }
            }
        }
        return folder;
    }

    public static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(FILES + file)), StandardCharsets.UTF_8);
    }
}
