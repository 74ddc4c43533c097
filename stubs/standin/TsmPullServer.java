/*
 * Stand-in for the SP-TSM's GlobalPlatform remote-administration pull servlet (/TSM/TSMPullServlet), a
 * server that commands the SIM and is not rebuilt here. It runs on this machine (com.sun.net.httpserver) and
 * speaks "globalplatform-remote-admin/1.0" in POSTs. A session's first request (serviceName and action in its
 * query) is answered with an expanded C-APDU script that selects the service's application and sends it the
 * action's command (both from files/tsm-services.properties), with a next URI; the R-APDU script posted there
 * ends the session: 204 when every status word is 9000 (or 61xx), else the result code 99 with the TSM's SIM
 * error text and the status word. A service or action that the file does not name gets 404, other requests 400.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HexFormat;
import java.util.Properties;

public class TsmPullServer {

    public static final String PATH = "/TSM/TSMPullServlet";
    public static final File SERVICES = new File("stubs/standin/files/tsm-services.properties");
    private static final String PROTOCOL = "globalplatform-remote-admin/1.0";
    private static final String SCRIPT = "application/vnd.globalplatform.card-content-mgt;version=1.0";
    private static final String RESPONSE_SCRIPT = "application/vnd.globalplatform.card-content-mgt-response;version=1.0";

    private final HttpServer server;
    private final Properties services = new Properties();

    /**
     * Starts the stand-in on the loopback address.
     *
     * @param port the port, 0 for any free one
     */
    public TsmPullServer(int port) throws IOException {
        try (InputStream in = new FileInputStream(SERVICES)) {
            services.load(in);
        }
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
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        if (!"POST".equals(exchange.getRequestMethod())
                || !PROTOCOL.equals(exchange.getRequestHeaders().getFirst("X-Admin-Protocol"))) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("X-Admin-Protocol", PROTOCOL);
        if (RESPONSE_SCRIPT.equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
            String error = errorStatus(body.toByteArray());
            if (error == null) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                exchange.getResponseHeaders().add("Content-Type", SCRIPT);
                exchange.getResponseHeaders().add("X-GTO-ResultCode", "99");
                exchange.getResponseHeaders().add("X-GTO-DisplayTitle", "A SIM error has occured during the process (" + error + ")");
                exchange.sendResponseHeaders(200, -1);
            }
            exchange.close();
            return;
        }
        String service = null;
        String action = null;
        for (String field : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            if (field.startsWith("serviceName=")) {
                service = services.getProperty("service." + field.substring(12));
            } else if (field.startsWith("action=")) {
                action = services.getProperty("action." + field.substring(7));
            }
        }
        if (service == null || action == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String select = "00A40400" + String.format("%02X", service.length() / 2) + service;
        byte[] script = HexFormat.of().parseHex("AA" + String.format("%02X", (select.length() + action.length()) / 2 + 4)
                + "22" + String.format("%02X", select.length() / 2) + select
                + "22" + String.format("%02X", action.length() / 2) + action);
        exchange.getResponseHeaders().add("Content-Type", SCRIPT);
        exchange.getResponseHeaders().add("X-Admin-Next-URI", PATH);
        exchange.sendResponseHeaders(200, script.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(script);
        }
    }

    /**
     * @param script the R-APDU script: AB, its length, the count (80 02 nnnn), then each answer (23, its length,
     *               data and status word)
     * @return the first status word other than 9000 or 61xx (hex), or null
     */
    private static String errorStatus(byte[] script) {
        int at = 1 + lengthSize(script, 1) + 4;
        while (at < script.length) {
            int size = lengthSize(script, at + 1);
            int end = at + 1 + size + length(script, at + 1);
            int sw = (script[end - 2] & 0xFF) << 8 | script[end - 1] & 0xFF;
            if (sw != 0x9000 && sw >> 8 != 0x61) {
                return String.format("%04X", sw);
            }
            at = end;
        }
        return null;
    }

    private static int lengthSize(byte[] bytes, int at) {
        return (bytes[at] & 0x80) == 0 ? 1 : 1 + (bytes[at] & 0x7F);
    }

    private static int length(byte[] bytes, int at) {
        if ((bytes[at] & 0x80) == 0) {
            return bytes[at];
        }
        int length = 0;
        for (int i = 1; i < lengthSize(bytes, at); i++) {
            length = length << 8 | bytes[at + i] & 0xFF;
        }
        return length;
    }
}
