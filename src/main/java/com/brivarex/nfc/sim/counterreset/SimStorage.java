package com.brivarex.nfc.sim.counterreset;

import android.content.Context;

import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import org.slf4j.Logger;

/**
 * Reads and writes fixed-size storage slots on the SIM through storage APDUs, and keeps the last
 * known value of each slot in a static cache. setApduHeader turns a slot id into header bytes.
 * writeToCard sends the header plus data and refreshes the cache only on success with the expected
 * size, and readFromCard serves cached values or reads once from the card. STORAGE_LOAD_FULL reads
 * all slots in one command and fills every cache. The caches are static, so every caller in the
 * process sees the same values.
 */
public class SimStorage {

	private static final byte P2_CARD_STATUS = (byte) 0x00;
	private static final byte P2_LANGUAGE    = (byte) 0x01;
	private static final byte P2_THEME       = (byte) 0x02;
	private static final byte P2_DEFAULT_CARD= (byte) 0x03;
	private static final byte P2_TRAN_CUR_MTH= (byte) 0x0D;
	private static final byte P2_IMEI        = (byte) 0x10;
	private static final byte P2_COUNTER_RESET = (byte) 0x28;	
	
	protected static final Logger log = new LevelLogger(SimStorage.class);
	
	/**
	 * Per-slot caches. Null means the slot has not been read yet or the last read failed, so the
	 * next readFromCard asks the card again.
	 */
	private static byte[] cacheCardStatus = null;
	private static byte[] cacheLang = null;
	private static byte[] cacheTheme = null;
	private static byte[] cacheDefaultCard = null;
	private static byte[] cacheImeiList = null;
	private static byte[] cacheCounterResetList = null;
	private static byte[] cacheTransactionCount = null;

	/**
	 * Slot ids used by callers. setApduHeader maps each one to its P2 selector, and the id values
	 * do not follow P2 order.
	 */
	public final static byte STORAGE_CARD_STATUS    = 1;
	public final static byte STORAGE_LANGUAGE       = 2;
	public final static byte STORAGE_THEME          = 3;
	public final static byte STORAGE_DEFAULT_CARD   = 4;
	public final static byte STORAGE_TRAN_CUR_MTH   = 9;	
	public final static byte STORAGE_IMEI       	= 6;
	public final static byte STORAGE_COUNTER_RESET  = 7;
	public final static byte STORAGE_LOAD_FULL      = 8;
	
	public static boolean writeToCard(int storageId, byte[] data, Context context) {
		boolean isSuccess = false;
		
		byte[] body = null;
		// Null or empty data sends nothing and returns false.
		if (data != null && data.length > 0) {
			// The two header bytes from setApduHeader are followed by the data; for example, a
			// 60-byte counter reset list gives a 62-byte command.
			body = new byte[data.length + 2];			
			body = setApduHeader(storageId, body, false);
			System.arraycopy(data, 0, body, 2, data.length);
					
			isSuccess = sendApdu(body, context);
			if (isSuccess) {
				// A cache is replaced only when the written length matches the slot size that
				// readFromCard expects. Ids with no case here return false even if the card
				// accepted the write.
				switch(storageId) {
				case STORAGE_CARD_STATUS:
					if (data.length == 1) {
						cacheCardStatus = data;
					}
					break;
				case STORAGE_LANGUAGE:
					if (data.length == 1)
						cacheLang = data;
					break;
				case STORAGE_THEME:
					if (data.length == 1)
						cacheTheme = data;
					break;
				case STORAGE_DEFAULT_CARD:
					if (data.length == 10)
						cacheDefaultCard = data;
					break;
				case STORAGE_IMEI:
					if (data.length == 24)
						cacheImeiList = data;
					break;
				case STORAGE_COUNTER_RESET:
					if (data.length == 60)
						cacheCounterResetList = data;
					break;
				case STORAGE_TRAN_CUR_MTH:
					if (data.length == 1)
						cacheTransactionCount = data;
					break;	
				default:
					return false;
				}
			}
		}
		return isSuccess;
	}

