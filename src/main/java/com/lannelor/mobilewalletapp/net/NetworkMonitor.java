package com.lannelor.mobilewalletapp.net;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannelor.mobilewalletapp.support.AndroidUtils;
import com.lannelor.mobilewalletapp.support.EventBus;

public class NetworkMonitor extends EventBus {

	boolean connected = checkConnectivity();

	private static NetworkMonitor instance;

	public NetworkMonitor() {
		super();
		ConnectivityReceiver receiver = new ConnectivityReceiver(this);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		AndroidUtils.getAppContext().registerReceiver(receiver, filter);
	}

	public static boolean isConnected() {
		return getInstance().connected;
	}

	private static NetworkMonitor getInstance() {
		if (instance == null) {
			instance = new NetworkMonitor();
		}
		return instance;
	}

	static boolean checkConnectivity() {
		ConnectivityManager connectivityManager = (ConnectivityManager) AndroidUtils.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
