package com.lannelor.mobilewalletapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.impl.android.config.AndroidConfig;
import com.lannelor.mobilewalletapp.impl.log.AndroidLoggerFactory;
import com.lannelor.mobilewalletapp.utils.logging.LogFactory;
import com.lannelor.mobilewalletapp.server.ContentServer;
import com.lannelor.mobilewalletapp.support.XmlNode;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigManagerTest {

    @Test
    public void readsTheMinimumVersionAndTheSupportedDevicesFromTheContentServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LogFactory.setInstance(new AndroidLoggerFactory());
        ConfigStore.setInstance(new AndroidConfig(context, "mmppui.properties"));
        ConfigStore.getInstance().setCardAid("http://localhost:18766/p2g");
        ContentServer server = ContentServer.start();
        try {
            assertTrue(ServerConfigManager.requestVersionInfo());
            waitFor(() -> !ServerConfigManager.getMinimumVersion().isEmpty());
            assertEquals("1.0", ServerConfigManager.getMinimumVersion());
            assertEquals("20140101", ServerConfigManager.getLastUpdate());

            assertTrue(ServerConfigManager.requestModelInventory());
            waitFor(() -> !ServerConfigManager.getModelInventory().isEmpty());
            assertTrue(ServerConfigManager.getModelInventory().contains(Build.MODEL));
        } finally {
            server.stop();
        }
    }

    @Test
    public void readsAttributesWithANamespaceOrADotInTheirName() {
        XmlNode xml = new XmlNode();
        assertTrue(xml.parseXml("<MobileWalletAndroidApp xml:lang=\"en\" min.version=\"2.0\"/>"));
        assertEquals("en", xml.getAttribute("xml:lang"));
        assertEquals("2.0", xml.getAttribute("min.version"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
