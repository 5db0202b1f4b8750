/*
 * parse walks the routes, then each route's legs, then each leg's steps. It decodes every step's
 * polyline and tags each point with its leg's text distance, text duration and seconds. The parser
 * keeps state between calls: total_duration is overwritten for each route, so it must be read
 * after parse and reflects only the last route. A JSON error anywhere returns null rather than a
 * partial list.
 */
package com.app.mjapp.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions reply: one list of points per route, each point with "lat" and "lng" and its
 * leg's "distance", "duration" and "duration_in_seconds". The duration of the last route parsed,
 * over all its legs, is kept for getTotal_duration().
 */
public class DirectionsJSONParser {

    private int total_duration;

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        try {
            JSONArray jRoutes = jObject.getJSONArray("routes");
            for (int i = 0; i < jRoutes.length(); i++) {
                List<HashMap<String, String>> path = new ArrayList<>();
                JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
                // The duration restarts for each route and sums its legs' seconds; for example,
                // legs of 300 and 420 give 720.
                int duration = 0;
                for (int j = 0; j < jLegs.length(); j++) {
                    JSONObject leg = jLegs.getJSONObject(j);
                    String distance = leg.getJSONObject("distance").getString("text");
                    String durationText = leg.getJSONObject("duration").getString("text");
                    int seconds = leg.getJSONObject("duration").getInt("value");
                    duration += seconds;
                    JSONArray jSteps = leg.getJSONArray("steps");
                    for (int k = 0; k < jSteps.length(); k++) {
                        String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                        for (double[] point : decodePoly(polyline)) {
                            HashMap<String, String> hm = new HashMap<>();
                            hm.put("lat", Double.toString(point[0]));
                            hm.put("lng", Double.toString(point[1]));
                            hm.put("distance", distance);
                            hm.put("duration", durationText);
                            hm.put("duration_in_seconds", Integer.toString(seconds));
                            path.add(hm);
                        }
                    }
                }
                total_duration = duration;
                routes.add(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return routes;
    }

    public int getTotal_duration() {
        return total_duration;
    }

    /**
     * Decodes an encoded polyline into its points (latitude, longitude).
     */
    private List<double[]> decodePoly(String encoded) {
        List<double[]> poly = new ArrayList<>();
        // lat and lng are running totals, because each encoded pair is a change from the previous
        // point, and the first point is a change from zero.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] result = new int[2];
            for (int n = 0; n < 2; n++) {
                int b, shift = 0, value = 0;
                do {
                    // Each character minus 63 gives six bits. The low five are data, placed at
                    // shifts growing by 5, and bit 0x20 means another chunk follows.
                    b = encoded.charAt(index++) - 63;
                    value |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The low bit carries the sign: a value of 7 gives ~3, which is -4, while a value
                // of 6 gives 3.
                result[n] = (value & 1) != 0 ? ~(value >> 1) : (value >> 1);
            }
            lat += result[0];
            lng += result[1];
            // The totals are degrees times 100000, so 3805000 becomes 38.05.
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
