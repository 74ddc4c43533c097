package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melviza.hsbcpersonalbanking.AlertDialogOnDevice;
import com.melviza.hsbcpersonalbanking.AppRun;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Stream;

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

    @Test
    public void aForcedUpdateStopsAtTheUpdateDialog() throws Exception {
        Path folder = Files.createTempDirectory("bankserver-update");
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
        Path hk = folder.resolve("config/HK.json");
        Files.write(hk, new String(Files.readAllBytes(hk), StandardCharsets.UTF_8)
                .replace("{\"forceUpdate\": 0, \"forceUpdateTargetVersion\": \"1.0\"}",
                        "{\"forceUpdate\": 1, \"forceUpdateTargetVersion\": \"9.0\"}")
                .getBytes(StandardCharsets.UTF_8));
        server = BankServer.start(folder.toFile(), AppRun.serverPort());
        AppRun run = AppRun.launch(null);
        run.follow(Arrays.asList("Accept", "Hong Kong (English)"));
        assertFalse(run.opened().contains(HomeActivity.class.getName()));
        assertTrue(run.describe(), run.describe().contains("Not supported"));
    }
}
