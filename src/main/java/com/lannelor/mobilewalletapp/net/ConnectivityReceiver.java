package com.lannelor.mobilewalletapp.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {

	final NetworkMonitor monitor;

	ConnectivityReceiver(NetworkMonitor monitor) {
		super();
		this.monitor = monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (monitor.connected && !NetworkMonitor.checkConnectivity()) {

			monitor.connected = false;
			monitor.fireEvent("cNetwork_EVENT_NETWORK_STATUS_CHANGED", new Object[0]);
			monitor.fireEvent("cNetwork_EVENT_NETWORK_STATE_CHANGE_TO_DISCONNECTED", new Object[0]);

		} else if (!monitor.connected && NetworkMonitor.checkConnectivity()) {

			monitor.connected = true;
			monitor.fireEvent("cNetwork_EVENT_NETWORK_STATUS_CHANGED", new Object[0]);
			monitor.fireEvent("cNetwork_EVENT_NETWORK_STATE_CHANGE_TO_CONNECTED", new Object[0]);
		}
	}

}
