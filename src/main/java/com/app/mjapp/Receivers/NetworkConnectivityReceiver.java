/*
 * Runs the app's connectivity check on every broadcast it receives, passing only the context; the
 * intent itself is not examined.
 */
package com.app.mjapp.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.mjapp.Utils.Util;

public class NetworkConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Util.checkInternetConnection(context);
    }
}
