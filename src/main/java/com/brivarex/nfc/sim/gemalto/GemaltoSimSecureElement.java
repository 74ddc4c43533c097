/*
 * Drives applets on a SIM secure element by sending command APDUs through an OMApiHelper and
 * turning each reply's trailing two-byte status word into a return value or a typed exception.
 * Every applet method converts the hex AID string to bytes, builds or takes a command object,
 * transmits it, then switches on the status word read as a signed short. The constructor sets up
 * the Bootstrap and EngineRegistry engine from the helper's SEService. Callers bracket work with
 * open and start, which take and release a lock on the same thread, while stop and close end the
 * session and shut the helper down. Session and channel state live in the shared helper, and
 * activateApplet and unlockApplet close the session around their transmit.
 */
package com.brivarex.nfc.sim.gemalto;

import android.content.Context;

import com.lannelor.mobilewalletapp.engine.main.DefaultMainEngine;
import com.lannelor.mobilewalletapp.engine.EngineRegistry;
import com.lannelor.mobilewalletapp.card.CardException;
import com.lannelor.mobilewalletapp.card.ModeStatus;
import com.lannelor.mobilewalletapp.card.RecordException;
import com.lannelor.mobilewalletapp.card.ResetException;
import com.lannelor.mobilewalletapp.card.StatusException;
import com.lannelor.mobilewalletapp.card.ValueException;
import com.lannelor.mobilewalletapp.impl.android.Bootstrap;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.utils.apdu.ByteBuffer2;
import com.lannelor.mobilewalletapp.utils.apdu.applet.DataCommand;
import com.lannelor.mobilewalletapp.utils.apdu.applet.EncryptedCommand;
import com.lannelor.mobilewalletapp.utils.apdu.applet.PinCommand;
import com.lannelor.mobilewalletapp.utils.apdu.applet.ProcessCommand;
import com.lannelor.mobilewalletapp.utils.apdu.card.ReadRecordCommand;
import com.lannelor.mobilewalletapp.utils.apdu.card.SetDataCommand;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.se.SecureElementException;
import com.brivarex.nfc.se.contactless.ByteArrays;
import com.brivarex.nfc.se.contactless.HexUtils;
import com.brivarex.nfc.se.omapi.OMApiHelper;
import com.brivarex.nfc.se.validation.ArgumentValidator;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import lombok.SneakyThrows;

import org.simalliance.openmobileapi.SEService;

import org.slf4j.Logger;

public class GemaltoSimSecureElement implements SimSecureElement {

	protected final static Logger LOG = new LevelLogger(GemaltoSimSecureElement.class);

	private final OMApiHelper seServiceHolder;
	/**
	 * Held from open until start. ReentrantLock tracks its owner, so start must run on the thread
	 * that called open, or unlock throws IllegalMonitorStateException. Because it is reentrant,
	 * two opens on one thread need two starts.
	 */
	private final Lock lock = new ReentrantLock();

	public GemaltoSimSecureElement(Context context, final OMApiHelper seServiceHolder) {
		LOG.debug("@@@ instantiate GemaltoSimSecureElement, seServiceHolder --> {}", seServiceHolder);
		ArgumentValidator.checkNotNull(seServiceHolder, "seServiceHolder");
		this.seServiceHolder = seServiceHolder;

		SEService service = this.seServiceHolder.getService();
		try {
			LOG.debug("instantiate Acme SE Engine Factory");
			Bootstrap.initialize(context, service);
			EngineRegistry.setInstance(new DefaultMainEngine());
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}

	@Override
	public byte[] sendApdu(String aid, byte[] apduBytes) {
		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);
		// Returns the helper's raw reply with no status check, so the caller must interpret the
		// status word.
		return seServiceHolder.transmit(aidBytes, apduBytes);
	}

	@Override
	public void open() {
		LOG.debug("Waiting for lock {}", Thread.currentThread().getName());
		lock.lock();
		LOG.debug("Got lock {}", Thread.currentThread().getName());
	}

	@Override
	public void start() {
		lock.unlock();
		LOG.debug("Released lock {}", Thread.currentThread().getName());
	}

	@Override
	public void stop() {
		seServiceHolder.closeSession();
	}

