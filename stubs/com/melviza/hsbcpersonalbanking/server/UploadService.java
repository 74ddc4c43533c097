/*
 * Stand-in for the bank's document upload service (an outside server that can't be had), served by BankServer
 * on this machine at "/upload/files": takes a multipart/form-data POST, keeps its file part in the upload
 * folder (java.io.tmpdir/bankserver-uploads) and answers the receipt in the bank's json (header.statusCode
 * "0000", body: the file's name, its size and the form fields).
 */
package com.melviza.hsbcpersonalbanking.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

final class UploadService implements HttpHandler {

    static final File UPLOAD_FOLDER = new File(System.getProperty("java.io.tmpdir"), "bankserver-uploads");

    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            String boundary = "--" + type.substring(at + "boundary=".length()).trim();
            byte[] body = readAll(exchange.getRequestBody());
            JSONObject receipt = new JSONObject();
            JSONObject fields = new JSONObject();
            String text = new String(body, LATIN1);
            int start = text.indexOf(boundary);
            while (start >= 0) {
                int next = text.indexOf(boundary, start + boundary.length());
                if (next < 0) {
                    break;
                }
                String part = text.substring(start + boundary.length() + 2, next - 2);
                int split = part.indexOf("\r\n\r\n");
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    UPLOAD_FOLDER.mkdirs();
                    File saved = new File(UPLOAD_FOLDER, System.currentTimeMillis() + "-" + new File(fileName).getName());
                    OutputStream out = new FileOutputStream(saved);
                    out.write(content.getBytes(LATIN1));
                    out.close();
                    receipt.put("fileName", fileName).put("size", content.length()).put("storedAs", saved.getName());
                } else if (name != null) {
                    fields.put(name, new String(content.getBytes(LATIN1), "UTF-8"));
                }
                start = next;
            }
            receipt.put("fields", fields);
            JSONObject answer = new JSONObject().put("header", new JSONObject().put("statusCode",
                    receipt.has("fileName") ? "0000" : "E001")).put("body", receipt);
            byte[] bytes = answer.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (JSONException | RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private static String attribute(String headers, String name) {
        String key = name + "=\"";
        int at = headers.indexOf("; " + key);
        if (at < 0) {
            return null;
        }
        int from = at + 2 + key.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
