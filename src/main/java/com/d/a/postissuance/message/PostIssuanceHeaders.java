/*
 * Keeps header maps per request type and merges the map for one type with the map stored under
 * type 3.
 */
package com.d.a.postissuance.message;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostIssuanceHeaders {

	/**
	 * A fixed-size list of header names.
	 */
	private static final List ALLOWED_HEADERS = Arrays.asList(new String[] {
			"X-PostIssuance-Protocol", "X-PostIssuance-MessageType",
			"X-PostIssuance-ServerMessageID", "X-PostIssuance-UIAMessageID",
			"X-PostIssuance-PhoneID", "X-PostIssuance-ApplicationID",
			"X-PostIssuance-RequestReasonCode", "X-PostIssuance-Resume",
			"X-PostIssuance-UnpredictableNbrRequestFlag",
			"X-PostIssuance-AdviceCode", "Content-Type", "Content-Length" });
	private Map    headersByType = new HashMap();

	/**
	 * Entries from type 3 are added last, so they override per-type entries with the same name.
	 * The result is a new map, empty when neither map exists.
	 */
	public Map mergeHeaders(int type) {
		Map result 		    = new HashMap();
		Map byRequest       = (Map)headersByType.get(type);
		Map common       = (Map)headersByType.get(3);
		if ((byRequest != null))
			result.putAll(byRequest);
		if ((common != null))
			result.putAll(common);

		return result;
	}
}
