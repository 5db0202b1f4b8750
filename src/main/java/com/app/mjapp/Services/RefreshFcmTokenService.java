/*
 * Fetches the current Firebase instance-ID token and saves it under the "fcm_token" preference
 * key. When no token is available yet, the call returns null and the stored value is left as it
 * was.
 */
package com.app.mjapp.Services;

import android.content.Context;
import android.util.Log;

import com.app.mjapp.Utils.Prefs;
import com.google.firebase.iid.FirebaseInstanceId;

public class RefreshFcmTokenService{
    private static final String TAG = "RegIntentService";
    static Prefs prefs;

    public static void refreshFcmToken(Context context)
    {
        prefs=new Prefs(context);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "FCM Registration Token received: " + (refreshedToken != null));
        if(refreshedToken!=null)
            prefs.setValue("fcm_token",refreshedToken);
    }
}
