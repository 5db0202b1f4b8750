/*
 * Looks up the cities matching a zip code in the background and passes the result to
 * GetCitiesInterface. params[0] is the URL, params[1] the auth token and params[2] the zip, sent
 * as an integer.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.GetCitiesInterface;
import com.app.mjapp.Models.City;
import com.app.mjapp.Models.MatchedCities;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetCitiesTask extends AsyncTask<String, Void, String> {

    String server_response;
    String error = null;
    MatchedCities matchedCities;
    GetCitiesInterface delegate;
    ArrayList<City> cityArrayList;

    public GetCitiesTask(GetCitiesInterface getCitiesInterface_delegate) {
        delegate = getCitiesInterface_delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject json = new JSONObject();
            json.accumulate("auth_token", params[1]);
            // A non-numeric zip throws NumberFormatException, which the broad catch swallows,
            // leaving matchedCities null.
            json.accumulate("zip", Integer.valueOf(params[2]));
            server_response = WebClient.postRequest(params[0], json);

            if (server_response != null) {
                matchedCities = Parser.parseCityList(server_response);
                error = null;
            } else {
                error = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // Only matchedCities reaches the delegate, so any failure shows up as null.
        delegate.getCitites(matchedCities);
    }
}
