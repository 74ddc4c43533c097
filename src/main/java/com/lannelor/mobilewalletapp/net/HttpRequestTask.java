package com.lannelor.mobilewalletapp.net;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import com.lannelor.mobilewalletapp.config.ConfigStore;

class HttpRequestTask extends AsyncTask {
	/**
	 * Timeout in seconds, 0 means 60 seconds
	 */
	public int timeoutSeconds;
	/**
	 * Caller which will receive raised event
	 */
	public HttpService service; // owner service

	final HttpService owner;

	HttpRequestTask(HttpService owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Performs the GET request on the first argument.
	 * 
	 * @return The response body, or an empty string on failure
	 */
	protected String executeRequest(String... params) {
		String resp = "";

		try {
			int timeout = timeoutSeconds == 0 ? 60 : timeoutSeconds;
			// Defaults to 60 seconds if no timeout defined

			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, timeout * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, timeout * 1000);

			// Make request
			HttpClient client;
			String hostAddr = Uri.parse(ConfigStore.getInstance().getCardAid()).getHost();
			if (hostAddr.endsWith(".staging.example")) {
				SchemeRegistry schemeReg = new SchemeRegistry();
				schemeReg.register(new Scheme("https", TrustAllSocketFactory.getInstance(), 443));
				ThreadSafeClientConnManager connManage = new ThreadSafeClientConnManager(httpParams, schemeReg);
				client = new DefaultHttpClient(connManage, httpParams);
				((AbstractHttpClient) client)
						.getCredentialsProvider()
						.setCredentials(AuthScope.ANY,
								new UsernamePasswordCredentials("apiuser", ConfigStore.getInstance().getCardImage()));
			} else {
				client = new DefaultHttpClient(httpParams);
			}

			HttpGet httpGet = new HttpGet(params[0]);
			HttpResponse httpResponse = client.execute(httpGet);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				httpResponse.getEntity().writeTo(output);
				output.close();
				resp = output.toString();
			}

		} catch (Exception e) {
		}
		return resp;
	}

	/**
	 * This methods will raise the HTTP execution result via event
	 * 
	 * @param resp
	 *            The service response
	 */
	protected void handleResult(String resp) {
		super.onPostExecute(resp);

		if ("".equalsIgnoreCase(resp)) {
			service.fireEvent("cHttpRequest_EVENT_RESULT", false, "");
		} else {
			service.fireEvent("cHttpRequest_EVENT_RESULT", true, resp);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return executeRequest((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}

}
