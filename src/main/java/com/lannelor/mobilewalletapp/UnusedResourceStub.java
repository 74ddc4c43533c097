/*
 * Declares an empty final class with no fields or methods.
 */
package com.lannelor.mobilewalletapp;

public final class UnusedResourceStub {
}
