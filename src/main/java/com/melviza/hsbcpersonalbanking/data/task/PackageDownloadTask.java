/*
 * Downloads a package archive in the background and extracts it, returning a result code string:
 * '0000' on success and a P-code on failure. The Receipt argument supplies the URL, a connect
 * timeout, and a path whose last separator splits it into the cache directory and the package
 * code. The download receives the handler and a TimeoutRunnable, which, when it runs, cancels this
 * task and sends TIMEOUT_WHAT to that handler.
 */
package com.melviza.hsbcpersonalbanking.data.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.Receipt;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.util.Caption;
import com.melviza.hsbcpersonalbanking.webres.SandboxUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

public class PackageDownloadTask extends CallbackTask {

	static final Logger log = new ClassLogger(PackageDownloadTask.class);
	private Context context;
	Handler handler;
	AsyncTask task;
	private Caption downloader = null;
	/**
	 * Built during field initialisation with this. The runnable reads task and handler only when
	 * it runs, after the constructor has set them.
	 */
	private Runnable timeoutRunnable = new TimeoutRunnable(this);
	private ActivityCallback taskOwner;
	public static final int TIMEOUT_WHAT = 1005;

	public PackageDownloadTask(Context context, ActivityCallback taskOwner,
			int ref, Handler handler) {
		super(taskOwner, ref);
		if (context == null) {
			throw new IllegalArgumentException("owner must not be null");
		}
		this.context = context;
		this.handler = handler;
		// Exposes this task as a plain AsyncTask so that TimeoutRunnable can cancel it.
		this.task = this;
		this.taskOwner = taskOwner;
	}

	protected String downloadPackage(Receipt... ags) {
		// stores the result code
		String resultCode = null;
		try {
			Receipt resourceTask = ags[0];

			boolean isOnline = EntityLoader.isNetworkAvailable(context);
			if (!isOnline) {
				// Offline is reported as P004 through the generic catch.
				throw new Exception("P004");
			}

			String urlStr = resourceTask.getTitle();
			resourceTask.getSubtitle();
			resourceTask.getExtras();
			String txnType = resourceTask.getFooter();
			int connnectTimeout = resourceTask.getCount();
			// Example: 'cache/pkgA' splits into 'cache' and 'pkgA'. With no separator,
			// substring(0, -1) throws and the generic catch returns P002.
			String pathCache = txnType.substring(0, txnType.lastIndexOf(File.separator));
			String packageCode = txnType.substring(
					txnType.lastIndexOf(File.separator) + 1, txnType.length());

			// 1.download
			downloader = new Caption(context, this);
			ByteArrayOutputStream byteArrayOutputStream = downloader.downloadWithTimeout(
					urlStr, handler, timeoutRunnable, connnectTimeout);
			boolean isDataFecthSuccess = false;
			if (byteArrayOutputStream != null) {
				log.debug("baos exits");
				ByteArrayInputStream inputStream = new ByteArrayInputStream(
						byteArrayOutputStream.toByteArray());
				isDataFecthSuccess = downloader.extractPackage(inputStream, pathCache, packageCode);
			}
			// A null download and a failed extraction both give P006, after the sandbox is cleaned
			// up.
			if (!isDataFecthSuccess) {
				setStatus(1);
				SandboxUtils.cleanUp(context);
				resultCode = "P006";
			} else {
				resultCode = "0000";
			}

		} catch (ConnectTimeoutException connectTimeoutException) {
			setStatus(1);
			log.debug("Exception P001:{}",
					connectTimeoutException.getMessage());
			resultCode = "P001";
		} catch (NoHttpResponseException noHttpResponseException) {
			setStatus(1);
			log.debug("Exception:{}",
					noHttpResponseException.getMessage());
			resultCode = "P002";
		} catch (IOException e) {
			SandboxUtils.cleanUp(context);
			setStatus(1);
			log.debug("Exception:{}", e.getMessage());
			// The IOException message becomes the result code as is, after a cleanup.
			resultCode = e.getMessage();
		} catch (Exception e) {
			setStatus(1);
			log.debug("Exception P002/P004:{}", e.getMessage());
			// Any other exception maps to P002 unless it is the offline marker.
			if ("P004".equals(e.getMessage())) {
				resultCode = "P004";
			} else {
				resultCode = "P002";
			}
		}
		return resultCode;
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return downloadPackage((Receipt[])arg0)
		;
	}

}
