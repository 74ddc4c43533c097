/*
 * A Refreshable whose refresh does nothing; the given Context is only stored.
 */
package com.lannelor.mobilewalletapp.impl.android.providers;

import android.content.Context;

import com.lannelor.mobilewalletapp.utils.Refreshable;

public class NoOpCallback extends Refreshable {
	Context context ;
	public NoOpCallback(Context context) {
	    this.context = context ;
	}
	@Override
	public void refresh() {
	}

}
