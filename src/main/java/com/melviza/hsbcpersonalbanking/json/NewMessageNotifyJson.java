package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.HashMap;

/**
 * A notice that the page shows at the bottom of the browser for a while: its text ("message": [{"desc": ..}])
 * and how long it shows (seconds).
 */
public class NewMessageNotifyJson {

    @Expose
    private List<HashMap<String, String>> message;

    @Expose
    private long duration;

    public List<HashMap<String, String>> getMessage() {
        return message;
    }

    public long getDuration() {
        return duration;
    }
}
