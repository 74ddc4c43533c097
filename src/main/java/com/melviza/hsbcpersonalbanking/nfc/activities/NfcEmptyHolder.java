/*
 * Declares an empty package-private class with no members.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

class NfcEmptyHolder {
}
