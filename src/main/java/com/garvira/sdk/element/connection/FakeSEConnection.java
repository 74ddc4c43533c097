/*
 * Simulates a secure element connection without hardware, answering each command according to the
 * mode held in the ChannelState it is built from. In mode 2 the command's class byte picks a
 * canned reply whose last two bytes are P1 and P2. In mode 3 each open, close and exchange is
 * added to a running log and checked against a ScriptReader step. In any other mode every command
 * gets the same fixed two-byte reply. Failures inside transmit, disconnect, reset and getAtr
 * surface as ChannelException carrying the caught exception's text, and setResultListener reports
 * success at once, so no service start-up is involved.
 */
package com.garvira.sdk.element.connection;

import android.text.TextUtils;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;
import com.d.a.c.b.HexUtil;
import com.garvira.element.api.channel.ChannelException;
import com.garvira.element.api.channel.ChannelState;
import com.garvira.element.api.channel.ResultListener;
import com.garvira.element.api.channel.ScriptReader;
import com.garvira.element.api.channel.SecureConnection;

public class FakeSEConnection implements SecureConnection {
    private final Logger log = Logs.getLogger(FakeSEConnection.class);
    private ChannelState config;
    /**
     * Hex text of the last command and of its reply; responseHex is cleared at the start of each
     * exchange, so it stays empty when that exchange fails.
     */
    private String commandHex = "";
    private String responseHex = "";
    /**
     * Space-separated history of mode 3 calls in call order: the command hex from transmit and the
     * words OPEN and CLOSE from disconnect and reset.
     */
    private String commandLog = "";
    /**
     * Script that mode 3 steps through; advance is called once per open, close or exchange, before
     * the matching check.
     */
    private ScriptReader simulation = null;

    public FakeSEConnection(ChannelState config) {
        this.config = new ChannelState(config);
    }

    @Override
    public void open() {
    }

    @Override
    public void setResultListener(ResultListener listener) {
        // Calls back synchronously on the caller's thread with success and the configured response
        // data; a null listener throws NullPointerException.
        listener.onResult(true, null, config.getResponseData());
    }

    @Override
    public void setContext(Object context) {
        log.info("shadow session only available for SIMConnection");
    }

    @Override
    public byte[] transmit(byte[] command) throws ChannelException {
        byte[] response;
        commandHex = HexUtil.toHexSeparated(command, "");
        responseHex = "";
        log.debug("==> " + commandHex);
        try {
            if (this.config.getMode() == 2) {
                int le;
                int random;
                byte[] respTemp;
                // Header bytes are masked to 0..255; a command shorter than four bytes throws here
                // and comes out as ChannelException.
                int cla = command[0] & 255;
                int ins = command[1] & 255;
                int p1 = command[2] & 255;
                int p2 = command[3] & 255;
                // The class byte selects how the fake element answers; P1/P2 become the status word
                switch (cla) {
                    case 145:
                        if (command.length <= 5) {
                            throw new Exception("Fake secure element exception in exchange APDU (cla = 0x91 not compatible with APDU case 1 or 2)");
                        }
                        // Lc is byte 4, and an Le byte exists only when the command is longer than
                        // Lc + 5. Example: 91 00 90 00 03 AA BB CC 02 has Lc 3 and Le 2, so two
                        // data bytes are echoed and the reply is AA BB 90 00.
                        random = resolveLength(command[4] & 255, command.length > (command[4] & 255) + 5 ? command[command.length - 1] & 255 : -1);
                        respTemp = new byte[(random + 2)];
                        if (random > 0) {
                            System.arraycopy(command, 5, respTemp, 0, random);
                        }
                        respTemp[respTemp.length - 2] = toSignedByte(p1);
                        respTemp[respTemp.length - 1] = toSignedByte(p2);
                        response = respTemp;
                        break;
                    case 146:
                        // A five-byte command carries only Le; longer ones carry Lc and an
                        // optional trailing Le as in the echo case. INS, not Lc, sets the data
                        // length: 92 05 90 00 03 gives resolveLength(5, 3) = 3 and the reply 01 02
                        // 03 90 00.
                        if (command.length == 5) {
                            le = command[4] & 255;
                        } else {
                            le = command.length > (command[4] & 255) + 5 ? command[command.length - 1] & 255 : -1;
                        }
                        random = resolveLength(ins, le);
                        respTemp = new byte[(random + 2)];
                        if (random > 0) {
                            byte[] rnd = sequentialBytes(random);
                            System.arraycopy(rnd, 0, respTemp, 0, rnd.length);
                        }
                        respTemp[respTemp.length - 2] = toSignedByte(p1);
                        respTemp[respTemp.length - 1] = toSignedByte(p2);
                        response = respTemp;
                        break;
                    case 147:
                        // Status word only, with no data bytes.
                        respTemp = new byte[2];
                        respTemp[respTemp.length - 2] = toSignedByte(p1);
                        respTemp[respTemp.length - 1] = toSignedByte(p2);
                        response = respTemp;
                        break;
                    case 148:
                        throw new Exception("Fake secure element exception in exchange APDU (cla = 0x94)");
                    default:
                        response = new byte[]{-112, 0};
                        break;
                }
            } else if (this.config.getMode() == 3) {
                // The first entry goes in bare so the log never starts with a space.
                if (commandLog.length() == 0) {
                    commandLog = commandHex;
                } else {
                    commandLog += " " + commandHex;
                }
                simulation.advance();
                if (simulation.isExchangeAccepted()) {
                    // The reply is whatever hex the script supplies for this step and does not
                    // depend on the command.
                    response = HexUtil.fromHex(simulation.getExchangeValue());
                } else {
                    throw new Exception("Simulation command: Exchange APDU failure");
                }
            } else {
                response = new byte[]{-112, 0};
            }
            responseHex = HexUtil.toHexSeparated(response, "");
            log.debug("<== " + responseHex);
            return response;
        } catch (Exception ex) {
            throw new ChannelException("" + ex);
        }
    }

