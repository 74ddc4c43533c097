/*
 * Implements CardConnection over an Open Mobile API reader. selectApplet opens a session and a
 * logical channel for an AID, transmit sends APDUs on that channel, and disconnect closes the
 * channel and then the session. Session and channel are reused across calls; the channel is
 * reopened only when the requested AID differs from the last one or the channel has closed.
 * disconnect, selectApplet and transmit synchronize on a static lock shared by all instances,
 * which serializes them across connections. Failures surface as ProtocolException or
 * CardNotAvailableException.
 */
package com.lannelor.mobilewalletapp.impl.android.se;

import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.utils.logging.LogFactory;
import com.lannelor.mobilewalletapp.utils.logging.LogSink;

import java.io.IOException;
import java.util.Arrays;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Session;

public class SeConnection implements CardConnection {

    /**
     * The applet must be an SeReader, or the cast throws ClassCastException.
     */
    public SeConnection(CardApplet applet) {
        reader = (SeReader) applet;
    }

    @Override
    public void disconnect() {
        // The channel is closed before its session, and a failure closing the channel is printed
        // without stopping the session close. The fields keep their closed objects, so a later
        // selectApplet sees isClosed and reopens both.
        synchronized (lock) {
            if (channel != null
                    && !channel.isClosed()) {
                try {
                    logger.debug("closing connection on :" + ByteUtils.toHexString(lastAid));
                    channel.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            logger.debug("connection already closed");

            if (session != null && !session.isClosed()) {
                try {
                    logger.debug("closing session on SE: " + session.getReader().getName());
                    session.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            logger.debug("session already closed");
        }
    }

    @Override
    public synchronized byte[] selectApplet(byte[] aid) {
        synchronized (lock) {
            // Compared before lastAid is overwritten. For example, selecting the same AID twice
            // keeps the open channel, while a new AID closes it and opens another.
            boolean sameAid = Arrays.equals(lastAid, aid);
            lastAid = aid;
            logger.debug("-->opening connection on : " + ByteUtils.toHexString(aid));

            try {
                logger.debug("-->opening connection check session");
                // A session that is missing or was closed by disconnect is opened anew from the
                // native reader.
                if (session == null || session.isClosed()) {
                    logger.debug("open session");
                    session = reader.getNativeReader().openSession();
                    logger.debug("opened session");
                }

                logger.debug("-->opening connection check channel");
                if (channel != null && !channel.isClosed() && !sameAid) {
                    channel.close();
                }
                // Also covers the first call, when channel is still null.
                if (channel == null || channel.isClosed()) {
                    logger.debug("open channel");
                    channel = session.openLogicalChannel(aid);

                    // A channel that is null or already closed becomes ProtocolException through
                    // the IOException handler below.
                    if (channel == null || channel.isClosed()) {
                        throw new IOException("channel could NOT be opened, possibly other process is using the SE?");
                    } else {
                        logger.debug("opened channel");
                    }

                    logger.debug("-->opened connection on : " + ByteUtils.toHexString(aid));
                }

            } catch (IOException ex) {
                ex.printStackTrace();
                logger.info("Error IO" + ex.getMessage());
                throw new ProtocolException();
            } catch (SecurityException ex) {
                ex.printStackTrace();
                logger.info("Security exception" + ex.getMessage());
                throw new CardNotAvailableException();
            } catch (Exception ex) {
                ex.printStackTrace();
                logger.info("Exception " + ex.getMessage());
                throw new CardNotAvailableException();
            } finally {
                // Logs the channel state after both success and failure.
                logger.debug("$$$ re-checking connection instance: " + isSecureReady());
            }

            // The response to the select is not passed back: callers get null or an exception.
            return null;
        }
    }

    @Override
    public boolean isConnected() {
        return channel != null && !channel.isClosed();
    }

    /**
     * Expects selectApplet to have opened a channel first. Any failure here, including a null
     * channel, is reported as ProtocolException.
     */
    @Override
    public synchronized byte[] transmit(byte[] buffer) {
        synchronized (lock) {
            try {
                logger.debug("APDU -->" + ByteUtils.toHexString(buffer));
                byte[] rapdu = channel.transmit(buffer);
                logger.debug("APDU <--" + ByteUtils.toHexString(rapdu));
                return rapdu;
            } catch (IOException ex) {
                logger.debug("catch IO exception in send APDU command");
                ex.printStackTrace();
                throw new ProtocolException();
            } catch (Exception ex) {
                logger.debug("catch generic exception in send APDU command");
                ex.printStackTrace();
                throw new ProtocolException();
            }
        }
    }

    @Override
    public boolean isSecureReady() {
        boolean rc = true;
        if (channel == null) {
            rc = false;
            logger.debug("channel is null");
        } else {
            logger.debug("channel " + !channel.isClosed());
            rc = !channel.isClosed();
        }
        return rc;
    }

    @Override
    public CardApplet getApplet() {
        return reader;
    }

    Session session;
    Channel channel;
    byte[] lastAid;
    SeReader reader;
    LogSink logger = LogFactory.getInstance().createSink("Secure Element");
    /**
     * Static, so the lock spans every SeConnection; the synchronized methods also lock the
     * instance itself.
     */
    static Object lock = new Object();

}
