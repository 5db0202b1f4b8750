/*
 * Robolectric tests for sign-in and sign-up by phone number. They cover the path from the phone
 * entry screen through the verification code to the store, the hidden server switch, and
 * push-token registration. Harness opens the phone entry, types a number and returns the
 * verification screen it leads to. The test backend records each request and the codes it sends,
 * and the tests read those codes back with lastCode instead of receiving an SMS. Results are
 * checked in the backend's stored users and in the preferences.
 */
package com.app.mjapp;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.mjapp.Tasks.MyFirebaseInstanceIDService;
import com.app.mjapp.Utils.Constants;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {


    @Test
    public void phoneEntryWarnsOnEmptyAndInvalidNumbersAndTellsKnownFromNew() throws Exception {
        PhoneNumberActivity phone = Harness.openPhoneEntry(true);
        TextView warning = phone.findViewById(R.id.tv_phoneWarning);
        // Next with an empty field gives the empty-number warning.
        phone.findViewById(R.id.iv_next).performClick();
        assertEquals("*Please enter phone number", warning.getText().toString());
        ((IntlPhoneInput) phone.findViewById(R.id.et_username)).setRawText("12345");
        phone.findViewById(R.id.iv_next).performClick();
        assertEquals("*Please enter valid phone number", warning.getText().toString());

        Intent known = Harness.enterPhone(phone, "2135550101").getIntent();
        assertEquals("+12135550101", known.getStringExtra("phone_number"));
        // The verification screen receives the full number, a display form with a space after the
        // country code, and whether the number is known.
        assertEquals("+1 2135550101", known.getStringExtra("formatted_phone"));
        assertEquals("yes", known.getStringExtra("number_exist"));
        // A number with no backend user is passed on as unknown.
        assertEquals("no", Harness.enterPhone(phone, "2135550177").getIntent().getStringExtra("number_exist"));
    }

    @Test
    public void countryPickerSwitchesThePhoneField() throws Exception {
        PhoneNumberActivity phone = Harness.openPhoneEntry(true);
        // pickCountry returns the code it chose; the same code must show in the code field and in
        // the phone input.
        String code = Harness.pickCountry(phone, R.id.et_countryCode, "India");
        assertEquals("+91", code);
        assertEquals(code, ((EditText) phone.findViewById(R.id.et_countryCode)).getText().toString());
        assertEquals(code, ((IntlPhoneInput) phone.findViewById(R.id.et_username)).getSelectedCountryCode());
    }

    @Test
    public void knownUserSignsInWithTheRightCodeAfterAWrongOneAndAResend() throws Exception {
        VerificationActivity verification = Harness.enterPhone(Harness.openPhoneEntry(true), "2135550101");
        String first = backend.lastCode("+12135550101");
        // Picks a code that can't match: if the sent code is 0000 it enters 1111, otherwise 0000.
        Harness.enterCode(verification, first.equals("0000") ? "1111" : "0000");
        TextView warning = verification.findViewById(R.id.tv_warning);
        Harness.waitFor(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals("Invalid code", warning.getText().toString());
        // A wrong code clears the field as well as showing the warning.
        assertEquals("", verification.<EditText>findViewById(R.id.et).getText().toString());

        verification.findViewById(R.id.tv_resend_code).performClick();
        // The resend request is logged first, then the resend button is enabled again.
        Harness.waitFor(() -> backend.requests().contains("/client/send_verification_code"));
        Harness.waitFor(() -> verification.findViewById(R.id.tv_resend_code).isEnabled());
        // The resend created a new code, so the latest one is used.
        String second = backend.lastCode("+12135550101");
        Harness.enterCode(verification, second);
        Harness.waitFor(() -> shadowOf(verification).peekNextStartedActivity() != null);
        assertTrue(Harness.next(verification) instanceof StoreActivity);
        assertTrue(prefs.getBool("islogin", false));
        assertEquals("Alex", prefs.getValue("first_name", ""));
        assertEquals("2135550101", prefs.getValue("phone_number", ""));
        assertFalse(prefs.getValue("auth_token", "").isEmpty());
    }

    @Test
    public void newUserSignsUpAndIsKnownAtTheNextSignIn() throws Exception {
        VerificationActivity verification = Harness.enterPhone(Harness.openPhoneEntry(false), "4155550188");
        // For an unknown number the verification screen also asks for names and birth date, which
        // are sent with the code.
        assertEquals(View.VISIBLE, verification.findViewById(R.id.ll_new_user).getVisibility());
        ((EditText) verification.findViewById(R.id.et_first_name)).setText("Robin");
        ((EditText) verification.findViewById(R.id.et_last_name)).setText("Hale");
        ((EditText) verification.findViewById(R.id.et_dob)).setText("7/4/1992");
        Harness.enterCode(verification, backend.lastCode("+14155550188"));
        Harness.waitFor(() -> shadowOf(verification).peekNextStartedActivity() != null);
        assertTrue(Harness.next(verification) instanceof StoreActivity);
        assertEquals("Robin", backend.user("+14155550188").getString("first_name"));
        assertEquals("7/4/1992", prefs.getValue("dob", ""));

        PhoneNumberActivity again = Robolectric.buildActivity(PhoneNumberActivity.class).setup().get();
        // A fresh entry screen now reports the number as known, so the sign-up created the user.
        assertEquals("yes", Harness.enterPhone(again, "4155550188").getIntent().getStringExtra("number_exist"));
    }

    @Test
    public void hiddenServerSwitchListsServersAndRestartsOnTheChoice() throws Exception {
        PhoneNumberActivity phone = Harness.openPhoneEntry(true);
        ((IntlPhoneInput) phone.findViewById(R.id.et_username)).setRawText("*0000#");
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView servers = dialog.findViewById(R.id.servers);
        assertEquals(2, servers.getAdapter().getItemCount());
        Harness.clickRow(servers, 1);
        dialog.findViewById(R.id.tv_done).performClick();
        // The second row is the staging server, stored as the base URL plus staging/client/.
        String staging = backend.baseUrl() + "staging/client/";
        assertEquals(staging, prefs.getValue("server", ""));

        SplashActivity splash = Harness.next(phone);
        // The choice restarts the app at the splash screen; after 3.1 s of idling it has moved on
        // and SERVER_URL holds the new base.
        Harness.idleFor(3100);
        assertEquals(staging, Constants.SERVER_URL);
        IntermediateActivity landing = Harness.next(splash);
        landing.findViewById(R.id.tv_sign_in).performClick();
        Harness.enterPhone(Harness.next(landing), "2135550101");
        // The next sign-in goes to the staging path, which shows requests now use the chosen
        // server.
        assertTrue(backend.requests().contains("/staging/client/login"));
    }

    @Test
    public void pushTokenReachesTheServerAtItsMakingAndAgainAfterSignIn() throws Exception {
        Harness.signIn(backend, "4155550102", "+14155550102");
        String token = prefs.getValue("fcm_token", "");
        assertNotEquals("", token);
        // Making the token started the instance-id service; it is run here by hand with the intent
        // that was recorded.
        Intent event = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.google.firebase.INSTANCE_ID_EVENT", event.getAction());
        Robolectric.buildService(MyFirebaseInstanceIDService.class, event).create().startCommand(0, 1);
        // The backend logs a request when it comes in, and stores the token once it has read it.
        Harness.waitFor(() -> backend.requests().stream().filter(p -> p.endsWith("register_fcm_token")).count() == 2
                && token.equals(backend.user("+14155550102").optString("fcm_token")) && backend.deviceTokens().contains(token));
    }
}
