package com.lannelor.mobilewalletapp.ui.controller;

public interface ViewController {
	void show();
	void showPage(int page);
	void hide();
	void refresh();
	void onBack();
	void onResume();
	void onPause();
	void showFirstTap();
	void showSecondTap();
}
