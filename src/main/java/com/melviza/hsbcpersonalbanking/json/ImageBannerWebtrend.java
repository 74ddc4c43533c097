package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

/**
 * The analytics event of the menu's image banner, as the page's banner data gives it.
 */
public class ImageBannerWebtrend {

    @Expose
    private String name;

    @Expose
    private String description;

    @Expose
    private HashMap<String, String> args;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public HashMap<String, String> getArgs() {
        return args;
    }
}
