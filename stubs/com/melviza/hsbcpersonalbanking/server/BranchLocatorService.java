/*
 * Stand-in for the bank's branch/ATM locator service and for the geocoding service that the locator's
 * configuration names (both outside services that can't be had), served by BankServer on this machine:
 * "/absl/enquire" answers the branches and ATMs of files/absl/branches.json that lie in the asked map region
 * and have the asked location type and services, nearest first; "/absl/geocode" looks an address up in
 * files/absl/places.json and answers in the geocoding API's json (status, results[].geometry).
 */
package com.melviza.hsbcpersonalbanking.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BranchLocatorService implements HttpHandler {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File folder;

    BranchLocatorService(File folder) {
        this.folder = folder;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            String answer = path.endsWith("/geocode") ? geocode(query) : enquire(query);
            byte[] body = answer.getBytes(UTF8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    String enquire(Map<String, List<String>> query) throws IOException, JSONException {
        JSONArray branches = new JSONArray(read("absl/branches.json"));
        double cLat = number(query, "cLat", Double.NaN);
        double cLng = number(query, "cLng", Double.NaN);
        String type = first(query, "location_type");
        List<String> services = query.containsKey("service") ? query.get("service") : new ArrayList<String>();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < branches.length(); i++) {
            JSONObject branch = branches.getJSONObject(i);
            JSONObject address = branch.getJSONObject("address");
            double lat = address.getDouble("lat");
            double lng = address.getDouble("lng");
            if (!inRegion(query, lat, lng) || !hasType(branch, type) || !hasServices(branch, services)) {
                continue;
            }
            JSONObject result = new JSONObject(branch.toString());
            result.remove("serviceIds");
            if (!Double.isNaN(cLat) && !Double.isNaN(cLng)) {
                result.put("distance", String.format(Locale.US, "%.1f km", distanceKm(cLat, cLng, lat, lng)));
                result.put("sortKey", distanceKm(cLat, cLng, lat, lng));
            }
            found.add(result);
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(a.optDouble("sortKey", 0), b.optDouble("sortKey", 0));
            }
        });
        JSONArray results = new JSONArray();
        for (JSONObject result : found) {
            result.remove("sortKey");
            results.put(result);
        }
        JSONObject header = new JSONObject().put("statusCode", "0000").put("version", "1.0");
        JSONObject body = new JSONObject().put("results", results).put("exceedMaximum", "false");
        return new JSONObject().put("header", header).put("body", body).toString();
    }

    String geocode(Map<String, List<String>> query) throws IOException, JSONException {
        String address = first(query, "address");
        JSONArray places = new JSONArray(read("absl/places.json"));
        JSONArray results = new JSONArray();
        for (int i = 0; address != null && i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (place.getString("name").toLowerCase(Locale.US).contains(address.trim().toLowerCase(Locale.US))) {
                results.put(new JSONObject().put("formatted_address", place.getString("name"))
                        .put("geometry", place.getJSONObject("geometry")));
            }
        }
        return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS")
                .put("results", results).toString();
    }

    private static boolean inRegion(Map<String, List<String>> query, double lat, double lng) {
        double south = number(query, "bottomLeftLat", -90);
        double west = number(query, "bottomLeftLng", -180);
        double north = number(query, "topRightLat", 90);
        double east = number(query, "topRightLng", 180);
        return lat >= south && lat <= north && lng >= west && lng <= east;
    }

    private static boolean hasType(JSONObject branch, String type) {
        return type == null || type.length() == 0 || "show-all-results".equals(type)
                || type.equals(branch.optString("type"));
    }

    private static boolean hasServices(JSONObject branch, List<String> services) throws JSONException {
        JSONArray ids = branch.optJSONArray("serviceIds");
        for (String service : services) {
            boolean has = false;
            for (int i = 0; ids != null && i < ids.length(); i++) {
                has |= service.equals(ids.getString(i));
            }
            if (!has) {
                return false;
            }
        }
        return true;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(Map<String, List<String>> query, String name, double otherwise) {
        String value = first(query, name);
        try {
            return value == null || value.length() == 0 ? otherwise : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    static Map<String, List<String>> parseQuery(String rawQuery) throws IOException {
        Map<String, List<String>> query = new HashMap<String, List<String>>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!query.containsKey(name)) {
                query.put(name, new ArrayList<String>());
            }
            query.get(name).add(value);
        }
        return query;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(folder, name).toPath()), UTF8);
    }
}
