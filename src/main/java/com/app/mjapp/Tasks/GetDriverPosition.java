/*
 * Requests the tracking data for one order's driver in the background and hands it to
 * TrackDriverInterface. params[0] is the URL, params[1] the auth token and params[2] the order id,
 * sent as a string.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.TrackDriverInterface;
import com.app.mjapp.Models.DriverTracking;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

public class GetDriverPosition extends AsyncTask<String, Void, String> {


    String server_response;
    String error = null;
    DriverTracking driverTracking;
    LatLng position = null;
    TrackDriverInterface delegate;

    public GetDriverPosition(TrackDriverInterface trackDriver_delegate) {
        delegate = trackDriver_delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        try {


            JSONObject json = new JSONObject();
            json.accumulate("auth_token", params[1]);
            json.accumulate("order_id", params[2]);

            server_response = WebClient.postRequest(params[0], json);

            // An error response or a null response leaves driverTracking null; error is recorded
            // but not passed on, so the delegate sees only null.
            if (server_response != null && server_response.contains("rest_error_code")) {
                error = Parser.parseError(server_response);
            } else if (server_response == null) {
                error = Constants.ERROR_MESSAGE;
            } else {
                driverTracking = Parser.parseDriverTracking(server_response);
            }

        } catch (Exception e) {
            // Any exception is only printed, which again leaves driverTracking null.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        delegate.trackDriver(driverTracking);
    }
}
