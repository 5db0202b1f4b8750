/*
 * Submits a phone number and its verification code with the auth token on a background thread. It
 * reports three things to the delegate on the main thread: a success flag, an error message, and
 * whether the user is a driver. error stays non-null until a reply has been parsed, so a null
 * error tells the delegate the reply was read.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.VerifyPhoneNumberInterface;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

public class VerifyPhoneNumberTask extends AsyncTask<String, Void, String> {
    String server_response;
    int code_result = 0;
    /**
     * error starts as an empty string rather than null, and it becomes null only on the parse path
     * below.
     */
    String error = "";
    VerifyPhoneNumberInterface delegate;
    boolean success = false, is_driver;

    public VerifyPhoneNumberTask(VerifyPhoneNumberInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            // Create JSONObject here
            JSONObject jsonParam = new JSONObject();
            jsonParam.accumulate("auth_token", params[1]);
            jsonParam.accumulate("phone_number", params[2]);
            jsonParam.accumulate("verification_code", params[3]);

            server_response = WebClient.postRequest(params[0], jsonParam);

            if (server_response != null && server_response.contains("rest_error_code")) {
                error = Parser.parseError(server_response);
            } else {
                if (server_response == null) {
                    error = Constants.ERROR_MESSAGE;
                } else {
                    success = Parser.parseBooleanResponse(server_response);
                    // Both flags are read from the same reply, and is_driver stays false on every
                    // failure path.
                    is_driver = Parser.parseIsDriver(server_response);
                    // Clearing error marks this path as read; an exception thrown by either parser
                    // goes to the catch below, which sets the generic message instead.
                    error = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            error = Constants.ERROR_MESSAGE;
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // After a server error, a null reply or an exception, success and is_driver are false and
        // error holds a message.
        delegate.getStatus(success, error, is_driver);
    }


}
