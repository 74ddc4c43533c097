/*
 * Opens one static SecureConnection for the whole process, caches it, and sends hex-encoded SELECT
 * commands through it. The first openChannel call picks the implementation from its ChannelState;
 * later calls return that same connection and ignore their argument. transmitHex needs openChannel
 * to have run first. isSuccess and getStatusWord read the two status bytes at the end of a
 * response.
 */
package com.garvira.element.api.channel;

import com.garvira.sdk.element.connection.FakeSEConnection;
import com.garvira.sdk.element.connection.SIMConnection;
import com.d.a.c.b.HexUtil;

public class ChannelManager {
	/**
	 * Shared by every caller and set only by openChannel, so the first caller's state fixes the
	 * connection type.
	 */
	private static SecureConnection connection = null;
	
	/**
	 * ISO 7816 SELECT-by-name header (CLA 00, INS A4, P1 04, P2 00) that transmitHex puts before
	 * each command.
	 */
	public static String SELECT_HEADER = "00A40400";
	
	public static SecureConnection openChannel(ChannelState pState) throws ChannelException {
		if(connection == null) {
			// The checks run in order: a nonzero mode gives the fake connection and type 1 the SIM
			// connection, any other type except -1 throws, and -1 falls back to SIM.
			if (pState.isModeSet()) {
				connection = new FakeSEConnection(pState);
			} else if(pState.getType() != -1) {
				switch (pState.getType()) {
				case 1:
					connection = new SIMConnection(pState);
					break;
				default:
					throw new ChannelException("Impossible to instantiate the secure element connection. Type unknown or unavailable.");
				}
			} else {
				/* By default, if nothing specify, try to connect to the SIM connection :) */
				if(connection == null) {
					connection = new SIMConnection(pState);
				}
			}
		}
		return connection;
	}

	public static boolean isSuccess(byte[] response) {
		boolean result = false;
		if (response != null && response.length >= 2) {
			// Success means status word 90 00; -112 is 0x90 as a signed byte.
			result = (response[(response.length - 2)] == -112 && response[(response.length - 1)] == 0);
		}
		return result;
	}

	public static byte[] transmitHex(String command) throws ChannelException {
		byte[] result = null;
		if (connection != null) {
			String selectApdu = "";
			selectApdu = new StringBuilder(String.valueOf(selectApdu)).append(SELECT_HEADER).toString();
			// Lc is the command's byte count: "A0000001" has 8 hex digits, so 4, hex "4", padded
			// to "04", giving "00A4040004A0000001".
			String lengthHex = Integer.toHexString(command.length() / 2);

			if (lengthHex.length() % 2 != 0) {
				selectApdu = new StringBuilder(String.valueOf(selectApdu)).append("0").toString();
			}

			selectApdu = new StringBuilder(String.valueOf(selectApdu)).append(lengthHex).toString();
			selectApdu = new StringBuilder(selectApdu).append(command).toString();

			result = connection.transmit(HexUtil.fromHex(selectApdu));
		}

		return result;
	}

	public static int getStatusWord(byte[] response) {
		int result = 0;
		if (response != null && response.length >= 2) {
			// Masking with 0xFF stops sign extension: bytes 90 00 give 144 << 8 plus 0, which is
			// 0x9000 (36864). Fewer than two bytes give 0.
			result = ((response[(response.length - 2)] & 0xFF) << 8) + (response[(response.length - 1)] & 0xFF);
		}

		return result;
	}
}
