package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class NotesNextClickListener implements View.OnClickListener{

	final FirstTimeImportantNotesFragment fragment;
	
	NotesNextClickListener(FirstTimeImportantNotesFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (!MainMenuActivity.instance.isSplashVisible) {
			MainMenuActivity.showPinFragment(new FirstTimeSetPINActivity());
		} else {
			MainMenuActivity.instance.updateScreenState();
		}
	}	
}
