/*
 * Serves session requests over the SIM secure element, with each one going through NfcSimSeWrapper
 * keyed by the inherited aid. sendRaw checks that a data response echoes its tag. loadActiveCard
 * builds on sendRaw, and selectPrimaryApp builds on sendCommandNoReply.
 */
package com.brivarex.nfc.sim.channel;

import android.content.Context;

import com.lannelor.mobilewalletapp.card.CardSession;
import com.lannelor.mobilewalletapp.e.carddata.CardSlots;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.utils.apdu.card.GetDataCommand;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import org.slf4j.Logger;

public class SimCardChannel extends com.lannelor.mobilewalletapp.e.cardcommands.CardSession implements CardSession {
	protected final static Logger log = new LevelLogger(SimCardChannel.class);
	protected Context context;

	public SimCardChannel(String aid, CardConnection connection, Context context) {
		super(aid, connection);
		this.context = context;
	}

	@Override
	public byte[] transmitCommand(byte cla, byte ins) throws ProtocolException {
		try {
			return NfcSimSeWrapper.getTransactionLog(context, aid, cla, ins);
		} catch (ProtocolException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new ProtocolException(e.getMessage());
		}
	}

	@Override
	public byte[] sendRaw(short apduCommand, boolean readResponse) throws ProtocolException, CardIoException, CardNotAvailableException {
		GetDataCommand command= new GetDataCommand(apduCommand);
		byte[] response;
		try {
			response = NfcSimSeWrapper.sendApdu(context, aid, command.getBytes());

			// A null response skips the check and is returned as null. An empty response makes the
			// reads below fail with an index error, which the final catch turns into a
			// ProtocolException.
			if (response != null) {
				short rsp;
				// A tag wider than one byte, such as 0xdf47, must appear in the first two response
				// bytes. A one-byte tag such as 0x5a only needs its low byte at response[0].
				if ((apduCommand & 0xFFFF) >= 0x100) {
					// Only reference two byte command.
					rsp = ByteUtils.readShort(response, 0);
					if (rsp != apduCommand)
						throw new ProtocolException("Un-expected APDU response");
				} else {
					if (response[0] != (byte) apduCommand)
						throw new ProtocolException("Un-expected APDU response");
				}
			}
		} catch (ProtocolException e) {
			throw e;
		} catch (CardIoException e) {
			throw e;
		} catch (CardNotAvailableException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new ProtocolException(e.getMessage());
		}
		return response;
	}
	
	@Override
	protected void sendCommandNoReply(short command, boolean checkStatus) throws ProtocolException, CardIoException, CardNotAvailableException {		
        try {
			// The connection is dropped before the wrapper call. The debug line shows whether it
			// still reports itself connected.
			connection.disconnect();
			log.debug("@@ channel is free? {}", connection.isConnected());
	        NfcSimSeWrapper.resetCvm(context, aid, command);
		} catch (ProtocolException e) {
			throw e;
		} catch (CardIoException e) {
			throw e;
		} catch (CardNotAvailableException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new ProtocolException(e.getMessage());
		}
	}
	
	@Override
	protected CardSlots loadActiveCard(boolean keepConnection) throws ProtocolException, CardIoException, CardNotAvailableException {
		try {
        	final byte[] r = sendRaw((short) 0xdf47, false);

            // status word in the last two bytes of the response
            switch (ByteUtils.readShort(r, r.length - 2)) {
            // The cast is needed because 0x9000 exceeds the short range. This case alone passes
            // the response to parseCardData.
            case (short) 0x9000:
            	parseCardData(r);
            	throw new ProtocolException();
            case 0x6985:
            	throw new ProtocolException();
            case 0x6a88:
            	// Only 0x6a88 maps to CardNotAvailableException.
            	throw new CardNotAvailableException();
            default:
            	throw new ProtocolException();
            }
		} catch (ProtocolException e) {
			throw e;
		} catch (CardIoException e) {
			throw e;
		} catch (CardNotAvailableException e) {
			throw e;
		} finally {
			// This runs even after an exception, so keepConnection always triggers
			// initialize(true).
			if (keepConnection)
				initialize(true);
		}
	}
	
	@Override
	public void selectPrimaryApp() throws ProtocolException, CardIoException, CardNotAvailableException {
        sendCommandNoReply((short) 3, true);
	}
	
	@Override
	public void close() throws ProtocolException {
        try {
            // Every failure is wrapped, so close declares ProtocolException alone.
            NfcSimSeWrapper.disconnectCardlet(context, aid);
        } catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new ProtocolException(e.getMessage());
		}
	}
}
