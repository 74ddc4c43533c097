package com.welterex.proxy.pull.api;

import android.graphics.Bitmap;

public class PullResult {

    /*----- Private Members: */
    private String title = null;
    private String description = null;
    private Bitmap logo = null;
    private String link = null;
    private String imageUrl = null;

    /*----- Public Methods: */


    /**
     * @param logo The logo to set.
     */
    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    /**
     * @param description The description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return Returns true if no message has been found
     */
    public boolean isEmpty() {
        return title == null && description == null && link == null && imageUrl == null && logo == null;

    }

    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }


    /**
     * @param title The title to set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return Returns the title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param link The link to set.
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * @return Returns the logo.
     */
    public Bitmap getLogo() {
        return logo;
    }


    /**
     * @param imageUrl The image url to set
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * @return Returns the link.
     */
    public String getLink() {
        return link;
    }

    /**
     * @return Returns the imageUrl.
     */
    public String getImageUrl() {
        return imageUrl;
    }


}
