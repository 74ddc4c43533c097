/*
 * Validates a passcode of 4 to 12 digits, or "FFFF" in any case, and formats it into a
 * 16-character block.
 */
package com.brivarex.nfc.se.contactless;

import java.util.Arrays;

public class PasscodeFormatter {

    public static String encodePasscode(String passcode) {
        if (passcode == null) {
            throw new IllegalArgumentException("Passcode must not be null");
        }
        if (passcode.length() < 4) {
            throw new IllegalArgumentException("Passcode must be atleast 4 digits in length");
        }
        if (passcode.length() > 12) {
            throw new IllegalArgumentException("Passcode must be 12 or less digits in length");
        }

        if (!passcode.matches("[0-9]+") && !passcode.equalsIgnoreCase("FFFF")) {
            throw new IllegalArgumentException("Passcode must contain numeric digits only, or be the default value of 'FFFF'");
        }

        StringBuilder output = new StringBuilder();

        output.append("2");

        // The length is one hex digit, so lengths 10 to 12 become lowercase 'a' to 'c'.
        output.append(Integer.toHexString(passcode.length()));

        output.append(passcode);

        // Padding fills out to 14 passcode characters, so "1234" yields "24" + "1234" + ten 'f's =
        // "241234ffffffffff".
        if (passcode.length() < 14) {
            char[] padding = new char[14-passcode.length()];
            Arrays.fill(padding, 'f');
            output.append(padding);
        }

        return output.toString();
    }
}
