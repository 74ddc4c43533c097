package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.impl.android.ShadowPhoneWithoutSu;
import com.lannelor.mobilewalletapp.impl.android.config.AndroidConfig;
import com.lannelor.mobilewalletapp.ui.controller.ViewControllerFactory;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.view.ActivityNavigator;
import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;
import com.melviza.hsbcpersonalbanking.nfc.sim.home.NfcSimController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPhoneWithoutSu.class)
public class NfcSimWalletTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theSimJourneyOpensTheWalletThroughTheAppsOwnScreens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // what the app sets up (NfcDeviceUtils.initializeModules) once the SIM's secure element is connected
        ConfigStore.setInstance(new AndroidConfig(context, "mmppui.properties"));
        Thread connect = new Thread(() -> NfcSimSeWrapper.initialize(context));
        connect.start();
        while (connect.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            connect.join(20);
        }
        ViewControllerFactory.setInstance(new NfcSimController());
        ((ActivityNavigator) ViewControllerFactory.getInstance().createController()).attach(app, false);

        // StartupRunnable's intent
        Intent start = new Intent(app, NfcSimStartWalletActivity.class)
                .putParcelableArrayListExtra("passcodevalidationlist", new ArrayList<>());
        NfcSimStartWalletActivity starter = Robolectric.buildActivity(NfcSimStartWalletActivity.class, start).setup().get();
        Intent main = shadowOf(starter).getNextStartedActivity();
        assertEquals(NfcSimMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, main.getAction());
        assertEquals(Activity.RESULT_OK, shadowOf(starter).getResultCode());
        assertTrue(starter.isFinishing());

        // engine slot 0: the home view opens the wallet shell
        Robolectric.buildActivity(NfcSimMainActivity.class, main).setup();
        Intent shell = shadowOf(app).getNextStartedActivity();
        assertEquals(NfcSimMainMenuActivity.class.getName(), shell.getComponent().getClassName());
        NfcSimMainMenuActivity menu = Robolectric.buildActivity(NfcSimMainMenuActivity.class, shell).setup().get();
        assertEquals("Get a card", menu.headerTitle.getText().toString());
        assertEquals(View.GONE, menu.splashLayout.getVisibility());
    }

    @Test
    public void p2gMessagesCountOnlyWithTheIssuersSignature() throws Exception {
        KeyPair issuer = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        File key = folder.newFile("p2g.key");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(key))) {
            out.writeObject(issuer.getPublic());
        }
        ConfigStore.setInstance(new AndroidConfig(RuntimeEnvironment.getApplication(), "mmppui.properties"));
        ConfigStore.getInstance().setServiceName("file://" + key.getPath());
        ConfigStore.getInstance().setWebtrendsEnabled(false);
        String message = "8985200012345678901" + "20261218235335";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(issuer.getPrivate());
        signer.update(message.getBytes());
        String signature = ByteUtils.toHexString(signer.sign());

        NfcSimP2GWebViewFragment page = new NfcSimP2GWebViewFragment();
        assertTrue(page.validateP2GSignature(signature, message));
        assertFalse("another ICCID", page.validateP2GSignature(signature, "8985200012345678902" + "20261218235335"));
        assertFalse("another key", page.validateP2GSignature(signWithNewKey(message), message));
        ConfigStore.getInstance().setServiceName("file://" + folder.getRoot() + "/missing.key");
        assertFalse("no key", page.validateP2GSignature(signature, message));
        // the config's dummy mode takes every page as signed
        ConfigStore.getInstance().setWebtrendsEnabled(true);
        assertTrue(page.validateP2GSignature("00", message));
    }

    private static String signWithNewKey(String message) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        signer.update(message.getBytes());
        return ByteUtils.toHexString(signer.sign());
    }

}
