/*
 * Robolectric tests of where the app goes on start and from its landing page. The launch screen
 * leads to IntermediateActivity while the "islogin" flag is unset and to StoreActivity once it is
 * set. The landing page's sign-in and sign-up buttons both open PhoneNumberActivity, told apart by
 * the "type" extra, and the guest button opens the store. A server picked in
 * AvailableServersActivity is written to Constants.SERVER_URL and used on the next start.
 */
package com.app.mjapp;

import android.app.Activity;
import android.content.Intent;

import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {


    @Test
    public void splashOpensLandingPageWhenSignedOut() {
        Activity next = Harness.launch();
        assertTrue(next instanceof IntermediateActivity);
    }

    @Test
    public void splashOpensStoreWhenSignedIn() {
        // The flag is written before the launch because the launch screen picks its next activity
        // when it starts.
        new Prefs(RuntimeEnvironment.getApplication()).setBool("islogin", true);
        Activity next = Harness.launch();
        assertTrue(next instanceof StoreActivity);
    }

    @Test
    public void landingPageOpensPhoneEntryAndGuestStore() {
        IntermediateActivity landing = Robolectric.buildActivity(IntermediateActivity.class).setup().get();
        // A one-element holder into which Harness.assertStarted puts the started Intent, so its
        // extras can be read; passing null, as for the guest tap, checks only the activity class.
        Intent[] started = new Intent[1];
        landing.findViewById(R.id.tv_sign_in).performClick();
        Harness.assertStarted(landing, PhoneNumberActivity.class, started);
        assertEquals("signin", started[0].getStringExtra("type"));
        landing.findViewById(R.id.tv_sign_up).performClick();
        Harness.assertStarted(landing, PhoneNumberActivity.class, started);
        assertEquals("signup", started[0].getStringExtra("type"));
        landing.findViewById(R.id.tv_guest).performClick();
        Harness.assertStarted(landing, StoreActivity.class, null);
    }

    @Test
    public void chosenServerBecomesTheServerTheAppCalls() throws Exception {
        IntermediateActivity landing = (IntermediateActivity) Harness.launch();
        landing.findViewById(R.id.tv_change_server).performClick();
        AvailableServersActivity servers = Harness.next(landing);
        android.support.v7.widget.RecyclerView list = servers.findViewById(R.id.rvAvailableServer);
        // The server list arrives from the backend asynchronously, so the test waits for the
        // adapter and both rows before tapping the second one.
        Harness.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        // Robolectric does not return an activity result on its own; this hands the servers
        // screen's result code and intent to the landing page, matched to the intent it started
        // for a result.
        shadowOf(landing).receiveResult(shadowOf(landing).getNextStartedActivityForResult().intent,
                shadowOf(servers).getResultCode(), shadowOf(servers).getResultIntent());
        String staging = backend.baseUrl() + "staging/client/";
        assertEquals(staging, Constants.SERVER_URL);
        // At the next start the splash reads the choice back, and calls go to that server.
        Constants.SERVER_URL = "";
        IntermediateActivity again = (IntermediateActivity) Harness.launch();
        assertEquals(staging, Constants.SERVER_URL);
        again.findViewById(R.id.tv_change_server).performClick();
        AvailableServersActivity second = Harness.next(again);
        android.support.v7.widget.RecyclerView secondList = second.findViewById(R.id.rvAvailableServer);
        Harness.waitFor(() -> secondList.getChildCount() == 2);
        // Reopening the list proves later calls use the chosen server: the backend has logged the
        // request under the staging path.
        assertTrue(backend.requests().contains("/staging/client/available_servers"));
    }
}
