package com.d.a.d.apdu;

import android.text.TextUtils;
import android.text.format.Time;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;
import com.d.a.d.error.TransactionException;
import com.d.a.d.session.CardKeys;
import com.d.a.d.util.CardUtils;

import java.util.HashMap;

/**
 * Builds CDOL1 and CDOL2 data from known terminal tag values.
 */

public class DolBuilder
{

    private static final Logger logger = Logs.getLogger(DolBuilder.class);
    private String terminalCountryCode;
    private String tvr;
    private HashMap cdol1Values;
    private HashMap cdol2Values;
    private String cdol1;
    private String responseData;
    /**
     * The reference of cdol2.
     */
    private String cdol2;
    /**
     * Known tag values used to fill the DOLs.
     */
    private HashMap tagValues = new HashMap();

    /**
     * Fills the tag values used for building the CDOL1 and CDOL2 data.
     *
     * @param randomNumber The unpredictable number (tag 9F37)
     * @param keys         The CardKeys object
     */
    public DolBuilder(String randomNumber, CardKeys keys)
    {
        tagValues.put("9F02", "000000000000");
        tagValues.put("9F03", "000000000000");
        tagValues.put("5F2A", "0999");
        tagValues.put("9F45", "0000");
        tagValues.put("9F4C", "0000000000000000");
        tagValues.put("9F34", "000000");
        tagValues.put("9F37", randomNumber);
        if (keys == null)
        {
            keys = new CardKeys();
        }
        tagValues.put("9F1A", keys.getTerminalCountryCode());
        tagValues.put("95", keys.getTvr());
        tagValues.put("9C", keys.getTransactionType());
        tagValues.put("9F35", keys.getTerminalType());
        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();
        tagValues.put("9A", time.format("%y%m%d"));
    }

    /**
     * The builder method of CDOL1.
     *
     * @param dolBuilder Builder object containing parsed CDOL1 data
     * @return TLV value created from CDOL1 data
     * @throws TransactionException on parsing error
     */
    public static String buildCdol1Data(DolBuilder dolBuilder) throws TransactionException
    {
        HashMap tagValues = dolBuilder.tagValues;
        String cdol1 = dolBuilder.cdol1;
        int len = cdol1.length();
        String strLen = "";
        HashMap cdolEntries = new HashMap();
        StringBuffer cdolValues = new StringBuffer();
        try
        {
            String tag;
            for (int i = 0; i < len; )
            {
                tag = cdol1.substring(i, i + 2);
                if (tagValues.containsKey(tag))
                {
                    i += 2;
                    strLen = cdol1.substring(i, i + 2);
                    i += 2;
                }
                else
                {
                    tag = cdol1.substring(i, i + 4);
                    if (tagValues.containsKey(tag))
                    {
                        i += 4;
                        strLen = cdol1.substring(i, i + 2);
                        i += 2;
                    }
                    else
                    {
                        logger.debug("(ERROR) Unrecognized CDOL tag: " + tag);
                        throw new TransactionException("Unrecognized CDOL tag: " + tag);
                    }
                }
                int tagLen = Integer.parseInt(strLen, 16);
                int dataLen = tagLen << 1;
                String value = CardUtils.padLeft((String) tagValues.get(tag), dataLen);
                cdolEntries.put(tag, value);
                cdolValues.append(value);
                logger.debug("CDOL tag=" + tag + " . length =" + tagLen + ". value =" + (String) cdolEntries
                                .get(tag));
            }
            dolBuilder.cdol1Values = cdolEntries;
        }
        catch (Exception e)
        {
            throw new TransactionException(e.toString());
        }
        logger.debug("CDOL values " + cdolValues.toString());
        return cdolValues.toString();
    }

