/*
 * Carries the text for a two-button dialog, namely the title, message and positive and negative
 * button labels, as plain strings that Gson fills from JSON and setters can overwrite. Nothing
 * here checks for null, so an absent key leaves its field null.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.annotations.Expose;

public class OpenDialogJson {
	@Expose
	private String message;

	@Expose
	private String negativeButtonLabel;

	@Expose
	private String positiveButtonLabel;

	@Expose
	private String title;

	public String getMessage() {
		return message;
	}

	public String getNegativeButtonLabel() {
		return negativeButtonLabel;
	}

	public String getPositiveButtonLabel() {
		return positiveButtonLabel;
	}

	public String getTitle() {
		return title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNegativeButtonLabel(String negativeButtonLabel) {
		this.negativeButtonLabel = negativeButtonLabel;
	}

	public void setPositiveButtonLabel(String positiveButtonLabel) {
		this.positiveButtonLabel = positiveButtonLabel;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
