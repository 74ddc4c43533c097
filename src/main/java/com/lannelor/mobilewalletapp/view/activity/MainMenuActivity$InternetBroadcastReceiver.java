package com.lannelor.mobilewalletapp.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MainMenuActivity$InternetBroadcastReceiver extends BroadcastReceiver {

	private boolean isConnected(final NetworkInfo connectedNetwork) {
		return connectedNetwork != null && connectedNetwork.isConnected();
	}

	final MainMenuActivity mainMenuActivity;

	public MainMenuActivity$InternetBroadcastReceiver(final MainMenuActivity mainMenuActivity) {
		super();
		this.mainMenuActivity = mainMenuActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		MainMenuActivity.LOG.debug("Broadcast event recieved");
		boolean networkError = false;

		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo wifiInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		MainMenuActivity.LOG.debug("WiFi State= " + Boolean.toString(isConnected(wifiInfo)));
		final NetworkInfo mobileInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		MainMenuActivity.LOG.debug("Mobile Data State= " + Boolean.toString(isConnected(mobileInfo)));

		if (!isConnected(wifiInfo) && !isConnected(mobileInfo)) {
			if (null != P2GWebViewActivity.webView) {
				networkError = true;

				MainMenuActivity.evaluateJs("networkDisconnected()");
				MainMenuActivity.LOG.debug("Internet connection is down.");
			}
		}

		if (networkError) {
			mainMenuActivity.setTabMenuVisible(false);
		} else {
			mainMenuActivity.setTabMenuVisible(true);
		}
	}
}
