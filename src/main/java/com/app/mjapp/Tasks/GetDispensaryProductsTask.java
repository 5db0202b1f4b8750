/*
 * Fetches a page of a dispensary's products in the background and reports them through
 * DispensaryProductsInterface. The constructor's isFeatured flag picks the request shape. Featured
 * requests send only paging, the dispensary id and the flag, while others also send a category id
 * and a search string. The parsed items, server page and last-page flag wait in fields until
 * onPostExecute hands them to the listener on the UI thread.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.mjapp.Interfaces.DispensaryProductsInterface;
import com.app.mjapp.Models.FeaturedProducts;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDispensaryProductsTask extends AsyncTask<String, Void, String> {

    private final String TAG = "DispensaryProductsTask";
    private String server_response = null, error = null;
    private DispensaryProductsInterface mDispensaryProductsInterface;
    private ArrayList<FeaturedProducts> mFeaturedProducts;
    /**
     * isFeatured is fixed per task instance; an AsyncTask can be executed only once, so a
     * different query needs a new task.
     */
    private boolean isLastPage = false, isFeatured;
    private int page;

    public GetDispensaryProductsTask(DispensaryProductsInterface mDispensaryProductsInterface, boolean isFeatured) {
        this.mDispensaryProductsInterface = mDispensaryProductsInterface;
        this.isFeatured = isFeatured;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject json = new JSONObject();
            json.accumulate("auth_token", params[1]);
            json.accumulate("limit", Integer.parseInt(params[2]));
            json.accumulate("page", Integer.parseInt(params[3]));
            json.accumulate("dispensary_id", params[4]);
            // params needs five entries when featured and seven otherwise. Example with isFeatured
            // false and params {url, token, "20", "2", "7", "3", "abc"}: the body has limit 20,
            // page 2, dispensary_id "7", is_featured false, category_id "3" and search_string
            // "abc".
            if (isFeatured) {
                json.accumulate("is_featured", isFeatured);
            } else {
                json.accumulate("is_featured", isFeatured);
                json.accumulate("category_id", params[5]);
                json.accumulate("search_string", params[6]);
            }
            server_response = WebClient.postRequest(params[0], json);
            // the auth token is kept out of the log
            JSONObject loggedJson = new JSONObject(json.toString());
            loggedJson.remove("auth_token");
            Log.d(TAG, "doInBackground: json :" + loggedJson.toString());
            Log.d(TAG, "doInBackground: json :" + server_response);
            if (server_response != null && server_response.contains("rest_error_code")) {
                error = Parser.parseError(server_response);
            } else if (server_response != null && server_response.contains("items")) {
                // Reached only when the text contains "items". The response must then also carry a
                // "last_page" boolean and a "page" int, or the catch sets the generic error.
                mFeaturedProducts = Parser.parseFeaturedProducts(server_response);
                JSONObject jsonObject = new JSONObject(server_response);
                isLastPage = jsonObject.getBoolean("last_page");
                page = jsonObject.getInt("page");
            } else {
                error = Constants.ERROR_MESSAGE;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "doInBackground: "+e.getMessage());
            error = Constants.ERROR_MESSAGE;
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        mDispensaryProductsInterface.dispensaryProductsResponse(error, mFeaturedProducts, page, isLastPage);
    }
}
