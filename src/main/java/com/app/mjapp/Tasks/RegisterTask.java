/*
 * Registers a new user by posting the name, birth date, phone number and verification code to
 * params[0]. The reply becomes either a Profile or an error message, and both are passed to the
 * delegate on the main thread.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.ProfileInterface;
import com.app.mjapp.Models.Profile;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

//Task to register new users
public class RegisterTask extends AsyncTask<String, Void, String> {
	String server_response;
	String error = null;
	Profile user_profile;
	
	ProfileInterface profile_delegate;

	public RegisterTask(ProfileInterface delegate) {
		this.profile_delegate = delegate;
	}

	@Override
	protected String doInBackground(String... params) {

		try {
			// Create JSONObject here
						JSONObject jsonParam = new JSONObject();
						// params[1] to params[5] map in order to first name, last name, date of
						// birth, phone number and verification code.
						jsonParam.accumulate("first_name", params[1]);
						jsonParam.accumulate("last_name", params[2]);
						jsonParam.accumulate("date_of_birth", params[3]);
						jsonParam.accumulate("phone_number", params[4]);
						jsonParam.accumulate("verification_code", params[5]);
						
						server_response = WebClient.postRequest(params[0],
								jsonParam);
						
						// A reply containing "rest_error_code" anywhere is treated as a server
						// error and parsed for its message. A null reply gets the generic message,
						// and any other reply is parsed as a profile.
						if(server_response != null && server_response.contains("rest_error_code")){
							error = Parser.parseError(server_response);
						}else{
							if(server_response == null){
								error = Constants.ERROR_MESSAGE;
							}else{
								user_profile = Parser.parseProfile(server_response);
							}
						}
		} catch (Exception e) {
			// An exception leaves error unset, so the delegate can receive null for both the
			// profile and the error.
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// Normally exactly one of the two arguments is non-null; after an exception both may be
		// null.
		profile_delegate.getProfile(user_profile, error);
	}

}
