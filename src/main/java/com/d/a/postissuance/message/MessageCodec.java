/*
 * Builds outgoing messages 0101, 0201 and 0301 as hex strings, frames them with wrapTlv and
 * converts them to bytes. It parses the replies 0104, 0204 and 0302 after extractPayload strips
 * the same framing. Replies are fixed-offset slices of a hex string at two characters per byte,
 * and some one-byte fields give the length of the field after them. The parsers for 0104, 0204,
 * 0302, the initialize update reply and the balance record turn index errors into AppletException.
 */
package com.d.a.postissuance.message;

import com.d.a.c.a.TlvPathExtractor;
import com.d.a.c.a.a.BerTlvReader;
import com.d.a.c.b.HexUtil;
import com.d.a.d.error.AppletException;
import java.nio.ByteBuffer;

public class MessageCodec {

	/**
	 * The third byte is both the status code and the byte count of the data, which is followed by
	 * an 8-byte MAC. With status 05 the data is characters 6 to 16 and the MAC is 16 to 32.
	 */
	public static ResponseRecord parseMessage(byte[] message) {
		String[] paths = new String[] { "/80" };

		BerTlvReader tlvParser = new BerTlvReader(message);
		String[] result = TlvPathExtractor.extractValues(tlvParser, 0,
				paths);

		String value = result[0];
		ResponseRecord responseRecord = new ResponseRecord();
		responseRecord.setMessageId(value.substring(0, 4));
		responseRecord.setStatusCode(value.substring(4, 6));

		int encryptedDataLength = HexUtil
				.fromHex(responseRecord.getStatusCode())[0] << 1;
		responseRecord
				.setData(value.substring(6, 6 + encryptedDataLength));
		responseRecord.setMac(value.substring(6 + encryptedDataLength,
				6 + encryptedDataLength + 16));
		return responseRecord;
	}

	public static byte[] buildMessage0101(String message) throws AppletException {
		byte[] request;
		try {
			StringBuffer frame = new StringBuffer();
			frame.append("010101").append(message);
			request = HexUtil.fromHex(wrapTlv(frame.toString()));
		} catch (Exception ex) {
			throw new AppletException("Could not construct message 0101");
		}

		return request;
	}

	public static byte[] buildMessage0201(String aid, String mobileSeq,
			String token1, String token2) throws AppletException {
		// Lengths are in hex characters: a 10-byte AID, a 2-byte sequence counter, a 6-byte
		// challenge and an 8-byte cryptogram. These match the sizes parseInitializeUpdate
		// produces.
		if ((aid == null) || (aid.length() != 20))
			throw new AppletException(
					"Message 0201 : Mobile Application Identifier's length not fulfill requirement");
		if ((mobileSeq == null) || (mobileSeq.length() != 4)) {
			throw new AppletException(
					"Message 0201 : Mobile Sequence Counter's length not fulfill requirement");
		}
		if ((token1 == null) || (token1.length() != 12)) {
			throw new AppletException(
					"Message 0201 : Card Challenge's length not fulfill requirement");
		}
		if ((token2 == null) || (token2.length() != 16)) {
			throw new AppletException(
					"Message 0201 : Card Cryptogram's length not fulfill requirement");
		}
		byte[] request;
		try {
			StringBuffer frame = new StringBuffer();

			// The payload is 31 bytes: the 4-byte prefix, one zero byte, then the four checked
			// fields in order.
			frame.append("02010180").append("00").append(aid)
					.append(mobileSeq).append(token1).append(token2);
			request = HexUtil.fromHex(wrapTlv(frame.toString()));
		} catch (Exception ex) {
			throw new AppletException(
					"Message 0201 : Could not convert message 0201");
		}
		return request;
	}

	public static byte[] buildMessage0301(String op, String aid, String countryCode,
			String mobileSeq, String mobileSeqSufix, String msu, String updateList)
			throws AppletException {
		StringBuffer frame = new StringBuffer();
		// Only op, aid, countryCode, mobileSeq and msu are checked, and msu may have any length.
		// mobileSeqSufix and updateList are appended as given.
		if ((op == null) || (op.length() != 2))
			throw new AppletException(
					"Message 0301 : Processing Type's length not fulfill requirement");
		if ((aid == null) || (aid.length() != 20))
			throw new AppletException(
					"Message 0301 : Mobile Application Identifier's length not fulfill requirement");
		if ((countryCode == null) || (countryCode.length() != 4))
			throw new AppletException(
					"Message 0301 : Terminal Country Code's length not fulfill requirement");
		if ((mobileSeq == null) || (mobileSeq.length() != 4))
			throw new AppletException(
					"Message 0301 : Mobile Sequence Counter's length not fulfill requirement");
		if ((mobileSeq == null) || (mobileSeq.length() != 4))
			throw new AppletException(
					"Message 0301 : Mobile Sequence Counter's length not fulfill requirement");
		if (msu == null) {
			throw new AppletException("MSU is null");
		}
		frame.append("0301").append("01").append("8000").append(op)
				.append(aid).append(countryCode).append("00").append(mobileSeq)
				.append(mobileSeqSufix).append(msu).append(updateList);
		byte[] request = HexUtil.fromHex(wrapTlv(frame.toString()));

		return request;
	}

