/*
 * Holds camera capture settings as a bean that Gson maps through its @Expose fields and as a
 * Parcelable. A parcel carries only the auto focus and flash mode strings: writeToParcel writes
 * them, and CaptureOptionsCreator reads them back in the same order through CREATOR. The getters
 * hand out the stored map and list directly, so callers share them with this object.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CaptureOtions implements Parcelable
{
    @Expose
    private String returnImagesWhenReadyInd;
    @Expose
    private String screenOrientation;
    @Expose
    private HashMap<String, Object> UIFrameboxOptions = new HashMap<String, Object>(0);
    @Expose
    private String flashModeOption;
    @Expose
    private ArrayList<HashMap<String, Object>> CaptureImageOptions = new ArrayList<HashMap<String, Object>>(0);
    @Expose
    private String autoFocusEnabled;

    public static final Parcelable.Creator<CaptureOtions> CREATOR = new CaptureOptionsCreator();

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getAutoFocusEnabled()
    {
        return autoFocusEnabled;
    }

    public ArrayList<HashMap<String, Object>> getCaptureImageOptions()
    {
        // When the list is null, for example after the setter was given null, a fresh empty list
        // is returned but not stored. Anything added to that list is lost.
        return CaptureImageOptions == null ? new ArrayList<HashMap<String, Object>>(0) : CaptureImageOptions;
    }

    public String getFlashModeOption()
    {
        return flashModeOption;
    }

    public String getReturnImagesWhenReadyInd()
    {
        return returnImagesWhenReadyInd;
    }

    public String getScreenOrientation()
    {
        return screenOrientation;
    }

    public Map<String, Object> getUiFrameboxOptions()
    {
        return UIFrameboxOptions;
    }

    public void setAutoFocusEnabled(String autoFocusEnabled)
    {
        this.autoFocusEnabled = autoFocusEnabled;
    }

    public void setCaptureImageOptions(ArrayList<HashMap<String, Object>> captureImageOptions)
    {
        this.CaptureImageOptions = captureImageOptions;
    }

    public void setFlashModeOption(String flashModeOption)
    {
        this.flashModeOption = flashModeOption;
    }

    public void setReturnImagesWhenReadyInd(String returnImagesWhenReadyInd)
    {
        this.returnImagesWhenReadyInd = returnImagesWhenReadyInd;
    }

    public void setScreenOrientation(String screenorientation)
    {
        this.screenOrientation = screenorientation;
    }

    public void setUiFrameboxOptions(HashMap<String, Object> data)
    {
        this.UIFrameboxOptions = data;
    }

    @Override
    public void writeToParcel(Parcel out, int flag)
    {
        // The order matters because CaptureOptionsCreator reads auto focus and then flash mode in
        // this sequence.
        out.writeString(autoFocusEnabled);
        out.writeString(flashModeOption);
    }

}
