/*
 * Posts the auth token and a product id, and turns the reply into a ProductDetail or an error
 * message for the interface. The three kinds of reply each set one of the two fields: an error
 * body sets error, a parsable body sets mProductDetail, and no body sets error. onPostExecute
 * passes both fields on, with the error first.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.mjapp.Interfaces.ProductDetailInterface;
import com.app.mjapp.Models.ProductDetail;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProductDetailTask extends AsyncTask<String, Void, String> {
    /*
    fetches the product details for a particular product id
     */

    private final String TAG = "ProductDetailTask";
    private ProductDetailInterface mInterface;
    private String serverResponse = null;
    private String error = null;
    private ProductDetail mProductDetail;

    public GetProductDetailTask(ProductDetailInterface mInterface) {
        this.mInterface = mInterface;
    }

    @Override
    protected String doInBackground(String... strings) {         // url,auth_token, product_id
        try {
            JSONObject jsonObject = new JSONObject();
            // Parameters are the URL, the auth token and the product id, in that order.
            jsonObject.accumulate("auth_token", strings[1]);
            jsonObject.accumulate("product_id", strings[2]);

            serverResponse = WebClient.postRequest(strings[0], jsonObject);

            Log.d(TAG, "doInBackground: product_id :"+strings[2]);
            Log.d(TAG, "doInBackground: server_response"+serverResponse);

            if (serverResponse != null && serverResponse.contains("rest_error_code"))   // server error
            {
                error = Parser.parseError(serverResponse);
            } else if (serverResponse != null) {
                mProductDetail = Parser.parseProductDetail(serverResponse);
            } else {
                error = Constants.ERROR_MESSAGE;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            error = Constants.ERROR_MESSAGE;
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        mInterface.productDetailResponse(error, mProductDetail);
    }
}
