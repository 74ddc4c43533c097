/*
 * Stand-in for the SKMS agent's AIDL parcel (package com.quavotix.android.agent, a separate app):
 * a = call type (103 read the CPLC, 101 invoke a service), b = CPLC, c = function call id, e = service id.
 */
package com.quavotix.android.agent;

import android.os.Parcel;
import android.os.Parcelable;

public class SKMSData implements Parcelable {

    public int a;
    public String b;
    public String c;
    public String e;

    public SKMSData() {
    }

    private SKMSData(Parcel in) {
        a = in.readInt();
        b = in.readString();
        c = in.readString();
        e = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(a);
        out.writeString(b);
        out.writeString(c);
        out.writeString(e);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SKMSData> CREATOR = new Parcelable.Creator<SKMSData>() {
        @Override
        public SKMSData createFromParcel(Parcel in) {
            return new SKMSData(in);
        }

        @Override
        public SKMSData[] newArray(int size) {
            return new SKMSData[size];
        }
    };
}
