/*
 * Requests one page of the user's orders of a given list type, ten orders per page, and passes the
 * parsed listing and a message string to the delegate. doInBackground records its outcome in
 * orderListing and message and returns null on every path. onPostExecute forwards both fields once
 * the background work is done.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.GetOrdersInterface;
import com.app.mjapp.Models.OrderListing;
import com.app.mjapp.StoreActivity;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

public class GetOrdersTask extends AsyncTask<String, Void, String> {

    /*
    Fetches all the orders of the user according to the order list type
    sent by the app from the server
     */

    GetOrdersInterface delegate;
    OrderListing orderListing;
    String server_response = null, message = null, type = "";


    public GetOrdersTask(GetOrdersInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("auth_token", params[1]);
            // page and type arrive as strings and are converted with Integer.valueOf. A
            // non-numeric value such as "two" throws NumberFormatException, and the task ends in
            // the catch with the generic message and no listing.
            jsonObject.accumulate("page", Integer.valueOf(params[2]));
            jsonObject.accumulate("limit", 10);
            jsonObject.accumulate("type", Integer.valueOf(params[3]));
            // type keeps the original string form, so the parser receives exactly what the caller
            // sent, for example "1".
            type = params[3];
            server_response = WebClient.postRequest(params[0], jsonObject);
            if (server_response != null && server_response.contains("rest_error_code")) {  // server error
                message = Parser.parseError(server_response);
                return null;
            } else if (server_response != null) {  // result found
                message = "error";
                orderListing = Parser.parseOrders(server_response, type);
                return null;
            }
            // Reached only when the reply is null, because both other branches return before this
            // line.
            message = Constants.ERROR_MESSAGE;

        } catch (Exception ex) {
            ex.printStackTrace();
            message = Constants.ERROR_MESSAGE;
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // current_title must be non-null here, or equals throws on the UI thread. In either branch
        // the listing and message reach the delegate only when a delegate was supplied.
        if (StoreActivity.current_title.equals("Orders")) {
            if (delegate != null) {
                delegate.getOrder(orderListing, message);
            }
        } else if (delegate != null) {
            delegate.getOrder(orderListing, message);
        }

    }
}
