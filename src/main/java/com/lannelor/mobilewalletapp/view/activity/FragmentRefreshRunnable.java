/*
 * When run, hands the stored fragment to the shared GetACardActivityGroup instance through
 * replaceFragment, passing false as the second argument.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.support.v4.app.Fragment;

final class FragmentRefreshRunnable implements Runnable {

	final Fragment fragment;
	
	FragmentRefreshRunnable(Fragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		GetACardActivityGroup.instance.replaceFragment(fragment, false);
	}
}
