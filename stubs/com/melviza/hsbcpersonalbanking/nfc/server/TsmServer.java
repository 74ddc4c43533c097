/*
 * Stand-in for the remote TSM that personalises the embedded SE's payment applet through the SKMS client
 * (com.quavotix.agent.TsmClient), a server that commands the secure element and is not rebuilt here. It runs
 * on this machine (com.sun.net.httpserver) and speaks the client's binary protocol (MessageCodec): a session's
 * first request (INITIATE) is answered with an APDU batch that names the action of the session, selects the
 * payment applet and sends it one command (DELETE for the action "DELETE", else an empty last STORE DATA
 * block, which ends its personalisation); the answer to the batch ends the session with "Idle", no delay.
 */
package com.melviza.hsbcpersonalbanking.nfc.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

public final class TsmServer implements HttpHandler {

    /** The port of the config's tsmUrl (nfc_android, ese, tsmBackgroundPollingService). */
    public static final int PORT = 18767;

    private static final int INITIATE = 1;
    private static final int APDU_BATCH = 2;
    private static final int END = 1;

    private final HttpServer server;
    private final String aid;
    private volatile String actionId;
    /** The SE ids (EUIDs) of the sessions run, in order. */
    public final List<String> sessions = new ArrayList<String>();

    /**
     * Starts the stand-in on the loopback address.
     *
     * @param port the port, 0 for any free one
     * @param aid the payment applet's AID (hex) that the batch selects
     * @param actionId the action the sessions order (e.g. "PERSO", "DELETE", "UNLOCK", "VMPA_PASSCODE_RESET")
     */
    public TsmServer(int port, String aid, String actionId) throws IOException {
        this.aid = aid;
        this.actionId = actionId;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            int type = in.readUnsignedByte();
            readString(in);
            String seId = readString(in);
            byte[] body = type == INITIATE ? batch(seId) : end();
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (IOException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private byte[] batch(String seId) throws IOException {
        synchronized (sessions) {
            sessions.add(seId);
        }
        byte[] aidBytes = HexFormat.of().parseHex(aid);
        byte[] select = new byte[5 + aidBytes.length];
        select[1] = (byte) 0xA4;
        select[2] = 0x04;
        select[4] = (byte) aidBytes.length;
        System.arraycopy(aidBytes, 0, select, 5, aidBytes.length);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(APDU_BATCH);
        writeString(out, "Personalisation");
        out.writeShort(3);
        writeString(out, "action_id");
        writeBytes(out, actionId.getBytes("UTF-8"));
        writeString(out, "service_id");
        writeBytes(out, aid.getBytes("UTF-8"));
        writeString(out, "subscription_id");
        writeBytes(out, seId.getBytes("UTF-8"));
        out.writeShort(2);
        writeBytes(out, select);
        out.writeByte(1);
        out.writeShort(0x9000);
        writeBytes(out, HexFormat.of().parseHex("DELETE".equals(actionId) ? "80E4000000" : "80E2800000"));
        out.writeByte(1);
        out.writeShort(0x9000);
        out.flush();
        return bytes.toByteArray();
    }

    private static byte[] end() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(END);
        writeString(out, "Idle");
        out.writeShort(0);
        out.writeShort(0);
        out.flush();
        return bytes.toByteArray();
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] value = new byte[in.readUnsignedShort()];
        in.readFully(value);
        return new String(value, "UTF-8");
    }

    private static void writeString(DataOutputStream out, String value) throws IOException {
        writeBytes(out, value.getBytes("UTF-8"));
    }

    private static void writeBytes(DataOutputStream out, byte[] value) throws IOException {
        out.writeShort(value.length);
        out.write(value);
    }
}