	public static byte[] readFromCard(int storageId, Context context) {
		byte[] output = null;
		byte[] apdu = new byte[3];
		apdu = setApduHeader(storageId, apdu, true);
		switch (storageId) {
			// Reads one 100-byte block and splits it at fixed offsets: status at 0, language at 1,
			// theme at 2, default card at 3 to 12, transaction count at 13, IMEI at 16 to 39 and
			// counter reset list at 40 to 99; bytes 14 and 15 are not copied. A reply shorter than
			// 100 bytes makes arraycopy throw, and this case always returns null.
			case STORAGE_LOAD_FULL:				
				byte[] readData = transceive(apdu, context);				
				if (readData != null) {
					cacheCardStatus = new byte[1];
					cacheLang = new byte[1];
					cacheTheme = new byte[1];
					cacheDefaultCard = new byte[10];				
					cacheImeiList = new byte[24];
					cacheCounterResetList = new byte[60];
					cacheTransactionCount = new byte[1];						

					System.arraycopy(readData, 0, cacheCardStatus, 0, 1);
					System.arraycopy(readData, 1, cacheLang, 0, 1);
					System.arraycopy(readData, 2, cacheTheme, 0, 1);
					System.arraycopy(readData, 3, cacheDefaultCard, 0, 10);				
					System.arraycopy(readData, 13, cacheTransactionCount, 0, 1);						
					System.arraycopy(readData, 16, cacheImeiList, 0, 24);
					System.arraycopy(readData, 40, cacheCounterResetList, 0, 60);
					
					log.debug("storage: cacheCardStatus? {},", ByteUtils.toHexString(cacheCardStatus));
					log.debug("storage: cacheLang? {}", ByteUtils.toHexString(cacheLang));				
					log.debug("storage: cacheTheme? {}", ByteUtils.toHexString(cacheTheme));				
					log.debug("storage: cacheDefaultCard? {}", ByteUtils.toHexString(cacheDefaultCard));	
					log.debug("storage: cacheImeiList? {}", ByteUtils.toHexString(cacheImeiList));	
					log.debug("storage: cacheCounterResetList? {}", ByteUtils.toHexString(cacheCounterResetList));								
					log.debug("storage: cacheTransactionCount? {}", ByteUtils.toHexString(cacheTransactionCount));					
				}
				break;				
			// Each single-slot read returns the cached array itself, so a caller that changes it
			// also changes the cache.
			case STORAGE_CARD_STATUS:
				if (cacheCardStatus == null)
					cacheCardStatus = transceive(apdu, context);
				output = cacheCardStatus;
				break;
			case STORAGE_LANGUAGE:
				if (cacheLang == null)
					cacheLang = transceive(apdu, context);
				output = cacheLang;
				break;
			case STORAGE_THEME:
				if (cacheTheme == null)
					cacheTheme = transceive(apdu, context);
				output = cacheTheme;
				break;
			case STORAGE_DEFAULT_CARD:
				if (cacheDefaultCard == null)
					cacheDefaultCard = transceive(apdu, context);
				output = cacheDefaultCard;
				break;
			case STORAGE_IMEI:
				if (cacheImeiList == null)
					cacheImeiList = transceive(apdu, context);
				output = cacheImeiList;
				break;
			case STORAGE_COUNTER_RESET:
				if (cacheCounterResetList == null)
					cacheCounterResetList = transceive(apdu, context);
				output = cacheCounterResetList;
				break;
			case STORAGE_TRAN_CUR_MTH:
				if (cacheTransactionCount == null)
					cacheTransactionCount = transceive(apdu, context);
				output = cacheTransactionCount;
				break;	
		}
		return output;
	}
	
	/**
	 * Writes the header in place and returns the same array. Byte 0 is zero, byte 1 is the slot's
	 * P2 selector, and for reads byte 2 is the expected length, equal to the slot size. Unknown
	 * ids leave byte 1 as it was. The array must be at least three bytes long for reads and two
	 * for writes.
	 */
	public static byte[] setApduHeader(int storageId, byte[] body, boolean leExpected) {
		if (body != null) {
			body[0] = 0;
			if (storageId == STORAGE_LOAD_FULL) {
				body[1] = P2_CARD_STATUS;
				if (leExpected)
					body[2] = (byte) 100;
			}
			if (storageId == STORAGE_CARD_STATUS) {
				body[1] = P2_CARD_STATUS;
				if (leExpected)
					body[2] = (byte) 1;
			} else if (storageId == STORAGE_LANGUAGE) {
				body[1] = P2_LANGUAGE;
				if (leExpected)
					body[2] = (byte) 1;
			} else if (storageId == STORAGE_THEME) {
				body[1] = P2_THEME;
				if (leExpected)
					body[2] = (byte) 1;
			} else if (storageId == STORAGE_DEFAULT_CARD) {
				body[1] = P2_DEFAULT_CARD;
				if (leExpected)
					body[2] = (byte) 10;
			} else if (storageId == STORAGE_IMEI) {
				body[1] = P2_IMEI;
				if (leExpected)
					body[2] = (byte) 24;
			} else if (storageId == STORAGE_COUNTER_RESET) {
				body[1] = P2_COUNTER_RESET;
				if (leExpected)
					body[2] = (byte) 60;
			} else if (storageId == STORAGE_TRAN_CUR_MTH) {
				body[1] = P2_TRAN_CUR_MTH;
				if (leExpected)
					body[2] = (byte) 1;
			}				
		}
		
		return body;
	}
	
	/**
	 * Any exception is logged and yields null.
	 */
	protected static byte[] transceive(byte[] apdu, Context context) {
		byte[] data = null;
		try {
			data = NfcSimSeWrapper.readStorage(context, apdu);
		} catch (Exception err) {
			log.error(err.getMessage(), err);
		}
		return data;		
	}
	
	/**
	 * Any exception is logged and reported as false.
	 */
	protected static boolean sendApdu(byte[] apdu, Context context) {
		boolean isSuccess = false;
		try {
			isSuccess = NfcSimSeWrapper.writeStorage(context, apdu);
		} catch (Exception err) {
			log.error(err.getMessage(), err);
		}
		return isSuccess;		
	}
}
