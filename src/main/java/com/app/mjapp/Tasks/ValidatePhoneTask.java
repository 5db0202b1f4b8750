/*
 * Checks a phone number and its verification code on a background thread and returns either a
 * Profile or an error message to the delegate on the main thread. In "signup" mode the same
 * request also asks the server to register a new user with the given name and birth date.
 */
package com.app.mjapp.Tasks;

import android.os.AsyncTask;

import com.app.mjapp.Interfaces.ProfileInterface;
import com.app.mjapp.Models.Profile;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Parser;
import com.app.mjapp.Utils.WebClient;

import org.json.JSONObject;

//Task to validate phone number
public class ValidatePhoneTask extends AsyncTask<String, Void, String> {
	String server_response;
	String error = null;
	Profile user_profile;
	
	ProfileInterface profile_delegate;

	public ValidatePhoneTask(ProfileInterface delegate) {
		this.profile_delegate = delegate;
	}

	@Override
	protected String doInBackground(String... params) {

		try {
			// Create JSONObject here
						JSONObject jsonParam = new JSONObject();
						jsonParam.accumulate("phone_number", params[1]);
						jsonParam.accumulate("verification_code", params[2]);
						
						// Only mode "signup" adds register_new and the name and birth date from
						// params[4] to [6]; any other mode sends just the phone number and the
						// code.
						if(params[3].equals("signup")){
							jsonParam.accumulate("register_new", true);
							jsonParam.accumulate("first_name", params[4]);
							jsonParam.accumulate("last_name", params[5]);
							jsonParam.accumulate("date_of_birth", params[6]);
							
						}
						server_response = WebClient.postRequest(params[0],
								jsonParam);
						
						// A reply containing "rest_error_code" is parsed for its message; a null
						// reply gets the generic message, and any other reply is read as a
						// profile.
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
			e.printStackTrace();
			// Exceptions, including parse failures, set the generic message, so the delegate
			// always gets a non-null error when the profile is missing.
			error = Constants.ERROR_MESSAGE;
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// On success the profile is set and error is null.
		profile_delegate.getProfile(user_profile, error);
	}
}
