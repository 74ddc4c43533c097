package com.brivarex.webtrends.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

/**
 * One Webtrends event of the config: the event path, its description and the custom data sent with it.
 */
public class Webtrend {
    @Expose
    private String eventPath;
    @Expose
    private String eventDesc;
    @Expose
    private HashMap<String, String> customData;

    public String getEventPath() {
        return eventPath;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public HashMap<String, String> getCustomData() {
        return customData;
    }

    public void setEventPath(String eventPath) {
        this.eventPath = eventPath;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public void setCustomData(HashMap<String, String> customData) {
        this.customData = customData;
    }
}