	public static Response0104 parseMessage0104(String frame)
			throws AppletException {
		Response0104 resp0104 = new Response0104();
		if ((frame == null) || (frame.length() <= 0))
			throw new AppletException("Message 0104 is null");
		// extractPayload runs outside the try, so its AppletException reaches the caller directly.
		String value = extractPayload(frame);
		if ((value == null) || (value.length() <= 0))
			throw new AppletException("Message 0104 is null");
		try {
			resp0104.setMessageId(value.substring(0, 4));
			// A wrong ID throws an Exception with no message, which the catch reports as "Message
			// 0104 error : null".
			if ((resp0104.getMessageId() == null)
					|| (resp0104.getMessageId().compareTo("0104") != 0))
				throw new Exception();
			resp0104.setReservedB(value.substring(4, 6));
			resp0104.setReservedC(value.substring(6, 8));
			// The status is bytes 4 to 11, so the payload needs at least 12 bytes.
			resp0104.setStatus(value.substring(8, 24));
		} catch (Exception ex) {
			throw new AppletException("Message 0104 error : " + ex.getMessage());
		}
		return resp0104;
	}

	public static AuthorizationResponse parseMessage0204(String frame)
			throws AppletException {
		AuthorizationResponse resp0204 = new AuthorizationResponse();
		if ((frame == null) || (frame.length() <= 0))
			throw new AppletException("Message 0204 is null");
		try {
			String value = extractPayload(frame);
			resp0204.setRawMessage(value);
			resp0204.setMessageId(value.substring(0, 4));
			if ((resp0204.getMessageId() == null)
					|| (resp0204.getMessageId().compareTo("0204") != 0))
				throw new Exception();
			resp0204.setReservedB(value.substring(4, 6));
			resp0204.setReservedC(value.substring(6, 8));
			// Fixed slices: a 21-byte application ID, 53-byte card data, a 4-byte date and time
			// and a 3-byte card sequence, then one length byte at character 170.
			resp0204.setApplicationId(value.substring(8, 50));
			resp0204.setCardData(value.substring(50, 156));
			resp0204.setDateTime(value.substring(156, 164));
			resp0204.setCardSequence(value.substring(164, 170));
			resp0204.setPayloadLength(value.substring(170, 172));
			// The mask reads the length as 0 to 255. With 0A the payload is characters 172 to 192
			// and the 8-byte trailer is 192 to 208.
			int lenLength = (HexUtil.fromHex(resp0204.getPayloadLength())[0] & 0xFF) << 1;
			resp0204.setPayload(value.substring(172, 172 + lenLength));
			resp0204.setReservedJ(value.substring(172 + lenLength,
					172 + lenLength + 16));
		} catch (Exception ex) {
			throw new AppletException("Message 0204 error : " + ex.getMessage());
		}
		return resp0204;
	}

	public static InitializeUpdateResponse parseInitializeUpdate(String frame)
			throws AppletException {
		InitializeUpdateResponse log = new InitializeUpdateResponse();
		try {
			// The frame is raw hex with no 02/03 framing: 10 bytes of key data, 2 skipped bytes,
			// then sequence, challenge and cryptogram, 28 bytes in all. A null or shorter frame
			// ends as AppletException.
			log.setKeyData(frame.substring(0, 20));
			log.setReservedB(frame.substring(20, 24));
			log.setSequence(frame.substring(24, 28));
			log.setChallenge(frame.substring(28, 40));
			log.setCryptogram(frame.substring(40, 56));
		} catch (Exception ex) {
			throw new AppletException(
					"Interprete initialize update message error");
		}
		return log;
	}

	public static Response0302 parseMessage0302(String frame)
			throws AppletException {
		Response0302 resp0302 = new Response0302();
		if ((frame == null) || (frame.length() <= 0))
			throw new AppletException("Message 0302 is null");
		try {
			String value = extractPayload(frame);

			resp0302.setMessageId(value.substring(0, 4));
			if ((resp0302.getMessageId() == null)
					|| (resp0302.getMessageId().compareTo("0302") != 0))
				throw new Exception();
			resp0302.setRawMessage(value);
			resp0302.setReservedB(value.substring(4, 6));
			resp0302.setStatusCode(value.substring(6, 8));
			resp0302.setSequence(value.substring(8, 12));
			resp0302.setCardData(value.substring(12, 24));
			// This byte gives the size of the next field. With 03 that field is characters 26 to
			// 32 and the MAC length byte is at 32 to 34; a value of 08 there puts the MAC at 34 to
			// 50 and the trailer at 50 to 66.
			resp0302.setChallenge(value.substring(24, 26));
			int lenLength = (HexUtil.fromHex(resp0302.getChallenge())[0] & 0xFF) << 1;
			resp0302.setLength(value.substring(26, 26 + lenLength));
			resp0302.setPayload(value.substring(26 + lenLength,
					26 + lenLength + 2));
			// The one-byte field just read gives the length of the next field
			int macLength = (HexUtil.fromHex(resp0302.getPayload())[0] & 0xFF) << 1;
			resp0302.setMac(value.substring(26 + lenLength + 2,
					26 + lenLength + 2 + macLength));
			resp0302.setReservedJ(value.substring(26 + lenLength + 2
					+ macLength, 26 + lenLength + 2 + macLength + 16));
		} catch (Exception ex) {
			throw new AppletException("Message 0302 error : " + ex.getMessage());
		}
		return resp0302;
	}

