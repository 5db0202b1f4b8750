/*
 * Watches activity lifecycles application-wide so that a force-update broadcast can show a dialog
 * over whichever activity is in front. Each resume creates a dialog helper bound to that activity
 * and registers one shared local receiver for the force-update action; each pause unregisters it
 * again. When the broadcast arrives, the receiver reads the store link and message extras and asks
 * the current dialog helper to show the force-update dialog.
 */
package com.app.mjapp.Application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;

public class MyApplication extends Application implements
        Application.ActivityLifecycleCallbacks {

    /**
     * Set once in onCreate to the application context, so it stays valid for the life of the
     * process.
     */
    public static Context app_context;
    private ForceUpdateBroadcast forceUpdateBroadcast;
    private CustomDialogues customDialog;


    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        app_context = getApplicationContext();
        // A single receiver instance is reused for every activity, so register and unregister
        // always act on the same object.
        forceUpdateBroadcast = new ForceUpdateBroadcast();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle bundle) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Rebuilt on every resume so the dialog attaches to the activity that is currently in
        // front, not to one that has gone.
        customDialog = new CustomDialogues(activity);
        // Registering on resume and unregistering on pause keeps the receiver active only while
        // some activity is in the foreground.
        LocalBroadcastManager.getInstance(activity).registerReceiver(forceUpdateBroadcast, new IntentFilter(Constants.ACTION_FORCE_UPDATE_BROADCAST));

    }

    @Override
    public void onActivityPaused(Activity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(forceUpdateBroadcast);

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }


    class ForceUpdateBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appLink = intent.getStringExtra(Constants.EXTRA_PLAY_STORE_LINK);
            String message = intent.getStringExtra(Constants.EXTRA_FORCE_UPDATE_MESSAGE);
            // customDialog is always assigned in onActivityResumed before the receiver is
            // registered, so it is set whenever a broadcast is delivered here.
            customDialog.showForceUpdateDialog(message, appLink);
        }

    }
}
