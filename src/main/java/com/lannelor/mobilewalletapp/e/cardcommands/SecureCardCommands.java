package com.lannelor.mobilewalletapp.e.cardcommands;

import com.lannelor.mobilewalletapp.card.CardException;
import com.lannelor.mobilewalletapp.card.CardWriter;
import com.lannelor.mobilewalletapp.card.LimitException;
import com.lannelor.mobilewalletapp.card.RecordException;
import com.lannelor.mobilewalletapp.card.ResetException;
import com.lannelor.mobilewalletapp.card.StatusException;
import com.lannelor.mobilewalletapp.card.ValueException;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.f.a.AppletChannel;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.utils.apdu.applet.DataCommand;
import com.lannelor.mobilewalletapp.utils.apdu.applet.EncryptedCommand;
import com.lannelor.mobilewalletapp.utils.apdu.applet.PinCommand;

public class SecureCardCommands extends AppletChannel implements CardWriter {

    boolean pinVerified = false;

    public SecureCardCommands(String appletId, CardConnection channel) {
        super(appletId, channel);
    }

    @Override
    public void writeCommand(byte[] data, boolean done) throws CardException, LimitException, ValueException, ProtocolException {
        PinCommand commandCmd = null;
        try {
            if (data.length < 7 || data.length > 9) {
                throw new LimitException();
            }

            commandCmd = new PinCommand((byte) 0xD0, data);

            byte[] temp = transmit(commandCmd.getBytes());
            switch (ByteUtils.readShort(temp, temp.length - 2)) {
                case (short) 0x9000:
                    break;
                case 0x6A80:
                    throw new CardException("Wrong data");
                case 0x6985:
                    throw new ValueException("No PIN has been initialized");
                default:
                    throw new ProtocolException();
            }
        } finally {
            ByteUtils.wipe(data);
            if (commandCmd != null) {
                commandCmd.reset();
            }
            if (done) {
                release();
            }
        }
    }

    @Override
    public void writeCommandWithData(byte[] pin, byte[] data, boolean done)
            throws CardException, StatusException, LimitException, ValueException, ResetException, ProtocolException {
        PinCommand pinCmd = null;

        try {
            verifyPinInternal(pin, false);

            pinCmd = new PinCommand((byte) 0xD5, data);
            byte[] temp = transmit(pinCmd.getBytes());
            switch (ByteUtils.readShort(temp, temp.length - 2)) {
                case (short) 0x9000:
                    break;
                case 0x6A80:
                    throw new CardException("Wrong data");
                case 0x6985:
                    throw new ValueException("No PIN has been initialized or PIN is not verified");
                default:
                    throw new ProtocolException();
            }
        } finally {
            if (pinCmd != null) {
                pinCmd.reset();
            }
            if (done) {
                release();
            }
        }
    }

    @Override
    public void writeRecord(byte[] data, boolean done) throws CardException, LimitException, ProtocolException {
        PinCommand pinCmd = null;
        try {
            if (data.length < 7 || data.length > 9) {
                throw new LimitException();
            }

            pinCmd = new PinCommand((byte) 0xD1, data);

            byte[] temp = transmit(pinCmd.getBytes());
            switch (ByteUtils.readShort(temp, temp.length - 2)) {
                case (short) 0x9000:
                    break;
                case 0x6A80:
                    throw new CardException("Wrong data");
                default:
                    throw new ProtocolException();
            }
        } finally {
            ByteUtils.wipe(data);
            if (pinCmd != null) {
                pinCmd.reset();
            }
            if (done) {
                release();
            }
        }

    }

    @Override
    public void writeSecure(byte[] data, boolean done)
            throws CardException, StatusException, LimitException, ValueException, ResetException, ProtocolException {
        verifyPinInternal(data, done);
    }

