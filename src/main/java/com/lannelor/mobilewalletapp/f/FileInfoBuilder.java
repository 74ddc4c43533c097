/*
 * Collects FCI values as TlvParser reports each TLV, keeping a copy in a field that CardFile reads
 * through the getters. One-byte tags arrive in onByteTag and two-byte tags in onShortTag. A tag
 * not listed in either switch throws TlvException, which CardFile turns into ProtocolException.
 * When a tag repeats, the later value overwrites the earlier one.
 */
package com.lannelor.mobilewalletapp.f;

import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.utils.tlv.TlvException;
import com.lannelor.mobilewalletapp.utils.tlv.TlvHandler;

public class FileInfoBuilder extends TlvHandler {

    /**
     * The caller sets this to true before parsing and only tag 4F clears it, so CardFile treats a
     * flag that is still true as a missing AID.
     */
    private boolean valid;

    byte[] aid;
    int recordLength;
    RecordData fileInfo;
    String label;
    byte[] fciData;
    String name;

    int sfi;
    int pinTries;
    byte[] proprietary;
    byte[] pdol;
    byte[] aidList;
    byte[] appLabel;
    byte[] efData;

    int statusA;
    int statusB;
    int counter;
    byte[] cardData;
    byte[] cardInfo;

    /**
     * value and offset point into the parser's buffer, so each array value is copied out over
     * exactly length bytes. Tags above 0x7F need a (byte) cast because bytes are signed; for
     * example, 0x80 matches as -128.
     */
    @Override
    public void onByteTag(byte tag, int length, byte[] value, int offset) throws TlvException {
        switch (tag) {
        case 0x4f:
            this.aid = new byte[length];
            System.arraycopy(value, offset, this.aid, 0, length);
            valid = false;
            break;

        case (byte) 0x80:
            sfiSeen = false;
            // Reads a two-byte value at offset regardless of the tag's length, so this tag's value
            // must hold at least two bytes.
            sfi = ByteUtils.readShort(value, offset);
            break;

        case (byte) 0x81:
            pinTriesSeen = false;
            // Only the first value byte is kept and it is sign-extended to int, so 0xFF becomes
            // -1.
            pinTries = value[offset];
            break;

        case (byte) 0xa2:
            proprietarySeen = false;
            proprietary = new byte[length];
            System.arraycopy(value, offset, this.proprietary, 0, length);
            break;

        case (byte) 0xa3:
            pdolSeen = false;
            pdol = new byte[length];
            System.arraycopy(value, offset, this.pdol, 0, length);
            break;

        case (byte) 0xa4:
            aidListSeen = false;
            aidList = new byte[length];
            System.arraycopy(value, offset, this.aidList, 0, length);
            break;

        case (byte) 0xa5:
            appLabelSeen = false;
            appLabel = new byte[length];
            System.arraycopy(value, offset, this.appLabel, 0, length);
            break;

        case (byte) 0xa6:
            efDataSeen = false;
            efData = new byte[length];
            System.arraycopy(value, offset, this.efData, 0, length);
            break;

        case (byte) 0x87:
            statusASeen = false;
            // Same single-byte, sign-extended read as pinTries, and statusB below works the same
            // way.
            statusA = value[offset];
            break;

        case (byte) 0x88:
            statusBSeen = false;
            statusB = value[offset];
            break;

        case (byte) 0x8c:
            cardInfoSeen = false;
            this.cardInfo = new byte[length];
            System.arraycopy(value, offset, this.cardInfo, 0, length);
            break;

        case (byte) 0x8b:
            cardDataSeen = false;
            this.cardData = new byte[length];
            System.arraycopy(value, offset, this.cardData, 0, length);
            break;

        case (byte) 0x8a:
            enabled = false;
            this.enabled = value[offset] != 0;
            break;

        default:
            throw new TlvException();
        }
    }

    @Override
    public void onShortTag(short tag, int length, byte[] value, int offset) throws TlvException {
        switch (tag) {
        case (short) 0x9f70:
            recordLengthSeen = false;
            recordLength = ByteUtils.readShort(value, offset);
            break;

        case 0x7f20:
            fileInfoSeen = false;
            // The nested template is parsed again by RecordData, and a TlvException from it ends
            // the whole outer parse.
            fileInfo = new RecordData(value, offset, length);
            break;

        case 0x5f50:
            labelSeen = false;
            // Decoded with the platform default charset, as is the name under 5F45.
            label = new String(value, offset, length);
            break;

        case 0x5f44:
            fciSeen = false;
            fciData = new byte[length];
            System.arraycopy(value, offset, this.fciData, 0, length);
            break;

        case 0x5f45:
            nameSeen = false;
            name = new String(value, offset, length);
            break;

        default:
            throw new TlvException();
        }
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public byte[] getAid() {
        return aid;
    }

    public int getRecordLength() {
        return recordLength;
    }

    public RecordData getFileInfo() {
        return fileInfo;
    }

    public String getLabel() {
        return label;
    }

    public byte[] getFciData() {
        return fciData;
    }

    public String getName() {
        return name;
    }

    public int getSfi() {
        return sfi;
    }

    public int getPinTries() {
        return pinTries;
    }

    public byte[] getProprietary() {
        return proprietary;
    }

    public byte[] getPdol() {
        return pdol;
    }

    public byte[] getAidList() {
        return aidList;
    }

    public byte[] getAppLabel() {
        return appLabel;
    }

    public byte[] getEfData() {
        return efData;
    }

    public int getStatusA() {
        return statusA;
    }

    public int getStatusB() {
        return statusB;
    }

    public int getCounter() {
        return counter;
    }

    public byte[] getCardData() {
        return cardData;
    }

    public byte[] getCardInfo() {
        return cardInfo;
    }

    // per-tag flags, cleared whenever the matching tag is parsed
    private boolean recordLengthSeen;
    private boolean fileInfoSeen;
    private boolean labelSeen;
    private boolean fciSeen;
    private boolean nameSeen;
    private boolean sfiSeen;
    private boolean pinTriesSeen;
    private boolean proprietarySeen;
    private boolean pdolSeen;
    private boolean aidListSeen;
    private boolean appLabelSeen;
    private boolean efDataSeen;
    private boolean statusASeen;
    private boolean statusBSeen;
    private boolean cardDataSeen;
    private boolean cardInfoSeen;
    private boolean enabled;
}
