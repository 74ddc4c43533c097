package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of certificate authority entries, as held by the bundled_ca and root_ca resources: {"ca": [...]}.
 */
public class CA {

    @Expose
    private ArrayList<String> ca;

    public Collection<String> getCa() {
        return ca == null ? new ArrayList<String>() : ca;
    }
}
