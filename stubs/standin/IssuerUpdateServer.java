/*
 * Stand-in for the post-issuance (PIMS) issuer-update servlet (/TsmPi/MastercardIssuerUpdateServlet), a
 * server that commands the payment applet and is not rebuilt here. It runs on this machine
 * (com.sun.net.httpserver) and speaks "gemalto.post-issuance.UIA-messaging/1.0": it gives an unpredictable
 * number, answers the authorization request with "no update script available" (a completed session), and
 * takes the advice. Requests of another protocol or message type get 400.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.UUID;

public class IssuerUpdateServer {

    public static final String PATH = "/TsmPi/MastercardIssuerUpdateServlet";
    private static final String PROTOCOL = "gemalto.post-issuance.UIA-messaging/1.0";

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
        try (InputStream body = exchange.getRequestBody()) {
            while (body.read() != -1) {
                // form fields (chip data, CVR): nothing to check without an issuer host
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
            // information byte 0x40: no update script available; instruction byte 00
            exchange.getResponseHeaders().add("X-PostIssuance-ResponseStatusCode", "4000");
            send(exchange, "");
        } else if ("UIA-Authorization-Advice".equals(type)) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        } else {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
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
