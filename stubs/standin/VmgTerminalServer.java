/*
 * Stand-in for the VMG gateway host that TerminalConnection talks to over raw TCP (frames 02, 2-byte length,
 * payload, 03), a server that commands the payment applet and is not rebuilt here. It runs on this machine:
 * 0101 (init) is answered with a new terminal id, the host challenge of the card's INITIALIZE UPDATE. 0201 (payment
 * request) carries the card's answer (sequence counter, card challenge, card cryptogram), from which the host opens an
 * SCP02 secure channel under the GlobalPlatform test key; a card whose cryptogram does not verify gets "no update for
 * this card" (response code 05). Otherwise 0204, code 00: EXTERNAL AUTHENTICATE (security level C-MAC: the host
 * cryptogram and its C-MAC), STORE DATA (C-MAC) of the applet's offline counters back at zero (40 bytes, the CTTA
 * first), the unpredictable number and date of the card's GET MSU, no new address, and the message's MAC (the C-MAC
 * of the VERIFY MAC command, 84DE, that carries the message to the card). 0301 (authorization) in that channel is
 * answered 0302 "approved" (3030) with no issuer scripts and its MAC; without one, with code 05.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class VmgTerminalServer {

    private static final HexFormat HEX = HexFormat.of().withUpperCase();
    /** The GlobalPlatform test key (ENC and MAC), under which the host and the card derive the session keys. */
    private static final byte[] KEY = HEX.parseHex("404142434445464748494A4B4C4D4E4F");

    private final ServerSocket serverSocket;
    private final Thread acceptor;
    private final SecureRandom random = new SecureRandom();

    /**
     * Starts the stand-in on the loopback address.
     *
     * @param port the port, 0 for any free one
     */
    public VmgTerminalServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
        acceptor = new Thread(this::acceptLoop, "vmg-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String getHost() {
        return "localhost";
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Stops listening: returns once the acceptor has left accept(), which holds the socket open until then. */
    public void stop() throws IOException {
        serverSocket.close();
        try {
            acceptor.join(5000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                serve(socket);
            } catch (IOException e) {
                // connection closed by the client or the server stopped
            }
        }
    }

    private void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        Channel channel = new Channel();
        while (true) {
            if (in.read() != 0x02) {
                return;
            }
            byte[] payload = new byte[in.readUnsignedShort()];
            in.readFully(payload);
            in.read(); // 03
            int type = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
            byte[] answer;
            if (type == 0x0101) {
                channel.hostChallenge = new byte[8];
                random.nextBytes(channel.hostChallenge);
                answer = frame(new byte[]{0x01, 0x04, 0x01, 0x00}, channel.hostChallenge);
            } else if (type == 0x0201) {
                answer = update(channel, HEX.formatHex(payload, payload.length - 16, payload.length));
            } else if (type == 0x0301 && channel.icv != null) {
                byte[] dateTime = bcd(new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
                answer = frame(signed(channel, join(new byte[]{0x03, 0x02, 0x01, 0x00, 0x30, 0x30}, dateTime, new byte[]{0x00, 0x00})));
            } else if (type == 0x0301) {
                answer = frame(new byte[]{0x03, 0x02, 0x01, 0x05});
            } else {
                return;
            }
            out.write(answer);
            out.flush();
        }
    }

    /** A connection's secure channel: the host challenge of 0101, then the S-MAC key and the C-MAC chain of 0201. */
    private static class Channel {
        byte[] hostChallenge;
        byte[] sMac;
        String icv;
    }

    /** The answer to 0201 for the card's INITIALIZE UPDATE answer (sequence counter, card challenge, card cryptogram). */
    private byte[] update(Channel channel, String card) {
        String counter = card.substring(0, 4);
        String cardChallenge = card.substring(4, 16);
        byte[] sEnc = cipher("DESede", KEY, "0182" + counter + "00".repeat(12));
        if (channel.hostChallenge == null || !card.substring(16)
                .equals(cryptogram(sEnc, HEX.formatHex(channel.hostChallenge) + counter + cardChallenge))) {
            return new byte[]{0x02, 0x05, 0x02, 0x04, 0x01, (byte) 0x80, 0x05, 0x03};
        }
        channel.sMac = cipher("DESede", KEY, "0101" + counter + "00".repeat(12));
        channel.icv = "0000000000000000";
        String externalAuthenticate = "8482010010" + cryptogram(sEnc, counter + cardChallenge + HEX.formatHex(channel.hostChallenge));
        externalAuthenticate += mac(channel, externalAuthenticate);
        String storeData = "84E2800030" + "00".repeat(40);
        storeData += mac(channel, storeData);
        byte[] unpredictableNumber = new byte[4];
        random.nextBytes(unpredictableNumber);
        return frame(signed(channel, join(new byte[]{0x02, 0x04, 0x01, 0x00}, HEX.parseHex(externalAuthenticate + storeData),
                unpredictableNumber, bcd(new SimpleDateFormat("yyMMdd").format(new Date())), new byte[]{0x00})));
    }

    /** The message and its MAC: the C-MAC of the VERIFY MAC command (84DE) that carries the message to the card. */
    private static byte[] signed(Channel channel, byte[] message) {
        String command = "84DE0000" + String.format("%02X", message.length + 8) + HEX.formatHex(message);
        return join(message, HEX.parseHex(mac(channel, command)));
    }

    /** The C-MAC of a command in the channel, chained on from the last one. */
    private static String mac(Channel channel, String command) {
        channel.icv = cMac(channel.sMac, channel.icv, command);
        return channel.icv;
    }

    /** An SCP02 card or host cryptogram: the last block of the triple-DES CBC of the padded 16 bytes under S-ENC. */
    private static String cryptogram(byte[] sEnc, String data) {
        return HEX.formatHex(cipher("DESede", sEnc, data + "8000000000000000"), 16, 24);
    }

    /** The SCP02 C-MAC of a command: ISO 9797-1 MAC algorithm 3, padding method 2, under S-MAC, from the ICV. */
    private static String cMac(byte[] sMac, String icv, String command) {
        StringBuilder padded = new StringBuilder(command).append("80");
        while (padded.length() % 16 != 0) {
            padded.append("00");
        }
        String last = padded.substring(padded.length() - 16);
        String chained = padded.length() == 16 ? icv
                : HEX.formatHex(cipher("DES", sMac, icv, padded.substring(0, padded.length() - 16)));
        return HEX.formatHex(cipher("DESede", sMac, chained.substring(chained.length() - 16), last));
    }

    private static byte[] cipher(String algorithm, byte[] key, String data) {
        return cipher(algorithm, key, "0000000000000000", data);
    }

    /** DES (the key's first half) or two-key triple DES, CBC from the IV, no padding. */
    private static byte[] cipher(String algorithm, byte[] key, String iv, String data) {
        byte[] keyBytes = Arrays.copyOf(key, algorithm.equals("DES") ? 8 : 24);
        if (keyBytes.length == 24) {
            System.arraycopy(key, 0, keyBytes, 16, 8);
        }
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, algorithm), new IvParameterSpec(HEX.parseHex(iv)));
            return cipher.doFinal(HEX.parseHex(data));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] join(byte[]... parts) {
        byte[] joined = new byte[0];
        for (byte[] part : parts) {
            joined = Arrays.copyOf(joined, joined.length + part.length);
            System.arraycopy(part, 0, joined, joined.length - part.length, part.length);
        }
        return joined;
    }

    private static byte[] frame(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] frame = new byte[length + 4];
        frame[0] = 0x02;
        frame[1] = (byte) (length >> 8);
        frame[2] = (byte) length;
        int offset = 3;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, frame, offset, part.length);
            offset += part.length;
        }
        frame[offset] = 0x03;
        return frame;
    }

    private static byte[] bcd(String digits) {
        byte[] out = new byte[digits.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (((digits.charAt(2 * i) - '0') << 4) | (digits.charAt(2 * i + 1) - '0'));
        }
        return out;
    }
}
