/*
 * Sends one kind of profile edit at a time, chosen by params[2], on a background thread. The
 * delegate learns only whether the server reported success. Each update type reads its own slice
 * of params starting at params[3]; an unknown type still sends a request carrying just the token.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.UpdateProfileInterface;
import com.app.mjapp.Models.Profile;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

//Task to update user profile
public class UpdateProfileTask extends AsyncTask<String, Void, String> {
    String server_response;
    String error = null;
    UpdateProfileInterface update_profile_delegate;
    boolean success = false;
    Profile user_profile;

    public UpdateProfileTask(UpdateProfileInterface delegate) {
        this.update_profile_delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            // Create JSONObject here
            JSONObject jsonParam = new JSONObject();
            jsonParam.accumulate("auth_token", params[1]);
            String update_type = params[2];

            // "name" uses params[3] and [4]; "number", "email" and "dob" use only params[3].
            if (update_type.equals("name")) {
                jsonParam.accumulate("first_name", params[3]);
                jsonParam.accumulate("last_name", params[4]);
            } else if (update_type.equals("number")) {
                jsonParam.accumulate("number", params[3]);
            } else if (update_type.equals("email")) {
                jsonParam.accumulate("email", params[3]);
            } else if (update_type.equals("dob")) {
                jsonParam.accumulate("date_of_birth", params[3]);
            } else if (update_type.equals("address")) {
                jsonParam.accumulate("address_line1", params[3]);
                jsonParam.accumulate("city", params[4]);
                jsonParam.accumulate("state", params[5]);
                jsonParam.accumulate("zip", params[6]);
                jsonParam.accumulate("street", params[7]);
                jsonParam.accumulate("area", params[8]);
                // A non-numeric latitude or longitude throws NumberFormatException, which is
                // caught below, so no request is sent and the delegate gets false.
                jsonParam.accumulate("latitude", Double.parseDouble(params[9]));
                jsonParam.accumulate("longitude", Double.parseDouble(params[10]));
                jsonParam.accumulate("apart_no", params[11]);
            }

            server_response = WebClient.postRequest(params[0], jsonParam);
            // error is filled here, but only success is passed on, so a server error, a null reply
            // and an exception all reach the caller as false.
            if (server_response != null && server_response.contains("rest_error_code")) {
                error = Parser.parseError(server_response);

            } else {
                if (server_response == null) {
                    error = Constants.ERROR_MESSAGE;
                } else {
                    success = Parser.parseBooleanResponse(server_response);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // success stays false unless parseBooleanResponse ran on a non-error reply and returned
        // true.
        update_profile_delegate.profileUpdated(success);
    }
}
