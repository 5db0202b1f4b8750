/*
 * Posts the auth token to log the user out, then reports a success flag and an error message to
 * the delegate.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.mjapp.Interfaces.LogoutInterface;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

public class LogoutTask extends AsyncTask<String, Void, String> {

    LogoutInterface delegate;
    String server_response = null;
    boolean success = false;
    String error = null;

    public LogoutTask(LogoutInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("auth_token", params[1]);
            server_response = WebClient.postRequest(params[0], jsonObject);
            // An error body is logged and parsed into error, with success left false. Any other
            // reply is parsed into the flag. A null reply or an exception leaves success false and
            // error null.
            if (server_response != null && server_response.contains("rest_error_code")) {  // server error
                Log.e("Logout", "" + server_response);
                error = Parser.parseError(server_response);
            } else if (server_response != null) {  // result found
                success = Parser.parseBooleanResponse(server_response);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }



    /*
    Passes the logout result to the delegate.
     */

    @Override
    protected void onPostExecute(String s) {
        delegate.isLogout(success, error);
    }
}