    /**
     * Builds CDOL2 related TLV value.
     *
     * @param dolBuilder   Builder object containing parsed CDOL2 data
     * @param responseData tlv data
     * @param outcome      cdol2 processing result
     * @return tlv value created from CDOL2 data, or null if CDOL2 is empty
     */
    public static String buildCdol2Data(DolBuilder dolBuilder, String responseData, String outcome)
    {
        logger.trace("Construct CDOL2 Transaction Realated Data");
        HashMap tagValues = dolBuilder.tagValues;
        tagValues.put("91", responseData);
        tagValues.put("8A", outcome);
        String cdolList = dolBuilder.cdol2;
        if (TextUtils.isEmpty(cdolList))
        {
            logger.debug("CDOL2 is empty");
            return null;
        }
        int len = cdolList.length();
        String strLen = "";
        HashMap cdolEntries = new HashMap();
        StringBuffer cdolValues = new StringBuffer();
        try
        {
            String tag;
            for (int i = 0; i < len; )
            {
                tag = cdolList.substring(i, i + 2);
                if (tagValues.containsKey(tag))
                {
                    i += 2;
                    strLen = cdolList.substring(i, i + 2);
                    i += 2;
                }
                else
                {
                    tag = cdolList.substring(i, i + 4);
                    if (tagValues.containsKey(tag))
                    {
                        i += 4;
                        strLen = cdolList.substring(i, i + 2);
                        i += 2;
                    }
                    else
                    {
                        logger.debug("UNRECOGNIZED TAG!");
                        break;
                    }
                }
                int tagLen = Integer.parseInt(strLen, 16);
                int dataLen = tagLen << 1;
                String value = CardUtils.padLeft((String) tagValues.get(tag), dataLen);
                cdolEntries.put(tag, value);
                cdolValues.append(value);
                logger.debug("cdolList tag=" + tag + " . length =" + tagLen + ". value =" + (String) cdolEntries
                                .get(tag));
            }
            dolBuilder.cdol2Values = cdolEntries;
            logger.debug("CDOL2 " + cdolValues.toString());
        }
        catch (Exception e)
        {
            throw sneakyThrow(new TransactionException(e.toString()));
        }
        return cdolValues.toString();
    }

    /**
     * Adds the card values read from the records (PAN in tag 5A, PAN sequence number in tag 5F34)
     * to the known tag values, so that the CDOLs can ask for them.
     */
    public final void prepareDols()
    {
        if (!TextUtils.isEmpty(terminalCountryCode))
        {
            tagValues.put("5A", terminalCountryCode);
        }
        if (!TextUtils.isEmpty(tvr))
        {
            tagValues.put("5F34", tvr);
        }
    }

    /**
     * This method will get the CDOL1 String.
     *
     * @return cdol1 Object.
     */
    public final String getCdol1()
    {
        return cdol1;
    }

    /**
     * This method will get the terminalCountryCode value.
     *
     * @return the value of terminalCountryCode
     */
    public final String getTerminalCountryCode()
    {
        return terminalCountryCode;
    }

    /**
     * This method will set the terminalCountryCode value.
     *
     * @param terminalCountryCode the terminalCountryCode to set
     */
    public final void setTerminalCountryCode(String terminalCountryCode)
    {
        this.terminalCountryCode = terminalCountryCode;
    }

    /**
     * This method will get the TVR value.
     *
     * @return the tvr value
     */
    public final String getTvr()
    {
        return tvr;
    }

    /**
     * This method will set the TVR value.
     *
     * @param tvr object to set tvr
     */
    public final void setTvr(String tvr)
    {
        this.tvr = tvr;
    }

    /**
     * This method will get the CDOL1Values.
     *
     * @return the cdol1Values object.
     */
    public final HashMap getCdol1Values()
    {
        return cdol1Values;
    }

    /**
     * This method will set the CDOL1 value.
     *
     * @param cdol1 object to set
     */
    public final void setCdol1(String cdol1)
    {
        this.cdol1 = cdol1;
    }

    /**
     * This method will get the CDOL2Values.
     *
     * @return the cdol2Values object.
     */
    public final HashMap getCdol2Values()
    {
        return cdol2Values;
    }

    /**
     * This method will set the CDOL2 value.
     *
     * @param cdol2 object to set
     */
    public final void setCdol2(String cdol2)
    {
        this.cdol2 = cdol2;
    }

    /**
     * This method will set the responseData String.
     *
     * @param responseData String to set
     */
    public final void setResponseData(String responseData)
    {
        this.responseData = responseData;
    }

    /**
     * This method will get the responseData String.
     *
     * @return responseData String.
     */
    public final String getResponseData()
    {
        return responseData;
    }

    /**
     * Throws the given exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
