/*
 * Checked exception with no fields or message of its own.
 */
package com.lannelor.mobilewalletapp.impl.android;

public class ConfigException extends Exception {

}
