package com.melviza.hsbcpersonalbanking.absl.geo;

import android.content.Context;

import com.google.android.maps.GeoPoint;
import com.melviza.hsbcpersonalbanking.absl.json.AbslGeoCodeData;
import com.melviza.hsbcpersonalbanking.absl.map.MapBounds;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.Caption;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks an address (the task's argument) up at the geocoding service of the locator's configuration
 * (geocodeData: its dataurl by locale, default query values). The answer is read in the geocoding API's json:
 * status, results[0].geometry.location and viewport. The result is the bounds (centre, and the corners when
 * the answer has a viewport); result code 0, 3 no network answer, 4 address not found, 5 unreadable answer.
 */
public class GeocodeTask extends CallbackTask<String, Void, MapBounds> {

    private static final org.slf4j.Logger LOG = new ClassLogger(GeocodeTask.class);

    public static final int RESULT_NETWORK_ERROR = 3;
    public static final int RESULT_NOT_FOUND = 4;
    public static final int RESULT_PARSE_ERROR = 5;

    private final Context context;

    private final AbslGeoCodeData geocodeData;

    private final String locale;

    public GeocodeTask(Context context, ActivityCallback owner, int ref, AbslGeoCodeData geocodeData,
            String locale) {
        super(owner, ref);
        this.context = context;
        this.geocodeData = geocodeData;
        this.locale = locale;
    }

    String buildUrl(String address) throws UnsupportedEncodingException {
        HashMap<String, String> urls = geocodeData.getDataurl().get(0);
        String base = urls.containsKey(locale) ? urls.get(locale) : urls.values().iterator().next();
        StringBuilder url = new StringBuilder(base).append(base.indexOf('?') < 0 ? '?' : '&');
        url.append("address=").append(URLEncoder.encode(address, "UTF-8"));
        if (geocodeData.getDefaultValues() != null && !geocodeData.getDefaultValues().isEmpty()) {
            for (Map.Entry<String, String> value : geocodeData.getDefaultValues().get(0).entrySet()) {
                url.append('&').append(URLEncoder.encode(value.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value.getValue(), "UTF-8"));
            }
        }
        return url.toString();
    }

    @Override
    protected MapBounds doInBackground(String... addresses) {
        String answer;
        try {
            answer = new Caption(context, this).fetchText(buildUrl(addresses[0])).toString();
        } catch (Exception e) {
            LOG.error("geocode request failed", e);
            setStatus(RESULT_NETWORK_ERROR);
            return null;
        }
        try {
            JSONObject json = new JSONObject(answer);
            if (!"OK".equals(json.optString("status")) || json.getJSONArray("results").length() == 0) {
                setStatus(RESULT_NOT_FOUND);
                return null;
            }
            JSONObject geometry = json.getJSONArray("results").getJSONObject(0).getJSONObject("geometry");
            MapBounds bounds = new MapBounds();
            bounds.setCenter(toPoint(geometry.getJSONObject("location")));
            JSONObject viewport = geometry.optJSONObject("viewport");
            if (viewport != null) {
                bounds.setTopRight(toPoint(viewport.getJSONObject("northeast")));
                bounds.setBottomLeft(toPoint(viewport.getJSONObject("southwest")));
            }
            return bounds;
        } catch (JSONException e) {
            LOG.error("geocode answer unreadable", e);
            setStatus(RESULT_PARSE_ERROR);
            return null;
        }
    }

    private static GeoPoint toPoint(JSONObject latLng) throws JSONException {
        return new GeoPoint((int) (latLng.getDouble("lat") * 1E6), (int) (latLng.getDouble("lng") * 1E6));
    }
}
