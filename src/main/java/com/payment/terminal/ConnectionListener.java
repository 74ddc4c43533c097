/*
 * Callbacks through which TerminalConnection reports connection, socket, status and missing-reply
 * outcomes and the data parsed from each reply; they run synchronously inside its send methods,
 * and its constructor requires a non-null implementation.
 */
package com.payment.terminal;

import java.util.List;

public interface ConnectionListener {

	public abstract void onConnected();

	public abstract void onSocketError(String msg);
	
	public abstract void onError(String msg);

	public abstract void onInitResponse(byte[] mid, byte[] tid);

  	public abstract void onAuthorized(byte[] field21, byte[] field53, byte[] tag84de0000, String field85, String field81);
	
	public abstract void onStatusError(String status);
	
	public abstract void onTransactionComplete(byte[] collectable_tlvs,
			byte[] ec, List<byte[]> electronic_cashbox,
			List<byte[]> artpcs);

	public abstract void onNoResponse(String message);
}
