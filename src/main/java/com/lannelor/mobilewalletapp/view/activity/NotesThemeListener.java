package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class NotesThemeListener implements EventListener {

	final FirstTimeImportantNotesFragment fragment;
	
	NotesThemeListener(FirstTimeImportantNotesFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onEvent(String __eventName, Object... __args) {
		FirstTimeImportantNotesFragment.log.info("updateTheme() listener");
		fragment.applyButtonStyles();
	}	
}
