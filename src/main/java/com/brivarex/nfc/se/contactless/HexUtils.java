/*
 * Converts between byte arrays and hex strings using commons-codec.
 */
package com.brivarex.nfc.se.contactless;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class HexUtils {

    public static String toHex(byte... numbers) {
        if (numbers != null) {
            // Output is uppercase with two characters per byte, e.g. {0x0a, 0xff} gives "0AFF".
            return String.copyValueOf(Hex.encodeHex(numbers)).toUpperCase();
        } else {
            return "";
        }
    }

    public static byte[] fromHex(String hex) {
        try {
            return Hex.decodeHex(hex.toCharArray());
        } catch (DecoderException e) {
            // Invalid or odd-length hex surfaces as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

}
