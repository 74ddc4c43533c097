package com.app.core.payment.card.provider;

import android.content.Context;
import android.text.TextUtils;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;
import com.app.core.payment.card.profile.CardSettings;
import com.app.core.payment.card.profile.ProfileRegistry;
import com.app.core.payment.card.apdu.ApduExecutor;
import com.app.core.payment.card.storage.Credentials;
import com.app.core.payment.card.storage.PinStore;
import com.d.a.b.a.e.PaymentException;
import com.d.a.b.a.e.PaymentModule;
import com.d.a.b.a.e.PaymentSettings;
import com.d.a.b.a.e.PaymentStateException;
import com.d.a.c.b.HexUtil;
import com.garvira.element.api.channel.ChannelException;
import com.garvira.element.api.channel.ChannelManager;
import com.garvira.element.api.channel.ConnectionException;
import com.garvira.element.api.channel.SecureConnection;
import com.garvira.element.api.channel.WrappedChannelException;

import lombok.SneakyThrows;

/**
 * Secure element access that goes through a bridge applet when a bridge AID
 * is configured.
 */
public class BridgedSecureElementProvider implements PaymentModule {

    /** Connection to the secure element. */
    private SecureConnection secureElement = null;

    /** Utility class for PIN management. Only used on simu. */
    private PinStore pinStore = null;

    /** Current connection state. */
    private int connectionState = 0;

    /** Data cache. */
    @SuppressWarnings("FieldCanBeLocal")
    private byte[] cachedData = null;

    /** Readiness flag. */
    private boolean ready = true;

    /** Application AIDs list. */
    private String[] appAids = null;

    private final Logger logger = Logs.getLogger(BridgedSecureElementProvider.class);

    /** The current commands registry. */
    private CardSettings commandConfig = null;

    /** The profiles implemented by this (test) card. */
    private ProfileRegistry profileSet = null;

    /** Sets the conditions to perform the APDU correctly. */
    private PaymentSettings config = null;

    /**
     * Creates a new instance of the SE interface.
     *
     * @param capabConfig The APDU configuration.
     */
    public BridgedSecureElementProvider(PaymentSettings capabConfig) {
        config = new PaymentSettings(capabConfig);

        if (capabConfig.isEnabled()) {
            pinStore = new PinStore((Context) capabConfig.getData());

            PinStore.isSimulated();

            pinStore.initialize();

        } else {

            try {
                secureElement = ChannelManager.openChannel(null);

                if (secureElement == null) {
                    logger.warn("The secure element should be instanciated first");
                }

                if (TextUtils.isEmpty(capabConfig.getPrefix())) {
                    logger.warn("The MPP 0.91 implementation works only with " +
                                    "a bridge applet. Set the bridge AID.");
                }

                commandConfig = new CardSettings();

                profileSet = new ProfileRegistry(capabConfig.getRecords());
                profileSet.setActive(capabConfig.isLocked());

            } catch (Exception e) {
                logger.error("The secure element layer could not be instanciated");
            }
        }
    }

    /**
     * Strips the filler bytes (of any length) of any numbers of a byte[].
     * A filler byte has a value matching the given definition.
     *
     * @param payload The non-stripped byte[].
     * @param filler  The pattern for searching filler (ASCII hexa). FF for PAN,
     *                00 for cardholder name.
     * @return The stripped byte[].
     */
    private static byte[] stripFillerHex(byte[] payload, String filler) {

        boolean continuing = true;

        if (payload != null && payload.length > 0) {

            String payloadStr = HexUtil.toHexSeparated(payload, "");
            int payloadStrLength = payloadStr.length();

            // Checks that the remaining digit is a filler. Repeat the stripping
            // while a filler digit is matched.
            for (int i = 0; continuing && i < payloadStrLength / 2; i++) {

                if (payloadStr.substring(payloadStr.length() - 2).
                        equals(filler)) {

                    payloadStr = payloadStr.substring(0,
                            payloadStr.length() - 2);

                } else {

                    continuing = false;
                }
            }

            try {
                payload = HexUtil.fromHex(payloadStr);
            } catch (Exception e) {
                payload = null;
            }
        }

        return payload;
    }

    /**
     * Selects the applet.
     *
     * @param selectionMode 0 - Select a regular applet (default).
     *                      1 - Select the bridge.
     * @throws PaymentException An error occured on the line.
     */
    @SneakyThrows
    private void selectApplet(int selectionMode) throws PaymentException {

        try {

            if (connectionState != 2) {

                logger.trace("[openConnection]");

                if (config.isEnabled()) {

                    // If the connection is opened.
                    connectionState = 2;

                } else {

                    if (connectionState == 0) {
                        secureElement.disconnect();
                    }

                    if (!TextUtils.isEmpty(config.getPrefix())) {

                        if (ChannelManager.isSuccess(
                                ChannelManager.transmitHex(config.getPrefix()))) {

                            String bridgeSelect =
                                    selectionMode == 1 ? "8054040100" :
                                            "8054040000";

                            byte[] response = secureElement.transmit(
                                    HexUtil.fromHex(bridgeSelect));

                            if (ChannelManager.isSuccess(response)) {
                                // If the connection is opened.
                                connectionState = 2;

                            } else {

                                throw new PaymentStateException(
                                        "Impossible to select the bridge.");
                            }

                        } else {

                            throw new PaymentStateException(
                                    "Impossible to associate with the applet.");
                        }

                    } else {

                        if (ChannelManager.isSuccess(
                                ChannelManager.transmitHex(config.getLabel()))) {

                            // If the connection is opened.
                            connectionState = 2;

                        } else {
                            throw new PaymentStateException(
                                    "Impossible to select the applet.");
                        }
                    }
                }
            }

        } catch (ConnectionException cEx) {
            resetConnection();
            throw cEx;

        } catch (WrappedChannelException ticEx) {
            resetConnection();
            throw ticEx;

        } catch (PaymentStateException eaEx) {
            resetConnection();
            throw eaEx;

        } catch (ChannelException tsEx) {
            resetConnection();
            throw tsEx;

        } catch (Exception ex) {
            resetConnection();
            throw new PaymentException(ex);
        }
    }

