package com.lannelor.mobilewalletapp.support;

import android.view.View;

import java.util.HashMap;

abstract class LocalizedView {

	private View view;
	private HashMap<String, Object> values;

	public void applyValue(String locale) {
		Object value = values.get(locale);
		if (value != null) {
			bindValue(view, value);
		}
	}

	protected abstract void bindValue(View view, Object value);

}
