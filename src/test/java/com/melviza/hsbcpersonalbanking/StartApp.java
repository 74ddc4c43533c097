package com.melviza.hsbcpersonalbanking;

import com.lannelor.mobilewalletapp.impl.android.ShadowPhoneWithoutSu;
import com.melviza.hsbcpersonalbanking.nfc.EseCard;
import com.melviza.hsbcpersonalbanking.nfc.NfcTestSupport;
import com.melviza.hsbcpersonalbanking.nfc.ShadowNfcOemAdapter;
import com.melviza.hsbcpersonalbanking.nfc.server.TsmServer;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start runner (README, "Start the app"): the app on Robolectric as a launcher starts it, with the bank
 * server stand-in running. Not a test of its own (surefire's default patterns skip it); run it with
 * {@code mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dtaps="A,B"] [-Dserver=empty|off]
 * [-Dphone=ese|sim]}.
 * taps: the labels (button or list item texts) that the user taps, in order, as they show;
 * server: "empty" serves an empty folder, "off" runs no server; log=true prints the app's log too;
 * phone: the tests' eSE phone (with the SKMS agent and the eSE TSM stand-in) or SIM phone (NfcTestSupport),
 * else Robolectric's own phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AlertDialogOnDevice.class, ShowDialogOnDevice.class, ShadowNfcOemAdapter.class,
        ShadowPhoneWithoutSu.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        String mode = System.getProperty("server", "on");
        String taps = System.getProperty("taps", "");
        List<String> labels = new ArrayList<String>();
        for (String label : taps.split(",")) {
            if (!label.trim().isEmpty()) {
                labels.add(label.trim());
            }
        }
        if (Boolean.getBoolean("log")) {
            // the app logs nothing unless it is debuggable (HSBCMain.configureLogging)
            com.brivarex.nfc.log.LevelLogger.setLevel(4);
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        String phone = System.getProperty("phone", "");
        TsmServer tsm = null;
        if ("ese".equals(phone)) {
            NfcTestSupport.esePhone().personalised = false; // a new phone: the TSM personalises its applet
            NfcTestSupport.installSkmsAgent();
            tsm = new TsmServer(TsmServer.PORT, EseCard.AID, "PERSO");
        } else if ("sim".equals(phone)) {
            NfcTestSupport.simPhone();
        }
        BankServer server = null;
        if ("empty".equals(mode)) {
            File empty = Files.createTempDirectory("bankserver-empty").toFile();
            server = BankServer.start(empty, AppRun.serverPort());
        } else if (!"off".equals(mode)) {
            server = BankServer.start(RuntimeEnvironment.getApplication());
        }
        System.out.println("== bank server stand-in: " + (server == null ? "not running" : mode)
                + (labels.isEmpty() ? "" : ", taps " + Arrays.toString(labels.toArray())));
        try {
            AppRun run = AppRun.launch(System.out);
            run.follow(labels);
        } finally {
            if (server != null) {
                server.stop();
            }
            if (tsm != null) {
                tsm.stop();
            }
        }
    }
}
