/*
 * Parses a nested TLV template, taking length bytes starting at offset, and keeps the data, label
 * and name that RecordParser found. TlvException propagates to the caller, which for a file-info
 * template is FileInfoBuilder.
 */
package com.lannelor.mobilewalletapp.f;

import com.lannelor.mobilewalletapp.utils.tlv.TlvException;
import com.lannelor.mobilewalletapp.utils.tlv.TlvParser;

public class RecordData {

    private byte[] data;
    private String label;
    private String name;

    public RecordData(byte[] recordData, int offset, int length) throws TlvException {
        RecordParser recordParser = new RecordParser();
        TlvParser.parse(recordData, offset, length, recordParser);

        this.data = recordParser.getData();
        this.label = recordParser.getLabel();
        this.name = recordParser.getName();
    }
}
