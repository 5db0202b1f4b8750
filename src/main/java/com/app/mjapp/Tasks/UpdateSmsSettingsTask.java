/*
 * Turns SMS notifications on or off for the user in params[1] by posting a boolean to params[0] on
 * a background thread. The delegate receives only the success flag on the main thread.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.UpdateProfileInterface;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

//Task to update SMS settings
public class UpdateSmsSettingsTask extends AsyncTask<String, Void, String> {
	String server_response;
	String error = null;
	UpdateProfileInterface delegate;
	boolean success = false;


	public UpdateSmsSettingsTask(UpdateProfileInterface delegate) {
		this.delegate = delegate;
	}

	@Override
	protected String doInBackground(String... params) {

		try {
			// Create JSONObject here
			JSONObject jsonParam = new JSONObject();
			jsonParam.accumulate("auth_token", params[1]);
			// Only the exact string "yes" sends true; any other value, including "Yes", "no" or an
			// empty string, sends false.
			jsonParam.accumulate("sms", params[2].equals("yes"));

			server_response = WebClient.postRequest(params[0], jsonParam);
			// A server error or a null reply leaves success false, and the message kept in error
			// is not passed to the delegate.
			if(server_response != null && server_response.contains("rest_error_code")){
				error = Parser.parseError(server_response);
				
			}else{
				if(server_response == null){
					error = Constants.ERROR_MESSAGE;
				}else{
					success = Parser.parseBooleanResponse(server_response)  ;
				}
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// An exception also leaves success false.
		delegate.profileUpdated(success);
	}
}
