/*
 * Mutable holder for a map area's center and its bottom-left and top-right corners, as filled in
 * by MarkerOverlay.computeBounds.
 */
package com.melviza.hsbcpersonalbanking.absl.map;

import com.google.android.maps.GeoPoint;

public class MapBounds {

    GeoPoint center;

    GeoPoint bottomLeft;

    GeoPoint topRight;

    /**
     * Leaves all three points null until they are set.
     */
    public MapBounds() {
    }

    /**
     * Arguments come as center, top-right, bottom-left, which differs from the field order, so
     * swapping the corner arguments gives inverted bounds.
     */
    public MapBounds(GeoPoint center, GeoPoint topRight, GeoPoint bottomLeft) {
        this.center = center;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public void setCenter(GeoPoint center) {
        this.center = center;
    }

    public GeoPoint getBottomLeft() {
        return bottomLeft;
    }

    public void setBottomLeft(GeoPoint bottomLeft) {
        this.bottomLeft = bottomLeft;
    }

    public GeoPoint getTopRight() {
        return topRight;
    }

    public void setTopRight(GeoPoint topRight) {
        this.topRight = topRight;
    }
}