    @Override
    public void writeFile(byte[] data, boolean done)
            throws CardException, StatusException, LimitException, ValueException, ResetException, ProtocolException {
        PinCommand cmd = null;

        try {
            if (data.length < 15 || data.length > 17) {
                throw new LimitException();
            }

            cmd = new PinCommand((byte) 0xD3, data);

            byte[] temp = transmit(cmd.getBytes());
            if ((ByteUtils.readShort(temp, 0) & 0xfff0) == 0x63c0) {
                int retriesRemaining = (ByteUtils.readShort(temp, 0) & 0xf);
                throw new StatusException(retriesRemaining);
            }

            switch (ByteUtils.readShort(temp, temp.length - 2)) {
                case (short) 0x9000:
                    break;
                case 0x6A80:
                    throw new CardException("Wrong data");
                case 0x6985:
                    throw new ValueException("No PIN has been initialized");
                case 0x6983:
                    throw new ResetException();
                default:
                    throw new ProtocolException();
            }
        } finally {
            ByteUtils.wipe(data);
            if (cmd != null) {
                cmd.reset();
            }
            if (done) {
                release();
            }
        }
    }


    @Override
    public void writeLimit(byte[] data, boolean done) throws RecordException, CardException, ValueException, ProtocolException {
        EncryptedCommand command = null;

        try {
            command = new EncryptedCommand((byte) 0xD0, data);
            byte[] temp = transmit(command.getBytes());
            switch (ByteUtils.readShort(temp, temp.length - 2)) {
                case (short) 0x9000:
                    break;
                case 0x6A80:
                    throw new CardException("Wrong data");
                case 0x6985:
                    throw new ValueException("Activation conflict detected");
                case 0x6A82:
                    throw new RecordException("Application AID not found");
                default:
                    throw new ProtocolException();
            }
        } finally {
            ByteUtils.wipe(data);
            if (command != null) {
                command.reset();
            }
            if (done) {
                release();
            }
        }
    }

    @Override
    public void writeFlag(byte[] data, boolean done) throws CardException, ValueException, ProtocolException {
        EncryptedCommand command = null;

        try {
            command = new EncryptedCommand((byte) 0xD1);

            byte[] temp = transmit(command.getBytes());
            switch (ByteUtils.readShort(temp, temp.length - 2)) {
                case (short) 0x9000:
                    break;
                case 0x6A80:
                    throw new CardException("Wrong data");
                case 0x6985:
                    throw new ValueException("Activation conflict dectected");
                default:
                    throw new ProtocolException();
            }
        } finally {
            if (command != null) {
                command.reset();
            }
            if (done) {
                release();
            }
        }
    }

    @Override
    public void writeStatus(byte[] data, boolean done) throws CardException, ValueException, ProtocolException {
        DataCommand status = null;

        try {
            status = new DataCommand((byte) 0xD1, data);

            byte[] temp = transmit(status.getBytes());
            switch (ByteUtils.readShort(temp, temp.length - 2)) {
                case (short) 0x9000:
                    break;
                case 0x6A80:
                    throw new CardException("Wrong data");
                case 0x6985:
                    throw new ValueException("Offset and Data Length value are not correct");
                default:
                    throw new ProtocolException();
            }
        } finally {
            ByteUtils.wipe(data);
            if (status != null) {
                status.reset();
            }
            if (done) {
                release();
            }
        }

    }

    protected void verifyPinInternal(byte[] data, boolean done)
            throws CardException, StatusException, LimitException, ValueException, ResetException, ProtocolException {
        PinCommand pinCmd = null;

        try {
            if (data.length < 7 || data.length > 9) {
                throw new LimitException();
            }

            pinCmd = new PinCommand((byte) 0xD2, data);

            byte[] temp = transmit(pinCmd.getBytes());

            if ( ( ByteUtils.readShort(temp, 0) & 0xfff0) == 0x63c0) {
                int retriesRemaining = (ByteUtils.readShort(temp, 0) & 0xf);
                    throw new StatusException(retriesRemaining);
            }

            switch (ByteUtils.readShort(temp, temp.length - 2)) {
                case (short) 0x9000:
                    break;
                case 0x6A80:
                    throw new CardException("Wrong data");
                case 0x6985:
                    throw new ValueException("No PIN has been initialized");
                case 0x6983:
                    throw new ResetException();
                default:
                    throw new ProtocolException();
            }
        } finally {
            ByteUtils.wipe(data);
            if (pinCmd != null) {
                pinCmd.reset();
            }
            if (done) {
                release();
            }
        }
    }

}
