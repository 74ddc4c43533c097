/*
 * Itemized map overlay whose items are kept as a list of maps, each holding a MarkerItem under
 * ITEM and a location ID string under LOCATION_ID. The constructor stores the list and calls
 * populate, which uses size and createItem to build each drawn marker. Tapping a marker focuses
 * it, moves the activity's bubble view above it, shows the item's snippet and makes the bubble
 * image open that location's detail page. computeBounds separately works out a padded bounding box
 * from a list of the same shape and a center point.
 */
package com.melviza.hsbcpersonalbanking.absl.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.absl.AbslActivity;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MarkerOverlay extends ItemizedOverlay<OverlayItem> {

    /**
     * Shared with MarkerClickListener, which reads entries by index; the constructor replaces this
     * initial empty list.
     */
    List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

    AbslActivity activity;

    public static final String ITEM = "item";

    public static final String LOCATION_ID = "locationID";

    private Drawable marker;

    private TextView bubbleText;

    public MarkerOverlay(final List<HashMap<String, Object>> items, final Drawable marker, Context context) {
        super(null);
        this.marker = marker;
        // The context must be an AbslActivity; any other context fails this cast with
        // ClassCastException.
        this.activity = (AbslActivity) context;
        this.items = items;
        // Must come after items is assigned, since populate calls size and createItem, which read
        // it.
        populate();
    }

    /**
     * Returns null for an empty list and a MapBounds with all points null for a null list. Entries
     * without an ITEM are skipped, the center point is always included, and each span is padded by
     * borderPercent on both sides.
     */
    public MapBounds computeBounds(final List<HashMap<String, Object>> items,
            final GeoPoint centerPoint, final float borderPercent) {
        final MapBounds ret = new MapBounds();
        if (items != null) {
            final int sz = items.size();
            if (sz < 1) {
                return null;
            }
            // Starts at the E6 extremes (±90 and ±180 degrees) so that the first real point
            // replaces them.
            int minLat = 90000000;
            int maxLat = -1 * minLat;
            int minLng = 180000000;
            int maxLng = -1 * minLng;
            OverlayItem item = null;
            for (int i = 0; i < sz; i++) {
                item = (OverlayItem)items.get(i).get(ITEM);
                if (item != null) {
                    final int lat = item.getPoint().getLatitudeE6();
                    final int lon = item.getPoint().getLongitudeE6();
                    if (lat > maxLat) {
                        maxLat = lat;
                    }
                    if (lat < minLat) {
                        minLat = lat;
                    }
                    if (lon < minLng) {
                        minLng = lon;
                    }
                    if (lon > maxLng) {
                        maxLng = lon;
                    }
                }
            }
            // If every ITEM was null, only the center sets the box, which then has zero span.
            final int lat = centerPoint.getLatitudeE6();
            final int lon = centerPoint.getLongitudeE6();
            if (lat > maxLat) {
                maxLat = lat;
            }
            if (lat < minLat) {
                minLat = lat;
            }
            if (lon < minLng) {
                minLng = lon;
            }
            if (lon > maxLng) {
                maxLng = lon;
            }
            final float latDelta = maxLat - minLat;
            final float lngDelta = maxLng - minLng;

            // Example: markers at latitude 1,000,000 and 3,000,000, center 2,000,000 and
            // borderPercent 0.25 give a span of 2,000,000 and a border of 500,000, so the box runs
            // from 500,000 to 3,500,000 with center 2,000,000.
            final float borderLatDelta = latDelta * borderPercent;
            final float borderLonDelta = lngDelta * borderPercent;
            // The compound assignment narrows the float back to int and drops any fraction.
            maxLat += borderLatDelta;
            minLat -= borderLatDelta;
            minLng -= borderLonDelta;
            maxLng += borderLonDelta;
            final int cLat = (maxLat + minLat) / 2;
            final int cLng = (minLng + maxLng) / 2;
            final GeoPoint topRightPoint = new GeoPoint(maxLat, maxLng);
            final GeoPoint bottomLeftPoint = new GeoPoint(minLat, minLng);
            final GeoPoint centerGP = new GeoPoint(cLat, cLng);
            ret.setTopRight(topRightPoint);
            ret.setBottomLeft(bottomLeftPoint);
            ret.setCenter(centerGP);
        }
        return ret;
    }

    @Override
    protected OverlayItem createItem(int i) {
        // Each ITEM must be a MarkerItem, or this cast fails.
        MarkerItem item = (MarkerItem)items.get(i).get(ITEM);
        Drawable marker = item.getMarker(0);
        int x = DensityUtil.dpToPx(activity, item.getOffsetX());
        int y = DensityUtil.dpToPx(activity, item.getOffsetY());
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        // Puts the marker's bottom center at the point plus the offset, e.g. a 20×30 marker with
        // zero offset gets bounds (-10,-30,10,0).
        marker.setBounds(-w/2 + x, -h + y, w/2 + x, 0 + y);
        item.setMarker(marker);
        return item;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Passes false whichever pass the map asks for, so the shadowed marker form is never
        // drawn.
        super.draw(canvas, mapView, false);
    }

    @Override
    protected boolean onTap(int index) {
        // Entries must hold a MarkerItem here too, and index follows list order.
        MarkerItem item = (MarkerItem) items.get(index).get(ITEM);
        setFocus(item);
        MapView.LayoutParams bubbleLp = (MapView.LayoutParams)activity.bubbleView.getLayoutParams();
        bubbleLp.point = item.getPoint();
        Drawable drawable = activity.getResources().getDrawable(R.drawable.red_pin);
        bubbleLp.x = DensityUtil.dpToPx(activity, item.getOffsetX());
        // Raises the bubble by the red pin's height, so it sits above the pin and not on the
        // point.
        bubbleLp.y = DensityUtil.dpToPx(activity, item.getOffsetY()) - drawable.getIntrinsicHeight();
        activity.mapView.updateViewLayout(activity.bubbleView, bubbleLp);
        activity.bubbleView.setVisibility(View.VISIBLE);
        bubbleText = (TextView) activity.findViewById(R.id.map_bubbleText);
        bubbleText.setText(item.getSnippet());
        ImageView image = (ImageView) activity.findViewById(R.id.map_bubbleImage);
        // Each tap installs a new listener bound to this index, replacing the one from the
        // previous tap.
        image.setOnClickListener(new MarkerClickListener(this, index));
        return true;
    }

    @Override
    public int size() {
        return items.size();
    }

}
