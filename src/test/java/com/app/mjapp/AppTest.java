package com.app.mjapp;

import com.app.mjapp.Fragments.OrderFragment;
import com.app.mjapp.Fragments.StoreFragment;
import com.app.mjapp.Utils.Cart;
import com.app.mjapp.Utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;

/**
 * Each test runs the app against a stand-in backend of its own.
 */
public abstract class AppTest {

    protected StandInBackend backend;
    protected Prefs prefs;

    @Before
    public void startBackend() throws Exception {
        // The app keeps these in statics, which outlive one test's app.
        StoreFragment.sortBy = 1;
        PhoneNumberActivity.showed_once = false;
        OrderFragment.should_replace = false;
        Cart.clearCart();
        // Started only after the statics are reset. Harness points the app's server setting at
        // this new backend.
        backend = Harness.startBackend();
        prefs = new Prefs(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Los Angeles as the city picked earlier. */
    protected void chooseLosAngeles() {
        // Written straight into prefs, skipping the city picker, as if the user had chosen
        // earlier.
        prefs.setValue("selected_state", "LA");
        prefs.setValue("selected_city", "Los Angeles");
        prefs.setInt("selected_id", 1);
    }
}
