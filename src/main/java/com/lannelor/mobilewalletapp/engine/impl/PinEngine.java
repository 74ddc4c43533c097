/*
 * Turns PinManager calls into card writes through one CardWriter. Each card exception type becomes
 * a CardDataException carrying a fixed message, and I/O and protocol failures keep their own
 * message. Passcode methods act only on 8-character passcodes: they pass the passcode, an
 * operation key and the ICCID to ByteUtils.desEncryptWithIccid and send the result through a
 * distinct writer method. Byte-array methods forward the caller's data unchanged. Every caught
 * exception is printed before it is converted.
 */
package com.lannelor.mobilewalletapp.engine.impl;

import com.lannelor.mobilewalletapp.card.CardDataException;
import com.lannelor.mobilewalletapp.card.CardException;
import com.lannelor.mobilewalletapp.card.CardWriter;
import com.lannelor.mobilewalletapp.card.LimitException;
import com.lannelor.mobilewalletapp.card.RecordException;
import com.lannelor.mobilewalletapp.card.ResetException;
import com.lannelor.mobilewalletapp.card.StatusException;
import com.lannelor.mobilewalletapp.card.ValueException;
import com.lannelor.mobilewalletapp.engine.PinManager;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.utils.logging.LogFactory;
import com.lannelor.mobilewalletapp.utils.logging.LogSink;

public class PinEngine implements PinManager {

	/**
	 * The only path to the card; reset releases it.
	 */
	private final CardWriter wrapper;

	LogSink pinEngine = LogFactory.getInstance().createSink(this);

	/**
	 * Each passcode operation uses its own key constant, except that checkPin and resetPin share
	 * pinKey.
	 */
	private static final byte[] setPinKey = {0x00, 0x00, 0x00, 0x00};
	private static final byte[] unlockPinKey = {0x00, 0x00, 0x00, 0x00};
	private static final byte[] pinKey = {0x00, 0x00, 0x00, 0x00};
	private static final byte[] changePinKey = {0x00, 0x00, 0x00, 0x00};

	public PinEngine(CardWriter handler) {
		this.wrapper = handler;
	}

	@Override
	public void reset()  {
		wrapper.release();
	}

