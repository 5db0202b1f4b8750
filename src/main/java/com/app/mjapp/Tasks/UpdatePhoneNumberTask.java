/*
 * Posts a new phone number, params[2], with the auth token in params[1] on a background thread.
 * The reply is parsed into an ActivationModel, which is handed to the delegate on the main thread.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.UpdatePhoneNumberInterface;
import com.app.mjapp.Models.ActivationModel;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

public class UpdatePhoneNumberTask extends AsyncTask<String, Void, String> {
    String server_response;
    String message = null;
    boolean success = false;
    UpdatePhoneNumberInterface delegate;
    ActivationModel activationModel;

    public UpdatePhoneNumberTask(UpdatePhoneNumberInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.accumulate("auth_token", params[1]);
            jsonParam.accumulate("phone_number", params[2]);
            server_response = WebClient.postRequest(params[0], jsonParam);

            if (server_response != null) {

                // The reply is parsed with the login-result parser and is not checked for an error
                // code first.
                activationModel = Parser.parseLoginResult(server_response);
            } else {
                message = Constants.ERROR_MESSAGE;
                // This return value reaches onPostExecute as result but is not used there.
                return message;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // The delegate gets null after a null reply or an exception.
        delegate.updatePhoneNumber(activationModel);
    }
}
