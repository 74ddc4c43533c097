package com.app.core.payment.card.apdu;

import com.d.a.b.a.e.PaymentException;
import com.d.a.b.a.e.PaymentModule;
import com.d.a.b.a.e.PaymentStateException;
import com.d.a.c.b.HexUtil;
import com.garvira.element.api.channel.ChannelException;
import com.garvira.element.api.channel.ConnectionException;
import com.garvira.element.api.channel.SecureConnection;
import com.garvira.element.api.channel.WrappedChannelException;

import lombok.SneakyThrows;

/**
 * This class provides helpers methods and constants for managing APDU
 * commands.
 */
public class ApduExecutor {

    /** Constant value to descripe a data elements. */
    private static final int DATA_STR_SECURITYWORD = 0;

    /**
     * Returns the name of a data element from its constant value.
     *
     * @param reference The value of the constant for the data element.
     * @return One of the DATA_* constant values.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static String describeReference(int reference) {

        String refString;

        switch(reference) {

            case DATA_STR_SECURITYWORD:
                refString = "DATA_STR_SECURITYWORD";
                break;
            default:
                refString = "unknown";
        }
        return refString;
    }

    /**
     * Helper method for tranmitting APDUs.
     *
     * @param paymentModule      The payment module whose connection is used.
     * @param channel      The secure connection to tranmit the APDU to.
     * @param apdu         The APDU, as a hexa-ascii string.
     * @param resetOnError Not used.
     * @param logMsg       Message to be prefixed to any exception.
     * @param useLe        Use a Le byte in the APDU.
     * @param shouldLog    Adds one extra byte to the APDU buffer.
     * @return The byte[] retrieved from the card.
     * @throws PaymentException An error occured with the message
     *                                      specified in logMsg.
     */
    @SneakyThrows
    public static byte[] transmitApdu(PaymentModule paymentModule,
                                      SecureConnection channel,
                                      String apdu, boolean resetOnError,
                                      String logMsg, boolean useLe,
                                      boolean shouldLog) {

        byte[] cardResponse = null;
        String errorMessage = "";
        boolean exceptionOccured = false;
        
        try {

            paymentModule.release();
            
            // We gotta convert the apdu String into a byte arry
            byte[] apduArray = new byte[(shouldLog ? 1 : 0) +
                    (apdu.length() / 2 + (useLe ? 1 : 0))];
            byte[] tempArray = HexUtil.fromHex(apdu);
            System.arraycopy(tempArray, 0, apduArray, 0, tempArray.length);
            
            cardResponse = channel.transmit(apduArray);
        
        // Catch any exceptions from the connection.
        } catch (WrappedChannelException ticEx) {
            paymentModule.setActive(false);
            throw ticEx;

        } catch (ConnectionException cEx) {
            paymentModule.setActive(false);
            throw cEx;

        } catch (ChannelException tsEx) {
            paymentModule.setActive(false);
            throw tsEx;

        } catch (PaymentStateException eaEx) {
            paymentModule.setActive(false);
            throw eaEx;

        } catch (Exception ex) {
            exceptionOccured = true;
            errorMessage = "Error in " + logMsg + " : " + ex;
        }

        // Wrap generic exceptions into a PaymentException.
        if (exceptionOccured) {
            paymentModule.setActive(false);
            throw new PaymentException(errorMessage);
        }

        return cardResponse;
    }
}
