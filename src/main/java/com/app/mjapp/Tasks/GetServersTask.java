/*
 * Fetches the servers available in a store by posting an empty JSON object to the given URL. It
 * then passes the parsed list and any error to the delegate.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.mjapp.Interfaces.ServersInterface;
import com.app.mjapp.Models.Server;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetServersTask extends AsyncTask<String, Void, String> {

    /**
     *   Fetches the details of the servers that are available in a store.
     */

    ServersInterface delegate;
    ArrayList<Server> list_servers;
    String server_response = null;
    String error = null;

    public GetServersTask(ServersInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        // This call sits outside any try, so an exception from it is not caught by this task.
        server_response = WebClient.postRequest(params[0], jsonObject);


        if (server_response != null && server_response.contains("rest_error_code")) {
            //server error
            error = Parser.parseError(server_response);
        } else if (server_response != null) {
            try {
                list_servers  = Parser.parseServers(server_response);
            } catch (NullPointerException ex) {
                Log.e("Null pointer exception", "Add to slate local");
            }


        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        delegate.getServers(list_servers, error);
    }
}
