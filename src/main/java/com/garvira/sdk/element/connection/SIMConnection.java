/*
 * Connects to a SIM's secure element through the Open Mobile API. setResultListener starts an
 * SEService on a helper thread; disconnect then picks a reader and opens a session; transmit sends
 * APDUs over one logical channel; reset closes channel and session; open shuts the service down. A
 * static shadow flag, set when setContext hands in an existing Session, is shared by every
 * instance and turns the listener, open and close steps into no-ops until isAvailable clears it.
 * The service field is written by ServiceThread and ServiceCallback, and the listener gets the
 * connection result from ServiceCallback once the service connects.
 */
package com.garvira.sdk.element.connection;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;
import com.d.a.c.b.HexUtil;
import com.garvira.element.api.channel.ChannelException;
import com.garvira.element.api.channel.ChannelManager;
import com.garvira.element.api.channel.ChannelState;
import com.garvira.element.api.channel.CommandException;
import com.garvira.element.api.channel.ConnectionException;
import com.garvira.element.api.channel.ResultListener;
import com.garvira.element.api.channel.SecureConnection;
import com.garvira.element.api.channel.WrappedChannelException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public class SIMConnection implements SecureConnection {
    /**
     * Static, so one setContext call affects every SIMConnection instance until isAvailable resets
     * it.
     */
    private static boolean shadowSessionActive = false;
    final Logger log = Logs.getLogger(SIMConnection.class);
    SEService service = null;
    private Reader reader = null;
    private Session session = null;
    private Channel channel = null;
    private String commandHex = "";
    private String responseHex = "";
    ResultListener listener = null;
    /**
     * Single worker that runs ServiceStarter; setResultListener waits on it for at most three
     * seconds.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Android context taken from the config's session object in setResultListener; ServiceThread
     * needs it to build the SEService, and readIccid to reach TelephonyManager.
     */
    Context context;
    ChannelState config;

    public SIMConnection(ChannelState config) {
        this.config = new ChannelState(config);
    }

    /**
     * Reads the SIM serial from TelephonyManager and swaps the nibbles of each byte; it returns an
     * empty string instead of throwing when the manager or serial is missing or the hex cannot be
     * parsed.
     */
    private String readIccid(Context context) {
        this.log.trace("Get ICCID with API");
        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        if (tm == null) {
            this.log.warn("Cannot get TelephonyManager");
            return "";
        } else if (tm.getSimSerialNumber() == null || tm.getSimSerialNumber().length() <= 0) {
            return "";
        } else {
            byte[] temp;
            try {
                temp = HexUtil.fromHex(tm.getSimSerialNumber());
            } catch (Exception e) {
                return "";
            }
            int[] data1 = new int[temp.length];
            int[] data2 = new int[temp.length];
            byte[] simIccid = new byte[temp.length];
            // Swap the two nibbles of every byte
            for (int i = 0; i < temp.length; i++) {
                // Example: byte 0x21 gives 0x10 from the low nibble moved up and 0x02 from the
                // high nibble moved down, so 0x12; the mask 15 drops sign extension for bytes
                // above 0x7F.
                data1[i] = (temp[i] << 4) & 240;
                data2[i] = (temp[i] >>> 4) & 15;
                simIccid[i] = (byte) (data1[i] | data2[i]);
            }
            return HexUtil.toHexSeparated(simIccid, "");
        }
    }

    /**
     * Releases the SEService by shutting it down and clearing the field, so a later disconnect
     * fails until setResultListener has started a new service.
     */
    @Override
    public void open() {
        this.log.trace("SIMConnection releaseService");
        if (this.service != null) {
            this.service.shutdown();
            this.service = null;
        }
    }

    /**
     * Under a shadow session it returns without storing the listener. Otherwise the config's
     * session object must be an Android Context: a null one throws ChannelException, and a GSM
     * phone type paired with an absent SIM state (both TelephonyManager constants equal 1) throws
     * CommandException.
     */
    @Override
    @SneakyThrows
    public void setResultListener(ResultListener listener) {
        if (shadowSessionActive) {
            this.log.trace("shadow session is set. requestService will not take any action.");
            return;
        }
        this.log.trace("SIMConnection requestService");
        this.listener = listener;
        Object context = this.config.getSession();
        if (context != null) {
            this.context = (Context) context;
            TelephonyManager tm = (TelephonyManager) this.context.getSystemService("phone");
            if (tm.getPhoneType() == 1 && tm.getSimState() == 1) {
                throw new CommandException("SIM Card not present.");
            } else if (shadowSessionActive) {
                this.log.trace("shadow session is set. doRequestSEService will not take any action.");
            } else {
                // ServiceStarter only launches ServiceThread, so the wait ends once that thread
                // has started; the real result reaches the listener later through ServiceCallback.
                // On timeout or any other failure the listener is told false with no names or
                // address, and the task is cancelled.
                Future<?> future = this.executor.submit(new ServiceStarter(this));
                try {
                    future.get(3, TimeUnit.SECONDS);
                } catch (Exception ex) {
                    if (ex instanceof TimeoutException) {
                        this.log.trace("SIM service request timeout!");
                    } else {
                        this.log.trace("SIM service request error!");
                    }
                    this.listener.onResult(false, null, null);
                    future.cancel(true);
                }
            }
        } else {
            throw new ChannelException("Application reference not set.");
        }
    }

    /**
     * Adopts an externally opened Session and sets the shared shadow flag; a non-Session argument
     * makes the cast throw ClassCastException.
     */
    @Override
    public void setContext(Object context) {
        shadowSessionActive = true;
        this.session = (Session) context;
    }

    @Override
    @SneakyThrows
    public byte[] transmit(byte[] command) {
        byte[] response = null;
        try {
            this.commandHex = HexUtil.toHexSeparated(command, "");
            this.responseHex = "";
            this.log.debug("==> " + this.commandHex);
            // A null command, or one of four bytes or fewer, is not sent and response stays null.
            if (command != null && command.length > 4) {
                // A SELECT by name opens a new logical channel on the given AID
                if (command[1] == -92 && command[2] == 4) {
                    // The AID is read from offset 5 for Lc bytes, with Lc taken from byte 4. Any
                    // open channel is closed first, so at most one logical channel is held.
                    String aid = HexUtil.toHexRange(command, 5, command[4] & 255, "");
                    if (this.channel != null && !this.channel.isClosed()) {
                        this.channel.close();
                        this.channel = null;
                    }
                    try {
                        this.commandHex = "Open channel (select) with " + aid;
                        this.responseHex = "";
                        this.log.debug("Open channel (select) with " + aid);
                        this.channel = this.session.openLogicalChannel(HexUtil.fromHex(aid));
                        if (this.channel == null) {
                            this.log.warn("No channel opened");
                            throw new Exception("No channel opened");
                        }
                        this.responseHex = "Channel opened";
                        // On success the reply is made up here as the fixed two-byte value rather
                        // than taken from the card.
                        response = new byte[]{-112, 0};
                    } catch (SecurityException ex) {
                        throw new WrappedChannelException(ex);
                    } catch (Exception ex) {
                        this.log.error("Impossible to select " + aid + "(Select APDU response != 0x9000)");
                        this.log.error("API exception info --> ", ex);
                        this.channel = null;
                        response = new byte[]{-86, -86};
                    }
                } else {
                    // Other commands reuse the current channel or open one on the AID from the
                    // config label, for example after a failed SELECT cleared it; this needs a
                    // session from disconnect or setContext.
                    if (this.channel == null) {
                        this.log.debug("Open channel with the card manager");
                        this.channel = this.session.openLogicalChannel(HexUtil.fromHex(this.config.getLabel()));
                    }
                    if (this.channel == null) {
                        this.log.warn("No channel opened");
                        throw new Exception("No channel opened");
                    }
                    response = this.channel.transmit(command);
                }
            }
            this.responseHex = HexUtil.toHexSeparated(response, "");
            this.log.debug("<== " + this.responseHex);
            return response;
        } catch (SecurityException ex) {
            throw new WrappedChannelException(ex);
        } catch (WrappedChannelException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ChannelException("" + ex);
        }
    }

    /**
     * Acts as the open step and is skipped under a shadow session. It needs the listener set by
     * setResultListener and a service stored by ServiceThread or ServiceCallback, then opens a
     * session on the chosen reader.
     */
    @Override
    @SneakyThrows
    public void disconnect() {
        if (shadowSessionActive) {
            this.log.info("shadow session is set. open will not take any action.");
            return;
        }
        this.log.trace("SIMConnection open");
        try {
            if (this.listener == null) {
                throw new Exception("Service not ready.");
            }
            this.log.trace("get Readers");
            Reader[] readers = this.service.getReaders();
            if (readers.length <= 0) {
                throw new ConnectionException("No secure element has been found.");
            }
            // With no configured address the first reader is used; otherwise names are compared
            // ignoring case, and the last match in the array wins.
            if (TextUtils.isEmpty(this.config.getResponseData())) {
                this.reader = readers[0];
            } else {
                for (Reader candidate : readers) {
                    this.log.info("Reader : " + candidate.getName());
                    if (candidate.getName().equalsIgnoreCase(this.config.getResponseData())) {
                        this.reader = candidate;
                    }
                }
                if (this.reader == null) {
                    throw new ConnectionException("No secure element with the name " + this.config.getResponseData()
                            + " has been found. Check the parameter seAddress");
                }
                this.log.info("Reader [" + this.config.getResponseData() + "] found.");
            }
            this.session = this.reader.openSession();
            // The returned ATR is not kept.
            this.session.getATR();
        } catch (SecurityException ex) {
            throw new WrappedChannelException(ex);
        } catch (WrappedChannelException ex) {
            throw new WrappedChannelException(ex);
        } catch (ConnectionException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ChannelException("" + ex);
        }
    }

    /**
     * Closes the channel before the session, then forgets the reader so the next open picks one
     * again; skipped under a shadow session.
     */
    @Override
    @SneakyThrows
    public void reset() {
        if (shadowSessionActive) {
            this.log.info("shadow session is set. close will not take any action.");
            return;
        }
        this.log.trace("SIMConnection close");
        try {
            if (this.channel != null) {
                this.channel.close();
                this.channel = null;
            }
            if (this.session != null) {
                this.session.close();
                this.session = null;
            }
            this.reader = null;
        } catch (Exception ex) {
            throw new ChannelException("" + ex);
        }
    }

    /**
     * Picks the identifier source in order: non-empty configured info first; then, for slot -1 or
     * 3, the ICCID read by the method in getRetries (0 or 1 by APDU, 2 through readIccid); then a
     * fixed test value for slot 0. Any other slot fails.
     */
    @Override
    public String getAtr() throws ChannelException {
        try {
            this.log.debug("Configured Unique ID: " + this.config.getInfo());
            String sUID;
            if (!TextUtils.isEmpty(this.config.getInfo())) {
                this.log.trace("Retrieve configured ICCID");
                sUID = this.config.getInfo();
            } else if (this.config.getSlot() == -1 || this.config.getSlot() == 3) {
                this.log.trace("Retrieve ICCID");
                int type = this.config.getRetries();
                this.log.debug("Method : " + type);
                if (type == 0 || type == 1) {
                    this.log.trace("Get ICCID with APDU");
                    sUID = "";
                    if (ChannelManager.isSuccess(ChannelManager.transmitHex(this.config.getLabel()))) {
                        // Select the ICCID file and read its content
                        this.log.debug("SEConnection SIM select " + "00A40804022FE2");
                        // Its third byte is 08, not 04, so transmit sends it over the current
                        // channel instead of opening a new one.
                        transmit(HexUtil.fromHex("00A40804022FE2"));
                        this.log.debug("SEConnection SIM read 00B000000A");
                        byte[] resp = transmit(HexUtil.fromHex("00B000000A"));
                        this.log.debug("SEConnection SIM getUID response " + HexUtil.toHexSeparated(resp, " "));
                        // The reply is used only when its second-to-last byte is -112; the last
                        // four hex characters of the reversed hex are then dropped. Otherwise sUID
                        // stays empty and is returned as it is.
                        if (resp.length > 1 && resp[resp.length - 2] == -112) {
                            String HexUID = HexUtil.toReversedHex(resp, "");
                            sUID = HexUID.substring(0, HexUID.length() - 4);
                        }
                    } else {
                        throw new ChannelException("Impossible to select the card manager " + this.config.getLabel());
                    }
                } else if (type == 2) {
                    // Relies on the context stored by setResultListener.
                    sUID = readIccid(this.context);
                } else {
                    throw new ChannelException("Unrecognized Secure element ID method configured");
                }
            } else if (this.config.getSlot() == 0) {
                this.log.trace("Retrieve TEST SEID");
                sUID = "01020304050607080910";
            } else {
                throw new ChannelException("Secure element ID type not supported");
            }
            this.log.debug("UID: " + sUID);
            return sUID;
        } catch (Exception ex) {
            // ChannelExceptions thrown above are wrapped again, so their message starts with the
            // class name.
            if (!(ex instanceof SecurityException) && !(ex instanceof WrappedChannelException)) {
                throw new ChannelException("" + ex);
            }
            throw new WrappedChannelException(ex);
        }
    }

    @Override
    public ChannelState getState() {
        return this.config;
    }

    @Override
    public boolean isSelected() {
        return shadowSessionActive;
    }

    /**
     * Ends a shadow session: closes any channel, clears the shared flag and returns true, or
     * returns false when no shadow session was active.
     */
    @Override
    public boolean isAvailable() {
        if (!shadowSessionActive) {
            return false;
        }
        if (this.channel != null) {
            this.channel.close();
            this.channel = null;
        }
        shadowSessionActive = false;
        return true;
    }
}
