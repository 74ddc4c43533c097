package com.d.a.d.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;
import com.app.core.payment.card.apdu.ApduExecutor;
import com.d.a.b.a.e.PaymentModule;
import com.d.a.c.a.TlvPathExtractor;
import com.d.a.c.a.a.BerTlvReader;
import com.d.a.c.b.HexUtil;
import com.garvira.element.api.channel.ChannelManager;
import com.garvira.element.api.channel.SecureConnection;
import com.d.a.postissuance.message.AidRecord;
import com.d.a.d.error.TransactionException;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

/**
 * Card related helper methods.
 */
public class CardUtils
{

    private static final Logger logger = Logs.getLogger(CardUtils.class);

    /**
     * This method is used to generate random number.
     *
     * @return the random number
     */
    public static String generateRandomNumber()
    {
        String finalValue = "";
        String hexString = "0123456789ABCDEF";
        int decInt;
        int hexLength = hexString.length();
        Random rand = new SecureRandom();
        StringBuffer strBuff = new StringBuffer();
        for (int i = 0; i < 6; i++)
        {
            strBuff.append(hexString.charAt(rand.nextInt(hexLength)));
            finalValue = strBuff.toString();
        }
        decInt = Integer.parseInt(finalValue, 16);
        String rndValue = "" + decInt;
        return rndValue;
    }

