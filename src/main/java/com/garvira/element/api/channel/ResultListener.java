/*
 * Callback that receives a success flag, response strings and an AID.
 */
package com.garvira.element.api.channel;

public interface ResultListener {
	void onResult(boolean success, String[] responses, String aid);
}
