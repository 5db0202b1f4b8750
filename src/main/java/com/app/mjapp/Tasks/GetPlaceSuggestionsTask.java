/*
 * Queries the Google Places Autocomplete web service for the text given as the only parameter. It
 * returns two parallel lists to the handler: display strings and the matching place ids. The
 * request is a GET built from the base URL, the API key constant and the URL-encoded query. The
 * outcome is kept in resultList, placeIdList and error, which onPostExecute passes on together.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.mjapp.Interfaces.SuggestionsResultsInterface;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPlaceSuggestionsTask extends AsyncTask<String, Void, String> {

    /*
    Fetches suggestions from google based on the query sent by the user.
    */

    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place/autocomplete/json";
    String server_response = null;
    String error = null;
    ArrayList resultList = null;
    ArrayList placeIdList = null;
    SuggestionsResultsInterface suggestionsResultsInterface;

    public GetPlaceSuggestionsTask(SuggestionsResultsInterface handler) {
        this.suggestionsResultsInterface = handler;
    }

    @Override
    protected String doInBackground(String... strings) {      // query
        try {

            StringBuilder sb = new StringBuilder(PLACES_API_BASE);
            sb.append("?key=" + Constants.PLACE_SUGGESTIONS_API_KEY);
            // URL-encoding keeps spaces and symbols in the query from breaking the query string;
            // for example "main st" is sent as "main+st".
            sb.append("&input=" + URLEncoder.encode(strings[0], "utf8"));

            server_response = WebClient.getRequest(sb.toString());
            // A null reply, or one containing rest_error_code, ends here with the fixed string
            // "error", which replaces whatever parseError produced. Both lists then stay null.
            if (server_response == null || server_response.contains("rest_error_code")) {  // server error
                error = Parser.parseError(server_response);
                error = "error";
                return null;
            } else if (server_response == null) { // result not found
                error = "error";
                return null;
            } else {  // got results
                JSONObject ob = new JSONObject(server_response);
                JSONArray prediction = ob.getJSONArray("predictions");
                // Both lists are sized to the prediction count and filled in the same loop, so
                // index i in resultList matches index i in placeIdList. Zero predictions give two
                // empty lists and a null error.
                resultList = new ArrayList(prediction.length());
                placeIdList = new ArrayList(prediction.length());

                if (prediction.length() > 0) {
                    Log.e("server_response", "server_response:=" + server_response);

                } else {
                    Log.e("server_response", "server_response:= GOT NOT SUGGESTIONS");
                }
                for (int i = 0; i < prediction.length(); i++) {
                    // Each prediction needs structured_formatting with main_text, plus a place_id.
                    // A missing key throws mid-loop, and the catch sets error to "error".
                    JSONObject result = prediction.getJSONObject(i).getJSONObject("structured_formatting");
                    String mainText = result.getString("main_text");
                    // Main and secondary text are joined with "%", for example "Cafe%Main St", so
                    // the receiver can split them back apart; without a secondary text the entry
                    // is plain.
                    String description = result.has("secondary_text") ? mainText + "%" + result.getString("secondary_text") : mainText;
                    resultList.add(description);
                    placeIdList.add(prediction.getJSONObject(i).getString("place_id"));
                }


                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            error = "error";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // On a JSON failure the lists may be null or partial, with the error set.
        suggestionsResultsInterface.getSuggestions(resultList, placeIdList, error);
    }
}
