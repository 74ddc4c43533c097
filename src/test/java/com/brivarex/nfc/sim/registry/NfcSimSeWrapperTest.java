package com.brivarex.nfc.sim.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.brivarex.nfc.se.SePaymentManagerTest;
import com.brivarex.nfc.se.SecureElementManager;
import com.brivarex.nfc.se.contactless.HexUtils;
import com.brivarex.nfc.sim.channel.SimApduChannel;
import com.brivarex.nfc.sim.counterreset.CounterResetStore;
import com.brivarex.nfc.sim.counterreset.SimStorage;
import com.brivarex.nfc.sim.gemalto.GemaltoSimSecureElement;
import com.brivarex.nfc.sim.imei.ImeiUpdater;
import com.brivarex.nfc.sim.json.NfcSimSupportedMno;
import com.lannelor.mobilewalletapp.card.LimitException;
import com.lannelor.mobilewalletapp.card.ModeStatus;
import com.lannelor.mobilewalletapp.card.StatusException;
import com.lannelor.mobilewalletapp.card.ValueException;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.utils.apdu.applet.PinCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NfcSimSeWrapperTest {

    private static final String CARD1 = "a0000000041010aa01";
    private static final String CARD2 = "a0000000041010aa02";
    private static final String DEVICE_IMEI = "356938035643809";

    @Test
    public void simCardletsStorageCounterResetAndImeiBindingOverTheOmapiSim() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigStore.setInstance(new ConfigStore() { });
        ConfigStore config = ConfigStore.getInstance();
        config.setPassword("A000000018534C01");
        HashMap<String, String[]> applets = new HashMap<>();
        applets.put(CARD1, new String[]{"", "", "", "Card one"});
        applets.put(CARD2, new String[]{"", "", "", "Card two"});
        config.setAppletMap(applets);
        NfcSimSupportedMno mno = new NfcSimSupportedMno();
        mno.setPinCardletAid("A000000018504901");
        mno.setStorageCardletAid("A000000018534C01");
        mno.setPaymentAppListCardletAid("A000000018504C01");

        List<Object> results = SePaymentManagerTest.offMainThread(() -> {
            List<Object> r = new ArrayList<>();
            try {
                r.add(NfcSimSeWrapper.checkCardlets(context, mno));
                NfcSimSeWrapper.connectCardlet(context, mno.getPinCardletAid());
                NfcSimSeWrapper.disconnectCardlet(context, mno.getPinCardletAid());
                // the wallet's passcode entry, through the SIM channel to the PIN cardlet
                SimApduChannel pin = new SimApduChannel(mno.getPinCardletAid(), null, context);
                pin.writeSecure(HexUtils.fromHex("2412349999999999"), false);
                try {
                    pin.writeSecure(new byte[6], false);
                    r.add("short PIN block sent");
                } catch (LimitException expected) {
                }

                CounterResetStore store = new CounterResetStore();
                r.add(store.setCounterResetList(new ArrayList<>(Arrays.asList(CARD1)), context));
                r.add(store.addAidToCounterResetList(CARD2, context));
                r.add(store.fetchCounterResetList(0, context));
                r.add(store.addAidToCounterResetList("a0000000041010ff99", context));

                // the storage cardlet holds three IMEIs; the device's moves to the last slot
                NfcSimSeWrapper.setImei(HexUtils.fromHex("490154203237518F" + "356938035643809F" + "011234567890123F"));
                r.add(ImeiUpdater.syncImei(DEVICE_IMEI, context));
                r.add(HexUtils.toHex(SimStorage.readFromCard(SimStorage.STORAGE_IMEI, context)));
                r.add(ImeiUpdater.syncImei("353918056827123", context));
                return r;
            } finally {
                SecureElementManager.release();
            }
        });
        assertEquals("[true, true, true, [Card one, Card two], false, true, "
                + "490154203237518F011234567890123F356938035643809F, false]", results.toString());
    }

    @Test
    public void simAppletCommandsAndAnswers() throws Exception {
        SePaymentManagerTest.Applet sim = new SePaymentManagerTest.Applet() {
            @Override
            public org.simalliance.openmobileapi.SEService getService() {
                return null;
            }
        };
        GemaltoSimSecureElement se = new GemaltoSimSecureElement(RuntimeEnvironment.getApplication(), sim);
        String pin = "A000000018504901";

        sim.answers.put("90D4", "030100" + "9000");
        ModeStatus status = se.getSecureElementInfo(pin);
        assertEquals(true, status.isMode3() && status.isSubModeOne());

        sim.answers.put("90D0", "00" + "0102030405" + "9000");
        assertEquals("0102030405", HexUtils.toHex(se.readStorage(pin, SimStorage.setApduHeader(SimStorage.STORAGE_IMEI, new byte[3], true))));
        assertEquals(pin + ":90D000000300101800", sim.sent.get(1));
        sim.answers.put("90D0", "9000");
        assertNull(se.readStorage(pin, new byte[3]));

        sim.answers.put("90D2", "63C2");
        try {
            se.verifyPin(pin, new PinCommand((byte) 0xD2, HexUtils.fromHex("2412349999999999")));
            fail("wrong PIN");
        } catch (StatusException expected) {
        }
        sim.answers.put("90D1", "6985");
        try {
            se.writeStorage(pin, new byte[]{0, 0x10, 1});
            fail("offset and length refused");
        } catch (ValueException expected) {
        }
    }
}
