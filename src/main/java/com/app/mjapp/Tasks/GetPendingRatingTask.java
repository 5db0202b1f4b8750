/*
 * Posts only the auth token to ask the server whether the user has a rating pending. It then
 * passes the parsed PendingRating and any error to the delegate.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.GetPendingRatingInterface;
import com.app.mjapp.Models.PendingRating;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

public class GetPendingRatingTask extends AsyncTask<String, Void, String> {

    /**
     * This task fetches the pending rating of the user
     * from the server.
     *
     */

    GetPendingRatingInterface delegate;
    String server_response = null;
    PendingRating pendingRating;
    String error = null, type = "";


    public GetPendingRatingTask(GetPendingRatingInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("auth_token", params[1]);
            server_response = WebClient.postRequest(params[0], jsonObject);
            // A null reply, or an exception before either field is set, leaves both pendingRating
            // and error null. In that case the delegate receives two nulls.
            if (server_response != null && server_response.contains("rest_error_code")) {  // server error
                error = Parser.parseError(server_response);
            } else if (server_response != null) {  // result found
                pendingRating = Parser.parsePendingRating(server_response);
                error = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        delegate.isRatingPending(pendingRating, error);
    }
}
