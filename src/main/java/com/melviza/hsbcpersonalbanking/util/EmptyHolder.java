/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.melviza.hsbcpersonalbanking.util;

class EmptyHolder {}
