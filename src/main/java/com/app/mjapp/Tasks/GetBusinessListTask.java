/*
 * Loads the businesses for one city in the background and reports them through
 * businessListInterface. params[0] is the URL, params[1] the auth token and params[2] the numeric
 * city id. doInBackground stores either the parsed list or an error message, and onPostExecute
 * passes both to the listener on the UI thread.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.mjapp.Interfaces.businessListInterface;
import com.app.mjapp.Models.BusinessListModel;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBusinessListTask extends AsyncTask<String, Void, String> {

    private final String TAG = "GetBusinessListTask";
    private String serverResponse = null, error = null;
    private businessListInterface mInterface;
    private ArrayList<BusinessListModel> mBusinessListModels;

    public GetBusinessListTask(businessListInterface mInterface) {
        this.mInterface = mInterface;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject json = new JSONObject();
            json.accumulate("auth_token", params[1]);
            // params[2] must be a decimal integer; a NumberFormatException is not caught by the
            // JSONException handler.
            json.accumulate("city_id", Integer.parseInt(params[2]));
            serverResponse = WebClient.postRequest(params[0], json);
            // the auth token is kept out of the log
            JSONObject loggedJson = new JSONObject(json.toString());
            // The copy made above by round-tripping through toString is independent, so removing
            // the token here leaves the sent object intact.
            loggedJson.remove("auth_token");
            Log.d(TAG, "doInBackground: json :" + loggedJson.toString());
            Log.d(TAG, "doInBackground: serverResponse :" + serverResponse);
            if (serverResponse != null && serverResponse.contains("rest_error_code")) {
                error = Parser.parseError(serverResponse);
            } else if (serverResponse != null && serverResponse.contains("business_list")) {
                // Reached only when the text contains "business_list"; a response with neither
                // marker falls to the generic error below.
                mBusinessListModels = Parser.parseBusinessCategory(serverResponse);
            } else {
                error = Constants.ERROR_MESSAGE;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "doInBackground: " + e.getMessage());
            error = Constants.ERROR_MESSAGE;
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        mInterface.businessCategoryResponse(error, mBusinessListModels);
    }
}
