package com.d.a.a.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.d.a.c.b.HexUtil;
import com.garvira.element.api.channel.ChannelManager;
import com.garvira.element.api.channel.ChannelState;
import com.welterex.proxy.pull.api.PullListener;
import com.welterex.proxy.pull.api.PullResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.simalliance.openmobileapi.Reader;

import standin.TsmPullServer;

@RunWith(RobolectricTestRunner.class)
public class PullManagerTest {

    private final BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
    private final BlockingQueue<Integer> progress = new LinkedBlockingQueue<>();

    /** Opens the SIM channel as ProxyEngine does and waits for the OMAPI service. */
    public static void openSimChannel() throws Exception {
        ChannelState seConfig = new ChannelState();
        seConfig.setType(1);
        seConfig.setLabel("A000000151000000");
        seConfig.setSession(RuntimeEnvironment.getApplication());
        seConfig.setResponseData("SIM1");
        seConfig.setSlot(3);
        seConfig.setRetries(1);
        final boolean[] ready = new boolean[1];
        ChannelManager.openChannel(seConfig).setResultListener((ok, readers, address) -> ready[0] = ok);
        for (int i = 0; i < 300 && !ready[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("SE service connected", ready[0]);
    }

    @Test
    public void pullSessionRunsTheTsmScriptOnTheSim() throws Exception {
        openSimChannel();
        PullManager manager = PullManager.getInstance(new PullConfig(), results::add, new PullListener() {
            public void onResult(PullResult result) {
            }

            public void onError(int percent) {
                progress.add(percent);
            }
        }, true);
        List<String> sent = new ArrayList<>();
        byte[][] status = {{(byte) 0x90, 0x00}};
        Reader.insert("SIM1", (aid, apdu) -> {
            sent.add(HexUtil.toHexSeparated(aid, "") + ":" + HexUtil.toHexSeparated(apdu, ""));
            return status[0];
        });
        TsmPullServer tsm = new TsmPullServer(0);
        ServiceParameters install = new ServiceParameters(tsm.getBaseUrl() + TsmPullServer.PATH + "?serviceName=HSBC Cardlets&action=INSTALL");
        try {
            // the script selects the service's application and sends it the action's command; the answers end the session
            assertTrue(manager.start2(install));
            assertEquals(Integer.valueOf(0), results.poll(20, TimeUnit.SECONDS));
            assertTrue(sent.toString(), sent.contains("A0000004860001:80E2800000"));
            assertTrue(progress.contains(100));

            // an error status word ends the session with the TSM's error (start2 refuses while the last session's thread runs)
            status[0] = new byte[] {0x6A, (byte) 0x82};
            for (int i = 0; i < 100 && !manager.start2(install); i++) {
                Thread.sleep(10);
            }
            assertEquals(Integer.valueOf(99), results.poll(20, TimeUnit.SECONDS));
        } finally {
            tsm.stop();
            Reader.insert("SIM1", null);
            // the session threads end in Looper.loop(): let them go; the library's singleton keeps no listener of this test
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    looper.quitSafely();
                }
            }
            Field instance = PullManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
