/*
 * Byte-level helpers for card protocol work: reading two-byte integers, scanning for a byte, and
 * converting between hex strings, packed BCD, text and byte arrays. They also zero buffers and
 * derive a Triple DES key from an ICCID to encrypt data. ByteBuffer2 uses wipe to clear its array,
 * and InitCommand uses hexToBytes to build its data. The lookup methods read the applet and issuer
 * maps held by the ConfigStore singleton; if a map is null they return an empty string or false.
 */
package com.lannelor.mobilewalletapp.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.utils.logging.LogFactory;
import com.lannelor.mobilewalletapp.utils.logging.LogSink;

public class ByteUtils {
	/**
	 * Private, so it is used only here, by hexToText, which logs at error level.
	 */
	private static LogSink log = LogFactory.getInstance().createSink("Utils");

	public static final byte[] prefix = new byte[] { 0x00, 0x10 };

	/**
	 * Scans a[startPos] up to a[endPos - 1] and returns the absolute index of the first match,
	 * e.g. b = 0x10 in {0x01, 0x10, 0x10} from 1 to 3 gives 1; no match, or endPos not above
	 * startPos, throws ProtocolException.
	 */
	public static int indexOf(byte b, byte[] a, int startPos, int endPos) throws ProtocolException {

		int i;
		int max = endPos - startPos;

		for (i = 0; i < max; i++) {

			if (a[startPos + i] == b)
				return i + startPos;

		}

		throw new ProtocolException();

	}

	public static final int readUnsignedShort(byte buf[], int pos, boolean littleEndian) {

		if (littleEndian) {

			// Masking the low byte stops sign extension, and the final mask drops the high byte's
			// sign bits: {0x12, 0x34} gives 0x3412 here and 0x1234 big-endian.
			return ((buf[(pos + 1)] << 8 | buf[pos] & 0xFF) & 0xFFFF);

		} else {

			return ((buf[pos] << 8 | buf[(pos + 1)] & 0xFF) & 0xFFFF);

		}

	}

	public static final String formatDate(String format, Locale loc) {

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(format, loc);

		return sdf.format(cal.getTime());

	}