    @Override
    public void setPin(String passcode, String iccid) throws CardDataException {

        try {
            // Any other length returns silently, with no card write and no exception; a null
            // passcode throws NullPointerException, which is not wrapped.
            if(passcode.length() == 8) {
                byte[] desData = ByteUtils.desEncryptWithIccid(passcode, setPinKey, iccid);
                wrapper.writeCommand(desData, true);
            }
        } catch (ProtocolException e) {
            // ProtocolException, CardNotAvailableException and CardIoException pass on the
            // underlying message; the card exception branches below replace it with fixed text.
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (CardNotAvailableException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (CardIoException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (LimitException e) {
            // LimitException means the passcode was rejected as invalid, and ValueException means
            // no PIN exists yet. Any other CardException reaching the last branch becomes "Wrong
            // data".
            e.printStackTrace();
            throw new CardDataException("Passcode is invalid");
        } catch (ValueException e) {
            e.printStackTrace();
            throw new CardDataException("No PIN has been initialized");
        } catch (CardException e) {
            e.printStackTrace();
            throw new CardDataException("Wrong data");
        }
    }

    @Override
    public void changePin(String oldPin, String newPin, String iccid) throws CardDataException {

        try {
            // Both PINs must be exactly 8 characters; otherwise nothing is written and no error is
            // raised.
            if (oldPin.length() == 8 && newPin.length() == 8 ) {

                // Old and new PIN are concatenated, old first, into one 16-character input, so
                // both travel in a single encrypted payload sent with writeFile.
                byte[] desData = ByteUtils.desEncryptWithIccid(oldPin + newPin, changePinKey, iccid);
                wrapper.writeFile(desData, true);
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (CardNotAvailableException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (CardIoException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (LimitException e) {
            e.printStackTrace();
            throw new CardDataException("Passcode is invalid");
        } catch (StatusException e) {
            // StatusException is reported as a wrong current PIN, and ResetException as a blocked
            // PIN.
            e.printStackTrace();
            throw new CardDataException("Passcode is incorrect");
        } catch (ResetException e) {
            e.printStackTrace();
            throw new CardDataException("Passcode is blocked");
        } catch (ValueException e) {
            e.printStackTrace();
            throw new CardDataException("No PIN has been initialized");
        } catch (CardException e) {
            e.printStackTrace();
            throw new CardDataException("Wrong data");
        }
    }

    @Override
    public boolean checkPin(String passcode, byte[] data, String iccid) throws CardDataException {

        try {
            // Returns true only when an 8-character passcode's write completes without throwing;
            // any other length returns false.
            if (passcode.length() == 8) {
                byte[] desData = ByteUtils.desEncryptWithIccid(passcode, pinKey, iccid);
                // The encrypted passcode is sent together with the caller's data array.
                wrapper.writeCommandWithData(desData, data, true);
                return true;
            }
        } catch (ProtocolException e) {
            // Unlike the other methods, these three failures are only printed, so control falls
            // through to return false instead of throwing.
            e.printStackTrace();
        } catch (CardNotAvailableException e) {
            e.printStackTrace();
        } catch (CardIoException e) {
            e.printStackTrace();
        } catch (ValueException e) {
            e.printStackTrace();
            throw new CardDataException("No PIN has been initialized or PIN is not verified");
        } catch (CardException e) {
            e.printStackTrace();
            throw new CardDataException("Wrong data");
        } catch (LimitException e) {
            e.printStackTrace();
            throw new CardDataException("Passcode is invalid");
        } catch (StatusException e) {
            e.printStackTrace();
            throw new CardDataException("Passcode is incorrect");
        } catch (ResetException e) {
            e.printStackTrace();
            throw new CardDataException("Passcode is blocked");
        }
        // Reached for a wrong passcode length or after a swallowed ProtocolException,
        // CardNotAvailableException or CardIoException.
        return false;
    }

    @Override
    public void verifyPin(byte[] currency) throws CardDataException {

        try {
            // The data goes to writeLimit unchanged and without a length check; this is the only
            // call here that can raise RecordException.
            wrapper.writeLimit(currency, false);
        } catch (ProtocolException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (CardIoException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (CardNotAvailableException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (ValueException e) {
            // ValueException is reported as an activation conflict, and RecordException as a
            // missing application AID.
            e.printStackTrace();
            throw new CardDataException("Activation conflict detected");
        } catch (CardException e) {
            e.printStackTrace();
            throw new CardDataException("Wrong data");
        } catch (RecordException e) {
            e.printStackTrace();
            throw new CardDataException("Application AID not found");
        }
    }

    @Override
    public void unlockPin(String passcode, String iccid) throws CardDataException {

        try {
            // Uses unlockPinKey and writeRecord. There is no StatusException or ValueException
            // branch here, so only LimitException and ResetException get dedicated messages.
            if (passcode.length() == 8) {
                byte[] desData = ByteUtils.desEncryptWithIccid(passcode, unlockPinKey, iccid);
                wrapper.writeRecord(desData, true);
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (CardNotAvailableException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (CardIoException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (LimitException e) {
            e.printStackTrace();
            throw new CardDataException("Passcode is invalid");
        } catch (ResetException e) {
            e.printStackTrace();
            throw new CardDataException("Passcode is blocked");
        } catch (CardException e) {
            e.printStackTrace();
            throw new CardDataException("Wrong data");
        }
    }

    @Override
    public void unblockPin(byte[] data) throws CardDataException {

        try {
            // Raw data is forwarded to writeFlag with no length or null check.
            wrapper.writeFlag(data, true);
        } catch (ProtocolException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (CardIoException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (CardNotAvailableException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (ValueException e) {
            e.printStackTrace();
            throw new CardDataException("Activation conflict detected");
        } catch (CardException e) {
            e.printStackTrace();
            throw new CardDataException("Wrong data");
        }
    }

    @Override
    public void resetPin(String passcode, String iccid) throws CardDataException {

        try {
            if (passcode.length() == 8) {
                // Encrypts with the same pinKey as checkPin but sends through writeSecure, without
                // any extra data.
                byte[] desData = ByteUtils.desEncryptWithIccid(passcode, pinKey, iccid);
                wrapper.writeSecure(desData, false);
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (CardNotAvailableException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (CardIoException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (LimitException e) {
            e.printStackTrace();
            throw new CardDataException("Passcode is invalid");
        } catch (StatusException e) {
            e.printStackTrace();
            throw new CardDataException("Passcode is incorrect");
        } catch (ResetException e) {
            e.printStackTrace();
            throw new CardDataException("Passcode is blocked");
        } catch (ValueException e) {
            e.printStackTrace();
            throw new CardDataException("No PIN has been initialized");
        } catch (CardException e) {
            e.printStackTrace();
            throw new CardDataException("Wrong data");
        }
    }

    @Override
    public void blockPin(byte[] data) throws CardDataException {

        try {
           // Raw data goes to writeStatus. ValueException is reported as a bad offset or data
           // length, and any other CardException as a wrong data length.
           wrapper.writeStatus(data, true);
        } catch (ProtocolException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (CardIoException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (CardNotAvailableException e) {
            e.printStackTrace();
            throw new CardDataException(e.getMessage());
        } catch (ValueException e) {
            e.printStackTrace();
            throw new CardDataException("Offset and Data Length value are not correct");
        } catch (CardException e) {
            e.printStackTrace();
            throw new CardDataException("Wrong Data Length");
        }
    }
}