	public static IssuerScripts parseScriptTemplates(String data) {
		String[] scriptPaths = new String[] { "/91", "/71", "/72" };
		String[] scriptIdPaths = new String[] { "/9F18" };

		BerTlvReader tlvParser = new BerTlvReader(HexUtil.fromHex(data));
		String[] issuerScripts = TlvPathExtractor.extractValues(tlvParser, 0,
				scriptPaths);

		IssuerScripts scripts = new IssuerScripts();
		if (issuerScripts[0] != null) {
			scripts.setIssuerAuthData(issuerScripts[0]);
		}
		if (issuerScripts[1] != null) {
			String[] ret71 = TlvPathExtractor.extractValues(
					new BerTlvReader(HexUtil.fromHex(issuerScripts[1])), 0,
					scriptIdPaths);

			// The script is kept only when the 9F18 lookup returns null or an empty array. Any
			// other result stores null.
			if ((ret71 == null) || (ret71.length == 0))
				scripts.setScript71(issuerScripts[1]);
			else
				scripts.setScript71(null);
		}
		if (issuerScripts[2] != null) {
			String[] ret72 = TlvPathExtractor.extractValues(
					new BerTlvReader(HexUtil.fromHex(issuerScripts[2])), 0,
					scriptIdPaths);

			if ((ret72 == null) || (ret72.length == 0))
				scripts.setScript72(issuerScripts[2]);
			else
				scripts.setScript72(null);
		}
		return scripts;
	}

	
	/**
	 * Category and subcategory are one byte each, followed by three hex characters of currency,
	 * one of flag and twelve of amount, so the frame needs at least 20 characters.
	 */
	public static BalanceResponse parseBalance(String frame) throws AppletException {
		BalanceResponse resp = new BalanceResponse();
		if ((frame == null) || (frame.length() <= 0))
			throw new AppletException("Message Returned Balance is null");
		try {
			
			resp.setCategory(frame.substring(0, 2));
			resp.setSubCategory(frame.substring(2, 4));
			resp.setCurrency(frame.substring(4, 7));
			resp.setFlag(frame.substring(7, 8));
			resp.setAmount(frame.substring(8, 20));
			
		} catch (Exception ex) {
			throw new AppletException("Message Returned Balance error : " + ex.getMessage());
		}
		return resp;
	}
	
	public static String extractPayload(String message) throws AppletException {
		// The message must start with 02 and end with 03. The four characters after 02 are a
		// big-endian count of payload bytes, and anything between the payload and the final 03 is
		// ignored. For 020003AABBCC03 the count is 3 and the payload is AABBCC.
		String stx = message.substring(0, 2);
		String etx = message.substring(message.length() - 2, message.length());
		if ((stx.compareTo("02") != 0) || (etx.compareTo("03") != 0)) {
			throw new AppletException("Message Extract error");
		}
		String dataLengthHex = message.substring(2, 6);
		short dataLength;
		try {
			dataLength = ByteBuffer.wrap(HexUtil.fromHex(dataLengthHex))
					.getShort();
		} catch (Exception ex) {
			throw new AppletException("Message Extract error");
		}
		return message.substring(6, 6 + (dataLength << 1));
	}

	public static String decodeAddress(String addr) {
		// Each of the first four bytes is masked, so FF prints as 255 rather than -1. The next
		// four hex characters are the port in base 16, so 1F90 gives 8080.
		byte[] ip = HexUtil.fromHex(addr.substring(0, 8));
		StringBuffer ipStr = new StringBuffer();
		ipStr.append(String.valueOf(ip[0] & 0xFF)).append(".");
		ipStr.append(String.valueOf(ip[1] & 0xFF)).append(".");
		ipStr.append(String.valueOf(ip[2] & 0xFF)).append(".");
		ipStr.append(String.valueOf(ip[3] & 0xFF));
		ipStr.append(":");
		ipStr.append(String.valueOf(Integer.parseInt(addr.substring(8, 12),
				16)));

		return ipStr.toString();
	}

	// Frames the message as 02, payload length in bytes, payload, 03
	private static String wrapTlv(String message) {
		StringBuffer framedMessage = new StringBuffer();

		// Half the hex length is the byte count. Up to 255 bytes the hex of the count gets a 00
		// prefix, and longer payloads get the hex alone.
		int strLength = message.length() / 2;
		String shortWrap = "";
		if (strLength <= 255)
			shortWrap = "00";
		framedMessage.append("02").append(shortWrap + HexUtil.toHex(strLength))
				.append(message).append("03");
		return framedMessage.toString();
	}

}
