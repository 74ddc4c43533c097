/*
 * Wraps a list of ImageBanner objects that Gson fills from a JSON array.
 */
package com.melviza.hsbcpersonalbanking.json;

import java.util.List;

public class ImageBannerConfig {
    public List<ImageBanner> getMenuBanner() {
        return this.menuBanner;
    }

    public void setMenuBanner(List<ImageBanner> menuBanner) {
        this.menuBanner = menuBanner;
    }

    @com.google.gson.annotations.Expose
    private List<ImageBanner> menuBanner;
}
