package com.lannelor.mobilewalletapp.engine.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lannelor.mobilewalletapp.card.CardRecord;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.e.cardcommands.CardSession;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.impl.android.Bootstrap;
import com.lannelor.mobilewalletapp.impl.android.config.AndroidConfig;
import com.lannelor.mobilewalletapp.ui.controller.ViewController;
import com.lannelor.mobilewalletapp.ui.controller.ViewControllerFactory;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simalliance.openmobileapi.SEService;

@RunWith(RobolectricTestRunner.class)
public class DefaultActiveEngineTest {

    static final String PAYPASS = "A0000000041010";

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigStore.setInstance(new AndroidConfig(context, "mmppui.properties"));
        AppletRegistry.setInstance(null); // another test may have registered readers of its own
        Bootstrap.initialize(context, new SEService(context, null));
        ViewControllerFactory.setInstance(new ViewControllerFactory() {
            @Override
            public ViewController createController() {
                return (ViewController) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {ViewController.class}, (proxy, method, args) -> null);
            }
        });
    }

    @Test
    public void readsTheCardOnTheSimReader() {
        DefaultActiveEngine engine = new DefaultActiveEngine(new CardSession(PAYPASS,
                ConnectionFactory.getInstance().createConnection(AppletRegistry.getInstance().getSelectedApplet())));
        assertEquals("SIM1", AppletRegistry.getInstance().getSelectedApplet().getAid());
        assertNull("no card data on a blank applet", engine.getSlots().getPrimary().getName());
        assertEquals(0, engine.getSlotCount());
    }

    @Test
    public void readsCardNumberExpiryAndTransactions() {
        DefaultActiveEngine expired = new DefaultActiveEngine(new CardSession(PAYPASS, new ScriptedConnection(card("12/20"))));
        assertEquals("5412345678901234567", expired.getSlots().getPrimary().getName());
        assertEquals("12/20", expired.getSlots().getPrimary().getExpiry());
        assertEquals("an expired card is refreshed", 2, expired.getSlotCount());
        assertEquals(0, new DefaultActiveEngine(new CardSession(PAYPASS, new ScriptedConnection(card("12/99")))).getSlotCount());

        List records = expired.getEngineData().readRecords(false, true);
        assertEquals(1, records.size());
        CardRecord payment = (CardRecord) records.get(0);
        assertEquals("the amount", "123.45", payment.getCardNumber());
        assertEquals(7, payment.getSerial());
        assertEquals("ARQC in the first GENERATE AC", 2, payment.getCard().getTypeBits());
    }

    /** A PayPass applet holding a card with the expiry (MM/YY) and one transaction in its log. */
    static java.util.function.Function<byte[], byte[]> card(String expiry) {
        return apdu -> {
            if (apdu[1] == (byte) 0xCA && apdu[2] == (byte) 0xDF && apdu[3] == 0x47) {
                byte[] data = new byte[258];
                data[0] = (byte) 0xDF;
                data[1] = 0x47;
                byte[] pan = "5412345678901234567".getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(pan, 0, data, 130, pan.length);
                byte[] date = expiry.getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(date, 0, data, 149, date.length);
                data[256] = (byte) 0x90;
                return data;
            }
            if (apdu[1] == (byte) 0xB2) {
                if (apdu[2] != 1) {
                    return new byte[] {0x6A, (byte) 0x83};
                }
                return new byte[] {0x01, 0x00, 0x00, 0x00, 0x01, 0x23, 0x45, 0x03, 0x44, 0x14, 0x03, 0x15,
                        0x00, 0x07, (byte) 0xA0, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0x90, 0x00};
            }
            return new byte[] {(byte) 0x90, 0x00};
        };
    }
}
