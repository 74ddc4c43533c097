/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.melviza.hsbcpersonalbanking.nfc.service;

class NfcServiceHolder {
}
