/*
 * Base engine that loads its item list from a RecordReader and drives a ViewController created at
 * construction. start reads the records, then tells the controller to go back, or shows page 1 on
 * failure. setEventHandler sends event codes to the subclass's onRefresh or to the controller's
 * pause.
 */
package com.lannelor.mobilewalletapp.engine.impl;

import com.lannelor.mobilewalletapp.card.RecordReader;
import com.lannelor.mobilewalletapp.engine.Engine;
import com.lannelor.mobilewalletapp.engine.EngineEvent;
import com.lannelor.mobilewalletapp.ui.controller.Renderable;
import com.lannelor.mobilewalletapp.ui.controller.ViewController;
import com.lannelor.mobilewalletapp.ui.controller.ViewControllerFactory;
import com.lannelor.mobilewalletapp.ui.controller.ViewMarker;
import com.lannelor.mobilewalletapp.ui.controller.ViewState;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.utils.Refreshable;

import java.util.List;

public abstract class AbstractEngine implements Engine {

	/**
	 * Null until start completes a read; a failed read keeps the previous list.
	 */
	List items;
	private final RecordReader source;
	protected ViewState status;
	protected Renderable eventHandler = null;
	public ViewMarker listener;
	protected ViewController engineStore ;

	public AbstractEngine(RecordReader source) {
		this.source = source;
		status = new ViewState();
		engineStore = ViewControllerFactory.getInstance().createController();
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public void setEventHandler(EngineEvent code) {
		// Codes other than 1 and 2 are ignored; for code 2 the result of Refreshable.getInstance
		// is discarded.
		switch (code.getCode())
		{
			case 1:
				onRefresh();
				break;		
			case 2:
				Refreshable.getInstance();
				engineStore.onPause();
				break;	
		}
	}
	protected abstract void onRefresh();

	@Override
	public void setListener(ViewMarker listener) {
		this.listener = listener;
	}

	@Override
	public void start() {
		try {
			// Only these three exceptions are caught, and onBack runs only after a successful
			// read.
			items = source.readRecords(false, true);
			engineStore.onBack();
		} catch (ProtocolException | CardNotAvailableException | CardIoException ex) {
			engineStore.showPage(1);
		}	
	}

	@Override
	public ViewState getState() {
		return status;
	}

	public boolean needsRefresh() {
		return false;
	}

	@Override
	public List getItems() {
		return items;
	}
}
