/*
 * Concrete registry whose factory wraps each card command object in a PinEngine.
 */
package com.lannelor.mobilewalletapp.engine.impl;

import com.lannelor.mobilewalletapp.card.CardWriter;
import com.lannelor.mobilewalletapp.engine.EngineRegistry;
import com.lannelor.mobilewalletapp.engine.PinManager;
import com.lannelor.mobilewalletapp.f.Resettable;

public class SimpleEngineRegistry extends EngineRegistry {

	public SimpleEngineRegistry() {
		super();
	}

	@Override
	public PinManager setEventHandler(Resettable registry) {
		return new PinEngine((CardWriter)registry);
	}

}
