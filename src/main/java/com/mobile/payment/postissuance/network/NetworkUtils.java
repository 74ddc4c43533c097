/*
 * Builds the transport that matches a configured protocol and checks whether the device has an
 * active, connected network, either throwing or returning a boolean.
 */
package com.mobile.payment.postissuance.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;
import com.d.a.d.error.ApduException;
import com.d.a.d.listener.MessageListener;

/**
 * NetworkUtils provides methods to initialize network transport instances.
 */
public class NetworkUtils {
	private static final Logger logger = Logs.getLogger(NetworkUtils.class);
	/**
	 * Shared by every caller: holds the last transport built, and is returned unchanged when the
	 * config is null or names a protocol other than 0 or 1; null before any is built.
	 */
	private static Transport transport = null;

	/**
	 * Create a network transport; keeps the previous one when the protocol is unknown
	 */
	public static Transport createTransport(Context ctx, TransportConfig config) {
		if (config != null) {
			// HTTP
			if (config.getProtocol() == 0) {
				transport = new HttpTransport(config);
			} 
			// socket
			else if (config.getProtocol() == 1) {
				transport = new SocketTransport(config);
			}			
		}

		return transport;
	}

	/**
	 * Tests if there is active network connectivity available
	 */
	public static void ensureConnected(Context ctx, MessageListener callback) throws ApduException {
		ConnectivityManager conMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		
		// getActiveNetworkInfo is null with no default network; a network must also be available
		// and connected to pass.
		if (activeNetwork == null || !activeNetwork.isAvailable() || !activeNetwork.isConnected()) {
			throw new ApduException("No Internet Connectivity.");
		} else {
			logger.debug("Connected to Internet");			
		}
	}

	public static boolean isConnected(Context ctx) {
		ConnectivityManager conMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		
		// Same test as ensureConnected, but reports false instead of throwing.
		if (activeNetwork == null || !activeNetwork.isAvailable() || !activeNetwork.isConnected()) {
			return false;
		}
		
		return true;
	}

}
