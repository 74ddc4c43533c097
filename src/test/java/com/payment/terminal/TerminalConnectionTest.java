package com.payment.terminal;

import static org.junit.Assert.assertEquals;

import com.payment.terminal.util.HexCodec;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.VmgTerminalServer;

public class TerminalConnectionTest {

    private VmgTerminalServer vmg;
    private final List<String> events = new ArrayList<>();
    private byte[] tid;

    private final ConnectionListener listener = new ConnectionListener() {
        public void onConnected() { events.add("connected"); }
        public void onSocketError(String msg) { events.add("socket " + msg); }
        public void onError(String msg) { events.add("error " + msg); }
        public void onInitResponse(byte[] mid, byte[] t) { events.add("init " + HexCodec.toHex(mid)); tid = t; }
        public void onAuthorized(byte[] a, byte[] b, byte[] c, String d, String e) { events.add("authorized"); }
        public void onStatusError(String status) { events.add("status " + status); }
        public void onTransactionComplete(byte[] tlvs, byte[] ec, List<byte[]> cashbox, List<byte[]> arpcs) {
            events.add("complete " + cashbox.size() + " " + arpcs.size());
        }
        public void onNoResponse(String message) { events.add("no response"); }
    };

    @Before
    public void startHost() throws IOException {
        vmg = new VmgTerminalServer(0);
    }

    @After
    public void stopHost() throws IOException {
        vmg.stop();
    }

    @Test
    public void initThenAuthorizationAgainstTheHost() throws IOException {
        ClientSettings settings = new ClientSettings();
        settings.setProcessingType("01");
        TerminalConnection connection = new TerminalConnection(listener, settings);

        connection.connect(vmg.getHost(), vmg.getPort());
        connection.sendInitRequest("0102030405060708");
        assertEquals("init 8050900008", events.get(1));
        assertEquals(8, tid.length);

        byte[] value = HexCodec.fromHex("0000" + "0001" + "02" + "AABB" + "0000000000000000");
        connection.sendAuthorization(HexCodec.toHex(tid), value, "");
        // the host answers an authorization in the secure channel that a card's 0201 opened, and none is open here
        assertEquals("status 05", events.get(2));
        connection.disconnect();
    }

    @Test
    public void paymentRequestRefusedByTheHostAndShortValueRejected() throws IOException {
        ClientSettings settings = new ClientSettings();
        settings.setProcessingType("01");
        TerminalConnection connection = new TerminalConnection(listener, settings);
        connection.connect(vmg.getHost(), vmg.getPort());
        connection.sendInitRequest("0102030405060708");

        connection.sendPaymentRequest(HexCodec.toHex(tid), new byte[27]);
        connection.sendPaymentRequest(HexCodec.toHex(tid), new byte[28]);
        assertEquals("error error", events.get(2));
        assertEquals("no response", events.get(3));
    }

    @Test(timeout = 10000, expected = SocketTimeoutException.class)
    public void aHostThatNeverAnswersTheInitTimesOut() throws IOException {
        ClientSettings settings = new ClientSettings();
        settings.setProcessingType("01");
        TerminalConnection connection = new TerminalConnection(listener, settings);
        connection.timeout = 1f;
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            connection.connect(vmg.getHost(), silent.getLocalPort());
            connection.sendInitRequest("0102030405060708");
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void settingsWithoutProcessingTypeAreRefused() {
        new TerminalConnection(listener, new ClientSettings());
    }
}
