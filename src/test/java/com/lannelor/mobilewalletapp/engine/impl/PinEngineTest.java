package com.lannelor.mobilewalletapp.engine.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.lannelor.mobilewalletapp.card.CardDataException;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.e.cardcommands.SecureCardCommands;
import com.lannelor.mobilewalletapp.engine.EngineRegistry;
import com.lannelor.mobilewalletapp.engine.PinManager;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.impl.android.Bootstrap;
import com.lannelor.mobilewalletapp.impl.android.config.AndroidConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simalliance.openmobileapi.SEService;

@RunWith(RobolectricTestRunner.class)
public class PinEngineTest {

    static final String ICCID = "8985200012345678901";

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigStore.setInstance(new AndroidConfig(context, "mmppui.properties"));
        AppletRegistry.setInstance(null); // another test may have registered readers of its own
        Bootstrap.initialize(context, new SEService(context, null));
    }

    @Test
    public void checksThePasscodeOnThePinCardletOfTheSim() throws Exception {
        PinManager pin = EngineRegistry.start().getEngineByName(ConfigStore.getInstance().getUserName());
        pin.resetPin("FF123456", ICCID);
        assertTrue(pin.checkPin("FF123456", new byte[] {1}, ICCID));
        assertFalse("FF and 6 digits", pin.checkPin("FF12345", new byte[] {1}, ICCID));
    }

    @Test
    public void tellsWhyTheCardRefusedThePasscode() {
        assertEquals("Passcode is incorrect", verifyWithCardAnswer(0x63C2));
        assertEquals("Passcode is blocked", verifyWithCardAnswer(0x6983));
        assertEquals("No PIN has been initialized", verifyWithCardAnswer(0x6985));
        assertEquals(null, verifyWithCardAnswer(0x9000));
    }

    @Test
    public void reportsACardThatFailsDuringThePasscodeCheck() {
        ScriptedConnection card = new ScriptedConnection(apdu -> {
            throw new CardIoException();
        });
        try {
            new PinEngine(new SecureCardCommands("A0000004860002", card)).resetPin("FF654321", ICCID);
            fail("a card I/O error during the passcode check was taken for a correct passcode");
        } catch (CardDataException expected) {
            assertEquals("the VERIFY was sent before the card failed", 1, card.commands.size());
        }
    }

    @Test
    public void aRefusedPasscodeBeforeAModeChangeStillReleasesTheCard() {
        ScriptedConnection card = new ScriptedConnection(apdu -> new byte[] {0x63, (byte) 0xC2});
        try {
            new PinEngine(new SecureCardCommands("A0000004860002", card)).checkPin("FF654321", new byte[] {1}, ICCID);
            fail("a refused passcode was taken for a correct one");
        } catch (CardDataException expected) {
            assertEquals("Passcode is incorrect", expected.getMessage());
        }
        assertFalse("the channel to the card is released", card.open);
    }

    private String verifyWithCardAnswer(int statusWord) {
        ScriptedConnection card = new ScriptedConnection(
                apdu -> new byte[] {(byte) (statusWord >> 8), (byte) statusWord});
        try {
            new PinEngine(new SecureCardCommands("A0000004860002", card)).resetPin("FF654321", ICCID);
        } catch (CardDataException e) {
            return e.getMessage();
        }
        byte[] verify = card.commands.get(0);
        assertEquals("VERIFY goes to the PIN cardlet", (byte) 0xD2, verify[1]);
        assertEquals(8, verify[4]);
        return null;
    }
}
