/*
 * Parses an FCI response into a flat set of fields. The constructor checks for the 0x61 tag, reads
 * its BER length and walks the enclosed TLVs with a FileInfoBuilder, then copies every value the
 * builder collected. A field whose tag never appeared keeps its default of null or 0.
 */
package com.lannelor.mobilewalletapp.f;

import com.lannelor.mobilewalletapp.utils.tlv.BerLength;
import com.lannelor.mobilewalletapp.utils.tlv.TlvException;
import com.lannelor.mobilewalletapp.utils.tlv.TlvParser;

public class CardFile {

    private byte[] aid;
    private int recordLength;
    private RecordData fileInfo;
    private String label;
    private byte[] fciData;
    private String name;

    private int sfi;
    private int pinTries;
    private byte[] proprietary;
    private byte[] pdol;
    private byte[] aidList;
    private byte[] appLabel;
    private byte[] efData;

    private int statusA;
    private int statusB;
    private int counter;

    private byte[] cardData;
    private byte[] cardInfo;

    public CardFile() {
    }

    /**
     * fciResponse must be non-empty and must already have its status word removed, as
     * SecureAppletChannel.loadFileInfo does. For example, 61 0A 4F 08 and so on has a one-byte
     * short-form length, so fciLength is 10 and parsing starts at offset 2.
     */
    public CardFile(byte[] fciResponse) throws ProtocolException {
        if (fciResponse[0] != 0x61) {
            throw new ProtocolException();
        }

        int fciLength = BerLength.decodeLength(fciResponse, 1);
        FileInfoBuilder fileInfoBuilder = new FileInfoBuilder();
        fileInfoBuilder.setValid(true);

        try {
            TlvParser.parse(fciResponse, 1 + BerLength.sizeOfLength(fciResponse, 1), fciLength, fileInfoBuilder);
        } catch (TlvException ex) {
            // Any TLV error, including a tag the builder does not accept, is reported as
            // ProtocolException.
            throw new ProtocolException();
        }

        // the flag stays set until the AID tag (4F) has been parsed
        if (fileInfoBuilder.isValid()) {
            throw new ProtocolException();
        }

        aid = fileInfoBuilder.getAid();
        recordLength = fileInfoBuilder.getRecordLength();
        fileInfo = fileInfoBuilder.getFileInfo();
        label = fileInfoBuilder.getLabel();
        fciData = fileInfoBuilder.getFciData();
        name = fileInfoBuilder.getName();

        sfi = fileInfoBuilder.getSfi();
        pinTries = fileInfoBuilder.getPinTries();
        proprietary = fileInfoBuilder.getProprietary();
        pdol = fileInfoBuilder.getPdol();
        aidList = fileInfoBuilder.getAidList();
        appLabel = fileInfoBuilder.getAppLabel();
        efData = fileInfoBuilder.getEfData();

        statusA = fileInfoBuilder.getStatusA();
        statusB = fileInfoBuilder.getStatusB();
        counter = fileInfoBuilder.getCounter();
        cardData = fileInfoBuilder.getCardData();
        cardInfo = fileInfoBuilder.getCardInfo();
    }
}
