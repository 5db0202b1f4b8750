/*
 * Handles incoming push messages by reading the "type" field of the data map and posting a system
 * notification for it. For "order_status" and "new_order", it also asks the order-list or tracking
 * screens to reload. Those screens are reached through static refreshView fields on the fragments
 * and the activity, and Constants.CURRENT_UI decides which of them are refreshed. A "new_order"
 * message also starts two background order-list requests with the auth token from Prefs, so prefs
 * is created at the start of every message, before refreshOrders runs. Every notification uses
 * channel "my_channel_01" and notification id 0, so a new one replaces the one shown before it.
 */
package com.app.mjapp.Tasks;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.app.mjapp.Fragments.PastOrderFragment;
import com.app.mjapp.Fragments.RunningOrderFragment;
import com.app.mjapp.Interfaces.RefreshViewInterface;
import com.app.mjapp.R;
import com.app.mjapp.StoreActivity;
import com.app.mjapp.TrackOrderActivity;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Prefs;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Reassigned at the top of every onMessageReceived call; refreshOrders reads it, so calling
     * refreshOrders before any message has arrived would find it null.
     */
    Prefs prefs;


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        prefs = new Prefs(getBaseContext());

        Map<String, String> data = remoteMessage.getData();
        // Wrapping the map in a JSONObject makes getString throw on a missing key instead of
        // returning null; each branch relies on that to skip the notification when "message" is
        // absent.
        JSONObject notification_data = new JSONObject(data);

        // If "type" is missing, getString throws, type stays empty, and the message falls through
        // to the last branch as a plain notification.
        String type = "";
        try {
            type = notification_data.getString("type");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (type.equals("driver_arrive")) {
            try {
                // The title falls back to the fixed app name when the payload has no "title" key.
                String title_text = "LastMile Delivery";
                if (notification_data.has("title")) {
                    title_text = notification_data.getString("title");
                }
                sendNotification(title_text, notification_data.getString("message"));

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type.equals("order_status")) {
            try {
                String title_text = "LastMile Delivery";
                if (notification_data.has("title")) {
                    title_text = notification_data.getString("title");
                }
                sendNotification(title_text, notification_data.getString("message"));

                // The fragments are refreshed only while the order lists are the current UI, and
                // each refresh is posted to the main thread because this callback runs off it.
                if (Constants.CURRENT_UI.equals("orders")) {
                    if (RunningOrderFragment.refreshView != null)
                        refreshOnMainThread(RunningOrderFragment.refreshView, "running_orders");

                    if (PastOrderFragment.refreshView != null)
                        refreshOnMainThread(PastOrderFragment.refreshView, "past_orders");
                }

                // The tracking screen is refreshed with the view key "track" only while it is the
                // current UI.
                if (Constants.CURRENT_UI.equals("track_order")) {
                    if (TrackOrderActivity.refreshView != null)
                        TrackOrderActivity.refreshView.updateView("track");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type.equals("new_order")) {
            try {
                String title_text = "LastMile Delivery";
                if (notification_data.has("title")) {
                    title_text = notification_data.getString("title");
                }
                // For a new order, both order lists are fetched in the background before the
                // notification is shown, whatever screen is visible.
                refreshOrders();
                sendNotification(title_text, notification_data.getString("message"));

                if (Constants.CURRENT_UI.equals("orders")) {
                    if (RunningOrderFragment.refreshView != null)
                        refreshOnMainThread(RunningOrderFragment.refreshView, "running_orders");

                    if (PastOrderFragment.refreshView != null)
                        refreshOnMainThread(PastOrderFragment.refreshView, "past_orders");
                }


                if (Constants.CURRENT_UI.equals("track_order")) {
                    if (TrackOrderActivity.refreshView != null)
                        TrackOrderActivity.refreshView.updateView("track");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Unknown types still produce a notification; if "message" is missing, JSONException
            // is thrown and nothing is shown.
            if (notification_data.has("title")) {
                try {
                    sendNotification(notification_data.getString("title"), notification_data.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    sendNotification("LastMile Delivery", notification_data.getString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void handleIntent(Intent intent) {
        // The super call keeps Firebase's normal delivery, which leads to onMessageReceived; the
        // data string is only logged afterwards, and the + "" makes a null string log as "null".
        super.handleIntent(intent);

        try {
            String data_string = intent.getDataString();
            Log.d("Push", data_string + "");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title, String messageBody) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This channel id must match the channel created below on Android O and later, or the
        // notification is not shown there.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "my_channel_01")
                .setSmallIcon(R.mipmap.delivery_green_icon)
                .setContentTitle("" + title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setColor(Color.parseColor(getBaseContext().getString(R.string.notification_color)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.delivery_green_icon);
        } else {

            notificationBuilder.setSmallIcon(R.mipmap.delivery_green_icon);
        }
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.delivery_green_icon);
        notificationBuilder.setLargeIcon(icon);

        // Tapping the notification opens StoreActivity with "from_push" set to true; request code
        // 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras each time.
        Intent intent = new Intent(this, StoreActivity.class);
        intent.putExtra("from_push", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel is created before every notification; creating an existing channel again
        // does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(channelId, "LastMile Delivery", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }


    /**
     * Starts two asynchronous GetOrdersTask requests to "get_order_listing" with the stored token,
     * or an empty string if none is stored. They differ only in the last argument, "1" then "2",
     * and nothing orders their completion.
     */
    public void refreshOrders() {
        GetOrdersTask getPendingOrdersTask = new GetOrdersTask(null);
        getPendingOrdersTask.execute(Constants.SERVER_URL + "get_order_listing", prefs.getValue("auth_token", ""), "0", "1");


        GetOrdersTask getOrdersTask = new GetOrdersTask(null);
        getOrdersTask.execute(Constants.SERVER_URL + "get_order_listing", prefs.getValue("auth_token", ""), "0", "2");
    }

    /**
     * Messages arrive on a worker thread; the lists reload their views, which only the main
     * thread may touch.
     */
    private void refreshOnMainThread(final RefreshViewInterface refreshView, final String view) {
        // A Handler on the main Looper queues updateView to run later on the main thread; this
        // method returns without waiting for it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshView.updateView(view);
            }
        });
    }

    public void trackOrderUpdate() {
    }

}
