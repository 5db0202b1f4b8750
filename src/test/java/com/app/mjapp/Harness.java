package com.app.mjapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stand-in backend: the app's server setting points at it, and the
 * Google host the app names (maps.googleapis.com) is pointed at it too.
 */
public class Harness {

    /**
     * Set on each startBackend and read by placeOrder and the redirect.
     */
    private static volatile StandInBackend current;
    /**
     * URL.setURLStreamHandlerFactory may be set only once per JVM. Later calls throw an Error,
     * which this flag and the catch below absorb.
     */
    private static boolean googleRedirected;

    public static StandInBackend startBackend() throws Exception {
        current = new StandInBackend(0);
        current.start();
        redirectGoogle();
        Context context = RuntimeEnvironment.getApplication();
        // Both the saved setting and the constant point at this backend, so code reading either
        // one reaches it.
        new Prefs(context).setValue("server", current.clientUrl());
        Constants.SERVER_URL = current.clientUrl();
        return current;
    }

    /** The factory is the JVM's, shared by every sandbox: it reads the backend's address from a property. */
    private static synchronized void redirectGoogle() {
        // Set before the early return, so an already installed factory follows the current test's
        // backend.
        System.setProperty("standin.backend", current.baseUrl());
        if (googleRedirected) return;
        googleRedirected = true;
        try {
            // Only https is taken over. Returning null leaves every other protocol, including the
            // backend's own URLs, to the JVM's default handler.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Any other https host fails. maps.googleapis.com/a/b?c=1|2 opens the
                    // backend's base URL followed by a/b?c=1%7C2, with the leading slash dropped.
                    if (!url.getHost().equals("maps.googleapis.com")) throw new IOException("No network here: " + url.getHost());
                    // The app leaves "|" in its Directions query unencoded.
                    return new URL(System.getProperty("standin.backend") + url.getFile().substring(1).replace("|", "%7C")).openConnection();
                }
            });
        } catch (Error alreadySetByAnotherSandbox) {
            // the factory of the first sandbox serves this one too
        }
    }

    /** As waitFor, telling the state when it times out. */
    public static void waitFor(Callable<Boolean> condition, Callable<Object> state) throws Exception {
        try {
            waitFor(condition);
        } catch (AssertionError timedOut) {
            throw new AssertionError("timed out waiting; " + state.call());
        }
    }

    /** Runs the main looper and its clock, letting background tasks finish, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 15 s of wall time. Each pass also moves the looper clock 50 ms, and the 20 ms sleep
        // gives background threads time to finish.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idleFor(50);
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Lets the main looper's clock run on, for delayed posts. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app from its launcher intent and lets the splash hand over to the next screen. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launcher);
        // Screens started earlier in the test are not what this start opens.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Moves the looper clock 3.1 s, so the splash's delayed start of the next screen fires.
        idleFor(3100);
        return next(splash);
    }

    /** Starts, for real, the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        try {
            // The class comes from the intent's component, and the same intent is passed on, so
            // its extras reach the new activity.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Takes the next started intent off the queue. When holder is given, the intent is put in
     * holder[0] so the caller can check its extras.
     */
    public static void assertStarted(Activity from, Class<?> expected, Intent[] holder) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        if (holder != null) holder[0] = intent;
    }

    /** Scrolls the list to the row, lays it out and taps it. */
    public static void clickRow(android.support.v7.widget.RecyclerView list, int position) {
        // Scrolled first, because a row off screen has no view holder and would be null here.
        list.scrollToPosition(position);
        idleFor(100);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Clicks the view, or the first view under it that listens for clicks. */
    public static boolean tap(View view) {
        // Depth first: the view itself, then its children in order. Returns false when nothing
        // under it listens for clicks.
        if (view.hasOnClickListeners()) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** Touches the screen where the view is shown whole, at that share of its width, as a finger does. */
    public static void touch(View view, float across) {
        idleFor(100);
        // Fails rather than touch where a user could not: hidden, zero-sized, clipped, or a
        // TextView whose text is taller than its inner height.
        assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue("not whole on screen: " + view, view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight());
        if (view instanceof TextView) {
            TextView word = (TextView) view;
            assertTrue("word cut: " + view, word.getLayout().getHeight() <= word.getHeight() - word.getTotalPaddingTop() - word.getTotalPaddingBottom());
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // An across of 0.5 is the horizontal middle. Y is always the vertical middle.
        float x = at[0] + view.getWidth() * across, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // Sent through the root so the touch takes the normal dispatch path, down and then up 50
        // ms later.
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idleFor(100);
    }

    /** Taps the country code field, picks the country in the list and hands the choice back; returns its code. */
    public static String pickCountry(Activity from, int codeField, String name) throws Exception {
        // The row tapped is the name's position in this file, so the list's rows must follow the
        // file's order. A name not in the file runs past the end and throws.
        org.json.JSONArray countries = new org.json.JSONArray(new java.util.Scanner(RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.countries), "UTF-8").useDelimiter("\\A").next());
        from.findViewById(codeField).performClick();
        CountryListActivity list = next(from);
        int position = 0;
        while (!countries.getJSONObject(position).getString("name").equals(name)) position++;
        clickRow(list.findViewById(R.id.rv_countries), position);
        assertTrue(list.isFinishing());
        // The two activities were built separately, so the list's result is handed to from here.
        shadowOf(from).receiveResult(new Intent(from, CountryListActivity.class), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return "+" + countries.getJSONObject(position).getInt("dialCode");
    }

    /** Opens phone entry from the landing page, as "Sign in" or "Sign up". */
    public static PhoneNumberActivity openPhoneEntry(boolean signIn) {
        Activity landing = launch();
        landing.findViewById(signIn ? R.id.tv_sign_in : R.id.tv_sign_up).performClick();
        return next(landing);
    }

    /** Types the number and taps next; returns the verification screen that opens. */
    public static VerificationActivity enterPhone(PhoneNumberActivity phone, String national) throws Exception {
        ((net.rimoto.intlphoneinput.IntlPhoneInput) phone.findViewById(R.id.et_username)).setRawText(national);
        phone.findViewById(R.id.iv_next).performClick();
        // Peeks, so the intent stays queued for next to take.
        waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        return next(phone);
    }

    /** Types the code into the pin field and taps verify. */
    public static void enterCode(VerificationActivity verification, String code) {
        ((android.widget.EditText) verification.findViewById(R.id.pin_code).findViewById(R.id.et)).setText(code);
        // The code goes into the inner EditText with id et inside the pin view.
        verification.findViewById(R.id.tv_verify).performClick();
    }

    /** Signs in a seeded user from the app's start and returns the store that opens. */
    public static StoreActivity signIn(StandInBackend backend, String national, String e164) throws Exception {
        VerificationActivity verification = enterPhone(openPhoneEntry(true), national);
        // The last code the backend issued for the number in its + form.
        enterCode(verification, backend.lastCode(e164));
        waitFor(() -> shadowOf(verification).peekNextStartedActivity() != null);
        return next(verification);
    }

    /** Places an order for the signed-in user straight on the backend, as a checkout would. */
    public static void placeOrder(String dispensaryId, int productId, int variantId) throws Exception {
        String token = new Prefs(RuntimeEnvironment.getApplication()).getValue("auth_token", "");
        org.json.JSONObject line = new org.json.JSONObject().put("product_id", productId).put("variant_id", variantId).put("quantity", 1);
        org.json.JSONObject order = new org.json.JSONObject().put("dispensary_id", dispensaryId).put("products", new org.json.JSONArray().put(line));
        String reply = com.app.mjapp.Utils.WebClient.postRequest(current.clientUrl() + "checkout",
                new org.json.JSONObject().put("auth_token", token).put("orders", new org.json.JSONArray().put(order)));
        // Only this exact reply passes. A failed request returns null and fails here too.
        assertEquals("{\"success\":true}", reply);
    }

    /** Installs an app that handles the action for the scheme, as a phone has a dialer, maps and a browser. */
    public static void installHandler(String action, String scheme) throws Exception {
        // One package per scheme. addActivityIfNotPresent keeps a repeat call from adding the
        // handler twice.
        android.content.ComponentName handler = new android.content.ComponentName("com.example." + scheme, "Handler");
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(handler);
        android.content.IntentFilter filter = new android.content.IntentFilter(action);
        // Implicit intents started as activities match only filters that include CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(handler, filter);
    }

    /** The texts of the visible TextViews under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides everything under it, so the whole subtree is skipped.
        // Empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
