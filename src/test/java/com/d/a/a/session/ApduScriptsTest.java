package com.d.a.a.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brivarex.nfc.se.contactless.HexUtils;

import java.util.Vector;

import org.junit.Test;

public class ApduScriptsTest {

    @Test
    public void expandedScriptGivesItsCommandApdus() throws Exception {
        Vector apdus = ApduScripts.parseScript(HexUtils.fromHex("AA10" + "220580CA9F7F00" + "220700A40400023F00"));
        assertEquals(2, apdus.size());
        assertArrayEquals(HexUtils.fromHex("80CA9F7F00"), ((Apdu) apdus.get(0)).getData());
        assertArrayEquals(HexUtils.fromHex("00A40400023F0000"), ((Apdu) apdus.get(1)).getData());
    }

    @Test(expected = Exception.class)
    public void scriptWithWrongLengthIsRefused() throws Exception {
        ApduScripts.parseScript(HexUtils.fromHex("AA11" + "220580CA9F7F00" + "220700A40400023F00"));
    }

    @Test
    public void responsesAreWrittenAsResponseScript() throws Exception {
        Vector<Response> responses = new Vector<>();
        responses.add(new Response(HexUtils.fromHex("9F7F019000"), 0, false));
        assertArrayEquals(HexUtils.fromHex("AB0B8002000123059F7F019000"), ApduScripts.buildScript(responses));
    }
}
