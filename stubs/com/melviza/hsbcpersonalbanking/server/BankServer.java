/*
 * Stand-in for the bank's servers (entity list, its checksum, regional configurations, web pages), which can't
 * be had: a small HTTP server on this machine that serves the files of a folder (by default
 * stubs/com/melviza/hsbcpersonalbanking/server/files). A request for "<file>.checksum" answers the checksum
 * document of that file, as the app reads it (json.ChecksumConfig): its SHA-512 and modification time.
 * The app's settings (R.string.entity_url, checksum_url and the addresses in the files) point at
 * http://localhost:<port>; start(Context) takes the port from entity_url, and starts with it the other stand-ins
 * that the app's settings name: the wallet's content server, SP-TSM pull and post-issuance servers (their
 * addresses in assets/mmppui.properties) and the VMG host of the NFC config (config/HK.json, vmgPort).
 */
package com.melviza.hsbcpersonalbanking.server;

import android.content.Context;
import android.net.Uri;

import com.lannelor.mobilewalletapp.server.ContentServer;
import com.melviza.hsbcpersonalbanking.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import standin.IssuerUpdateServer;
import standin.TsmPullServer;
import standin.VmgTerminalServer;

public final class BankServer implements HttpHandler {

    public static final File DEFAULT_FOLDER = new File("stubs/com/melviza/hsbcpersonalbanking/server/files");

    static final String CHECKSUM_SUFFIX = ".checksum";
    private static final long BIND_WAIT_MS = 30000L;

    /** The vmgPort of the NFC config (files/config/HK.json). */
    static final int VMG_PORT = 18768;

    private final File folder;
    private final HttpServer server;
    private ContentServer content;
    private TsmPullServer tsm;
    private IssuerUpdateServer pims;
    private VmgTerminalServer vmg;

    private BankServer(File folder, HttpServer server) {
        this.folder = folder;
        this.server = server;
    }

    /**
     * Starts the server with the default folder on the port of the app's entity_url, and the other stand-ins.
     */
    public static BankServer start(Context context) throws IOException {
        int port = Uri.parse(context.getString(R.string.entity_url)).getPort();
        BankServer bank = start(DEFAULT_FOLDER, port);
        Properties wallet = new Properties();
        try (InputStream in = context.getAssets().open("mmppui.properties")) {
            wallet.load(in);
        }
        bank.content = ContentServer.start(ContentServer.DEFAULT_FOLDER, portOf(wallet, "d2g_base_url"));
        bank.tsm = new TsmPullServer(portOf(wallet, "gto_sptsm_base_url"));
        bank.pims = new IssuerUpdateServer(portOf(wallet, "gto_postissuance_base_url"));
        bank.vmg = new VmgTerminalServer(VMG_PORT);
        return bank;
    }

    private static int portOf(Properties settings, String key) {
        return Uri.parse(settings.getProperty(key)).getPort();
    }

    /**
     * Starts serving the folder on localhost:port; while another process holds the port, waits for it.
     */
    public static BankServer start(File folder, int port) throws IOException {
        long deadline = System.currentTimeMillis() + BIND_WAIT_MS;
        while (true) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                BankServer bank = new BankServer(folder, http);
                http.createContext("/", bank);
                http.createContext("/absl/enquire", new BranchLocatorService(folder));
                http.createContext("/absl/geocode", new BranchLocatorService(folder));
                http.createContext("/upload/files", new UploadService());
                http.start();
                return bank;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    public void stop() {
        server.stop(0);
        if (content != null) {
            content.stop();
            tsm.stop();
            pims.stop();
            try {
                vmg.stop();
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean checksum = path.endsWith(CHECKSUM_SUFFIX);
            File file = resolve(checksum ? path.substring(0, path.length() - CHECKSUM_SUFFIX.length()) : path);
            if (file == null || !file.isFile()) {
                send(exchange, 404, "text/plain", ("no such file: " + path).getBytes(Charset.forName("UTF-8")));
            } else if (checksum) {
                send(exchange, 200, "application/json", checksumOf(file).getBytes(Charset.forName("UTF-8")));
            } else {
                send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            }
        } finally {
            exchange.close();
        }
    }

    private File resolve(String path) throws IOException {
        File file = new File(folder, path);
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base) ? file : null;
    }

    static String checksumOf(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(Files.readAllBytes(file.toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(Integer.toString((b & 0xFF) + 256, 16).substring(1));
            }
            return "{\"checksum\":\"" + hex + "\",\"checksumUpdate\":\"" + file.lastModified()
                    + "\",\"ca\":[],\"server\":{\"localhost\":[]}}";
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
