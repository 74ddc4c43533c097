/*
 * Checked exception, with no message, that TlvParser throws when a buffer cannot be walked as TLV.
 */
package com.lannelor.mobilewalletapp.utils.tlv;

public class TlvException extends Exception {
}
