/*
 * Changes or confirms the user's email, depending on the mode in params[2]. "update" sends the
 * email in params[3], and "validate" also sends the code in params[4]. Any other mode sends only
 * the token. The parsed ValidationModel goes to the delegate on the main thread.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.EmailValidationInterface;
import com.app.mjapp.Models.ValidationModel;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

public class UpdateEmailTask extends AsyncTask<String, Void, String> {
    String server_response;
    String error = null;
    EmailValidationInterface delegate;
    ValidationModel validationModel;

    public UpdateEmailTask(EmailValidationInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.accumulate("auth_token", params[1]);

            if (params[2].equals("update")) {
                jsonParam.accumulate("email", params[3]);

            } else if (params[2].equals("validate")) {
                jsonParam.accumulate("email", params[3]);
                jsonParam.accumulate("verification_code", params[4]);
            }

            server_response = WebClient.postRequest(params[0], jsonParam);

            if (server_response != null) {
                validationModel = Parser.parseValidation(server_response);
            } else {
                error = Constants.ERROR_MESSAGE;
                // The returned string becomes onPostExecute's result, which is not read there; the
                // delegate still gets a null model.
                return error;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // validationModel is null after a null reply or an exception, so the delegate must handle
        // null.
        delegate.validation(validationModel);

    }
}
