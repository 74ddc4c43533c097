/*
 * Stand-in for Google Maps v1 (com.google.android.maps, the Maps add-on, which no registry serves): a plain
 * Android ViewGroup that keeps the map's state (centre, zoom, map type, overlays) and lays out its child views
 * at their points; it draws its overlays but no map tiles (there is no map service). A tap (a touch that ends)
 * goes to the overlays, the top one first, as onTap(GeoPoint, MapView) until one takes it.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    static final int MAX_ZOOM = 21;
    private static final int DEFAULT_SIZE = 256;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoomLevel = 1;
    private boolean satellite;
    private boolean streetView;
    private boolean traffic;
    private boolean builtInZoomControls;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, String apiKey) {
        super(context);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setSatellite(boolean on) {
        satellite = on;
    }

    public boolean isSatellite() {
        return satellite;
    }

    public void setStreetView(boolean on) {
        streetView = on;
    }

    public void setTraffic(boolean on) {
        traffic = on;
    }

    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint in, Point out) {
                Point p = out != null ? out : new Point();
                double perPixel = microdegreesPerPixel(zoomLevel);
                p.x = (int) Math.round(width() / 2.0 + (in.getLongitudeE6() - center.getLongitudeE6()) / perPixel);
                p.y = (int) Math.round(height() / 2.0 - (in.getLatitudeE6() - center.getLatitudeE6()) / perPixel);
                return p;
            }

            @Override
            public GeoPoint fromPixels(int x, int y) {
                double perPixel = microdegreesPerPixel(zoomLevel);
                return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - height() / 2.0) * perPixel),
                        (int) Math.round(center.getLongitudeE6() + (x - width() / 2.0) * perPixel));
            }
        };
    }

    void moveTo(GeoPoint point) {
        if (point != null) {
            center = point;
            requestLayout();
            invalidate();
        }
    }

    int zoomTo(int zoom) {
        zoomLevel = Math.max(1, Math.min(MAX_ZOOM, zoom));
        requestLayout();
        invalidate();
        return zoomLevel;
    }

    int latSpanAt(int zoom) {
        return (int) (height() * microdegreesPerPixel(zoom));
    }

    int lngSpanAt(int zoom) {
        return (int) (width() * microdegreesPerPixel(zoom));
    }

    private static double microdegreesPerPixel(int zoom) {
        return 360e6 / (256.0 * (1 << zoom));
    }

    private int width() {
        return getWidth() > 0 ? getWidth() : DEFAULT_SIZE;
    }

    private int height() {
        return getHeight() > 0 ? getHeight() : DEFAULT_SIZE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(point, this)) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof LayoutParams && ((LayoutParams) lp).point != null) {
                LayoutParams mlp = (LayoutParams) lp;
                Point p = getProjection().toPixels(mlp.point, null);
                int x = p.x + mlp.x - ((mlp.alignment & LayoutParams.CENTER_HORIZONTAL) != 0 ? w / 2 : 0);
                int y = p.y + mlp.y - ((mlp.alignment & LayoutParams.BOTTOM) != 0 ? h : 0);
                child.layout(x, y, x + w, y + h);
            } else {
                child.layout(0, 0, w, h);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
                LayoutParams.BOTTOM_CENTER);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, null, LayoutParams.BOTTOM_CENTER);
    }

    /**
     * Where a child view sits: at a point of the map (moved by x, y pixels), aligned as asked.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public static final int LEFT = 0x03;
        public static final int RIGHT = 0x05;
        public static final int TOP = 0x30;
        public static final int BOTTOM = 0x50;
        public static final int CENTER_HORIZONTAL = 0x01;
        public static final int CENTER_VERTICAL = 0x10;
        public static final int CENTER = CENTER_HORIZONTAL | CENTER_VERTICAL;
        public static final int BOTTOM_CENTER = BOTTOM | CENTER_HORIZONTAL;

        public GeoPoint point;
        public int x;
        public int y;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