    /**
     * Resets the secure element connection.
     */
    private void resetConnection() {

        try {

            if (secureElement != null) {
                secureElement.reset();
            }
            connectionState = 0;
            
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the string data for a given reference.
     *
     * @param reference The data to process.
     * @return A string containing the data.
     * @throws PaymentException The data could not be retrieved.
     */
    @Override
    public String readPosition(int reference) throws PaymentException {

        byte[] response;
        byte[] referenceData;

        String resultStr = "";
        String errorStr = "";
        boolean exceptionOccured = false;

        logger.debug("[getStringData] - reference = " +
                ApduExecutor.describeReference(reference));

        switch (reference) {

            case 0x00:
                if (config.isEnabled()) {
                    resultStr = "SECURITYWORDTEST";
                } else {
                    response = ApduExecutor.transmitApdu(this, secureElement,
                            "80CADF50", true, "[getStringData]",
                            false, true);

                    if (ChannelManager.isSuccess(response) && response.length > 5) {
                        referenceData = new byte[response.length - 5];
                        System.arraycopy(response, 3, referenceData, 0, referenceData.length);
                        resultStr = "Undisplayable";

                        try {
                            byte[] strippedData = stripFillerHex(referenceData, "FF");
                            resultStr = strippedData != null ? new String(strippedData) : "Undisplayable";
                            errorStr = "";
                        } catch (Exception ex) {
                            resultStr = "Undisplayable";
                        }

                    } else {
                        exceptionOccured = true;
                        errorStr = "Unexpected APDU response " +
                                HexUtil.toHexSeparated(response, "");
                        resultStr = "";
                    }
                }
                break;

            case 0x01:
                logger.info("The data " +
                        ApduExecutor.describeReference(reference) +
                        " is not supported. Empty string returned.");
                break;

            default:
                exceptionOccured = true;
                resultStr = "";
                errorStr = "Unknown reference";
        }

        if (exceptionOccured) {
            resetConnection();
            throw new PaymentException(errorStr);
        }

        return resultStr;
    }

    /**
     * Opens the connection by selecting the regular applet.
     */
    @Override
    public void release() {

        selectApplet(0);
    }

    /**
     * Returns the configured settings.
     *
     * @return The settings for the payment module.
     */
    @Override
    public PaymentSettings getSettings() {

        return config;
    }

    /**
     * Closes the connection.
     *
     * @param status True to close the connection normally, false to reset it.
     */
    @Override
    @SuppressWarnings("SpellCheckingInspection")
    @SneakyThrows
    public void setActive(boolean status) {

        logger.trace("[closeConnection]");

        try {

            if (status) {

                if (connectionState != 0) {

                    if (config.isEnabled()) {
                        connectionState = 0;
                    } else {

                        secureElement.reset();
                        connectionState = 0;
                    }
                }

            } else {

                resetConnection();
            }

        } catch (ChannelException tsEx) {

            throw tsEx;

        } catch (Exception ex) {

            throw new ChannelException("" + ex);
        }
    }

    /**
     * Not implemented.
     *
     * @return Never returns.
     * @throws PaymentException Always.
     */
    @Override
    @SuppressWarnings("SpellCheckingInspection")
    public int[] getBlockOffsets() throws PaymentException {

        throw new PaymentException("Not implemented yet.");
    }

    /**
     * Not implemented.
     *
     * @return Never returns.
     * @throws PaymentException Always.
     */
    @Override
    public String getPan() throws PaymentException {

        throw new PaymentException("Not implemented yet.");
    }

    /**
     * Not implemented.
     *
     * @return Never returns.
     * @throws PaymentException Always.
     */
    @Override
    @SuppressWarnings("SpellCheckingInspection")
    public String getExpiryDate() throws PaymentException {

        throw new PaymentException("Not implemented yet.");
    }

    /**
     * Not implemented.
     *
     * @return Never returns.
     * @throws PaymentException Always.
     */
    @Override
    public int[] getRecordOffsets() throws PaymentException {

        throw new PaymentException("Not implemented yet.");
    }

    /**
     * Not implemented.
     *
     * @return Never returns.
     * @throws PaymentException Always.
     */
    @Override
    public Credentials getTransactionData() throws PaymentException {

        throw new PaymentException("Not implemented yet.");
    }
}
