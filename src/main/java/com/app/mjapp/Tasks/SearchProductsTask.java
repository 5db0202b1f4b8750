/*
 * Searches one dispensary's products for a text on a background thread and returns either a
 * product list or an error message to the interface on the main thread. The reply must be a
 * top-level JSON array to count as success; error replies, null replies and parse failures all
 * become an error string instead.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.mjapp.Interfaces.SearchProductsInterface;
import com.app.mjapp.Models.DispensaryFeaturedProduct;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.Util;
import com.app.mjapp.Utils.WebClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchProductsTask extends AsyncTask<String, Void, String> {

    private String serverResponse = null;
    private String error = null;
    private ArrayList<DispensaryFeaturedProduct> dispensaryFeaturedProducts;
    private SearchProductsInterface searchProductsInterface;

    private final String TAG = SearchProductsTask.class.getSimpleName();

    public SearchProductsTask(SearchProductsInterface searchProductsInterface){
        this.searchProductsInterface = searchProductsInterface;
    }

    @Override
    protected String doInBackground(String... params) {

        try{

                   /* @params[0] Requesting url
                    * @params[1] auth token
                    * @params[2] dispensary id
                    * @params[3] search string
                    */

            JSONObject jsonParam = new JSONObject();
            jsonParam.accumulate("auth_token", params[1]);
            jsonParam.accumulate("dispensary_id", params[2]);
            jsonParam.accumulate("search_string", params[3]);

            serverResponse = WebClient.postRequest(params[0],jsonParam);
            // The request and the reply are logged before parsing, so failed searches still leave
            // a log trace.
            Util.logDServerResponse(TAG, params, jsonParam, serverResponse);

            // The test looks for "error_code" as a substring, which also matches
            // "rest_error_code"; any reply containing it is read as an error.
            if(serverResponse != null && serverResponse.contains("error_code")){
                error = Parser.parseError(serverResponse);
            }else if(serverResponse != null){
                    // If the reply is a JSON object rather than an array, JSONArray throws
                    // JSONException, and the catch below replaces it with the generic message.
                    dispensaryFeaturedProducts = Parser.parseDispensaryProducts(new JSONArray(serverResponse));
            }else{
                error = Constants.ERROR_MESSAGE;
            }

        }
        catch (JSONException e){
            // Only JSONException is caught here; any other exception from the calls above is not
            // handled in this method.
            e.printStackTrace();
            error = Constants.ERROR_MESSAGE;
            Log.e(TAG, "doInBackground: " + e.getMessage());

        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // On success error is null and the list is set; on every failure path the list stays null
        // and error holds a message.
        searchProductsInterface.searchProductsResponse(error,dispensaryFeaturedProducts);
    }
}
