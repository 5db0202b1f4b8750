/*
 * Searches dispensaries in the background and reports them through DispensariesInterface. params
 * holds, in order: URL, auth token, page, city id, business category id, search string, filter
 * type, latitude and longitude; the numeric ones are parsed into the request body. doInBackground
 * leaves the parsed list or an error message in fields. onPostExecute delivers them only while
 * StoreActivity.current_title is "Home".
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.mjapp.Interfaces.DispensariesInterface;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.StoreActivity;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.Util;
import com.app.mjapp.Utils.WebClient;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetDispensariesTask extends AsyncTask<String, Void, String> {
    final String TAG = "GetDispensariesTask";
    String server_response;
    ArrayList<Dispensary> list;
    String error = null;

    DispensariesInterface delegate;

    public GetDispensariesTask(DispensariesInterface DISPENSARIES_TASK_DELEGATE) {
        delegate = DISPENSARIES_TASK_DELEGATE;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject json = new JSONObject();
            json.accumulate("auth_token", params[1]);
            json.accumulate("page", Integer.valueOf(params[2]));
            json.accumulate("city_id", Integer.valueOf(params[3]));
            json.accumulate("business_category_id", Integer.valueOf(params[4]));
            json.accumulate("search_string", params[5]);
            json.accumulate("filter_type", Integer.parseInt(params[6]));
            // Coordinates are optional: an empty params[7] omits both, and params[8] is then never
            // read, though params[7] must still be present. Example: "" sends no location, while
            // "40.1" and "-75.2" send both as doubles.
            if (!params[7].isEmpty()) {
                json.accumulate("latitude", Double.parseDouble(params[7]));
                json.accumulate("longitude", Double.parseDouble(params[8]));
            }

            server_response = WebClient.postRequest(params[0], json);
            Util.logDServerResponse(TAG, params, json, server_response);

            if (server_response != null && server_response.contains("rest_error_code")) {
                error = Parser.parseError(server_response);
            } else if (server_response == null) {
                error = Constants.ERROR_MESSAGE;
            } else {
                list = Parser.parseDispensary(server_response);
                if (list.size() == 0) {
                    // the auth token is kept out of the log
                    JSONObject loggedJson = new JSONObject(json.toString());
                    loggedJson.remove("auth_token");
                    Log.d("JSON", loggedJson.toString());
                }
            }
        } catch (Exception e) {
            // Any exception, including a number parse failure or a params array that is too short,
            // ends here with the generic error message.
            e.printStackTrace();
            error = Constants.ERROR_MESSAGE;
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // The check runs when the task finishes, so if current_title is anything other than "Home"
        // by then, the result is dropped and the delegate is never called.
        if (StoreActivity.current_title.equals("Home"))
            delegate.getDispensaries(list, error);
    }
}