    /**
     * Acts as the open step: outside mode 3 it only logs, while in mode 3 it records OPEN and
     * fails when the script step reports the open as not ok.
     */
    @Override
    public void disconnect() throws ChannelException {
        try {
            log.debug("Open connection with the fake secure element (path = " + this.config.getResponseData() + ").");
            if (this.config.getMode() == 3) {
                if (commandLog.length() == 0) {
                    commandLog = "OPEN";
                } else {
                    commandLog += " OPEN";
                }
                simulation.advance();
                if (!simulation.isOpenOk()) {
                    throw new Exception("Simulation command: Open failure");
                }
            }
        } catch (Exception ex) {
            throw new ChannelException("" + ex);
        }
    }

    /**
     * Acts as the close step, mirroring disconnect: recorded as CLOSE in mode 3 and checked
     * against the script.
     */
    @Override
    public void reset() throws ChannelException {
        try {
            log.trace("Close connection with the fake secure element.");
            if (this.config.getMode() == 3) {
                if (commandLog.length() == 0) {
                    commandLog = "CLOSE";
                } else {
                    commandLog += " CLOSE";
                }
                simulation.advance();
                if (!simulation.isCloseOk()) {
                    throw new Exception("Simulation command: Close failure");
                }
            }
        } catch (Exception ex) {
            throw new ChannelException("" + ex);
        }
    }

    /**
     * Returns a fixed identifier string. In mode 2, slot -1 forces a failure and slot 2 picks the
     * longer CIN string over the CPLC one; in other modes a non-empty configured info string wins
     * over the fixed strings. The ChannelException thrown for slot -1 is caught and wrapped again,
     * so its message starts with the inner exception's class name.
     */
    @Override
    public String getAtr() throws ChannelException {
        try {
            if (this.config.getMode() == 2) {
                if (this.config.getSlot() == -1) {
                    throw new ChannelException("Test get ID exception");
                } else if (this.config.getSlot() == 2) {
                    log.debug("SEID type = CIN");
                    return "B0B1B2B3B4B5B6B7B8B9BABBBCBDBEBF";
                } else {
                    log.debug("SEID type = CPLC");
                    return "A0A1A2A3A4A5A6A7A8A9";
                }
            } else if (!TextUtils.isEmpty(this.config.getInfo())) {
                return this.config.getInfo();
            } else {
                if (this.config.getSlot() == 2) {
                    log.debug("SEID type = CIN");
                    return "000102030405060708090A0B0C0D0E0F";
                }
                log.debug("SEID type = CPLC");
                return "00010203040506070809";
            }
        } catch (Exception e) {
            throw new ChannelException("" + e);
        }
    }

    @Override
    public ChannelState getState() {
        return this.config;
    }

    /**
     * isSelected and isAvailable both always return false here.
     */
    @Override
    public boolean isSelected() {
        log.info("shadow session only available for SIMConnection");
        return false;
    }

    @Override
    public boolean isAvailable() {
        log.info("shadow session only available for SIMConnection");
        return false;
    }

    // A zero Lc counts as 256; Le of -1 means no data, 0 or too large means the full length
    private static int resolveLength(int lcValue, int leValue) {
        // Examples: (0, 0) returns 256, (5, -1) returns 0, (5, 3) returns 3, and (5, 9) is capped
        // to 5.
        if (lcValue == 0) {
            lcValue = 256;
        }
        if (leValue == -1) {
            return 0;
        }
        if (leValue == 0 || leValue >= lcValue) {
            return lcValue;
        }
        return leValue;
    }

    /**
     * Fills with 01, 02 up to FF and then wraps to 00, so the 256th byte is 00 and the 257th is
     * 01.
     */
    private byte[] sequentialBytes(int length) {
        byte[] bytes = new byte[length];
        int le = 1;
        for (int i = 0; i < length; i++) {
            bytes[i] = toSignedByte(le);
            le++;
            if (le >= 256) {
                le = 0;
            }
        }
        return bytes;
    }

    /**
     * For 0..255 this gives the same byte as a plain cast, e.g. 144 becomes -112; callers pass
     * only masked header bytes and counters in that range.
     */
    private static byte toSignedByte(int value) {
        if (value < 127) {
            return (byte) value;
        }
        return (byte) (value - 256);
    }
}
