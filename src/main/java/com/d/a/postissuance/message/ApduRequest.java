/*
 * Base for requests to a card application: the constructor rejects an empty AID, takes the
 * protocol from the configuration and opens a secure element channel.
 */
package com.d.a.postissuance.message;

import android.text.TextUtils;
import com.d.a.b.a.e.PaymentModule;
import com.d.a.d.error.CardException;
import com.garvira.element.api.channel.ChannelManager;
import com.garvira.element.api.channel.ChannelState;
import com.garvira.element.api.channel.SecureConnection;

public abstract class ApduRequest {
	protected PaymentModule   channel;
	protected String          adfName;
	protected int             protocol;
	protected int             config;
	protected SecureConnection seInstance;

	public ApduRequest(String ADFname, int config) throws CardException {
		if (TextUtils.isEmpty(ADFname)) {
			throw new CardException("Aid is empty.");
		}
		adfName = ADFname;
		// The shift binds before the mask, so this is bit 4 of config: 0x13 gives 1 and 0x03 gives
		// 0.
		protocol = config >> 4 & 0x1;
		if ((protocol == 0) || (protocol == 1)) {
			this.config = config;
		} else {
			throw new CardException("Invalid protocol");
		}
		try {
			// A null result and any exception while opening both end as the same CardException.
			seInstance = ChannelManager.openChannel((ChannelState) null);
			if (seInstance == null)
				throw new CardException("Request Config : Se instance is null");
		}
		catch (Exception ex) {
			throw new CardException("Request Config : Se instance is null");
		}
	}

	public int getProtocol() {
		return protocol;
	}
	public String getAid() {
		return adfName;
	}
	public int getConfig() {
		return config;
	}
}
