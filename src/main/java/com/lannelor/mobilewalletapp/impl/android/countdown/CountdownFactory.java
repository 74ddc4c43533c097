/*
 * Hands out a new CountdownTimer each time this Platform is asked for a Controller.
 */
package com.lannelor.mobilewalletapp.impl.android.countdown;

import com.lannelor.mobilewalletapp.platform.Controller;
import com.lannelor.mobilewalletapp.platform.Platform;

public class CountdownFactory extends Platform {
	@Override
	public Controller newController() {
		return new CountdownTimer() ;
	}
}
