/*
 * Stand-in for the post-issuance (PIMS) issuer-update servlet (/TsmPi/MastercardIssuerUpdateServlet), a
 * server that commands the payment applet and is not rebuilt here. It runs on this machine
 * (com.sun.net.httpserver) and speaks "gemalto.post-issuance.UIA-messaging/1.0": it gives an unpredictable
 * number; to the authorization request's chip data with an ARQC that verifies under the issuer's key (the GlobalPlatform
 * test key; a triple-DES MAC over the amount, country, TVR, currency, date, type, unpredictable number, AIP and ATC)
 * it answers the ARPC (method 1, ARC 3030) and the issuer script that resets the card's counter (PUT DATA of the last
 * online ATC register 9F13 with the card's ATC, its MAC over the header, ATC, ARQC and data), asking for the script's
 * advice; other chip data is declined (information byte 0x20). It takes the advice. Requests of another protocol or
 * message type get 400.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class IssuerUpdateServer {

    public static final String PATH = "/TsmPi/MastercardIssuerUpdateServlet";
    private static final String PROTOCOL = "gemalto.post-issuance.UIA-messaging/1.0";
    private static final HexFormat HEX = HexFormat.of().withUpperCase();

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    /**
     * Starts the stand-in on the loopback address.
     *
     * @param port the port, 0 for any free one
     */
    public IssuerUpdateServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** @return the base URL, to which the app appends PATH */
    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream body = exchange.getRequestBody()) {
            for (String field : new String(body.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                form.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
        }
        String type = exchange.getRequestHeaders().getFirst("X-PostIssuance-MessageType");
        if (!PROTOCOL.equals(exchange.getRequestHeaders().getFirst("X-PostIssuance-Protocol"))) {
            type = null;
        }
        if ("UIA-Unpredictable-Number-Request".equals(type)) {
            byte[] number = new byte[4];
            random.nextBytes(number);
            StringBuilder hex = new StringBuilder();
            for (byte b : number) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            exchange.getResponseHeaders().add("X-PostIssuance-MessageType", "PIMS-Unpredictable-Number-Response");
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.gemalto.post-issuance.unpredictable-nbr;version=1.0");
            exchange.getResponseHeaders().add("X-PostIssuance-ServerMessageID", UUID.randomUUID().toString());
            send(exchange, "UnpredictableNumber=" + hex + "\r\n");
        } else if ("UIA-Authorization-Request".equals(type)) {
            exchange.getResponseHeaders().add("X-PostIssuance-MessageType", "PIMS-Authorization-Response");
            exchange.getResponseHeaders().add("X-PostIssuance-RequestReasonCode",
                    exchange.getRequestHeaders().getFirst("X-PostIssuance-RequestReasonCode"));
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.gemalto.post-issuance.authorization-response;version=1.0");
            exchange.getResponseHeaders().add("X-PostIssuance-ServerMessageID",
                    exchange.getRequestHeaders().getFirst("X-PostIssuance-ServerMessageID"));
            Map<String, String> chip = tlvs(form.getOrDefault("ChipDataRequest", ""));
            StringBuilder signed = new StringBuilder();
            for (String tag : new String[]{"9F02", "9F1A", "95", "5F2A", "9A", "9C", "9F37", "82", "9F36"}) {
                signed.append(chip.getOrDefault(tag, ""));
            }
            String arqc = chip.get("9F26");
            String atc = chip.get("9F36");
            if (!"80".equals(chip.get("9F27")) || !mac(signed.toString()).equals(arqc)) {
                // information byte 0x20: declined
                exchange.getResponseHeaders().add("X-PostIssuance-ResponseStatusCode", "2000");
                send(exchange, "");
                return;
            }
            // ARPC method 1: the ARQC xor the ARC, 3030, under the key
            byte[] arpc = des3(HEX.parseHex(String.format("%016X", Long.parseUnsignedLong(arqc, 16) ^ 0x3030000000000000L)));
            String putData = "84DA9F130A" + atc;
            String script = "86" + "0F" + putData + mac(putData + arqc + atc);
            // information byte 0x80 authentication data, 0x10 script attached; instruction byte 0x20: the script's advice
            exchange.getResponseHeaders().add("X-PostIssuance-ResponseStatusCode", "9020");
            send(exchange, "IssuerAuthenticationData=" + HEX.formatHex(arpc) + "3030\r\n"
                    + "IssuerScript=" + "72" + "11" + script + "\r\n");
        } else if ("UIA-Authorization-Advice".equals(type)) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        } else {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    /** The chip data's TLVs (one- or two-byte tags, one-byte lengths) by tag. */
    private static Map<String, String> tlvs(String data) {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i + 4 <= data.length(); ) {
            int tagLength = (Integer.parseInt(data.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
            String tag = data.substring(i, i + tagLength);
            int length = Integer.parseInt(data.substring(i + tagLength, i + tagLength + 2), 16) * 2;
            values.put(tag, data.substring(i + tagLength + 2, i + tagLength + 2 + length));
            i += tagLength + 2 + length;
        }
        return values;
    }

    /** The last block of the triple-DES CBC of the data (padded, ISO 9797-1 method 2) under the issuer's key. */
    private static String mac(String data) {
        StringBuilder padded = new StringBuilder(data).append("80");
        while (padded.length() % 16 != 0) {
            padded.append("00");
        }
        byte[] out = des3(HEX.parseHex(padded.toString()));
        return HEX.formatHex(out, out.length - 8, out.length);
    }

    /** Triple DES (CBC, zero ICV) under the issuer's key, the GlobalPlatform test key. */
    private static byte[] des3(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HEX.parseHex("404142434445464748494A4B4C4D4E4F"
                    + "4041424344454647"), "DESede"), new IvParameterSpec(new byte[8]));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