    /**
     * Approximates reading the ICCID for SIM card.
     *
     * @param context the context
     * @return the ICCID with swapped nibbles, or an empty string if it is not available
     */
    private static String readIccidFromSim(Context context)
    {

        {
            logger.debug("Get ICCID manually.");
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                    .TELEPHONY_SERVICE);
            String iccid = "";
            if (telephonyManager == null)
            {
                logger.debug("Cannot get TelephonyManager");
            }
            else
            {

                if (TextUtils.isEmpty(telephonyManager.getSimSerialNumber()))
                {
                    logger.debug("Sim Serial Number empty");
                }
                else
                {
                    byte[] simSerial;
                    try
                    {
                        simSerial = HexUtil.fromHex(telephonyManager.getSimSerialNumber());
                    }
                    catch (Exception e)
                    {
                        return iccid;
                    }
                    int len = simSerial.length;
                    int[] leftNibble = new int[len];
                    int[] rightNibble = new int[len];
                    byte[] reverseBytes = new byte[len];

                    // Reverse nibbles
                    for (int k = 0; k < len; k++)
                    {
                        leftNibble[k] = (simSerial[k] << 4) & 0xF0;
                        rightNibble[k] = (simSerial[k] >>> 4) & 0x0F;
                        reverseBytes[k] = (byte) (leftNibble[k] | rightNibble[k]);

                    }
                    iccid = HexUtil.toHex(reverseBytes, "");

                }
            }
            return iccid;
        }
    }

    /**
     * Get ICCID of SIM card used.
     * <p>
     * <p>Logical function tries to read following properties in order:</p>
     * <ol>
     * <li>iccid from config (<code>connection.getState().getIccid()</code>)</li>
     * <li>iccid read from the SIM, if <code>connection.isSelected()</code></li>
     * <li>otherwise iccid stored in <code>connection</code></li>
     * <li>(if none available) fill code with FF:s</li>
     * </ol>
     *
     * @param context    the context
     * @param connection the service connection
     * @return iccid format used in web service in uppercase hex format (for instance
     * FFFFFFFFFFFFFFFFFFFF)
     */
    public static String getIccid(Context context, SecureConnection connection)
    {
        String ret = null;

        try
        {
            if (!TextUtils.isEmpty(connection.getState().getInfo()))
            {
                ret = connection.getState().getInfo();
            }
            else if (connection.isSelected())
            {
                ret = readIccidFromSim(context);
            }
            else
            {
                ret = connection.getAtr();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.debug("(Error) Get ICC ID :" + e.toString());
        }
        finally
        {
            if (TextUtils.isEmpty(ret))
            {
                ret = "FFFFFFFFFFFFFFFFFFFF";
                logger.debug("ICC ID is empty. Set with default:" + ret);
            }

        }

        return ret;
    }

    /**
     * Prefix with length by TLV standard.
     *
     * @param str the input string of hex bytes ("0042afff")
     * @return the input string with attached length ("04" + input)
     */
    public static String prefixWithLength(String str)
    {
        if (TextUtils.isEmpty(str))
        {
            return "";
        }
        return HexUtil.toHex(str.length() / 2) + str;
    }

    /**
     * Pads left.
     *
     * @param str    the str
     * @param length the length
     * @return the string
     */
    public static String padLeft(String str, int length)
    {
        if (TextUtils.isEmpty(str))
        {
            str = "";
        }
        StringBuilder prepend = new StringBuilder();
        int rest = length - str.length();

        for (; rest > 0; rest--)
        {
            prepend.append('0');
        }
        prepend.append(str);
        return prepend.toString();
    }

    /**
     * Append to sourceStr content with TLV prefixing with content length.
     *
     * @param sourceStr the source str to which to append
     * @param content   the hex string to append to sourceStr
     * @return the string
     */
    public static String appendWithLength(String sourceStr, String content)
    {
        String ret;

        if (TextUtils.isEmpty(content))
        {
            ret = sourceStr + "00";
        }
        else
        {
            ret = sourceStr + HexUtil.toHex(content.length() / 2) + content;
        }
        return ret;
    }

    /**
     * Replaces first occurrence in 'str' with 'replacement'.
     *
     * @param originalString     the 'str'
     * @param searchTerm         the 'search_string' (for instance you want replace 'auuu' -> 'buuu', then
     *                           search_string = "a")
     * @param replacementString the 'replacement'
     * @return the final string replaced
     */
    public static String replaceFirst(String originalString, String searchTerm, String replacementString)
    {
        int firstOccurance = originalString.indexOf(searchTerm);
        String finalString = originalString;
        if (firstOccurance != -1)
        {
            finalString = originalString.substring(0, firstOccurance);
            finalString += replacementString;
            if (firstOccurance + searchTerm.length() < originalString.length())
            {
                String rest = originalString.substring(firstOccurance + searchTerm.length());
                finalString += rest;
            }
        }
        return finalString;
    }

    /**
     * From AFL, read records.
     *
     * @param mPaymentModule the payment module.
     * @param connection     service connection
     * @param afl            application file locator as hex string
     * @return records
     */
    public static Vector readRecordsFromAfl(PaymentModule mPaymentModule, SecureConnection connection,
                                            String afl)
    {
        Vector records = new Vector();
        try
        {

            // Parsing AFL
            String[] aflString;
            aflString = new String[afl.length() / 2 / 4];
            for (int i = 0; i < aflString.length; i++)
            {
                int index = i << 3;
                if (index + 8 > afl.length())
                {
                    break;
                }

                aflString[i] = afl.substring(index, index + 8);

            }

            for (int z = 0; z < aflString.length; z++)
            {
                byte[] aflOct = HexUtil.fromHex(aflString[z]);
                int sfiInt = (aflOct[0] & 0xFF);
                int sfi = sfiInt;

                int startRecord = aflOct[1] & 0xFF;
                int endRecord = aflOct[2] & 0xFF;

                byte offlineRecords = aflOct[3];
                int rec = 0;

                while ((rec >= 0) && (startRecord <= endRecord))
                {
                    rec = startRecord;
                    startRecord++;
                    // calculating hex for SFI
                    String sfiString = HexUtil.toHex(sfi & ~7 | 4);
                    byte[] recordData = null;

                    try
                    {
                        String cmd = "00B2XXYY";
                        cmd = replaceFirst(cmd, "XX", HexUtil.toHex(rec, 2));
                        cmd = replaceFirst(cmd, "YY", sfiString);

                        //Sending Apdu for READ
                        recordData = ApduExecutor.
                                transmitApdu(mPaymentModule, connection, cmd, true, "[readRecordFromAFL]", false, true);

                        if (ChannelManager.isSuccess(recordData))
                        {

                            String record = "";
                            String[] valuesList = new String[1];

                            // Parse tag '70'
                            valuesList[0] = "/70";

                            BerTlvReader tlvReader = new BerTlvReader(recordData);
                            valuesList = TlvPathExtractor.extractValues(tlvReader, 0, valuesList);
                            if (!TextUtils.isEmpty(valuesList[0]))
                            {
                                String tag70Val = valuesList[0];
                                record = HexUtil.toHex(offlineRecords) + tag70Val;
                                records.addElement(record);
                            }

                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                }
            }

        }
        catch (Exception e)
        {
            throw e;
        }

        return records;
    }

    /**
     * Stores the given server address for the AID of the payment module.
     *
     * @param ip_and_port        the server address to store
     * @param mPaymentModule     paymentModule
     * @param applicationContext context for storing server address
     * @throws TransactionException if the server address cannot be stored
     */
    public static void updateServerAddress(String ip_and_port, PaymentModule mPaymentModule, Context
            applicationContext) throws TransactionException
    {


        if (!TextUtils.isEmpty(ip_and_port))
        {

            logger.debug("** Updating Address and Port");
            String aid = mPaymentModule.getSettings().getAid();
            AidRecord configuration = AidRecord.loadConfig(aid, applicationContext);

            if (configuration == null)
            {
                configuration = new AidRecord();
            }
            try
            {
                long currentDateTimeLong = Calendar.getInstance().getTimeInMillis();
                configuration.setAid(aid);
                configuration.setIpAndPort(ip_and_port);
                configuration.setLastUpdatedDateTime(currentDateTimeLong);
                AidRecord.saveConfig(configuration, applicationContext);

            }
            catch (Exception e)
            {
                throw new TransactionException("Not able to store ip address");
            }

            logger.debug("** Updated server address and Datetime");

        }
    }

}
