/*
 * Fetches the tracking details of one order, params[2], with the auth token in params[1], on a
 * background thread. It passes the parsed TrackOrder to the interface on the main thread. Server
 * errors, null replies and exceptions all set a generic error and leave the result null.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.TrackOrderInterface;
import com.app.mjapp.Models.TrackOrder;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

public class TrackOrderTask extends AsyncTask<String, Void, String> {
    String server_response = null;
    String error = null;
    TrackOrderInterface trackOrderInterface;
    TrackOrder trackOrder;

    public TrackOrderTask(TrackOrderInterface trackOrderInterface) {
        this.trackOrderInterface = trackOrderInterface;
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            // Create JSONObject here
            JSONObject jsonParam = new JSONObject();
            jsonParam.accumulate("auth_token", params[1]);
            jsonParam.accumulate("order_id", params[2]);

            server_response = WebClient.postRequest(params[0], jsonParam);

            if (server_response != null) {
                // Server error replies are not parsed for their message; any reply containing
                // "rest_error_code" just gets the generic message.
                if (server_response.contains("rest_error_code")) {
                    error = Constants.ERROR_MESSAGE;
                } else {
                    trackOrder = Parser.parseTrackingOrder(server_response);
                }
            } else {

                error = Constants.ERROR_MESSAGE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures from parseTrackingOrder also end here, so a malformed reply looks the
            // same as a network failure.
            error = Constants.ERROR_MESSAGE;
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Only the model reaches the interface, so every failure shows up as a null TrackOrder.
        trackOrderInterface.trackOrder(trackOrder);
    }
}
