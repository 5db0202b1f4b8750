/*
 * Posts the auth token to fetch the signed-in user's profile, then delivers the parsed Profile or
 * an error message to the delegate. Results are kept in user_profile and error. The delegate is
 * called only while StoreActivity's current title is Profile or Settings.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.ProfileInterface;
import com.app.mjapp.Models.Profile;
import com.app.mjapp.StoreActivity;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

public class GetProfileTask extends AsyncTask<String, Void, String> {

    /*
        Fetches the profile detail of the user from the server.
     */

    ProfileInterface profile_delegate;
    String server_response;
    String error = null;
    Profile user_profile;


    public GetProfileTask(ProfileInterface delegate) {
        this.profile_delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("auth_token", params[1]);
            server_response = WebClient.postRequest(params[0], jsonObject);
            // An error body or a null reply returns early with error set. A parsable reply falls
            // through to return null with user_profile filled.
            if (server_response != null && server_response.contains("rest_error_code")) {  // server error
                error = Parser.parseError(server_response);
                return error;
            } else if (server_response == null) {
                error = Constants.ERROR_MESSAGE;
                return error;
            } else {  // result found

                user_profile = Parser.parseProfile(server_response);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            error = Constants.ERROR_MESSAGE;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // If the title has changed meanwhile, for example to Orders, the result is dropped and the
        // delegate is never called.
        if (StoreActivity.current_title.equals("Profile")||StoreActivity.current_title.equals("Settings")) {
            profile_delegate.getProfile(user_profile, error);
        }
    }
}
