package com.lannelor.mobilewalletapp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.io.IOException;

import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.impl.android.config.AndroidConfig;
import com.lannelor.mobilewalletapp.support.AndroidUtils;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.ui.controller.ViewControllerFactory;
import com.lannelor.mobilewalletapp.view.DefaultNavigatorFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void opensTheWalletOnTheGetACardTab() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigStore.setInstance(new AndroidConfig(context, "mmppui.properties"));
        // the host app connects the SIM's secure element before it opens the wallet
        Thread connect = new Thread(() -> NfcSimSeWrapper.initialize(context));
        connect.start();
        while (connect.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            connect.join(20);
        }
        ViewControllerFactory.setInstance(new DefaultNavigatorFactory());
        // what the wallet's MainActivity sets before the shell opens
        AndroidUtils.setAppContext(context);
        Localization.setBundleName("com.lannelor.mobilewalletapp.localization.Localizable-string");

        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        if (hostRunsSu()) {
            // a device where "su" runs is rooted: the wallet shows why and closes
            assertTrue(MainMenuActivity.rootedDeviceDialog.isShowing());
            MainMenuActivity.rootedDeviceDialog.findViewById(ViewIds.btn_confirm).performClick();
            assertTrue(activity.isFinishing());
            return;
        }
        assertEquals("Get a card", activity.headerTitle.getText().toString());
        assertEquals(0, activity.tabHost.getCurrentTab());
        assertEquals(View.GONE, activity.splashLayout.getVisibility());
    }

    private static boolean hostRunsSu() {
        try {
            Runtime.getRuntime().exec("su").destroy();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
