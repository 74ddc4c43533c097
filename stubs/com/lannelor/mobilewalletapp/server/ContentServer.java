/*
 * Stand-in for the bank's content server of the mobile wallet (the app's minimum and latest version, the list of
 * supported devices), which can't be had: a small HTTP server on this machine that serves the files of a folder
 * (by default stubs/com/lannelor/mobilewalletapp/server/files). The wallet's setting d2g_base_url
 * (assets/mmppui.properties, ConfigStore.getAppletId()) points at http://localhost:<port>; start() takes the
 * port from it. A page of the bank's web site named by its link (/pws?link=PIB771) is the file <link>.html in the
 * folder of the path. /p2g stands in for the P2G (pay-to-go) pages: the card application (the eligibility, the
 * card's download, then on to the payment or the session's end) and, with controller=resetPassword, the passcode
 * reset; their links carry the issuer's signature (SHA1withRSA, hex) of the ICCID and time that the app sent, made
 * with the issuer's key p2g-issuer.pk8 (the app checks it with p2g.key).
 */
package com.lannelor.mobilewalletapp.server;

import android.net.Uri;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

public final class ContentServer implements HttpHandler {

    public static final File DEFAULT_FOLDER = new File("stubs/com/lannelor/mobilewalletapp/server/files");

    private final File folder;
    private final HttpServer server;

    private ContentServer(File folder, HttpServer server) {
        this.folder = folder;
        this.server = server;
    }

    /** Serves the default folder on the port of the wallet's content-server setting. */
    public static ContentServer start() throws IOException {
        return start(DEFAULT_FOLDER, Uri.parse(ConfigStore.getInstance().getAppletId()).getPort());
    }

    public static ContentServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ContentServer contentServer = new ContentServer(folder, server);
        server.createContext("/", contentServer);
        server.start();
        return contentServer;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            query.put(pair.substring(0, Math.max(pair.indexOf('='), 0)), pair.substring(pair.indexOf('=') + 1));
        }
        File file = new File(folder, exchange.getRequestURI().getPath());
        if (query.containsKey("link")) {
            file = new File(file, query.get("link") + ".html");
        }
        boolean p2g = exchange.getRequestURI().getPath().equals("/p2g");
        boolean found = p2g || file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
        byte[] body = p2g ? p2gPage(query) : found ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] p2gPage(Map<String, String> query) throws IOException {
        String signed;
        try {
            Signature issuer = Signature.getInstance("SHA1withRSA");
            issuer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Files.readAllBytes(new File(folder, "p2g-issuer.pk8").toPath()))));
            issuer.update((query.get("iccid") + query.get("timestamp")).getBytes(StandardCharsets.UTF_8));
            signed = HexFormat.of().withUpperCase().formatHex(issuer.sign());
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        String links = "resetPassword".equals(query.get("controller"))
                ? "<p><a href=\"hsbc://nfcSimAuthenticated?signData=" + signed + "&callbackjs=onReset\">Reset passcode</a></p>"
                : "<p><a href=\"hsbc://nfcSimEligibilityVerified?mnoid=01&msisdn=85290000000&callbackjs=onEligible\">Apply</a></p>"
                        + "<p><a href=\"hsbc://nfcSimCvcVerified?serviceName=HSBC%20MasterCard&signData=" + signed
                        + "&callbackjs=onDownload\">Download your card</a></p>"
                        + "<p><a href=\"hsbc://nfcSimStartPayment\">Pay with your card</a></p>"
                        + "<p><a href=\"hsbc://nfcSimEndSession\">End session</a></p>";
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Mobile payments</title></head><body>"
                + "<h1>Mobile payments</h1>" + links + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
