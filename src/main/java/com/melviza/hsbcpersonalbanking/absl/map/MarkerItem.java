/*
 * Map overlay item that also carries an int type and an offset pair. MarkerOverlay treats the
 * offset as dp, converts it to pixels, and uses it to shift both the marker and its bubble.
 */
package com.melviza.hsbcpersonalbanking.absl.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class MarkerItem extends OverlayItem {

    private int type;

    private int offsetX;

    private int offsetY;

    public MarkerItem(GeoPoint geoPoint, String s, String s1, int type) {
        super(geoPoint, s, s1);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
