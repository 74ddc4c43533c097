/*
 * Holds one card's version, label and description, which are set through setters, and takes its
 * item list from the shared ListProvider when an instance is constructed.
 */
package com.lannelor.mobilewalletapp.cardinfo;

import com.lannelor.mobilewalletapp.e.carddata.CardSlots;
import com.lannelor.mobilewalletapp.utils.ListProvider;

import java.util.List;

public class CardInfo {

	public CardInfo() {
		// ListProvider must be installed before any CardInfo is built, as Bootstrap.initialize
		// does, because its instance is dereferenced here.
		items = ListProvider.getInstance().getItems();
	}

	private int version = 0;

	private String code = null;

	private String label = null;

	private String reference = null;

	private String description = null;

	private String status = null;

	private CardSlots provider = null;

	private byte[] payload = null;
	private List items = null;

	public int getVersion() {
		return this.version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the description as stored, so a card with no description set yields null rather than
	 * an empty string.
	 */
	@Override
	public String toString() {
		return this.getDescription();
	}
}
