package com.melviza.hsbcpersonalbanking.nfc.base;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatter
 */
public class DateFormatter {

    /**
     * <p>
     * Apply toPattern to the date
     * </p>
     * <p>
     * e.g. fromPattern = yyMMdd, toPattern = dd/MM/yyyy, dateString = 141219 => 19/12/2014
     * </p>
     *
     * @param fromPattern
     * @param toPattern
     * @param dateString
     * @return the date string after date format conversion
     */
    public static String convertDateFormat(String fromPattern, String toPattern, String dateString) {
        SimpleDateFormat fromDateFormat = new SimpleDateFormat(fromPattern);
        SimpleDateFormat sdf = new SimpleDateFormat(toPattern);
        String text;
        try {
            text = sdf.format(fromDateFormat.parse(dateString));
        } catch (Exception ex) {
            text = dateString;
        }
        return text;
    }

    /**
     * Apply pattern to the date
     *
     * @param pattern
     * @param date
     * @return the date string given date pattern is applied
     */
    public static String formatDate(String pattern, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String text;
        try {
            text = sdf.format(date);
        } catch (Exception ex) {
            text = date.toString();
        }
        return text;
    }

}
