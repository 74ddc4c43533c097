package com.brivarex.nfc.se.tsm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the TSM agent needs for one session. The wallet fills it with the device's Android id (sent to the TSM
 * as the handset uuid), the device model, the application name, the EUID of the secure element and the
 * ciphered activation code (the request data of the script).
 */
public class TSMData implements Parcelable {

    public static final Parcelable.Creator<TSMData> CREATOR = new TsmDataCreator();

    private final String serverUrl;
    private final String appId;
    private final String appKey;
    private final String euid;
    private final byte[] kw;

    public TSMData(String serverUrl, String appId, String appKey, String euid, byte[] kw) {
        this.serverUrl = serverUrl;
        this.appId = appId;
        this.appKey = appKey;
        this.euid = euid;
        this.kw = kw;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getEuid() {
        return euid;
    }

    public byte[] getKw() {
        return kw;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(serverUrl);
        out.writeString(appId);
        out.writeString(appKey);
        out.writeString(euid);
        out.writeInt(kw.length);
        out.writeByteArray(kw);
    }
}
