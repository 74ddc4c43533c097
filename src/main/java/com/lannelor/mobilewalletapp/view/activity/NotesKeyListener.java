package com.lannelor.mobilewalletapp.view.activity;

import android.view.KeyEvent;
import android.view.View;

class NotesKeyListener implements View.OnKeyListener{

	final FirstTimeImportantNotesFragment fragment;
	
	NotesKeyListener(FirstTimeImportantNotesFragment fragment){
		this.fragment = fragment;
	}	
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == android.view.KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
			//do nothing  
		}
		return false;
	}	
}
