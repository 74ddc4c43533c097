package com.brivarex.nfc.se.tsm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a TSMData from a parcel by reading four strings, then a length-prefixed byte array. The
 * read order must match the order in which the fields were written, or the values land in the
 * wrong fields.
 */
final class TsmDataCreator implements Parcelable.Creator<TSMData> {
    @Override
    public TSMData createFromParcel(Parcel in) {
        String cardId = in.readString();
        String appId = in.readString();
        String storageType = in.readString();
        String appType = in.readString();
        int len = in.readInt();
        byte[] data = new byte[len];
        in.readByteArray(data);

        return new TSMData(cardId, appId, storageType, appType, data);
    }

    @Override
    public TSMData[] newArray(int size) {
        return new TSMData[size];
    }
}
