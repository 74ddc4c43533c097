/*
 * Callback that TlvParser calls once per element, with the value's length and its start index in
 * the buffer.
 */
package com.lannelor.mobilewalletapp.utils.tlv;

public abstract class TlvHandler {
    public abstract void onByteTag(byte tag, int length, byte[] buffer, int index) throws TlvException;
    public abstract void onShortTag(short shortTag, int length, byte[] buffer, int index) throws TlvException;
}