	@Override
	public void close() {
		seServiceHolder.shutdown();
	}

	@Override
	public boolean canOpenChannel(String aid) {
		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);
		LOG.debug("Opening channel to {}", aid);
		boolean canOpen;
		try {
			byte[] response = seServiceHolder.getSelectResponse2(aidBytes);
			// A null select response counts as openable. Otherwise the last two bytes, rendered as
			// hex text, must be exactly 9000: a reply ending 90 00 gives true, one ending 6A 82
			// gives false.
			canOpen = response == null || ByteArrays.lastTwoBytesAsHex(response).matches("9000");
			LOG.debug("channel can open? {}", canOpen);
		} catch (SecureElementException se) {
			// Select failures give false instead of propagating, so callers cannot tell an error
			// from a refusal.
			LOG.error("Unable to open channel", se);
			canOpen = false;
		}
		return canOpen;
	}

	@Override
	public byte[] readRecordCommand(String aid, ReadRecordCommand readRecordCommand) {
		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);
		// Like sendApdu, this passes the prebuilt command through and returns the reply unchecked.
		return seServiceHolder.transmit(aidBytes, readRecordCommand.getBytes());
	}

	@Override
	@SneakyThrows
	public byte[] readRecord(String aid, byte param) {

		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);

		// Uses the same instruction byte, -48, as readStorage, but wrapped as a ProcessCommand
		// that carries the single param byte.
		ProcessCommand apduCommand = new ProcessCommand((byte) -48, param);
		byte[] apduBytes = apduCommand.getBytes();

		byte[] response = seServiceHolder.transmit(aidBytes, apduBytes);
		// The channel is closed right after the exchange and before the status is checked, so it
		// is released even when an exception follows.
		seServiceHolder.closeChannel(aidBytes);

		// readShort yields a signed value, which is why success is -28672: the bytes 90 00 read as
		// 0x9000, and that wraps below zero.
		switch (ByteUtils.readShort(response, (response.length - 2))) {
		// These four statuses return the raw response with the status word still attached, so
		// callers must strip it themselves.
		case -28672: // 0x9000
		case 25360: // 0x6310
		case 27270: // 0x6A86
		case 27272: // 0x6A88
			return response;
		case 27013: // 0x6985
			throw new ValueException("Condition Not Satisfied");
		case 27264: // 0x6A80
			throw new CardException("Wrong Data Length");
		default:
			throw new ProtocolException("Un-expected APDU response");
		}
	}

	@Override
	@SneakyThrows
	public byte[] readStorage(String aid, byte[] param) {
		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);

		DataCommand apduCommand = new DataCommand((byte) -48, param);
		LOG.debug("append 0 byte to indicate return data");
		// An extra zero byte is added after the encoded command. writeStorage sends its
		// DataCommand unchanged.
		ByteBuffer2 byteBuffer = new ByteBuffer2(apduCommand.getBytes());
		byteBuffer.append((byte) 0);
		byte[] apduBytes = byteBuffer.getArray();

		byte[] response = seServiceHolder.transmit(aidBytes, apduBytes);
		switch (ByteUtils.readShort(response, (response.length - 2))) {
		case -28672: // 0x9000
			// A reply that is only the two status bytes returns null, not an empty array.
			if (response == null || response.length < 3) {
				LOG.debug("No data is found in storage cardlet");
				return null;
			}
			// skip the leading byte and drop the trailing byte plus status word
			byte[] ret = new byte[response.length - 3];
			// For a six-byte reply b0 b1 b2 b3 90 00, ret has length 3 and holds b1 b2 b3. The
			// first byte and the two status bytes are dropped.
			System.arraycopy(response, 1, ret, 0, response.length - 3);
			return ret;
		case 27013: // 0x6985
			throw new ValueException("Offset and Data Length value are not correct");
		case 27264: // 0x6A80
			throw new CardException("Wrong Data Length");
		default:
			throw new ProtocolException("Un-expected APDU response");
		}

	}

	@Override
	@SneakyThrows
	public ModeStatus getSecureElementInfo(String aid) {

		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);

		// A success reply must be exactly five bytes, three data bytes plus the status word,
		// before it becomes a ModeStatus.
		PinCommand apduCommand = new PinCommand((byte) -44);
		byte[] apduBytes = apduCommand.getBytes();

		byte[] response = seServiceHolder.transmit(aidBytes, apduBytes);
		switch (ByteUtils.readShort(response, (response.length - 2))) {
		case -28672: // 0x9000
			if (response.length == 5) {
				return new ModeStatus(response);
			} else {
				LOG.warn("@@ un-expected response length: {}", response.length);
			}
			// A 9000 reply of any other length breaks out to the ProtocolException below. So does
			// any status not listed, because this switch has no default.
			break;
		case 27013: // 0x6985
			throw new ValueException("No PIN has been initialized");
		case 27264: // 0x6A80
			throw new CardException("Wrong Data Length");
		}

		throw new ProtocolException("Un-expected APDU response");
	}

	@Override
	@SneakyThrows
	public void changePin(String aid, PinCommand changePinCommand) {
		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);
		byte[] response = seServiceHolder.transmit(aidBytes, changePinCommand.getBytes());

		// 0x63Cx: the low nibble carries the remaining retry count
		if ((ByteUtils.readShort(response, 0) & 0xfff0) == 25536) {
			// retryNum is the low four bits: 63 C2 gives 2. The check reads offset 0, not the
			// trailing status word, so it fires when the reply is only the status word. It runs
			// before the switch, so such replies never reach ProtocolException.
			int retryNum = ByteUtils.readShort(response, 0) & 0xf;
			throw new StatusException(retryNum);
		}

		switch (ByteUtils.readShort(response, (response.length - 2))) {
		case -28672: // 0x9000
			return;
		case 27013: // 0x6985
			throw new ValueException("No PIN has been initialized");
		case 27264: // 0x6A80
			throw new CardException("Wrong Data Length");
		// 0x6983 raises ResetException. verifyPin maps it the same way, but authenticatePin and
		// sendAdminCommand send it to ProtocolException.
		case 27011: // 0x6983
			throw new ResetException();
		default:
			throw new ProtocolException("Un-expected APDU response");
		}

	}

	@Override
	@SneakyThrows
	public void verifyPin(String aid, PinCommand verifyPinCommand) {
		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);
		byte[] response = seServiceHolder.transmit(aidBytes, verifyPinCommand.getBytes());

		// 0x63Cx: the low nibble carries the remaining retry count
		if ((ByteUtils.readShort(response, 0) & 0xfff0) == 25536) {
			// Retry decoding is identical to changePin, and the switch below matches changePin
			// case for case.
			int retryNum = ByteUtils.readShort(response, 0) & 0xf;
			throw new StatusException(retryNum);
		}

		switch (ByteUtils.readShort(response, (response.length - 2))) {
		case -28672: // 0x9000
			return;
		case 27013: // 0x6985
			throw new ValueException("No PIN has been initialized");
		case 27264: // 0x6A80
			throw new CardException("Wrong Data Length");
		case 27011: // 0x6983
			throw new ResetException();
		default:
			throw new ProtocolException("Un-expected APDU response");
		}

	}

	@Override
	@SneakyThrows
	public void authenticatePin(String aid, PinCommand authenticatePinCommand) {
		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);
		// There is no 63Cx retry decoding here, so such replies end in ProtocolException.
		byte[] response = seServiceHolder.transmit(aidBytes, authenticatePinCommand.getBytes());

		switch (ByteUtils.readShort(response, (response.length - 2))) {
		case -28672: // 0x9000
			return;
		case 27013: // 0x6985
			throw new ValueException("No PIN has been initialized or PIN is not verified");
		case 27264: // 0x6A80
			throw new CardException("Wrong Data Length");
		default:
			throw new ProtocolException("Un-expected APDU response");
		}
	}

	@Override
	@SneakyThrows
	public void enablePin(String aid, PinCommand enablePinCommand) {
		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);
		byte[] response = seServiceHolder.transmit(aidBytes, enablePinCommand.getBytes());

		// Only 9000 succeeds and only 6A80 has its own exception, so even 6985 becomes
		// ProtocolException here.
		switch (ByteUtils.readShort(response, (response.length - 2))) {
		case -28672: // 0x9000
			return;
		case 27264: // 0x6A80
			throw new CardException("Wrong Data Length");
		default:
			throw new ProtocolException("Un-expected APDU response");
		}
	}

	@Override
	@SneakyThrows
	public void sendAdminCommand(String aid, PinCommand adminCommand) {
		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);
		byte[] response = seServiceHolder.transmit(aidBytes, adminCommand.getBytes());
		switch (ByteUtils.readShort(response, (response.length - 2))) {
		case -28672: // 0x9000
			return;
		case 27013: // 0x6985
			throw new ValueException("No PIN has been initialized");
		case 27264: // 0x6A80
			throw new CardException("Wrong Data Length");
		default:
			throw new ProtocolException("Un-expected APDU response");
		}

	}

	@Override
	@SneakyThrows
	public void writeStorage(String aid, byte[] param) {
		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);

		// Uses instruction -47, where readStorage uses -48. The DataCommand bytes go out with no
		// extra trailing byte.
		DataCommand apduCommand = new DataCommand((byte) -47, param);
		byte[] apduBytes = apduCommand.getBytes();

		byte[] response = seServiceHolder.transmit(aidBytes, apduBytes);
		switch (ByteUtils.readShort(response, (response.length - 2))) {
		case -28672: // 0x9000
			return;
		case 27013: // 0x6985
			throw new ValueException("Offset and Data Length value are not correct");
		case 27264: // 0x6A80
			throw new CardException("Wrong Data Length");
		default:
			throw new ProtocolException("Un-expected APDU response");
		}
	}

	@Override
	@SneakyThrows
	public void activateApplet(String aid, EncryptedCommand activeCommand) {
		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);
		// The session is closed before transmitting. unlockApplet instead closes it after the
		// exchange.
		seServiceHolder.closeSession();
		byte[] response = seServiceHolder.transmit(aidBytes, activeCommand.getBytes());

		switch (ByteUtils.readShort(response, (response.length - 2))) {
		case -28672: // 0x9000
			return;
		case 27013: // 0x6985
			throw new ValueException("Activation conflict detected");
		case 27264: // 0x6A80
			throw new CardException("Wrong Data Length");
		// 0x6A82 maps to RecordException, and this method is the only one that handles it.
		case 27266: // 0x6A82
			throw new RecordException("Application AID not found");
		default:
			throw new ProtocolException("Un-expected APDU response");
		}
	}

	@Override
	@SneakyThrows
	public void unlockApplet(String aid, EncryptedCommand unblockCommand) {
		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);
		byte[] response = seServiceHolder.transmit(aidBytes, unblockCommand.getBytes());

		// Closing comes before the status check, so the session is closed on success and on every
		// exception path below.
		seServiceHolder.closeSession();

		switch (ByteUtils.readShort(response, (response.length - 2))) {
		case -28672: // 0x9000
			return;
		case 27013: // 0x6985
			throw new ValueException("Activation conflict dectected");
		case 27264: // 0x6A80
			throw new CardException("Wrong Data Length");
		default:
			throw new ProtocolException("Un-expected APDU response");
		}
	}

	@Override
	@SneakyThrows
	public void resetApplet(String aid, short sequence) {
		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);

		SetDataCommand apduCommand = new SetDataCommand(sequence);
		byte[] apduBytes = apduCommand.getBytes();

		byte[] response = seServiceHolder.transmit(aidBytes, apduBytes);
		// This switch lists only failures. 6700, 6985 and 6A86 throw a ProtocolException with no
		// message. Every other status, 9000 or unknown, returns normally.
		switch (ByteUtils.readShort(response, (response.length - 2))) {
		case 26368: // 0x6700
		case 27013: // 0x6985
		case 27270: // 0x6A86
			throw new ProtocolException();
		default:
			return;
		}
	}

	@Override
	public void releaseChannel(String aid) {
		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);
		seServiceHolder.closeChannel(aidBytes);
	}

	@Override
	public void closeChannel(String aid) {
		ArgumentValidator.checkNotNull(aid, "aid");
		byte[] aidBytes = HexUtils.fromHex(aid);
		seServiceHolder.closeChannel(aidBytes);
	}
}
