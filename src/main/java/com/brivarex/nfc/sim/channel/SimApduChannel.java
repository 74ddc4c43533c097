/*
 * Each writer operation here makes one static call into NfcSimSeWrapper with the stored context.
 * The passcode and payment-mode operations pass the applet id and the given bytes, while starting
 * and stopping a payment pass the language read from ConfigStore instead. All methods share one
 * error contract: the card and channel exceptions the wrapper raises propagate unchanged, and
 * anything else is logged and replaced by a ProtocolException. writeSecure reuses
 * verifyPinInternal, so both reach the same verify call.
 */
package com.brivarex.nfc.sim.channel;

import android.content.Context;

import com.lannelor.mobilewalletapp.card.CardException;
import com.lannelor.mobilewalletapp.card.CardWriter;
import com.lannelor.mobilewalletapp.card.LimitException;
import com.lannelor.mobilewalletapp.card.RecordException;
import com.lannelor.mobilewalletapp.card.ResetException;
import com.lannelor.mobilewalletapp.card.StatusException;
import com.lannelor.mobilewalletapp.card.ValueException;
import com.lannelor.mobilewalletapp.e.cardcommands.SecureCardCommands;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import org.slf4j.Logger;

/**
 * The parent receives the same applet id. The copy kept in appId, together with the context, is
 * what the wrapper calls in this class use.
 */
public class SimApduChannel extends SecureCardCommands implements CardWriter {
	protected final static Logger log = new LevelLogger(SimCardChannel.class);
	protected String appId;
	protected Context context;
	
	public SimApduChannel(String appId, CardConnection connection, Context context) {
		super(appId, connection);
		this.appId = appId;
		this.context = context;
	}

	@Override
    public void writeCommand(byte[] command, boolean secure) throws ValueException, LimitException, CardNotAvailableException, CardIoException, ProtocolException {
		// The catch clauses before the last one only let the declared exceptions pass through as
		// they are. Without them, the final catch of Exception would turn them into
		// ProtocolException as well.
		try {
			NfcSimSeWrapper.setupPasscode(context, appId, command);
		} catch (CardIoException e) {
			throw e;
		} catch (ProtocolException e) {
			throw e;
		} catch (LimitException e) {
			throw e;
		} catch (CardNotAvailableException e) {
			throw e;
		} catch (ValueException e) {
			throw e;
		} catch (CardException e) {
			throw e;
		} catch (Exception e) {
			// Any other failure, runtime errors included, is logged with its stack trace here.
			// This is the only record of the cause, because the new ProtocolException receives
			// just the message.
			log.error(e.getMessage(), e);
			throw new ProtocolException(e.getMessage());
		}
    }

	@Override
    public void writeCommandWithData(byte[] command, byte[] data, boolean secure) throws ProtocolException, ValueException, CardException, CardIoException, CardNotAvailableException, LimitException, StatusException, ResetException {
		try {
			// Unlike the other writers, this one forwards both the command bytes and a separate
			// data array to the wrapper.
			NfcSimSeWrapper.setPaymentMode(context, appId, command, data);
		} catch (ProtocolException e) {
			throw e;
		} catch (ValueException e) {
			throw e;
		} catch (CardException e) {
			throw e;
		} catch (CardIoException e) {
			throw e;
		} catch (CardNotAvailableException e) {
			throw e;
		} catch (LimitException e) {
			throw e;
		} catch (StatusException e) {
			throw e;
		} catch (ResetException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new ProtocolException(e.getMessage());
		}
    }

	@Override
    public void writeRecord(byte[] command, boolean secure) throws CardIoException, ProtocolException, CardNotAvailableException, LimitException, ResetException, CardException {
		try {
			// Passes the same context, applet id and command triple as the other passcode
			// operations, but targets the reset call.
			NfcSimSeWrapper.resetPasscode(context, appId, command);
		} catch (CardIoException e) {
			throw e;
		} catch (ProtocolException e) {
			throw e;
		} catch (LimitException e) {
			throw e;
		} catch (CardNotAvailableException e) {
			throw e;
		} catch (ResetException e) {
			throw e;
		} catch (CardException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new ProtocolException(e.getMessage());
		}
    }

	@Override
    public void writeSecure(byte[] command, boolean secure) throws LimitException, CardIoException, ProtocolException, StatusException, ResetException, CardNotAvailableException, ValueException, CardException {
		// Delegating here means a secure write and the overridden verification hook share one
		// wrapper call and one error mapping.
		verifyPinInternal(command, secure);
	}

	@Override
    public void writeFile(byte[] command, boolean secure) throws CardIoException, ProtocolException, CardNotAvailableException, LimitException, StatusException, ResetException, ValueException, CardException {
		try {
			NfcSimSeWrapper.changePasscode(context, appId, command);
		} catch (CardIoException e) {
			throw e;
		} catch (ProtocolException e) {
			throw e;
		} catch (CardNotAvailableException e) {
			throw e;
		} catch (LimitException e) {
			throw e;
		} catch (StatusException e) {
			throw e;
		} catch (ResetException e) {
			throw e;
		} catch (ValueException e) {
			throw e;
		} catch (CardException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new ProtocolException(e.getMessage());
		}
    }

	@Override
    public void writeLimit(byte[] amount, boolean secure) throws ProtocolException, CardIoException, CardNotAvailableException, RecordException, ValueException, CardException {
		try {
			// The language is read from the config singleton on every call, so a changed setting
			// applies to the next payment start. The amount bytes go to the wrapper unchanged, and
			// no applet id is passed.
			String lang = ConfigStore.getInstance().getLanguage();
			NfcSimSeWrapper.startPayment(context, lang, amount);
		} catch (ProtocolException e) {
			throw e;
		} catch (CardIoException e) {
			throw e;
		} catch (CardNotAvailableException e) {
			throw e;
		} catch (RecordException e) {
			throw e;
		} catch (ValueException e) {
			throw e;
		} catch (CardException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new ProtocolException(e.getMessage());
		}
    }

	@Override
    public void writeFlag(byte[] flag, boolean secure) throws ProtocolException, CardIoException, CardNotAvailableException, ValueException, CardException {
		try {
			String lang = ConfigStore.getInstance().getLanguage();
			// Only the context and the language reach the wrapper when stopping a payment.
			NfcSimSeWrapper.stopPayment(context, lang);
		} catch (ProtocolException e) {
			throw e;
		} catch (CardIoException e) {
			throw e;
		} catch (CardNotAvailableException e) {
			throw e;
		} catch (ValueException e) {
			throw e;
		} catch (CardException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new ProtocolException(e.getMessage());
		}
    }
	
	@Override
	protected void verifyPinInternal(byte[] pin, boolean secure) throws CardIoException, ProtocolException, LimitException, StatusException, ResetException, CardNotAvailableException, ValueException, CardException {
		try {
			// The pin bytes go to the wrapper as received, with the applet id this channel was
			// built for.
			NfcSimSeWrapper.verifyPasscode(context, appId, pin);
		} catch (CardIoException e) {
			throw e;
		} catch (ProtocolException e) {
			throw e;
		} catch (LimitException e) {
			throw e;
		} catch (StatusException e) {
			throw e;
		} catch (ResetException e) {
			throw e;
		} catch (CardNotAvailableException e) {
			throw e;
		} catch (ValueException e) {
			throw e;
		} catch (CardException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new ProtocolException(e.getMessage());
		}
	}
}
