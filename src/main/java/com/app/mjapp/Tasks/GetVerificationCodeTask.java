/*
 * Posts a phone number to the given URL so the server sends a verification code, then reports
 * whether the server confirmed it, along with any error. success starts false in the constructor.
 * It becomes true only if parseBooleanResponse returns true for a reply without rest_error_code.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.SendVerificationCodeInterface;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

public class GetVerificationCodeTask extends AsyncTask<String, Void, String> {

    /*
        This task gets a verification code from the server
        and send to the user.
     */

    SendVerificationCodeInterface delegate;
    String server_response;
    boolean success;
    String error = null;

    public GetVerificationCodeTask(SendVerificationCodeInterface delegate) {
        this.delegate = delegate;
        success = false;
    }

    @Override
    protected String doInBackground(String... params) { // api url, phone number
        try {
            JSONObject object = new JSONObject();
            object.accumulate("phone_number", params[1]);
            server_response = WebClient.postRequest(params[0], object);
            if (server_response != null&&server_response.contains("rest_error_code")) {
                error = Parser.parseError(server_response);
                return error;
            } else if (server_response != null) {
                success = Parser.parseBooleanResponse(server_response);
                return null;
            } else {
                // With no reply, parseError receives null, and whatever it returns becomes the
                // error.
                error = Parser.parseError(server_response);
                return error;
            }

        } catch (Exception e) {
            // An exception leaves success false and error as it was, which is null unless parsing
            // had already set it.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        delegate.codeSent(success, error);
    }
}
