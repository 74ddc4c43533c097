/*
 * Wraps an Open Mobile API Reader as a CardApplet named after the reader, and keeps the native
 * reader for opening sessions.
 */
package com.lannelor.mobilewalletapp.impl.android.se;

import com.lannelor.mobilewalletapp.f.CardApplet;

import org.simalliance.openmobileapi.Reader;

public class SeReader extends CardApplet {

	public SeReader(Reader r) {
		super(r.getName());
		this.reader = r;
	}

	public Reader getNativeReader() {
		return reader;
	}

	org.simalliance.openmobileapi.Reader reader;

}
