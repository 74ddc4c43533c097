package com.melviza.hsbcpersonalbanking.fileupload.transfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.IoUtils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Sends an UploadRequest: a multipart/form-data POST of its fields and its file ("file" part). While it runs a
 * progress dialog shows how much of the file is read. The result is the server's response (its body kept);
 * result code 1 when the file cannot be read or the server cannot be reached. When it ends the handler gets
 * message 2 (hide the screen's waiting dialog).
 */
public class UploadTask extends CallbackTask<UploadRequest, Integer, HttpResponse> {

    private static final org.slf4j.Logger LOG = new ClassLogger(UploadTask.class);

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final String BOUNDARY = "----HSBCUploadBoundary7MA4YWxkTrZu0gW";

    public final ProgressDialog progressDialog;

    private final Handler handler;

    public UploadTask(Context context, ActivityCallback owner, int ref, Handler handler) {
        super(owner, ref);
        this.handler = handler;
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected HttpResponse doInBackground(UploadRequest... requests) {
        UploadRequest request = requests[0];
        try {
            HttpPost post = new HttpPost(request.getUrl());
            ByteArrayEntity entity = new ByteArrayEntity(buildBody(request));
            entity.setContentType("multipart/form-data; boundary=" + BOUNDARY);
            post.setEntity(entity);
            HttpResponse response = new DefaultHttpClient().execute(post);
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        } catch (IOException e) {
            LOG.error("upload to " + request.getUrl() + " failed", e);
            setStatus(1);
            return null;
        }
    }

    private byte[] buildBody(UploadRequest request) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (request.getParams() != null) {
            for (NameValuePair param : request.getParams()) {
                body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getName()
                        + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes(UTF8));
            }
        }
        body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + request.getFileName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF8));
        File file = new File(request.getFilePath());
        InputStream in = new FileInputStream(file);
        try {
            long total = Math.max(1L, file.length());
            long read = 0;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
                read += n;
                publishProgress((int) (read * 100 / total));
            }
        } finally {
            IoUtils.closeQuietly(in);
        }
        body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(UTF8));
        return body.toByteArray();
    }

    @Override
    protected void onPostExecute(HttpResponse result) {
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
        super.onPostExecute(result);
    }
}
