/*
 * Checked exception carrying no state beyond what Exception itself provides.
 */
package com.lannelor.mobilewalletapp.impl.android;

public class SecurityCheckException extends Exception {
}
