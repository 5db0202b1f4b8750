/*
 * Fetches the list of available servers in the background and reports back through
 * AvailableServerInterface. doInBackground posts to the URL in params[0] and leaves either a
 * parsed list or an error message in fields. onPostExecute then hands both to the listener on the
 * UI thread; the String result is always null.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.mjapp.Interfaces.AvailableServerInterface;
import com.app.mjapp.Models.AvailableServerModel;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import java.util.ArrayList;

import org.json.JSONObject;

public class AvailableServersTask extends AsyncTask<String, Void, String> {


    private final String TAG = "AvailableServersTask";
    private String serverResponse = null, error = null;
    private AvailableServerInterface mAvailableServerInterface;
    private ArrayList<AvailableServerModel> mModelArrayList;

    public AvailableServersTask(AvailableServerInterface mAvailableServerInterface) {
        this.mAvailableServerInterface = mAvailableServerInterface;
    }

    @Override
    protected String doInBackground(String... params) {
        JSONObject json = new JSONObject();
        // The request body is an empty JSON object; only the URL in params[0] is used.
        serverResponse = WebClient.postRequest(params[0], json);
        Log.d(TAG, "doInBackground: Json :" + json.toString());
        Log.d(TAG, "doInBackground: serverResponse :" + serverResponse);
        // Classification is by substring: any response text containing "items" is parsed as the
        // server list, any other non-null text as an error, and a null response gets the generic
        // message.
        if (serverResponse != null && serverResponse.contains("items")) {
            mModelArrayList = Parser.parseAvailableServers(serverResponse);
        } else if (serverResponse != null) {
            error = Parser.parseError(serverResponse);
        } else {
            error = Constants.ERROR_MESSAGE;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        mAvailableServerInterface.availableServerResponse(error,mModelArrayList);
    }
}
