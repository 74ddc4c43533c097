/*
 * Contract for an engine that takes events and a ViewMarker listener, loads its items on start,
 * and reports a ViewState.
 */
package com.lannelor.mobilewalletapp.engine;

import com.lannelor.mobilewalletapp.ui.controller.ViewMarker;
import com.lannelor.mobilewalletapp.ui.controller.ViewState;

import java.util.List;

public interface Engine {
	
	String getName();
	void setEventHandler(EngineEvent code);
	void setListener(ViewMarker listener);
	void start();
	ViewState getState();
	List getItems();

}
