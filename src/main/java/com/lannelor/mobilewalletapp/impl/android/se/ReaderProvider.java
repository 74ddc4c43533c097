/*
 * Adapts an Open Mobile API SEService to AppletRegistry by wrapping each of its readers in an
 * SeReader that is added to the inherited applets list.
 */
package com.lannelor.mobilewalletapp.impl.android.se;

import com.lannelor.mobilewalletapp.f.AppletRegistry;

import java.util.ArrayList;
import java.util.List;

import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;

public class ReaderProvider extends AppletRegistry {

	public ReaderProvider(SEService s) {
		this.service = s;
	}

	/**
	 * Fills applets only while it is empty, so a later call adds nothing and returns an empty
	 * list. The returned list holds the raw Reader objects, not the wrappers.
	 */
	@Override
	public List loadApplets() {
		List readers = new ArrayList();
		if (applets.size() == 0) {
			Reader[] r = service.getReaders();
			for (int i = 0; i < r.length; i++) {
				readers.add(r[i]);
				SeReader re = new SeReader(r[i]);
				applets.add(re);
			}
		}
		return readers;
	}

	/**
	 * Shuts down the whole SEService; the applets list is left as it is.
	 */
	@Override
	public void reset() {
		service.shutdown();
	}

	SEService service;

}
