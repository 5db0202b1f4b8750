/*
 * Posts the auth token and the messaging token to the URL in params[0] on a background thread and
 * only logs the reply; nothing is reported back to the caller.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.mjapp.Utils.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFCMTask extends AsyncTask<String, Void, String> {
    String server_response = null;
    String error = null;

    @Override
    protected String doInBackground(String... params) {
        // Create JSONObject here
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.accumulate("auth_token", params[1]);
            jsonParam.accumulate("fcm_token", params[2]);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        server_response = WebClient.postRequest(params[0], jsonParam);

        // A null reply is logged as "fcm null"; otherwise the raw body is logged with an "fcm"
        // prefix.
        if (server_response != null) {

            Log.e("fcm_response", "fcm" + server_response);
        } else {
            Log.e("fcm_response", "fcm null");
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {

    }
}
