/*
 * Checked exception thrown by RootChecker when any root indicator is found.
 */
package com.lannelor.mobilewalletapp.impl.android;

public class RootedDeviceException extends Exception {

}
