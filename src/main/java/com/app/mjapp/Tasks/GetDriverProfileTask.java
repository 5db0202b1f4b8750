/*
 * Posts an auth token and an order id to the URL given as the first parameter, then turns the
 * reply into a driver profile or an error message. doInBackground keeps its outcome in the fields
 * user_profile and error, not in its return value. onPostExecute reads only those two fields and
 * hands them to the delegate on the UI thread.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.DriverProfileInterface;
import com.app.mjapp.Models.DriverProfile;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

public class GetDriverProfileTask extends AsyncTask<String, Void, String> {

    /**
     * This task fetches the details of a driver assigned to an order
     * from the server.
     *
     */

    DriverProfileInterface profile_delegate;
    String server_response;
    String error = null;
    DriverProfile user_profile;


    public GetDriverProfileTask(DriverProfileInterface delegate) {
        this.profile_delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Parameters are positional: index 0 is the URL, 1 the auth token and 2 the order id.
            // With fewer than three, the array access throws inside the try, and the task ends
            // with the generic error message.
            jsonObject.accumulate("auth_token", params[1]);
            jsonObject.accumulate("order_id", params[2]);
            server_response = WebClient.postRequest(params[0], jsonObject);
            // Reply text containing rest_error_code is handled as a server error before any
            // parsing, so an error body does not reach parseDriverProfile.
            if (server_response != null && server_response.contains("rest_error_code")) {  // server error
                error = Parser.parseError(server_response);
                return error;
            } else if (server_response == null) {
                error = Constants.ERROR_MESSAGE;
                return error;
            } else {  // result found
                user_profile = Parser.parseDriverProfile(server_response);
                return null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            error = Constants.ERROR_MESSAGE;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // The delegate always gets called, with exactly one of the profile and the error set.
        profile_delegate.getDriverProfile(user_profile, error);
    }
}
