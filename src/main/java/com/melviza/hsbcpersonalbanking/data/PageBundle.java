package com.melviza.hsbcpersonalbanking.data;

import android.graphics.Bitmap;

import java.util.TreeMap;

/**
 * The result of an offers download (OfferBannerTask): the offer images and the page address of each, by the
 * offer's position.
 */
public class PageBundle {

    private TreeMap<Integer, Bitmap> images = new TreeMap<Integer, Bitmap>();

    private TreeMap<Integer, String> labels = new TreeMap<Integer, String>();

    public TreeMap<Integer, Bitmap> getImages() {
        return images;
    }

    public void setImages(TreeMap<Integer, Bitmap> images) {
        this.images = images;
    }

    public TreeMap<Integer, String> getLabels() {
        return labels;
    }

    public void setLabels(TreeMap<Integer, String> labels) {
        this.labels = labels;
    }
}
