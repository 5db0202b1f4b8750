/*
 * Sends a rating request on a background thread and hands the parsed ValidationModel to the
 * delegate on the main thread. params[0] is the URL and params[1] the token. params[2] is the
 * rating id, which must be an integer. params[3] is the mode, params[4] and params[7] are the two
 * scores, params[5] is the comment and params[6] is the dispensary rating id.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.EmailValidationInterface;
import com.app.mjapp.Models.ValidationModel;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

public class RateDriverTask extends AsyncTask<String, Void, String> {
    String server_response;
    ValidationModel validationModel;
    String error = null;
    EmailValidationInterface delegate;

    public RateDriverTask(EmailValidationInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("auth_token", params[1]);
            // A non-integer params[2] throws NumberFormatException, which is caught below, so no
            // request is sent and the delegate receives null.
            jsonObject.accumulate("rating_id", Integer.parseInt(params[2]));
            jsonObject.accumulate("dispensary_rating_id", params[6]);
            // Only mode "rate" adds the two scores and the comment; any other mode sends only the
            // token and the ids, and ignores params[4], [5] and [7].
            if(params[3].equals("rate")) {
                jsonObject.accumulate("rating", Float.parseFloat(params[4]));
                jsonObject.accumulate("dispensary_rating", Float.parseFloat(params[7]));
                try {
                    jsonObject.accumulate("comment", params[5]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            server_response = WebClient.postRequest(params[0], jsonObject);

            if (server_response != null) {
                validationModel = Parser.parseValidation(server_response);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // validationModel stays null after a null reply or any exception, so the delegate must
        // handle null.
        delegate.validation(validationModel);

    }

}
