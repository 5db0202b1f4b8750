package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.LoginResultInterface;
import com.app.mjapp.Models.ActivationModel;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

/**
 * The third param chooses the body: "login" sends the phone number, and "email" sends the email
 * plus the auth token.
 */
public class LoginTask extends AsyncTask<String, Void, String> {

    /**
     * Sends the phone number for login, or the email for verification,
     * to the server and passes the parsed activation result to the delegate.
     */

    LoginResultInterface delegate;
    ActivationModel activationModel;
    String server_response;
    int result_code = 0;
    String error = "";


    public LoginTask(LoginResultInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {  // api url, phone number / email, flag(for login and email verification)
        try {
            JSONObject object = new JSONObject();
            // Any other flag value sends an empty object. For "email", params[3] must be present
            // or the array index throws.
            if (params[2].equals("login")) {
                object.accumulate("phone_number", params[1]);
            } else if (params[2].equals("email")) {
                object.accumulate("email", params[1]);
                object.accumulate("auth_token", params[3]);
            }

            server_response = WebClient.postRequest(params[0], object);
            // No "rest_error_code" check is done here. parseLoginResult receives error bodies as
            // well.
            if (server_response != null) {
                activationModel = Parser.parseLoginResult(server_response);
            } else {
                error = Constants.ERROR_MESSAGE;
            }

        } catch (Exception e) {
            e.printStackTrace();
            error = Constants.ERROR_MESSAGE;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // Only the model is passed on. The error set above never reaches the delegate, so a
        // failure shows up as a null model.
        delegate.isNumberExist(activationModel);
    }
}
