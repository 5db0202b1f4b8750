/*
 * Robolectric tests for the profile screen and the editors it opens, run against the test backend
 * and the preferences inherited from AppTest. Each test signs the seeded user in through
 * openProfile, then opens an editor by focusing a profile field or clicking a row, acts on it, and
 * checks both the backend's stored user and the local preferences, so each change must reach the
 * server and the device. Robolectric records activities started for a result instead of launching
 * them. The tests therefore build those activities from the recorded intent and pass their result
 * back with receiveResult. Place searches need real sleeps, because the lookup waits on wall-clock
 * time.
 */
package com.app.mjapp;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.app.mjapp.Fragments.ProfileFragment;
import com.app.mjapp.Utils.Constants;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ProfileTest extends AppTest {


    @Before
    public void setUp() {
        chooseLosAngeles();
    }

    /**
     * Casts to TextView, so it also reads an EditText, but any other view type under that id
     * throws ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signs Alex in and opens the profile from the drawer's settings. */
    StoreActivity openProfile() throws Exception {
        // The number is given twice: as the ten digits typed into the phone field and in the full
        // +1 form the backend keys its users by.
        StoreActivity store = Harness.signIn(backend, "2135550101", "+12135550101");
        store.findViewById(R.id.settings_ll).performClick();
        // The drawer click only posts the fragment change, so the looper must run before the shown
        // fragment is checked.
        Harness.idleFor(200);
        assertTrue(StoreTest.shown(store) instanceof ProfileFragment);
        return store;
    }

    /** Focuses the profile field, which opens its editor. */
    static <T extends Activity> T edit(StoreActivity store, int field) {
        // Moving focus to the container first means the field always gains focus anew, so its
        // focus listener fires even when the field was already focused.
        StoreTest.shown(store).getView().findViewById(R.id.container).requestFocus();
        store.findViewById(field).requestFocus();
        // The result is cast to whatever type the caller assigns it to, so asking for the wrong
        // activity type fails with ClassCastException at the call site.
        return Harness.next(store);
    }

    static void done(EditText field) {
        // Sends the keyboard's done action straight to the field, which is the step that submits
        // each editor in these tests.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Types into the place search and pauses, as its lookup waits for the typing to stop (by the wall clock). */
    static void type(EditText search, String text) throws InterruptedException {
        search.setText(text);
        Thread.sleep(600);
    }

    static void enterDialogCode(String code) {
        // Reads whichever dialog was shown last, so callers must first wait for the code dialog to
        // be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(code);
        dialog.findViewById(R.id.done_change_number).performClick();
    }

    @Test
    public void profileShowsTheUsersDetailsAndSavesANewName() throws Exception {
        // Set on the backend before the profile opens, so the screen's own load is what brings it
        // in.
        backend.user("+12135550101").put("email", "alex@example.org");
        StoreActivity store = openProfile();
        // The details arrive from the server after the screen opens, so the test waits on the
        // email before checking the other fields.
        Harness.waitFor(() -> text(store, R.id.et_email).equals("alex@example.org"));
        assertEquals("Alex Moreno", text(store, R.id.et_full_name));
        assertEquals("3/5/1990", text(store, R.id.et_dob));
        assertTrue(text(store, R.id.et_address).contains("250 S Grand Ave"));
        // getRawText gives the number without its country code.
        assertEquals("2135550101", ((IntlPhoneInput) store.findViewById(R.id.et_phone_number)).getRawText());

        UpdateProfileActivity name = edit(store, R.id.et_full_name);
        assertEquals(View.VISIBLE, name.findViewById(R.id.ll_update_fullname).getVisibility());
        ((EditText) name.findViewById(R.id.et_update_first_name)).setText("Alexandra");
        // Only the first name is changed, but done is sent from the last-name field, which submits
        // both names together.
        done(name.findViewById(R.id.et_update_last_name));
        Harness.waitFor(name::isFinishing);
        assertEquals("Alexandra", backend.user("+12135550101").getString("first_name"));
        assertEquals("Alexandra", prefs.getValue("first_name", ""));
    }

    @Test
    public void emailChangeNeedsTheRightCode() throws Exception {
        StoreActivity store = openProfile();
        UpdateProfileActivity email = edit(store, R.id.et_email);
        EditText field = email.findViewById(R.id.et_update_email);
        field.setText("not-an-email");
        done(field);
        // A malformed address is refused on the device: the warning shows and no code dialog is
        // opened.
        assertEquals(View.VISIBLE, email.findViewById(R.id.tv_update_emailWarning).getVisibility());
        // The trailing space is deliberate: the stored value checked below has none, so the app
        // must trim it before sending.
        field.setText("alex.new@example.com ");
        done(field);
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String code = backend.lastCode("alex.new@example.com");
        // Picks a code that can't match: if the sent code is 0000 it enters 1111, otherwise 0000.
        enterDialogCode(code.equals("0000") ? "1111" : "0000");
        Harness.waitFor(() -> "Invalid Code !".equals(ShadowToast.getTextOfLatestToast()));

        // Resend is offered once its 20 s countdown is over.
        Harness.idleFor(21000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_resend_code).performClick();
        Harness.waitFor(() -> "Code has been sent!".equals(ShadowToast.getTextOfLatestToast()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(backend.lastCode("alex.new@example.com"));
        dialog.findViewById(R.id.tv_verify).performClick();
        Harness.waitFor(email::isFinishing);
        assertEquals("alex.new@example.com", backend.user("+12135550101").getString("email"));
        assertEquals("alex.new@example.com", prefs.getValue("email", ""));
    }

    @Test
    public void phoneChangeRefusesATakenNumberAndSavesAVerifiedOne() throws Exception {
        StoreActivity store = openProfile();
        UpdateProfileActivity phone = edit(store, R.id.et_phone_number);
        IntlPhoneInput input = phone.findViewById(R.id.et_update_phone);
        // The number's own EditText is the second child of IntlPhoneInput, and the editor listens
        // for done on it.
        EditText number = (EditText) input.getChildAt(1);
        // The country picker serves this screen too.
        assertEquals("+44", Harness.pickCountry(phone, R.id.et_update_country_code, "United Kingdom"));
        assertEquals("+44", input.getSelectedCountryCode());
        // Switching back to the United States makes the numbers below +1 numbers.
        Harness.pickCountry(phone, R.id.et_update_country_code, "United States");
        assertEquals("+1", ((EditText) phone.findViewById(R.id.et_update_country_code)).getText().toString());
        // The backend already has a user under this number, so the server refuses it and the
        // warning shows in place of a code dialog.
        input.setRawText("4155550102");
        done(number);
        TextView warning = phone.findViewById(R.id.tv_update_phoneWarning);
        Harness.waitFor(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals("*Another user is registered with this number", warning.getText().toString());

        input.setRawText("3105550133");
        done(number);
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        enterDialogCode(backend.lastCode("+13105550133"));
        Harness.waitFor(phone::isFinishing);
        // The user is now stored under the new number, while the preferences keep only its ten
        // national digits.
        assertTrue(backend.user("+13105550133") != null);
        assertEquals("3105550133", prefs.getValue("phone_number", ""));
    }

    @Test
    public void birthDateFromThePickerIsSaved() throws Exception {
        StoreActivity store = openProfile();
        UpdateProfileActivity dob = edit(store, R.id.et_dob);
        // Focusing the date field in the editor opens a DatePickerDialog, which is then read as
        // the latest dialog.
        dob.findViewById(R.id.et_update_dob).requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 5 is June: the date is saved as 6/9/1991, month
        // first with no zero padding.
        picker.updateDate(1991, 5, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(dob::isFinishing);
        assertEquals("6/9/1991", backend.user("+12135550101").getString("date_of_birth"));
        assertEquals("6/9/1991", prefs.getValue("dob", ""));
    }

    @Test
    public void smsSettingIsSavedAndHelpOpensItsPage() throws Exception {
        StoreActivity store = openProfile();
        StoreTest.shown(store).getView().findViewById(R.id.rl_app_settings).performClick();
        AppSettingsActivity settings = Harness.next(store);
        Switch sms = settings.findViewById(R.id.tutorial_switch);
        // SMS messages start switched on for the seeded user.
        assertTrue(sms.isChecked());
        sms.setChecked(false);
        // The app saves the setting once the server has answered.
        Harness.waitFor(() -> !prefs.getBool("is_sms_active", true));
        assertFalse(backend.user("+12135550101").getBoolean("is_sms_active"));

        Harness.touch(StoreTest.shown(store).getView().findViewById(R.id.rl_help), 0.9f);
        BrowserActivity help = Harness.next(store);
        assertEquals("Help", text(help, R.id.browser_title));
        // The help row opens the in-app browser titled Help on Constants.HELP_URL.
        assertEquals(Constants.HELP_URL, shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoIsCroppedUploadedAndShown() throws Exception {
        StoreActivity store = openProfile();
        StoreTest.shown(store).getView().findViewById(R.id.profile_img).performClick();
        // The photo click starts the cropper for a result; Robolectric only records it, so the
        // cropper is built here from that intent.
        Intent cropRequest = shadowOf(store).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();

        // The picked picture: 300 x 200, to be cut to 1:1 and scaled to 400 x 400.
        File picture = new File(store.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cropper itself asks for a picture to be picked; the file written above is returned
        // as that pick.
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Once it has a picture the cropper finishes on its own, leaving a result code and intent
        // to forward.
        assertTrue(crop.isFinishing());
        // Hands the crop result to the store as its activity result, which starts the upload.
        shadowOf(store).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The preference is set only after the upload answers, with a server URL under
        // /images/user-.
        Harness.waitFor(() -> !prefs.getValue("img_url", "").isEmpty() && prefs.getValue("img_url", "").contains("/images/user-"));
        String url = backend.user("+12135550101").getString("img_url");
        assertEquals(url, prefs.getValue("img_url", ""));
        // Downloads what the server stored: a width of 400 shows the picture was cut and scaled
        // before upload, not sent at 300 x 200.
        byte[] stored = readAll(new java.net.URL(url).openStream());
        assertEquals(400, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1 and returns all bytes. It does not
     * close the stream.
     */
    static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Test
    public void deliveryAddressFromPlaceSuggestionsIsSavedAndAMissingZipRefused() throws Exception {
        StoreActivity store = openProfile();
        AddressActivity address = edit(store, R.id.et_address);
        EditText search = address.findViewById(R.id.et_search_place);
        RecyclerView suggestions = address.findViewById(R.id.rv_suggestions);

        // This search gives two suggestions, and the first has a city but no zip code.
        type(search, "ocean");
        Harness.waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() == 2);
        Harness.clickRow(suggestions, 0);
        Harness.waitFor(() -> text(address, R.id.et_update_city).equals("Santa Monica"));
        address.findViewById(R.id.tv_done).performClick();
        // With the zip code empty, done sets an error on the zip field and the screen stays open.
        assertEquals("Enter Zip", ((EditText) address.findViewById(R.id.et_update_zip)).getError().toString());

        type(search, "gra");
        // The count alone could still be a stale list, so the wait also looks for the expected
        // street among the row titles.
        Harness.waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() == 3
                && StoreTest.rowTexts(suggestions, R.id.tv_main_text).contains("17 Granada Street"));
        // The second row fills zip, city, state and moves the target pin to its latitude.
        Harness.clickRow(suggestions, 1);
        Harness.waitFor(() -> text(address, R.id.et_update_zip).equals("94112"));
        assertEquals("San Francisco", text(address, R.id.et_update_city));
        assertEquals("CA", text(address, R.id.et_update_state));
        Marker pin = OrdersTest.markerWithIcon(OrdersTest.map(address), R.drawable.target_pin);
        assertEquals(37.721, pin.getPosition().latitude, 1e-6);

        ((EditText) address.findViewById(R.id.et_suit)).setText("4B");
        address.findViewById(R.id.tv_done).performClick();
        Harness.waitFor(address::isFinishing);
        // The saved address carries the zip, the flat number from the suite field as apart_no, and
        // the pin's coordinates.
        JSONObject saved = backend.user("+12135550101").getJSONObject("address");
        assertEquals("94112", saved.getString("zip"));
        assertEquals("4B", saved.getString("apart_no"));
        assertEquals(37.721, saved.getDouble("latitude"), 1e-6);
        assertEquals("94112", prefs.getValue("zip", ""));
    }

    @Test
    public void addressEditorOpensTheAddressScreenOnceAndHandsBackWhatItReturned() throws Exception {
        StoreActivity store = openProfile();
        // Starts the editor in address mode with a current address already filled in from the
        // extras.
        Intent edit = new Intent(store, UpdateProfileActivity.class).putExtra("field_name", "address")
                .putExtra("address_line1", "250 S Grand Ave").putExtra("city", "Los Angeles").putExtra("state", "CA").putExtra("zip", "90012");
        UpdateProfileActivity update = Robolectric.buildActivity(UpdateProfileActivity.class, edit).setup().get();
        // Focusing the first address line opens the address screen instead of typing in place.
        update.findViewById(R.id.et_update_address_line1).requestFocus();
        AddressActivity address = Harness.next(update);
        RecyclerView suggestions = address.findViewById(R.id.rv_suggestions);
        type(address.findViewById(R.id.et_search_place), "gra");
        Harness.waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() == 3);
        Harness.clickRow(suggestions, 1);
        Harness.waitFor(() -> text(address, R.id.et_update_zip).equals("94112"));
        address.findViewById(R.id.tv_done).performClick();
        Harness.waitFor(address::isFinishing);
        // The address screen's result is passed back by hand, and its zip code must land in the
        // editor's zip field.
        shadowOf(update).receiveResult(new Intent(update, AddressActivity.class), shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("94112", text(update, R.id.et_update_zip));
        // Handling that result must not open the address screen a second time.
        assertEquals(null, shadowOf(update).getNextStartedActivity());

        // Opening the address screen again passes the returned address on as its delivery extras.
        update.findViewById(R.id.rl_to_address1).performClick();
        Intent again = shadowOf(update).getNextStartedActivity();
        assertEquals("94112", again.getStringExtra("delivery_zip"));
        assertEquals("San Francisco", again.getStringExtra("delivery_city"));
    }

    @Test
    public void leavingTheAddressScreenBeforeAFixEndsTheLocationUpdates() throws Exception {
        StoreActivity store = openProfile();
        StoreTest.shown(store).getView().findViewById(R.id.container).requestFocus();
        store.findViewById(R.id.et_address).requestFocus();
        // A controller is kept, not only the activity, so the test can pause, stop and destroy the
        // screen itself.
        org.robolectric.android.controller.ActivityController<AddressActivity> screen =
                Robolectric.buildActivity(AddressActivity.class, shadowOf(store).getNextStartedActivity()).setup();
        // Location permission and an enabled GPS provider are needed before the current-location
        // row asks for updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        type(screen.get().findViewById(R.id.et_search_place), "gra");
        RecyclerView suggestions = screen.get().findViewById(R.id.rv_suggestions);
        Harness.waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() == 3);
        // The last of the three rows is the current location, which starts location updates.
        Harness.clickRow(suggestions, 2);
        Harness.idleFor(100);
        // No fix has been simulated, so a listener is still registered at this point.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        screen.get().findViewById(R.id.back).performClick();
        screen.pause().stop().destroy();
        // Leaving and destroying the screen without a fix must unregister every location listener.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /** The device's geocoder, which answers from Google's servers: here it knows one place. */
    @Implements(Geocoder.class)
    public static class GeocoderWithAnswer {
        /**
         * Static because Robolectric creates the shadow itself; a test sets it before the geocoder
         * is called, and it is null until then.
         */
        static java.util.List<android.location.Address> answer;

        @Implementation
        protected java.util.List<android.location.Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults, so every reverse lookup returns the same
            // list.
            return answer;
        }
    }

    /**
     * The shadow is installed for this test only.
     */
    @Test
    @Config(shadows = GeocoderWithAnswer.class)
    public void refinedPinMovesAndCurrentLocationFillsTheAddress() throws Exception {
        StoreActivity store = openProfile();
        AddressActivity address = edit(store, R.id.et_address);
        android.location.Address found = new android.location.Address(java.util.Locale.US);
        found.setFeatureName("8200 Sunset Boulevard");
        found.setLocality("Los Angeles");
        found.setAdminArea("California");
        found.setPostalCode("90046");
        found.setCountryName("United States");
        found.setAddressLine(0, "8200 Sunset Boulevard, Los Angeles, CA 90046, USA");
        found.setLatitude(34.0961);
        found.setLongitude(-118.372);
        GeocoderWithAnswer.answer = java.util.Collections.singletonList(found);

        // Refining opens a map screen for a result, built here from the recorded intent.
        address.findViewById(R.id.tv_refine_location).performClick();
        Intent refineRequest = shadowOf(address).getNextStartedActivityForResult().intent;
        RefineLocationActivity refine = Robolectric.buildActivity(RefineLocationActivity.class, refineRequest).setup().get();
        Harness.idleFor(100);
        OrdersTest.map(refine).click(new LatLng(34.0961, -118.372));
        // The same double literal goes into the map click, so an exact == check on the pin's
        // latitude is safe.
        Harness.waitFor(() -> OrdersTest.markerWithIcon(OrdersTest.map(refine), R.drawable.target_pin) != null
                && OrdersTest.markerWithIcon(OrdersTest.map(refine), R.drawable.target_pin).getPosition().latitude == 34.0961);
        refine.findViewById(R.id.done).performClick();
        // Hands the refined position back, which must move the address screen's own pin to it.
        shadowOf(address).receiveResult(refineRequest, shadowOf(refine).getResultCode(), shadowOf(refine).getResultIntent());
        assertEquals(34.0961, OrdersTest.markerWithIcon(OrdersTest.map(address), R.drawable.target_pin).getPosition().latitude, 1e-6);

        // Current location: the last row of the suggestions, fixed by the device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ((EditText) address.findViewById(R.id.et_update_zip)).setText("");
        type(address.findViewById(R.id.et_search_place), "gra");
        RecyclerView suggestions = address.findViewById(R.id.rv_suggestions);
        Harness.waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() == 3);
        // The last row again, this time with a fix simulated below.
        Harness.clickRow(suggestions, 2);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.0961);
        here.setLongitude(-118.372);
        here.setTime(System.currentTimeMillis());
        Harness.idleFor(100);
        // The fix is reverse-geocoded through GeocoderWithAnswer, so its feature name fills the
        // search field.
        shadowOf(locations).simulateLocation(here);
        Harness.waitFor(() -> text(address, R.id.et_search_place).equals("8200 Sunset Boulevard"));
        // The fix's latitude is also kept in the preferences, as a string.
        assertEquals("34.0961", prefs.getValue("latitude", ""));
    }
}
