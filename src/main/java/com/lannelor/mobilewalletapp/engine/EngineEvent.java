package com.lannelor.mobilewalletapp.engine;

public interface EngineEvent {
	
	/*
	 *  1 -> REFRESH
	 *  2 -> ON PAUSE
	 */
	byte getCode();

}
