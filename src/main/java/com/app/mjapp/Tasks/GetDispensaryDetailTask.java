/*
 * Fetches the details of one dispensary in the background and delivers them through
 * DispensaryDetailInterface. params[0] is the URL, params[1] the auth token and params[2] the
 * dispensary id, sent as a string without parsing. doInBackground keeps the parsed detail or an
 * error message in fields, and onPostExecute passes both to the listener on the UI thread.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.mjapp.Interfaces.DispensaryDetailInterface;
import com.app.mjapp.Models.DispensaryDetail;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDispensaryDetailTask extends AsyncTask<String, Void, String> {
    private final String TAG = "DispensaryDetailTask";
    private String serverResponse = null, error = null;
    private DispensaryDetailInterface mInterface;
    private DispensaryDetail mDispensaryDetail;

    public GetDispensaryDetailTask(DispensaryDetailInterface mInterface) {
        this.mInterface = mInterface;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject json = new JSONObject();
            json.accumulate("auth_token", params[1]);
            json.accumulate("dispensary_id", params[2]);
            serverResponse = WebClient.postRequest(params[0], json);
            // the auth token is kept out of the log
            JSONObject loggedJson = new JSONObject(json.toString());
            loggedJson.remove("auth_token");
            Log.d(TAG, "doInBackground: json object :"+loggedJson.toString());
            Log.d(TAG, "doInBackground: server_response"+serverResponse);

            // Any non-null response lacking the error marker goes to parseDispensaryDetail; only a
            // null response gets the generic message here.
            if (serverResponse != null && serverResponse.contains("rest_error_code")) {
                error = Parser.parseError(serverResponse);
            } else if (serverResponse != null) {
                mDispensaryDetail=Parser.parseDispensaryDetail(serverResponse);
            } else {
                error = Constants.ERROR_MESSAGE;
            }

        } catch (JSONException e) {
            // JSON failures, including any from building the log copy, are reported as the generic
            // error.
            e.printStackTrace();
            error = Constants.ERROR_MESSAGE;
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        mInterface.dispensaryDetailResponse(error,mDispensaryDetail);
    }
}
