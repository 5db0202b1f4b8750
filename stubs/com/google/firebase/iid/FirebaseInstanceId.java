/*
 * Stand-in for Firebase Instance ID (Google's push service is not reachable here). The token is made
 * once on the device and kept; making it sends com.google.firebase.INSTANCE_ID_EVENT to the app's
 * FirebaseInstanceIdService, as the real library does when a token is (re)made.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    public static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";

    private static FirebaseInstanceId instance;
    private static Context appContext;
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** Called by FirebaseInitProvider when the app starts. */
    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
        instance = null;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId(appContext);
        return instance;
    }

    public String getToken() {
        SharedPreferences store = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token = store.getString("token", null);
        if (token == null) {
            token = "fcm-" + UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("token", token).commit();
            context.startService(new Intent(ACTION_TOKEN_REFRESH).setPackage(context.getPackageName()));
        }
        return token;
    }
}
