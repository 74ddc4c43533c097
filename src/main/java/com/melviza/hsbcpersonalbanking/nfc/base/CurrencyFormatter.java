/*
 * Turns the numeric currency codes found in transaction data into display text and major-unit
 * amounts, using the static map CURRENCY_BY_NUMERIC_CODE. loadCurrencies fills that map from XML
 * currency elements and must run first; until it does, lookupCurrencyName returns an empty string
 * and lookupFractionDigits returns 0. formatCurrency shows either the configured currency symbol
 * or the alphabetic code, and toMajorAmount shifts a minor-unit amount by its currency's fraction
 * digits. Map keys are the four-character codes built at load time, so lookups must pass codes in
 * that same form.
 */
package com.melviza.hsbcpersonalbanking.nfc.base;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.ese.config.NfcEseConfigUtil;

import org.slf4j.Logger;

import java.math.BigDecimal;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CurrencyFormatter {

    public static final String CURRENCY_CODE_MAP_KEY = "nfcCurrencyCodeMap";
    public static final String CURRENCY_TAG = "currency";
    public static final String NUMERIC_ATTR = "numeric";
    public static final String CODE_ATTR = "code";
    public static final String DECIMAL_ATTR = "decimal";
    protected static final Logger LOG = new ClassLogger(CurrencyFormatter.class);
    /**
     * Shared by every method here and never cleared: each loadCurrencies call adds to it,
     * overwriting entries with the same normalized code, and returns this same instance.
     */
    protected static final HashMap<String, CurrencyInfo> CURRENCY_BY_NUMERIC_CODE = new HashMap<String, CurrencyInfo>();

    /**
     * Returns an empty string if either argument is null. The two codes are compared ignoring
     * case; when they match and a currency symbol is configured the symbol is shown, otherwise the
     * alphabetic code from lookupCurrencyName. Example: transaction "0123" with application "0123"
     * and no symbol gives the code loaded for "0123", or "" if none was loaded; transaction "0123"
     * with application "0456" always gives the looked-up code and never the symbol.
     */
    public static String formatCurrency(Context context, String transactionCurrency, String applicationCurrency) {
        String displayCurrency = "";
        if ((transactionCurrency != null) && (applicationCurrency != null)) {
            if (transactionCurrency.equalsIgnoreCase(applicationCurrency)) {
                LOG.debug("transaction currency match application currency");
                if (NfcEseConfigUtil.getCurrencySymbol() != null) {
                    LOG.debug("use currency symbol");
                    displayCurrency = NfcEseConfigUtil.getCurrencySymbol();
                } else {
                    LOG.debug("use currency name");
                    displayCurrency = lookupCurrencyName(transactionCurrency);
                }
            } else {
                LOG.debug("use currency name");
                displayCurrency = lookupCurrencyName(transactionCurrency);
            }
        }
        LOG.debug("display currency: {}", displayCurrency);
        return displayCurrency;
    }

    /**
     * Return the alphabetic currency code of a numeric currency code.
     *
     * @param numericCode numeric currency code
     * @return alphabetic currency code, or an empty string if not found
     */
    public static String lookupCurrencyName(String numericCode) {
        LOG.debug("--> searching numericCode: " + numericCode);

        String currencyCode = "";

        // Only an exact key matches: an entry loaded from "123" is stored under "0123", so looking
        // up "123" finds nothing and returns "".
        if (CURRENCY_BY_NUMERIC_CODE != null
                && CURRENCY_BY_NUMERIC_CODE.size() > 0
                && CURRENCY_BY_NUMERIC_CODE.containsKey(numericCode)) {
            CurrencyInfo info = CURRENCY_BY_NUMERIC_CODE.get(numericCode);
            if (info != null) {
                currencyCode = info.getAlphaCode();
            }
        }
        LOG.debug("--> found currencyCode: " + currencyCode);
        return currencyCode;
    }

    /**
     * Moves the decimal point left by the currency's fraction digits: "12345" with 2 digits gives
     * "123.45", and with 0 digits, which includes an unknown code, stays "12345". A null or
     * non-numeric amount makes BigDecimal throw, and the catch returns the input unchanged.
     */
    public static String toMajorAmount(String numericCode, String minorAmount) {
        String majorAmount = minorAmount;
        try {
            int fractionDigit = lookupFractionDigits(numericCode);
            majorAmount = new BigDecimal(minorAmount).movePointLeft(fractionDigit).toString();
        } catch (Exception ex) {
            // return the origin amount when exception occurs.
        }

        return majorAmount;
    }

    /**
     * Reads only the first node of config and collects every currency element below it, at any
     * depth. A null config or an empty list returns null and leaves the map untouched. Each
     * element needs numeric, code and decimal attributes with an integer decimal value; otherwise
     * an exception escapes, and entries added before the failing element stay in the map.
     */
    public static HashMap<String, CurrencyInfo> loadCurrencies(NodeList config) {
        if (config == null) {
            return null;
        }
        final Element currencyList = (Element) config.item(0);
        if (currencyList == null) {
            return null;
        }
        final NodeList currencies = currencyList.getElementsByTagName(CURRENCY_TAG);
        if (currencies == null) {
            return null;
        }
        for (int idx = 0; idx < currencies.getLength(); idx++) {
            Node n = currencies.item(idx);
            if ((n != null) && (n.getNodeType() == Element.ELEMENT_NODE)) {
                final String numericCode = n.getAttributes().getNamedItem(NUMERIC_ATTR).getNodeValue();
                final String alphaCode = n.getAttributes().getNamedItem(CODE_ATTR).getNodeValue();
                final int fractionDigits = Integer.parseInt(n.getAttributes().getNamedItem(DECIMAL_ATTR).getNodeValue());

                // Pads a three-character code with one leading zero, so "123" is stored as "0123";
                // codes of any other length are kept as given.
                final String numericCodeNormalized = (numericCode.length() == 3 ? "0" + numericCode : numericCode);

                LOG.debug("currency code (ISO-3166): {}", numericCodeNormalized);
                LOG.debug("currenct code (ISO-4122): {}", alphaCode);
                LOG.debug("currenct fraction digits: {}", fractionDigits);

                // put currency information into HashMap for latter usage
                final CurrencyInfo currencyInfo = new CurrencyInfo();
                currencyInfo.setNumericCode(numericCodeNormalized);
                currencyInfo.setAlphaCode(alphaCode);
                currencyInfo.setFractionDigits(fractionDigits);
                // A later element with the same normalized code replaces the earlier entry.
                CURRENCY_BY_NUMERIC_CODE.put(numericCodeNormalized, currencyInfo);
            }
        }
        return CURRENCY_BY_NUMERIC_CODE;
    }

    /**
     * Return the number of digit behind decimal point.
     * <p>
     * e.g. JPY -> 0, USD -> 2
     * </p>
     *
     * @param numericCode numeric currency code
     * @return the number of fraction digits, or 0 if not found
     */
    public static int lookupFractionDigits(String numericCode) {
        // Returns 0 for an unknown code or before loadCurrencies has run, which makes
        // toMajorAmount leave the amount's digits unshifted.
        LOG.debug("--> searching numericCode: " + numericCode);

        int fractionDigit = 0;
        if (CURRENCY_BY_NUMERIC_CODE != null
                && CURRENCY_BY_NUMERIC_CODE.size() > 0
                && CURRENCY_BY_NUMERIC_CODE.containsKey(numericCode)) {
            CurrencyInfo info = CURRENCY_BY_NUMERIC_CODE.get(numericCode);
            if (info != null) {
                fractionDigit = info.getFractionDigits();
            }
        }
        LOG.debug("--> found fractionDigit: " + fractionDigit);
        return fractionDigit;
    }
}
