package com.lannelor.mobilewalletapp.utils;

/** AIDs as the wallet stores them. */
public class AidUtils {

    /** The AID of a card from the form that the SIM storage keeps: the AID followed by the byte 00. */
    public static String formatAid(String storedAid) {
        if (storedAid != null && storedAid.length() > 2 && storedAid.endsWith("00")) {
            return storedAid.substring(0, storedAid.length() - 2);
        }
        return storedAid;
    }
}
