package com.d.a.a.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.d.a.c.b.HexUtil;
import com.garvira.element.api.channel.ChannelManager;
import com.garvira.element.api.channel.ChannelState;
import com.sun.net.httpserver.HttpServer;
import com.welterex.proxy.pull.api.PullListener;
import com.welterex.proxy.pull.api.PullResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
    public void pullSessionRunsTheTsmScriptsOnTheSim() throws Exception {
        openSimChannel();
        PullManager manager = PullManager.getInstance(new PullConfig(), results::add, new PullListener() {
            public void onResult(PullResult result) {
            }

            public void onError(int percent) {
                progress.add(percent);
            }
        });

        // the TSM stand-in: an empty script, the session completes
        TsmPullServer tsm = new TsmPullServer(0);
        assertTrue(manager.start2(new ServiceParameters(tsm.getBaseUrl() + TsmPullServer.PATH + "?serviceName=HSBC&action=INSTALL")));
        assertEquals(Integer.valueOf(0), results.poll(20, TimeUnit.SECONDS));
        tsm.stop();

        // a TSM that sends one C-APDU, then takes the R-APDU script at the next URI
        BlockingQueue<String> posted = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            posted.add(exchange.getRequestURI().getPath() + " " + HexUtil.toHexSeparated(body.toByteArray(), ""));
            byte[] script = exchange.getRequestURI().getPath().equals("/pull") ? HexUtil.fromHex("AA07220580CA9F7F00") : new byte[0];
            exchange.getResponseHeaders().add("X-Admin-Protocol", "globalplatform-remote-admin/1.0");
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.globalplatform.card-content-mgt;version=1.0");
            if (script.length > 0) {
                exchange.getResponseHeaders().add("X-Admin-Next-URI", "/next");
            }
            exchange.sendResponseHeaders(200, script.length == 0 ? -1 : script.length);
            exchange.getResponseBody().write(script);
            exchange.close();
        });
        server.start();
        try {
            assertTrue(manager.start2(new ServiceParameters("http://127.0.0.1:" + server.getAddress().getPort() + "/pull")));
            assertEquals(Integer.valueOf(0), results.poll(20, TimeUnit.SECONDS));
            assertEquals("/pull ", posted.poll());
            // the SIM stand-in answers 9000: one R-APDU in the response script
            assertEquals("/next AB08800200012302" + "9000", posted.poll());
            assertTrue(progress.contains(100));
        } finally {
            server.stop(0);
            // the session threads end in Looper.loop(): let them go
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    looper.quitSafely();
                }
            }
        }
    }
}
