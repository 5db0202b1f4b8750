/*
 * Fetches one page of products in the background and delivers it through AllProductsInterface.
 * params holds the URL, auth token, page size and page number; the last two are parsed as integers
 * for the request body. The parsed items, the server's page number and its last-page flag are kept
 * in fields until onPostExecute passes them to the listener on the UI thread.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.AllProductsInterface;
import com.app.mjapp.Models.DispensaryFeaturedProduct;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllProductsTask extends AsyncTask<String, Void, String> {

    private final String TAG = "GetAllProductsTask";
    private String server_response = null, error = null;
    private AllProductsInterface mAllProductsInterface;
    private ArrayList<DispensaryFeaturedProduct> mProductArrayList;
    private int page;
    private boolean isLastPage = false;

    public GetAllProductsTask(AllProductsInterface mAllProductsInterface) {
        this.mAllProductsInterface = mAllProductsInterface;
    }

    @Override
    protected String doInBackground(String... params) {
        try{
            JSONObject json = new JSONObject();
            json.accumulate("auth_token", params[1]);
            // params[2] and params[3] must be decimal integers; NumberFormatException is not a
            // JSONException, so the catch below does not handle it.
            json.accumulate("limit", Integer.parseInt(params[2]));
            json.accumulate("page", Integer.parseInt(params[3]));
            server_response = WebClient.postRequest(params[0], json);
            if (server_response != null && server_response.contains("rest_error_code")) {
                error = Parser.parseError(server_response);
            } else if (server_response != null) {
                // Any non-null response without the error marker must carry an "items" array, a
                // "last_page" boolean and a "page" int; if one is missing, this throws and yields
                // the generic error.
                JSONObject jsonObject = new JSONObject(server_response);
                mProductArrayList = Parser.parseDispensaryProducts(jsonObject.getJSONArray("items"));
                isLastPage = jsonObject.getBoolean("last_page");
                page = jsonObject.getInt("page");
            } else {
                error = Constants.ERROR_MESSAGE;
            }
        }catch (JSONException e){
            e.printStackTrace();
            error = Constants.ERROR_MESSAGE;
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // page stays 0 and isLastPage stays false unless the response supplied them.
        mAllProductsInterface.allProductsResponse(error,mProductArrayList,page,isLastPage);
    }
}
