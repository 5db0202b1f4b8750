/*
 * When Firebase issues a new registration token, stores it in preferences, then starts
 * RegisterFCMTask to send it to the server with the saved auth token.
 */
package com.app.mjapp.Tasks;

import android.util.Log;

import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Prefs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    Prefs prefs;

    @Override
    public void onTokenRefresh() {

        prefs = new Prefs(this);
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.e(TAG, "Refreshed token received");

        // Saving first is required because sendRegistrationToServer reads the token back from
        // prefs. prefs itself is only created in onTokenRefresh, so that method must run before
        // the send.
        prefs.setValue("fcm_token", refreshedToken);
        //sending fcm on the server

        sendRegistrationToServer();

    }

    private void sendRegistrationToServer() {

        new RegisterFCMTask().execute(Constants.SERVER_URL + "register_fcm_token", prefs.getValue("auth_token", ""), prefs.getValue("fcm_token", ""));

    }

}
