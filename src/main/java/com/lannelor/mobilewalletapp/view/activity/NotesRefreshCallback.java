package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class NotesRefreshCallback implements EventListener{

	final FirstTimeImportantNotesFragment fragment;
	
	NotesRefreshCallback(FirstTimeImportantNotesFragment fragment){
		this.fragment = fragment;
	}	
	
	@Override
	public void onEvent(String __eventName, Object... __args) {
		fragment.applyLocalizedText();
	}
}
