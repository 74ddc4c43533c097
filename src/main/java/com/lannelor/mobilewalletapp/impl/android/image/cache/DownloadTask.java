/*
 * Downloads one image URI over HTTP and hands the response body to the owning ImageCache under a
 * given key, returning success as a Boolean. ImageCache submits the task to its executor, and call
 * just runs download. Each run builds its own HTTP client and shuts down that client's connection
 * manager at the end.
 */
package com.lannelor.mobilewalletapp.impl.android.image.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class DownloadTask implements Callable {

	final ImageCache owner;
	final URI uri;
	final String key;

	DownloadTask(ImageCache owner, URI uri, String key) {
		this.owner = owner;
		this.uri = uri;
		this.key = key;
	}

	public Boolean download() {
		HttpGet httpRequest = null;
		HttpClient httpclient = null;
		try {
			httpRequest = new HttpGet(uri);
			httpclient = new DefaultHttpClient();
			HttpParams params = httpclient.getParams();
			// Both the connect and the socket read timeouts are 13000 ms, so a stalled server
			// makes the task return false after about 13 seconds.
			HttpConnectionParams.setConnectionTimeout(params, 13000);

			HttpConnectionParams.setSoTimeout(params, 13000);
			HttpResponse response = httpclient.execute(httpRequest);
			HttpEntity entity;
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// The body of a non-200 response is consumed before returning false so the
				// connection is released.
				entity = response.getEntity();
				entity.consumeContent();
				return new Boolean(false);
			} else {
				BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(
						response.getEntity());
				InputStream in = bufferedEntity.getContent();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[512];
				int count = 0;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}

				byte[] bytes = out.toByteArray();
				// Bytes reach saveFile before the stream is closed. saveFile reports no error, so
				// true means the bytes were handed over, not that the file exists.
				owner.saveFile(key, bytes);
				in.close();
				bufferedEntity.consumeContent();
				return new Boolean(true);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return new Boolean(false);
	}

	@Override
	public Object call() {
		return download();
	}
}
