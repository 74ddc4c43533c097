/*
 * Mutable holder pairing an integer index with an EngineEventImpl; they start as 0 and null, and
 * neither setter checks its input.
 */
package com.lannelor.mobilewalletapp.engine;

import com.lannelor.mobilewalletapp.engine.impl.EngineEventImpl;

public class EngineSlot {
	
	int index;
	EngineEventImpl engine;

	public EngineEventImpl getEngine() {
		return engine;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setEngine(EngineEventImpl engine) {
		this.engine = engine;
	}	
	
	public int getIndex() {
		return index;
	}
}
