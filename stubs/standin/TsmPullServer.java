/*
 * Stand-in for the SP-TSM's GlobalPlatform remote-administration pull servlet (/TSM/TSMPullServlet), a
 * server that commands the SIM and is not rebuilt here. It runs on this machine (com.sun.net.httpserver)
 * and answers every POST that speaks "globalplatform-remote-admin/1.0" with an empty APDU script and no
 * next URI, which completes the session; other requests get 400.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class TsmPullServer {

    public static final String PATH = "/TSM/TSMPullServlet";
    private static final String PROTOCOL = "globalplatform-remote-admin/1.0";

    private final HttpServer server;

    /**
     * Starts the stand-in on the loopback address.
     *
     * @param port the port, 0 for any free one
     */
    public TsmPullServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** @return the base URL, to which the app appends PATH */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            while (body.read() != -1) {
                // the R-APDU script of the last (empty) command script
            }
        }
        if (!"POST".equals(exchange.getRequestMethod())
                || !PROTOCOL.equals(exchange.getRequestHeaders().getFirst("X-Admin-Protocol"))) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("X-Admin-Protocol", PROTOCOL);
        exchange.getResponseHeaders().add("Content-Type", "application/vnd.globalplatform.card-content-mgt;version=1.0");
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
