/*
 * Submits a checkout request in the background and reports the outcome through CheckOutInterface.
 * params[0] is the URL, params[1] the auth token and params[2] the order body as JSON text; the
 * token is merged into that body before posting. doInBackground records an error message, the
 * success flag and any out-of-stock items in fields, and onPostExecute passes them to the listener
 * on the UI thread.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.mjapp.Interfaces.CheckOutInterface;
import com.app.mjapp.Models.OutofStockModel;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutTask extends AsyncTask<String, Void, String> {

    private final String TAG = "CheckOutTask";
    private ArrayList<OutofStockModel> mOutofStockModel;
    private CheckOutInterface mCheckOutInterface;
    private String serverResponse = null, error = null;
    private boolean success, orderUpdateRequired;

    public CheckOutTask(CheckOutInterface mCheckOutInterface) {
        this.mCheckOutInterface = mCheckOutInterface;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Invalid JSON in params[2] throws here and ends in the catch block with the generic
            // error message.
            JSONObject json = new JSONObject(params[2]);
            json.put("auth_token", params[1]);
            serverResponse = WebClient.postRequest(params[0], json);
            // the auth token is kept out of the log
            JSONObject loggedJson = new JSONObject(json.toString());
            loggedJson.remove("auth_token");
            Log.d(TAG, "doInBackground: json :" + loggedJson.toString());
            Log.d(TAG, "doInBackground: serverResponse :" + serverResponse);
            // The error marker is checked before "success", so a response containing both texts is
            // treated as an error.
            if (serverResponse != null && serverResponse.contains("rest_error_code")) {
                error = Parser.parseError(serverResponse);
            } else if (serverResponse != null && serverResponse.contains("success")) {
                JSONObject responseObject = new JSONObject(serverResponse);
                // If "success" is missing as a key or is not a boolean, this throws and the catch
                // sets the generic error.
                success = responseObject.getBoolean("success");
                if (serverResponse.contains("out_of_stock_list")) {
                    mOutofStockModel = Parser.parseOutofStock(serverResponse);
                }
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
        // success stays false unless the server returned true, so every error path delivers false.
        mCheckOutInterface.checkOutResponse(error, success, mOutofStockModel);
    }
}