	/**
	 * Packed BCD, two digits per byte, with a decimal point before the last byte: {0x00, 0x12,
	 * 0x34, 0x56} skips the leading zeros and gives "1234.56".
	 */
	public static String bcdToString(byte[] bytes, int offset, int length) {

		if (offset < bytes.length && offset + length <= bytes.length) {

			String result = "";
			byte high, low;
			Integer _high;
			Integer _low;
			boolean isLeadingZero = true;

			for (int i = offset; i < offset + length; i++) {

				high = (byte) (((bytes[i] >>> 4) & 0x0f));
				low = (byte) (bytes[i] & 0x0f);

				// A nibble above 9 is not a decimal digit.
				if (high > 9 || low > 9) {
					throw new IllegalArgumentException();
				} else {

					_high = new Integer(high);
					_low = new Integer(low);

					// Zero digits are dropped only until the first non-zero digit or the point.
					if (!isLeadingZero || high != 0) {

						result += _high.toString();
						isLeadingZero = false;
					}

					if (!isLeadingZero || low != 0) {
						result += _low.toString();
						isLeadingZero = false;
					}
					
					// the last byte holds the decimal fraction
					if (i == offset + length - 2) {
						result += ".";
						// Clearing the flag keeps zeros after the point, so a last byte 0x05 gives
						// "05", not "5".
						isLeadingZero = false;
					}
				}
			}
			
			// {0x00, 0x05} builds ".05" and becomes "0.05"; all-zero input builds "" and becomes
			// "0".
			if(result.equalsIgnoreCase("") || result.charAt(0) == '.') result = "0" + result;
			return result;

		} else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	public static final String bytesToHex(byte[] ba, int offset, int length,
			boolean hexWithSpace) {

		StringBuffer buf = new StringBuffer();
		// A range past the end is cut to the array's end instead of failing.
		if (offset + length > ba.length) {
			length = ba.length - offset;
		}
		for (int i = offset; i < offset + length; i++) {
			appendHexByte(ba[i], buf);
		}
		return buf.toString();

	}

	public static final String bytesToHex(byte[] ba, boolean hexWithSpace) {

		String str = "";

		if (ba != null) {

			str = bytesToHex(ba, 0, ba.length, hexWithSpace);

		}

		return str;

	}

	public static final short readShort(byte buf[], int pos) {

		return (short) readUnsignedShort(buf, pos, false);

	}

	/**
	 * Masking gives 0..255, and single hex digits get a leading zero, so 0x0A appends "0a"; output
	 * is lowercase.
	 */
	private static final void appendHexByte(int b, StringBuffer buf) {

		String s = Integer.toHexString(b & 0xff);

		if (s.length() < 2) {
			buf.append('0');
		}

		buf.append(s);

	}

	public static void wipe(byte[] ba) {
		if (ba != null) {
			int max = ba.length;
			for (int i = 0; i < max; i++) {
				ba[i] = 0;
			}
		}
	}

	public static final byte[] hexToBytes(String sHex) {

		byte[] b;

		if (sHex == null || sHex.length() == 0 || sHex.equals("0x")) {
			b = new byte[0];
		} else {

			if (sHex.startsWith("0x")) {
				sHex = sHex.substring(2);
			}

			// An odd digit count drops the last digit: "0x1A2" gives one byte, 0x1A; non-hex
			// characters make Integer.parseInt throw NumberFormatException.
			b = new byte[sHex.length() / 2];

			for (int i = 0; i < b.length; i++) {

				b[i] = (byte) (Integer.parseInt(sHex.substring(i * 2, i * 2 + 2), 16) & 0xff);

			}

		}

		return b;

	}

	/**
	 * Every caught crypto exception is printed and leaves the result null, so callers must check
	 * for null.
	 */
	public static byte[] desEncryptWithIccid(String dataDesIn, byte[] keySeedIn, String iccid) {
		// ICCID is padded with 'F' to 20 digits and nibble-swapped
		String loc_iccid = String.format("%-20s", iccid).replace(' ', 'F');
		byte[] iccidBb = ByteUtils.hexToBytes(loc_iccid.replaceAll("(.)(.)", "$2$1"));

		byte[] encrypted = null;

		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-1");
			byte[] keyA = md.digest(iccidBb);
			// 3DES key: SHA-1 of the ICCID followed by the key seed
			byte[] keyTripleDES = new byte[24];
			// SHA-1 yields 20 bytes, so only 4 bytes are left for the seed: a shorter seed leaves
			// zero bytes at the end, and a longer one makes arraycopy throw.
			System.arraycopy(keyA, 0, keyTripleDES, 0, keyA.length);
			System.arraycopy(keySeedIn, 0, keyTripleDES, keyA.length, keySeedIn.length);

			// Without padding, and with an IV of eight zero bytes, the number of hex digits in
			// dataDesIn must be a multiple of 8, otherwise doFinal fails and null is returned.
			Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyTripleDES, "DESede"),
					new IvParameterSpec(new byte[8]));
			// each hex digit of the input becomes one byte
			byte[] sourceByte = new byte[dataDesIn.length()];
			for (int index = 0; index < dataDesIn.length(); index++) {
				sourceByte[index] = (byte) (Integer.parseInt(dataDesIn.substring(index, index + 1), 16) & 0xff);
			}

			encrypted = cipher.doFinal(sourceByte);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}

		return encrypted;
	}

	/**
	 * Each pair of hex digits becomes one char with that code, e.g. "4142" gives "AB"; a trailing
	 * odd digit is ignored.
	 */
	public static String hexToText(String s) {
		StringBuilder text = new StringBuilder();
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < s.length() - 1; i = i + 2) {
			String p = s.substring(i, i + 2);
			int value = Integer.parseInt(p, 16);
			text.append((char) value);
			hex.append(value);
		}
		// The decimal codes are joined without separators, so "4142" logs "Decimal : 6566".
		log.error("Decimal : " + hex.toString());
		return text.toString();
	}

	public static String toHexString(byte[] data) {
		return bytesToHex(data, false);
	}

	public static final String toHexString(byte[] array, int offs, int len) {
		return bytesToHex(array, offs, len, false);
	}

	/**
	 * Applet map values are String arrays, and element 3 is returned; an unknown key or a null map
	 * gives "".
	 */
	public static String lookupLabel(String aid) {
		HashMap mapAid = ConfigStore.getInstance().getAppletMap();
		if (mapAid != null) {
			if (mapAid.containsKey(aid)) {
				return ((String[]) mapAid.get(aid))[3];
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Issuer map values are String arrays, and element 0 is returned; an unknown key or a null map
	 * gives "".
	 */
	public static String lookupTitle(String i9F1A) {
		HashMap mapData = ConfigStore.getInstance().getIssuerMap();
		if (mapData != null) {
			if (mapData.containsKey(i9F1A)) {
				return ((String[]) mapData.get(i9F1A))[0];
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	public static boolean containsLabel(String aid) {
		HashMap mapAid = ConfigStore.getInstance().getAppletMap();
		if (mapAid != null) {
			return mapAid.containsKey(aid);
		} else {
			return false;
		}
	}

	public static boolean containsTitle(String i9f1a) {
		HashMap mapData = ConfigStore.getInstance().getIssuerMap();
		if (mapData != null) {
			return mapData.containsKey(i9f1a);
		} else {
			return false;
		}
	}
	
}
