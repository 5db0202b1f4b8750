package com.app.mjapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.app.mjapp.Fragments.ProfileFragment;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Prefs;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ProfileTest {

    private StandInBackend backend;
    private Prefs prefs;

    @Before
    public void setUp() throws Exception {
        backend = Harness.startBackend();
        prefs = new Prefs(RuntimeEnvironment.getApplication());
        prefs.setValue("selected_state", "LA");
        prefs.setValue("selected_city", "Los Angeles");
        prefs.setInt("selected_id", 1);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signs Alex in and opens the profile from the drawer's settings. */
    StoreActivity openProfile() throws Exception {
        StoreActivity store = Harness.signIn(backend, "2135550101", "+12135550101");
        store.findViewById(R.id.settings_ll).performClick();
        Harness.idleFor(200);
        assertTrue(StoreTest.shown(store) instanceof ProfileFragment);
        return store;
    }

    /** Focuses the profile field, which opens its editor. */
    static <T extends Activity> T edit(StoreActivity store, int field) {
        StoreTest.shown(store).getView().findViewById(R.id.container).requestFocus();
        store.findViewById(field).requestFocus();
        return Harness.next(store);
    }

    static void done(EditText field) {
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    static void enterDialogCode(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(code);
        dialog.findViewById(R.id.done_change_number).performClick();
    }

    @Test
    public void profileShowsTheUsersDetailsAndSavesANewName() throws Exception {
        backend.user("+12135550101").put("email", "alex@example.org");
        StoreActivity store = openProfile();
        Harness.waitFor(() -> text(store, R.id.et_email).equals("alex@example.org"));
        assertEquals("Alex Moreno", text(store, R.id.et_full_name));
        assertEquals("3/5/1990", text(store, R.id.et_dob));
        assertTrue(text(store, R.id.et_address).contains("250 S Grand Ave"));
        assertEquals("2135550101", ((IntlPhoneInput) store.findViewById(R.id.et_phone_number)).getRawText());

        UpdateProfileActivity name = edit(store, R.id.et_full_name);
        assertEquals(View.VISIBLE, name.findViewById(R.id.ll_update_fullname).getVisibility());
        ((EditText) name.findViewById(R.id.et_update_first_name)).setText("Alexandra");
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
        assertEquals(View.VISIBLE, email.findViewById(R.id.tv_update_emailWarning).getVisibility());
        field.setText("alex.new@example.com");
        done(field);
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String code = backend.lastCode("alex.new@example.com");
        enterDialogCode(code.equals("0000") ? "1111" : "0000");
        Harness.waitFor(() -> "Invalid Code !".equals(ShadowToast.getTextOfLatestToast()));

        // Resend is offered once its 20 s countdown is over.
        Harness.idleFor(21000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_resend_code).performClick();
        Harness.waitFor(() -> "Code has been sent!".equals(ShadowToast.getTextOfLatestToast()));
        enterDialogCode(backend.lastCode("alex.new@example.com"));
        Harness.waitFor(email::isFinishing);
        assertEquals("alex.new@example.com", backend.user("+12135550101").getString("email"));
        assertEquals("alex.new@example.com", prefs.getValue("email", ""));
    }

    @Test
    public void phoneChangeRefusesATakenNumberAndSavesAVerifiedOne() throws Exception {
        StoreActivity store = openProfile();
        UpdateProfileActivity phone = edit(store, R.id.et_phone_number);
        IntlPhoneInput input = phone.findViewById(R.id.et_update_phone);
        EditText number = (EditText) input.getChildAt(1);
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
        assertTrue(backend.user("+13105550133") != null);
        assertEquals("3105550133", prefs.getValue("phone_number", ""));
    }

    @Test
    public void birthDateFromThePickerIsSaved() throws Exception {
        StoreActivity store = openProfile();
        UpdateProfileActivity dob = edit(store, R.id.et_dob);
        dob.findViewById(R.id.et_update_dob).requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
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
        assertTrue(sms.isChecked());
        sms.setChecked(false);
        Harness.waitFor(() -> !backend.user("+12135550101").getBoolean("is_sms_active"));
        assertFalse(prefs.getBool("is_sms_active", true));

        StoreTest.shown(store).getView().findViewById(R.id.rl_help).performClick();
        BrowserActivity help = Harness.next(store);
        assertEquals("Help", text(help, R.id.browser_title));
        assertEquals(Constants.HELP_URL, shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
