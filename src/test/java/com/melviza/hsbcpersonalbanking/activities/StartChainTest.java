package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melviza.hsbcpersonalbanking.AlertDialogOnDevice;
import com.melviza.hsbcpersonalbanking.AppRun;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

/**
 * The app's start as the launcher starts it (HSBCMain from the manifest, LaunchActivity), on the bank server
 * stand-in: EULA, entity choice, then the entity's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlertDialogOnDevice.class)
public class StartChainTest {

    private BankServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void launchAcceptsTheEulaAndOpensTheHomeOfTheChosenEntityThenRemembersBoth() throws Exception {
        server = BankServer.start(AppRun.app());
        AppRun run = AppRun.launch(null);
        assertEquals(Collections.emptyList(), run.follow(Arrays.asList("Accept", "Hong Kong (English)")));
        assertTrue(run.opened().containsAll(Arrays.asList(EulaActivity.class.getName(),
                CountrySelectorActivity.class.getName())));
        assertTrue(run.top() instanceof HomeActivity);
        assertTrue(run.describe().contains("Log on"));

        AppRun again = AppRun.launch(null);
        assertTrue(again.top() instanceof HomeActivity);
        assertFalse(again.opened().contains(EulaActivity.class.getName()));
        assertFalse(again.opened().contains(CountrySelectorActivity.class.getName()));
    }

    @Test
    public void aWebEntityOpensTheHybridWebScreen() throws Exception {
        server = BankServer.start(AppRun.app());
        AppRun run = AppRun.launch(null);
        run.follow(Arrays.asList("Accept", "United Kingdom (English)"));
        assertTrue(run.describe() + run.opened(), run.top() instanceof HybridWebActivity);
    }

    @Test
    public void withoutTheServerTheBundledEntityListServesAndTheNetworkErrorShows() {
        AppRun run = AppRun.launch(null);
        assertTrue(run.describe(), run.describe().contains("Network error"));
    }

    /** Serves the stand-in's files with a change in the HK entity's regional configuration. */
    private Path serveWithHkConfig(String from, String to) throws Exception {
        Path folder = WebTestSupport.copyOfServerFiles();
        Path hk = folder.resolve("config/HK.json");
        String config = new String(Files.readAllBytes(hk), StandardCharsets.UTF_8);
        assertTrue(config.contains(from));
        Files.write(hk, config.replace(from, to).getBytes(StandardCharsets.UTF_8));
        server = BankServer.start(folder.toFile(), AppRun.serverPort());
        return folder;
    }

    @Test
    public void termsAskedForInALanguageThatTheListLacksAreToldOfAndNotLeftLoading() throws Exception {
        Path folder = WebTestSupport.copyOfServerFiles();
        Path list = folder.resolve("entitylist_android.json");
        String entities = new String(Files.readAllBytes(list), StandardCharsets.UTF_8);
        Files.write(list, entities.replace("\"name\": \"false\"", "\"name\": \"true\"")
                .replace("\"entities\": {\n        \"en\"", "\"entities\": {\n        \"fr\"").getBytes(StandardCharsets.UTF_8));
        server = BankServer.start(folder.toFile(), AppRun.serverPort());
        AppRun run = AppRun.launch(null);
        assertTrue(run.describe() + run.opened(), run.top() instanceof EulaActivity);
        assertTrue(run.describe(), run.describe().contains("[dialog]"));
    }

    @Test
    public void aForcedUpdateStopsAtTheUpdateDialog() throws Exception {
        serveWithHkConfig("{\"forceUpdate\": 0, \"forceUpdateTargetVersion\": \"1.0\"}",
                "{\"forceUpdate\": 1, \"forceUpdateTargetVersion\": \"9.0\"}");
        AppRun run = AppRun.launch(null);
        run.follow(Arrays.asList("Accept", "Hong Kong (English)"));
        assertFalse(run.opened().contains(HomeActivity.class.getName()));
        assertTrue(run.describe(), run.describe().contains("Not supported"));
    }

    @Test
    public void aWarnedUpdateCanBePutOffAndTheHomeOpens() throws Exception {
        serveWithHkConfig("{\"warningUpdate\": 0, \"warningUpdateTargetVersion\": \"1.0\"}",
                "{\"warningUpdate\": 1, \"warningUpdateTargetVersion\": \"9.0\", "
                        + "\"warningUpdateTitle\": [{\"en\": \"New version\"}], "
                        + "\"warningUpdatePositiveButton\": [{\"en\": \"Update\"}], "
                        + "\"warningUpdateNegativeButton\": [{\"en\": \"Later\"}]}");
        AppRun run = AppRun.launch(null);
        run.follow(Arrays.asList("Accept", "Hong Kong (English)"));
        assertTrue(run.describe(), run.describe().contains("New version"));
        run.tapAndSettle("Later");
        assertTrue(run.top() instanceof HomeActivity);
    }

    @Test
    public void forcedTermsAreAcceptedOnTheirPageBeforeTheHome() throws Exception {
        serveWithHkConfig("\"refreshPeriod\": 900,", "\"refreshPeriod\": 900, \"forceAcceptance\": [{"
                + "\"forceAcceptance\": 1, \"forceAcceptanceVersion\": \"2\", \"label\": [{\"en\": \"Terms\"}], "
                + "\"weburl\": [{\"en\": \"http://localhost:18765/eula/en.html\"}]}],");
        AppRun run = AppRun.launch(null);
        run.follow(Arrays.asList("Accept", "Hong Kong (English)"));
        assertTrue(run.top() instanceof AcceptanceActivity);
        run.tapAndSettle("Accept");
        assertTrue(run.top() instanceof HomeActivity);
    }

    /** A special announcement whose box and close texts stand under the device's key. */
    private static final String ANNOUNCEMENT = "\"specialAnnouncement\": [{"
            + "\"specialAnnouncement\": 1, \"specialAnnouncementVersion\": \"1\", "
            + "\"specialAnnouncementTitle\": [{\"en\": \"Service notice\"}], "
            + "\"specialAnnouncementCheckbox\": [{\"android\": \"Don't show again\"}], "
            + "\"specialAnnouncementCloseButton\": [{\"android\": \"Close\"}]}],";

    /** Web version 2 of one package, downloaded at each start from the stand-in's file. */
    private static String webPackage(String file) {
        return "\"webversions\": [{\"version\": \"2\"}], "
                + "\"webresources\": [{\"2\": [{\"expectedTime\": 60, \"globaltemplate\": [], \"localtemplate\": [{"
                + "\"zipurl\": \"http://localhost:18765/" + file + "\", \"hashcode\": \"00\", \"size\": 1, "
                + "\"optional\": 0, \"alwaysunzip\": 1}], \"checksumlist\": []}]}],";
    }

    @Test
    public void aSpecialAnnouncementWithDontShowAgainTickedShowsNoMore() throws Exception {
        serveWithHkConfig("\"refreshPeriod\": 900,", "\"refreshPeriod\": 900, " + ANNOUNCEMENT);
        AppRun run = AppRun.launch(null);
        assertEquals(Collections.emptyList(),
                run.follow(Arrays.asList("Accept", "Hong Kong (English)", "Don't show again", "Close")));
        assertFalse(AppRun.launch(null).describe().contains("Service notice"));
    }

    @Test
    public void tryAgainAfterAFailedDownloadDownloadsAgain() throws Exception {
        serveWithHkConfig("\"refreshPeriod\": 900,", "\"refreshPeriod\": 900, " + webPackage("web/none.zip"));
        AppRun run = AppRun.launch(null);
        run.follow(Arrays.asList("Accept", "Hong Kong (English)", "Try again"));
        assertEquals(2, Collections.frequency(run.opened(), ErrorActivity.class.getName()));
    }

    @Test
    public void cancelAfterTheKeptPackageFailsToUpdateGoesOnWithTheHomesStart() throws Exception {
        Path folder = serveWithHkConfig("\"refreshPeriod\": 900,",
                "\"refreshPeriod\": 900, " + webPackage("web/sso/sg_module_1.zip") + ANNOUNCEMENT);
        assertEquals(Collections.emptyList(),
                AppRun.launch(null).follow(Arrays.asList("Accept", "Hong Kong (English)", "Close")));
        Files.delete(folder.resolve("web/sso/sg_module_1.zip"));
        AppRun run = AppRun.launch(null);
        assertEquals(Collections.emptyList(), run.follow(Arrays.asList("Cancel")));
        assertTrue(run.describe(), run.top() instanceof HomeActivity && run.describe().contains("Service notice"));
    }

    @Test
    public void theHsbcnetHomesInfoButtonShowsItsAboutList() throws Exception {
        server = BankServer.start(AppRun.app());
        AppRun run = AppRun.launch(null);
        run.follow(Arrays.asList("Accept", "HSBCnet (English)", "ibutton"));
        assertTrue(run.describe(), run.describe().contains("About the locator"));
    }
}
