/*
 * Both public methods open an HttpURLConnection with the same 30-second limits, set the method and
 * any headers, then pass the connection to readBody, which sends the request and collects the
 * reply as UTF-8 text. postRequest also writes the JSON body before readBody runs. Any exception
 * is logged with the URL and turned into a null result. The finally blocks disconnect the
 * connection whether the call succeeded or failed.
 */
package com.app.mjapp.Utils;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the app's server: a POST of JSON, or a GET. Both return the reply's body (an error
 * status's body too), or null when the request fails.
 */
public class WebClient {

    private static final String TAG = "WebClient";
    /**
     * In milliseconds; it applies separately to connecting and to each read, so a slow reply can
     * take longer than 30 s in total.
     */
    private static final int TIMEOUT = 30000;

    public static String postRequest(String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            // Without setDoOutput, getOutputStream would throw; the body must be written before
            // readBody asks for the response code.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            OutputStream out = connection.getOutputStream();
            // A null body throws NullPointerException here, which the catch below turns into a
            // null return.
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return readBody(connection);
        } catch (Exception e) {
            Log.e(TAG, "POST " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public static String getRequest(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("GET");
            return readBody(connection);
        } catch (Exception e) {
            Log.e(TAG, "GET " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String readBody(HttpURLConnection connection) throws java.io.IOException {
        int status = connection.getResponseCode();
        // getInputStream throws for statuses of 400 and above, so those read the error stream
        // instead: a 404 returns the server's error body, not null.
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        // getErrorStream gives null when there is no body to read, so the caller sees null, just
        // as for a failure.
        if (in == null) return null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) buffer.write(chunk, 0, n);
        in.close();
        // Decoded as UTF-8 whatever charset the reply declares.
        return buffer.toString("UTF-8");
    }
}
