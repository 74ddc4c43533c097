package com.brivarex.nfc.se.tsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;

import com.brivarex.nfc.se.SePaymentManager;
import com.brivarex.nfc.se.SecureElementType;
import com.brivarex.nfc.se.contactless.HexUtils;
import com.brivarex.nfc.se.omapi.OMApiHelperImpl;
import com.quavotix.agent.AgentErrorType;
import com.quavotix.agent.SkmsAgentException;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TsmTest {

    private static final String AID = "A0000000031010";

    @Test
    public void tsmChannelRelaysApdusAndTheCallbackCollectsTheActions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OMApiHelperImpl omapi = new OMApiHelperImpl(context, SecureElementType.EMBEDDED_SE.name());
        shadowOf(Looper.getMainLooper()).idle();
        TsmChannel channel = new TsmChannel(omapi);
        assertEquals("9000", HexUtils.toHex(channel.exchangeHex(AID)));
        assertEquals(0x9000, channel.sendBytes(HexUtils.fromHex("80CA9F7F00")));
        assertEquals("9000", HexUtils.toHex(channel.readResponse()));

        TsmCallback callback = new TsmCallback(context);
        callback.connect();
        callback.awaitInit();
        callback.checkAccess("DELETE", "service", "subscription");
        callback.setBound(true);
        List<TsmAction> actions = callback.awaitFinish();
        assertEquals("DELETE", actions.get(0).getActionId());

        callback = new TsmCallback(context);
        callback.setBound(false);
        assertNull(callback.awaitFinish());
        callback = new TsmCallback(context);
        callback.notifyProgress("suspended");
        try {
            callback.awaitInit();
            fail("the TSM refused the account");
        } catch (TsmException e) {
            assertEquals(TsmError.ACCOUNT_SUSPENDED, e.getError());
        }

        TSMData data = new TSMData("android-id", "model", "app", "euid", new byte[]{1, 2});
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TSMData read = TSMData.CREATOR.createFromParcel(parcel);
        assertEquals("android-id model app euid", read.getServerUrl() + " " + read.getAppId() + " " + read.getAppKey() + " " + read.getEuid());
        assertArrayEquals(new byte[]{1, 2}, read.getKw());

        // without the SKMS agent app the TSM session does not start
        try {
            new SePaymentManager(omapi).fetchTsmItems(context, HexUtils.fromHex(AID), data, "http://127.0.0.1:1/tsm");
            fail("no SKMS agent");
        } catch (SkmsAgentException e) {
            assertEquals(AgentErrorType.SKMS_NOT_INSTALLED, e.getErrorType());
        }
    }
}
