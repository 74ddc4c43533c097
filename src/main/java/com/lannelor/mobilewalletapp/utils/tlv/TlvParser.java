/*
 * Walks consecutive TLV elements from index for size bytes, decoding each tag and BER length and
 * passing the value's position to a TlvHandler, which reads the value itself; nested elements are
 * left to the handler.
 */
package com.lannelor.mobilewalletapp.utils.tlv;

import com.lannelor.mobilewalletapp.utils.ByteUtils;

public class TlvParser {
    public static void parse(byte[] buffer, int index, int size, TlvHandler handler) throws TlvException {
        int last = index + size;
        while (index < last) {
            try {
                byte tag = buffer[index];
                short shortTag = 0x00;

                // low five bits all set: the tag continues in the next byte
                if (((byte) (tag & 0x1F)) == (byte) 0x1F) {
                    shortTag = ByteUtils.readShort(buffer, index);
                    index += 2;
                } else {
                    index++;
                }

                // The length comes right after the tag and is then skipped by its own size; for 9F
                // 02 06 the value starts after 06 with length 6.
                int length = BerLength.decodeLength(buffer, index);
                index += BerLength.sizeOfLength(buffer, index);

                // shortTag stays 0 for one-byte tags, which selects onByteTag.
                if (shortTag == 0x00) {
                    handler.onByteTag(tag, length, buffer, index);
                } else {
                    handler.onShortTag(shortTag, length, buffer, index);
                }

                // A length running past last ends the loop, since index then reaches or passes
                // last.
                index += length;
            } catch (NullPointerException e) {
                // A null buffer or handler, or a read past the array end, becomes a TlvException
                // after the stack trace is printed.
                e.printStackTrace();
                throw new TlvException();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                throw new TlvException();
            }
        }
    }
}
