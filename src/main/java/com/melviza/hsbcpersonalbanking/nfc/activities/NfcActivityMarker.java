/*
 * Empty package-private class that declares no fields or methods.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

class NfcActivityMarker {
}
