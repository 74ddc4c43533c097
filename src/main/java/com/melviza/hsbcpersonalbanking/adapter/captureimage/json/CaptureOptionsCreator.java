/*
 * Rebuilds a CaptureOtions from a parcel and sizes arrays for it. The typed methods do the work,
 * and the raw Parcelable.Creator overrides delegate to them so that CaptureOtions.CREATOR can use
 * this class.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.json;

import android.os.Parcel;
import android.os.Parcelable;

final class CaptureOptionsCreator implements Parcelable.Creator
{
    
    public CaptureOtions createCaptureOptions(Parcel in)
    {
        // The strings are read in the order CaptureOtions.writeToParcel writes them, auto focus
        // first and then flash mode. Every other field keeps the default it gets from the
        // constructor.
        CaptureOtions options = new CaptureOtions();
        options.setAutoFocusEnabled(in.readString());
        options.setFlashModeOption(in.readString());
        return options;
    }
    
    public CaptureOtions[] createCaptureOptionsArray(int size)
    {
        return new CaptureOtions[size];
    }
    
    @Override
    public Object createFromParcel(Parcel source)
    {
        return createCaptureOptions(source);
    }
    
    @Override
    public Object[] newArray(int size)
    {
        return createCaptureOptionsArray(size);
    }
}
