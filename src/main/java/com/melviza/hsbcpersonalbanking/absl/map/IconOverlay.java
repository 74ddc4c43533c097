/*
 * Map overlay that draws one bitmap fixed at a geographic point. On each draw, the point is turned
 * into screen pixels through the map's projection.
 */
package com.melviza.hsbcpersonalbanking.absl.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import org.slf4j.Logger;

public class IconOverlay extends Overlay {

    private static final Logger LOG = new ClassLogger(IconOverlay.class);

    GeoPoint location;

    Bitmap icon;

    public IconOverlay(GeoPoint location, Bitmap icon) {
        this.location = location;
        this.icon = icon;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);
        // Draws only in the non-shadow pass, so the icon appears once per frame.
        if (!shadow) {
            Projection projection = mapView.getProjection();
            Point dst = new Point();
            projection.toPixels(location, dst);
            // Centers the bitmap horizontally and puts its bottom edge on the point, e.g. a 40×60
            // icon at pixel (100,200) is drawn from (80,140).
            canvas.drawBitmap(icon, dst.x - icon.getWidth() / 2, dst.y - icon.getHeight(), null);
        }
    }
}
