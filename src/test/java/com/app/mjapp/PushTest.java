/*
 * Robolectric tests for how the app reacts to push messages, a forced update, an expired session
 * and connectivity broadcasts. push builds the intent the messaging service receives and runs the
 * service's start command on it. latest reads the notification back from the notification manager.
 * From there the tests check the notification's text and title, the store screen its tap opens,
 * the reload of the open order screens, and the dialog or sign-out that follows the server's
 * answer at launch.
 */
package com.app.mjapp;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.app.mjapp.Fragments.OrderFragment;
import com.app.mjapp.Fragments.RunningOrderFragment;
import com.app.mjapp.Receivers.NetworkConnectivityReceiver;
import com.app.mjapp.Tasks.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PushTest extends AppTest {


    @Before
    public void setUp() {
        chooseLosAngeles();
    }

    /** A push as Google's service delivers it to the app. */
    static void push(String type, String title, String message) {
        // The type and title extras are added only when given, so a push can leave either out and
        // the app's fallbacks get exercised.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", message).putExtra("google.message_id", "m1");
        if (type != null) intent.putExtra("type", type);
        if (title != null) intent.putExtra("title", title);
        // Creating the service and calling startCommand hands it the intent directly, as the
        // system would on delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    static Notification latest(Context context) {
        // Reads the notification posted under id 0; the tests expect each push to post or replace
        // that one.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void eachKindOfPushShowsItsNotificationWhichOpensTheRunningOrders() throws Exception {
        StoreActivity store = Harness.signIn(backend, "2135550101", "+12135550101");
        Harness.waitFor(() -> StoreTest.shownNames(store).size() == 8);
        // Each row is type, title, message; the first and third have no title, and the last has no
        // type.
        String[][] pushes = {{"order_status", null, "Your order is packaged"}, {"new_order", "New order", "Order 1001 placed"},
                {"driver_arrive", null, "Your driver is at the door"}, {null, "Weekend deals", "Two for one"}};
        for (String[] push : pushes) {
            push(push[0], push[1], push[2]);
            // Notifications are posted asynchronously, so the wait matches this push's own message
            // text before the title is checked.
            Harness.waitFor(() -> latest(RuntimeEnvironment.getApplication()) != null && push[2].equals(String.valueOf(latest(RuntimeEnvironment.getApplication()).extras.getCharSequence(Notification.EXTRA_TEXT))));
            // A push without a title shows the app's fixed default title.
            assertEquals(push[1] == null ? "LastMile Delivery" : push[1], String.valueOf(latest(RuntimeEnvironment.getApplication()).extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        // The tap intent of the last notification, which came from the push with no type.
        Intent tap = shadowOf(latest(RuntimeEnvironment.getApplication()).contentIntent).getSavedIntent();
        assertEquals(StoreActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("from_push", false));
        // With the app closed, the tap starts the store.
        StoreActivity cold = Robolectric.buildActivity(StoreActivity.class, tap).setup().get();
        Harness.idleFor(200);
        // A push tap opens the orders screen, whatever kind of push it was.
        assertTrue(StoreTest.shown(cold) instanceof OrderFragment);
        assertEquals("Orders", ((TextView) cold.findViewById(R.id.title)).getText().toString());
        // The store on top gets the tap as a new intent (singleTop).
        org.robolectric.android.controller.ActivityController<StoreActivity> top = Robolectric.buildActivity(StoreActivity.class).setup();
        top.newIntent(tap);
        Harness.idleFor(200);
        assertTrue(StoreTest.shown(top.get()) instanceof OrderFragment);
    }

    @Test
    public void statusPushReloadsTheOpenOrdersAndTrackingScreens() throws Exception {
        StoreActivity store = OrdersTest.openOrders(backend);
        RunningOrderFragment running = OrdersTest.tab(store, RunningOrderFragment.class);
        Harness.waitFor(() -> running.getView().findViewById(R.id.empty_order_layout).getVisibility() == View.VISIBLE);
        // The order is placed on the backend without the app knowing; only the push below tells it
        // to reload.
        Harness.placeOrder("101", 1001, 50011);
        push("new_order", null, "Order 1001 placed");
        Harness.waitFor(() -> OrdersTest.cards(running, R.id.tv_order_number).size() == 1);

        TrackOrderActivity track = OrdersTest.track(store);
        TextView status = track.findViewById(R.id.order_status_track);
        Harness.waitFor(() -> status.getText().length() > 0);
        String before = status.getText().toString();
        // Moves the backend's clock one step plus a second past the order's current status, so the
        // reload after the push shows a new one.
        backend.advance(backend.stepMillis + 1000);
        push("order_status", null, "Your order is packaged");
        Harness.waitFor(() -> !status.getText().toString().equals(before));
    }

    @Test
    public void forcedUpdateShowsTheUpdateDialogWhoseButtonOpensTheStoreLink() throws Exception {
        // Pretends a signed-in user, so the launch goes straight to the store and its server
        // check.
        prefs.setBool("islogin", true);
        prefs.setValue("auth_token", "whatever");
        backend.forceUpdate = true;
        StoreActivity store = (StoreActivity) Harness.launch();
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("A new version of the app is out. Update to go on.", ((TextView) update.findViewById(R.id.message)).getText().toString());
        // The dialog cannot be cancelled, so back cannot dismiss the update.
        assertFalse(shadowOf(update).isCancelable());
        update.findViewById(R.id.tvUpdate).performClick();
        Intent open = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The update button opens the backend's store link with ACTION_VIEW.
        assertEquals(backend.storeLink, open.getData().toString());
    }

    @Test
    public void unknownSessionClearsTheUserAndOpensTheLandingPage() throws Exception {
        prefs.setBool("islogin", true);
        // A token the backend does not know, so its answer ends the session.
        prefs.setValue("auth_token", "expired-token");
        prefs.setValue("latitude", "34.05");
        Harness.launch();
        // A one-element array, because the lambda below can only change the contents of an
        // effectively final local.
        Intent[] landing = {null};
        // The parser clears the user and then starts the landing page, off the main thread.
        Harness.waitFor(() -> {
            // Drains every started activity, skipping all but the landing page, since other
            // screens may have been started first.
            for (Intent next; landing[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(IntermediateActivity.class.getName())) landing[0] = next;
            }
            return landing[0] != null;
        });
        assertFalse(prefs.getBool("islogin", false));
        // CLEAR_TASK removes the signed-in screens, so back cannot return to them.
        assertTrue((landing[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", prefs.getValue("auth_token", ""));
        // Signing out clears the sign-in flag and token but keeps the saved latitude.
        assertEquals("34.05", prefs.getValue("latitude", ""));
    }

    @Test
    public void connectivityChangeReachesTheDeclaredReceiver() {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Checks that the receiver is registered for the connectivity action; the broadcast that
        // follows passes as long as the receiver does not throw.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).stream().anyMatch(r -> r instanceof NetworkConnectivityReceiver));
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        Harness.idleFor(10);
    }
}
