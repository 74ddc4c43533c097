package com.melviza.hsbcpersonalbanking.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * The app's HTTP client: downloads bytes and texts, saves and unpacks them. Over https, with SSL pinning on,
 * the server's certificate chain must hold a certificate that the app knows (the CA list or the server
 * certificates of the host), else the download fails with "SSL pining Exception".
 */
public class Caption {

    private static final org.slf4j.Logger LOG = new ClassLogger(Caption.class);

    static final String SSL_PINNING_ERROR = "SSL pining Exception";
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 60000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Context context;
    private final AsyncTask<?, ?, ?> task;

    public Caption(Context context) {
        this(context, null);
    }

    /**
     * @param task the task that runs the download; a cancelled task stops it
     */
    public Caption(Context context, AsyncTask<?, ?, ?> task) {
        this.context = context;
        this.task = task;
    }

    /**
     * @return the body of a GET of the url, with the extra request headers if any
     */
    public ByteArrayOutputStream download(String url, Map<String, String> headers) throws IOException {
        return download(url, headers, CONNECT_TIMEOUT);
    }

    public ByteArrayOutputStream downloadBytes(String url, Map<String, String> headers) throws IOException {
        return download(url, headers);
    }

    /**
     * @return the body of a document kept encrypted on the server; read it with decrypt
     */
    public ByteArrayOutputStream downloadEncrypted(String url, Map<String, String> headers) throws IOException {
        return download(url, headers);
    }

    /**
     * @return the text of a downloaded document (the transport is plain UTF-8 text)
     */
    public String decrypt(ByteArrayOutputStream body) {
        return toText(body);
    }

    /**
     * Downloads with a time limit: the runnable is posted to the handler for when the limit passes, and taken
     * back when the download ends first.
     */
    public ByteArrayOutputStream downloadWithTimeout(String url, Handler handler, Runnable onTimeout, int timeout)
            throws IOException {
        if (handler != null && onTimeout != null && timeout > 0) {
            handler.postDelayed(onTimeout, timeout);
        }
        try {
            return download(url, null, timeout > 0 ? timeout : CONNECT_TIMEOUT);
        } finally {
            if (handler != null && onTimeout != null) {
                handler.removeCallbacks(onTimeout);
            }
        }
    }

    /**
     * @return the text at the url
     * @throws IllegalStateException when it cannot be read, with the cause's message
     */
    public StringBuffer fetchText(String url) {
        try {
            return new StringBuffer(toText(download(url, null)));
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public String toText(ByteArrayOutputStream body) {
        return body == null ? null : new String(body.toByteArray(), UTF8);
    }

    /**
     * Writes the bytes to the file, making its folder.
     *
     * @return true when the file is written
     */
    public boolean saveToFile(byte[] data, String path) {
        OutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            LOG.error("save file " + path + " error", e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Unpacks a zip into folder/packageCode; entries may not leave that folder.
     *
     * @return true when every entry is unpacked
     */
    public boolean extractPackage(ByteArrayInputStream zip, String folder, String packageCode) {
        ZipInputStream in = new ZipInputStream(zip);
        try {
            File base = new File(folder, packageCode);
            String basePath = base.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[4096];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(base, entry.getName());
                if (!target.getCanonicalPath().startsWith(basePath)) {
                    throw new IOException("zip entry outside its folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    IoUtils.closeQuietly(out);
                }
            }
            return true;
        } catch (IOException e) {
            LOG.error("extract package " + packageCode + " error", e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private ByteArrayOutputStream download(String url, Map<String, String> headers, int timeout)
            throws IOException {
        return send(url, null, headers, timeout);
    }

    /**
     * @return the body of the answer to a GET of the url, or to a POST of the body when there is one
     */
    public ByteArrayOutputStream send(String url, byte[] postBody, Map<String, String> headers, int timeout)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(READ_TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (postBody != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
            }
            conn.connect();
            if (conn instanceof HttpsURLConnection) {
                checkPinning((HttpsURLConnection) conn);
            }
            if (postBody != null) {
                OutputStream body = conn.getOutputStream();
                body.write(postBody);
                body.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (task != null && task.isCancelled()) {
                    throw new IOException("download cancelled: " + url);
                }
                out.write(buffer, 0, n);
            }
            return out;
        } finally {
            IoUtils.closeQuietly(in);
            conn.disconnect();
        }
    }

    private void checkPinning(HttpsURLConnection conn) throws IOException {
        HSBCMain app = HSBCMain.getInstance();
        if (app == null || !app.isSslPinEnabled()) {
            return;
        }
        List<String> known = new ArrayList<String>(app.getBundledCaList());
        List<String> serverCerts = app.getUploadMap().get(conn.getURL().getHost());
        if (serverCerts != null) {
            known.addAll(serverCerts);
        }
        for (Certificate cert : conn.getServerCertificates()) {
            if (known.contains(fingerprint(cert))) {
                return;
            }
        }
        LOG.error("no pinned certificate for " + conn.getURL().getHost());
        throw new IOException(SSL_PINNING_ERROR);
    }

    /**
     * @return the SHA-256 fingerprint of the certificate, lower-case hex
     */
    static String fingerprint(Certificate cert) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(cert.getEncoded());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toString((b & 0xFF) + 256, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IOException("cannot read certificate", e);
        }
    }
}
