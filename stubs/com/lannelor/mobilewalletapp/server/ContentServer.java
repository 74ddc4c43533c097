/*
 * Stand-in for the bank's content server of the mobile wallet (the app's minimum and latest version, the list of
 * supported devices), which can't be had: a small HTTP server on this machine that serves the files of a folder
 * (by default stubs/com/lannelor/mobilewalletapp/server/files). The wallet's setting d2g_base_url
 * (assets/mmppui.properties, ConfigStore.getAppletId()) points at http://localhost:<port>; start() takes the
 * port from it.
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
import java.nio.file.Files;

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
        File file = new File(folder, exchange.getRequestURI().getPath());
        boolean found = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
