/*
 * Fetches one order together with its driver by posting the auth token and order id, then splits
 * the reply into a driver profile and an order listing for the delegate. The reply is read as a
 * JSON object with a driver object and an order array. Each part is turned back into a string and
 * passed to the shared parsers. onPostExecute forwards the listing, the profile and the error,
 * which stays null on success.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.getOrderDetailInterface;
import com.app.mjapp.Models.DriverProfile;
import com.app.mjapp.Models.OrderListing;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

public class GetOrderDetailTask extends AsyncTask<String, Void, String> {


    getOrderDetailInterface delegate;
    OrderListing orderListing;
    DriverProfile driver_profile;
    String server_response;
    String error = null;


    public GetOrderDetailTask(getOrderDetailInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {   // url, auth_token, order_id
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("auth_token", params[1]);
            jsonObject.accumulate("order_id", params[2]);
            server_response = WebClient.postRequest(params[0], jsonObject);
            if (server_response != null && server_response.contains("rest_error_code")) {  // server error
                error = Parser.parseError(server_response);
                return error;
            } else if (server_response != null) { // result found
                // If the driver key is missing, or the order key is missing or not an array, the
                // get call throws and the catch sets the generic error. The driver is parsed
                // first, so a driver profile parsed before an order failure is still passed on.
                JSONObject response_object = new JSONObject(server_response);
                driver_profile = Parser.parseDriverProfile(response_object.getJSONObject("driver").toString());
                // An empty type string is passed here, whereas GetOrdersTask passes the list type
                // it was asked for.
                orderListing = Parser.parseOrders(response_object.getJSONArray("order").toString(), "");
                return null;
            } else {
                error = Constants.ERROR_MESSAGE;
                return error;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            error = Constants.ERROR_MESSAGE;
            return error;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        delegate.getOrderDetail(orderListing, driver_profile, error);
    }
}
