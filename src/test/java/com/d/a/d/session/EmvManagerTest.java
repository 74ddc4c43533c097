package com.d.a.d.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.d.a.a.session.PullManagerTest;
import com.d.a.b.a.e.PaymentModuleFactory;
import com.d.a.b.a.e.PaymentSettings;
import com.d.a.c.b.HexUtil;
import com.d.a.d.listener.LogSink;
import com.d.a.postissuance.message.ConnectionCredentials;
import com.d.a.postissuance.message.PimsRequest;
import com.garvira.element.api.channel.ChannelManager;
import com.garvira.element.api.channel.ChannelState;
import com.garvira.element.api.channel.ResultListener;
import com.garvira.element.api.channel.SecureConnection;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.IssuerUpdateServer;

@RunWith(RobolectricTestRunner.class)
public class EmvManagerTest {

    private static final String AID = "A0000000041010";

    private final List<String> events = new ArrayList<>();

    private final LogSink progress = new LogSink() {
        public void log(int code, Object arg) { events.add("log " + code); }
        public void logWithError(int code, Object error, Exception e) { events.add("error " + code); }
        public void logWarning(int code, Object arg) { events.add("warning " + code); }
        public void logInfo(int code, Object arg) { events.add("info " + code); }
    };

    /** Starts an issuer update for the applet as PipEngine does, and waits for its result. */
    private void runIssuerUpdate(Context context, String url) throws Exception {
        events.clear();
        PaymentSettings paymentSettings = new PaymentSettings();
        paymentSettings.setData(context);
        paymentSettings.loadPositions(1);
        paymentSettings.setLabel(AID);
        paymentSettings.setType(1);
        PaymentModuleFactory.createModule(paymentSettings);
        ConnectionConfig connectionConf = new ConnectionConfig();
        connectionConf.setDebug(true);
        connectionConf.setRetryPolicy(new ConnectionCredentials(0, 500, 8000));
        connectionConf.setRetries(0);
        EmvManager issuanceUpdater = EmvManagerHolder.init(context, connectionConf);
        issuanceUpdater.setListener(progress);
        issuanceUpdater.submitRequest(new PimsRequest(AID, 17, url));
        for (int i = 0; i < 2000 && !(events.size() > 0 && !events.get(events.size() - 1).startsWith("log")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void issuerUpdateSessionWithTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the app's clock, as on a phone, at today
        PullManagerTest.openSimChannel();
        IssuerUpdateServer server = new IssuerUpdateServer(0);
        String url = server.getBaseUrl() + IssuerUpdateServer.PATH;
        Field connection = ChannelManager.class.getDeclaredField("connection");
        connection.setAccessible(true);
        Object sim = connection.get(null);
        try {
            // the SIM stand-in has no payment applet data: the server is reached, the EMV exchange fails
            runIssuerUpdate(context, url);
            assertEquals("[log 4096, log 4097, log 4098, error 16401]", events.toString());

            // a payment applet: GPO, READ RECORD, 1st GENERATE AC, then the server declines an ARQC that is not the
            // issuer's
            PaymentCard card = new PaymentCard();
            connection.set(null, card);
            runIssuerUpdate(context, url);
            assertEquals("[log 4096, log 4097, log 4098, log 4097, log 4098, error 16407]", events.subList(0, 6).toString());
            // the GENERATE AC data (CDOL1 after the header and Lc) gives the card today's date as 9A, yyMMdd
            assertEquals(new SimpleDateFormat("yyMMdd").format(new Date()), card.generateAc.substring(52, 58));
        } finally {
            connection.set(null, sim);
            server.stop();
        }
    }

    /** A payment applet answering the commands of the issuer-update transaction. */
    private static class PaymentCard implements SecureConnection {
        String generateAc;
        public byte[] transmit(byte[] data) {
            String command = HexUtil.toHexSeparated(data, "");
            String response = "";
            if (command.startsWith("80A8")) {
                response = "770A82021980940408010100";
            } else if (command.startsWith("00B2010C")) {
                response = "7030" + "5A085413330089600010" + "5F340101"
                        + "8C159F02069F03069F1A0295055F2A029A039C019F3704" + "8D09910A8A0295059F3704";
            } else if (command.startsWith("80AE8000")) {
                generateAc = command;
                response = "7729" + "9F270180" + "9F36020001" + "9F26081122334455667788"
                        + "9F10120110A00003220000000000000000000000FF";
            }
            return HexUtil.fromHex(response + "9000");
        }
        public void open() { }
        public void setResultListener(ResultListener l) { }
        public void disconnect() { }
        public void reset() { }
        public String getAtr() { return "89852000000000000001"; }
        public ChannelState getState() { return new ChannelState(); }
        public boolean isSelected() { return false; }
        public boolean isAvailable() { return false; }
        public void setContext(Object context) { }
    }
}
