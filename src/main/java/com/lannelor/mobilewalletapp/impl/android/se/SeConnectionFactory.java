/*
 * Creates a new SeConnection per applet, so each one keeps its own session and channel while
 * sharing the class-wide lock.
 */
package com.lannelor.mobilewalletapp.impl.android.se;

import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;

public class SeConnectionFactory extends ConnectionFactory {

	@Override
	public CardConnection createConnection(CardApplet applet) {
		return new SeConnection(applet);
	}

}
