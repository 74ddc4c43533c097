package com.brivarex.nfc.sim.gemalto;

import android.content.Context;
import android.os.Looper;

import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.se.SecureElementLifecycle;
import com.brivarex.nfc.se.SecureElementManager;
import com.brivarex.nfc.se.SecureElementType;
import com.brivarex.nfc.se.omapi.OMApiHelper;
import com.brivarex.nfc.se.omapi.OMApiHelperImpl;

import org.slf4j.Logger;

/**
 * SimSecureElementFactory creates the {@link SimSecureElement} for the SIM
 * form factor and the Open Mobile API service holder it connects through,
 * keeping a single shared instance of each.
 */
public class SimSecureElementFactory extends SecureElementManager {

	private final static Logger LOG = new LevelLogger(SimSecureElementFactory.class);

	protected static synchronized SecureElementLifecycle createSimSecureElement(Context context) {
		if (service == null) {
			return new GemaltoSimSecureElement(context, openMobileApi);
		}
		return service;
	}

	/**
	 * returns a singleton instance of secure element service of the specific
	 * type.
	 * 
	 * @param context
	 *            application context.
	 * @param formFactor
	 *            services provided from Secure Element, here is SIM SE
	 * @return the Secure Element Service
	 */
	public static synchronized SecureElementLifecycle getSimSecureElement(
			Context context,
			SecureElementType formFactor) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException(
				"In the Main (UI) Thread, this method must be called from a background thread");
		}

		getSeServiceHolder(context, formFactor);

		if (SecureElementType.SIM_SE == formFactor) {
			service = createSimSecureElement(context);
		} else {
			throw new IllegalStateException("Form Factor is un-defined: " + formFactor.name());
		}
		return service;
	}

	/**
	 * returns a singleton instance of SEService connection. SEService
	 * connection is based on the Open Mobile API
	 * {@link org.simalliance.openmobileapi.SEService
	 * org.simalliance.openmobileapi.SEService} .
	 * 
	 * @param context
	 *            application context.
	 * @param formFactor
	 *            services provided from Secure Element, here is SIM SE
	 * @return the Secure Element Service Holder
	 */
	
	public static synchronized OMApiHelper getSeServiceHolder(
			Context context,
			SecureElementType formFactor) {

		if (openMobileApi == null) {
			LOG.debug("instantiate Open Mobile API for form factor {} ...", formFactor.name());
			openMobileApi = new OMApiHelperImpl(context, formFactor.name());
		} else {
			LOG.debug("Open Mobile API already instantiated, skipping...");
		}

		return openMobileApi;
	}

}
