/*
 * onCreate sets isNewUser from the intent, then init uses it to show or hide the name and
 * birth-date block and wires the click handlers. verify checks the input, disables the button and
 * starts RegisterTask or ValidatePhoneTask. Both tasks report to the one profileInterface, which
 * re-enables the button and either calls signIn or shows a warning. signIn writes the profile and
 * login flag to Prefs, sends the push token with the stored auth token, and replaces the whole
 * task stack with the store. Resending a code runs GetVerificationCodeTask with its own callback.
 */
package com.app.mjapp;

import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mjapp.Fragments.ProfileFragment;
import com.app.mjapp.Interfaces.ProfileInterface;
import com.app.mjapp.Interfaces.SendVerificationCodeInterface;
import com.app.mjapp.Models.Profile;
import com.app.mjapp.Services.RefreshFcmTokenService;
import com.app.mjapp.Tasks.GetVerificationCodeTask;
import com.app.mjapp.Tasks.RegisterFCMTask;
import com.app.mjapp.Tasks.RegisterTask;
import com.app.mjapp.Tasks.ValidatePhoneTask;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Prefs;
import com.app.pinlinecodeedittext.PinLineEditText;

import java.util.Calendar;

/**
 * Checks the code sent to the phone number. A known number signs in; a new one also gives its
 * first name, last name and date of birth and signs up. Either way the profile is saved, the push
 * token registered for the user, and the store opened.
 */
public class VerificationActivity extends AppCompatActivity {

    private TextView tvCodeText, tvPhone, tvWarning, tvVerify, tvResend;
    private EditText etFirstName, etLastName, etDob;
    private LinearLayout llNewUser;
    private PinLineEditText pinCode;
    private ProgressBar progressBar;
    private Prefs prefs;
    private String phoneNumber;
    /**
     * Set once in onCreate; it decides which fields verify requires and which task and endpoint it
     * uses.
     */
    private boolean isNewUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        prefs = new Prefs(this);
        // The raw number, which goes with the code to both endpoints and to resend; the formatted
        // one is only displayed.
        phoneNumber = getIntent().getStringExtra("phone_number");
        // "no" means the server does not know the number; with no answer the chosen type decides.
        String numberExist = getIntent().getStringExtra("number_exist");
        // For example, extra "yes" gives a sign-in even if the chosen type was "signup"; with no
        // extra, type "signup" gives true. With no extra, PhoneNumberActivity.type must not be
        // null, or equals throws.
        isNewUser = numberExist != null ? numberExist.equals("no") : PhoneNumberActivity.type.equals("signup");
        // isNewUser must be set before init, which reads it, and init must run before setTypeFace,
        // which uses the views init looks up.
        init();
        setTypeFace();
    }

    private void init() {
        tvCodeText = (TextView) findViewById(R.id.tv_code_text);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvWarning = (TextView) findViewById(R.id.tv_warning);
        tvVerify = (TextView) findViewById(R.id.tv_verify);
        tvResend = (TextView) findViewById(R.id.tv_resend_code);
        etFirstName = (EditText) findViewById(R.id.et_first_name);
        etLastName = (EditText) findViewById(R.id.et_last_name);
        etDob = (EditText) findViewById(R.id.et_dob);
        llNewUser = (LinearLayout) findViewById(R.id.ll_new_user);
        pinCode = (PinLineEditText) findViewById(R.id.pin_code);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ImageView back = (ImageView) findViewById(R.id.back_button);

        tvCodeText.setText("Enter the 4-digit code sent to");
        tvPhone.setText(getIntent().getStringExtra("formatted_phone"));
        // For an existing user the block is hidden, and verify does not check its empty fields.
        llNewUser.setVisibility(isNewUser ? View.VISIBLE : View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(VerificationActivity.this, new DatePickerDialog.OnDateSetListener() {
                    // The picker starts 21 years before today's date. Its month is zero-based,
                    // hence the +1: month 0, day 5, year 2000 gives "1/5/2000".
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Sent as M/D/YYYY without padding, as UpdateProfileActivity sends it.
                        etDob.setText((month + 1) + "/" + day + "/" + year);
                    }
                }, calendar.get(Calendar.YEAR) - 21, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        tvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode();
            }
        });
    }

    private void verify() {
        String code = pinCode.getText();
        // Any length but 4 is refused before a request is made; for "123" a warning is shown, the
        // lines turn red and the pin is cleared.
        if (code.length() != 4) {
            showWarning("Enter the 4-digit code");
            setPinLineError();
            return;
        }
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        String dob = etDob.getText().toString().trim();
        // Values are trimmed, so a name of only spaces counts as empty; these checks apply only to
        // new users.
        if (isNewUser && (firstName.isEmpty() || lastName.isEmpty() || dob.isEmpty())) {
            showWarning("Enter your first name, last name and date of birth");
            return;
        }
        // A warning from an earlier attempt is hidden before the new request.
        tvWarning.setVisibility(View.GONE);
        pinCode.setAllLinesBackToNormalColor();
        progressBar.setVisibility(View.VISIBLE);
        // Disabled so a second tap cannot start a second task; the callback turns it back on.
        tvVerify.setEnabled(false);
        if (isNewUser) {
            // The values follow the URL as positional varargs, so their order is part of the
            // contract with the task.
            new RegisterTask(profileInterface).execute(Constants.SERVER_URL + "register", firstName, lastName, dob, phoneNumber, code);
        } else {
            // The fixed "signin" argument goes with every check of a known number.
            new ValidatePhoneTask(profileInterface).execute(Constants.SERVER_URL + "validate_phone", phoneNumber, code, "signin");
        }
    }

    /**
     * One callback serves both tasks, so each error string is matched here whichever endpoint sent
     * it.
     */
    private final ProfileInterface profileInterface = new ProfileInterface() {
        @Override
        public void getProfile(Profile profile, String error) {
            // Restored first for every outcome, success included.
            progressBar.setVisibility(View.GONE);
            tvVerify.setEnabled(true);
            if (profile != null) {
                signIn(profile);
            } else if ("invalid_code".equals(error)) {
                showWarning("Invalid code");
                setPinLineError();
            } else if ("user_exist".equals(error) || (error != null && error.endsWith("/user_exist"))) {
                showWarning("This number is already registered. Sign in instead.");
            } else if ("user_does_not_exist".equals(error) || "does not exist".equals(error)) {
                showWarning("No account has this number. Sign up instead.");
            } else if (error == null || !error.equals("")) {
                // An empty error means the session ended and the landing page is already open.
                showWarning(error == null ? Constants.ERROR_MESSAGE : error.replace("/code_sent", ""));
            }
        }
    };

    private void signIn(Profile profile) {
        // The profile and login flag are stored before the token calls below, which read Prefs.
        ProfileFragment.saveProfile(prefs, profile);
        prefs.setBool("islogin", true);
        // The token sent before sign-in had no user: it is sent again with the new auth token.
        RefreshFcmTokenService.refreshFcmToken(this);
        // auth_token and fcm_token are read from Prefs now; if either is missing an empty string
        // is sent.
        new RegisterFCMTask().execute(Constants.SERVER_URL + "register_fcm_token", prefs.getValue("auth_token", ""), prefs.getValue("fcm_token", ""));
        Intent intent = new Intent(this, StoreActivity.class);
        // CLEAR_TASK with NEW_TASK removes every earlier screen, so Back from the store cannot
        // return here or to phone entry.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void resendCode() {
        // Disabled until the callback runs, so resends do not overlap.
        tvResend.setEnabled(false);
        new GetVerificationCodeTask(new SendVerificationCodeInterface() {
            @Override
            public void codeSent(boolean isSent, String message) {
                tvResend.setEnabled(true);
                // The pin is cleared whether or not a new code was sent.
                pinCode.removeAllText();
                // A failure with a null or empty message falls back to Constants.ERROR_MESSAGE.
                Toast.makeText(VerificationActivity.this, isSent ? "A new code has been sent"
                        : (message == null || message.equals("") ? Constants.ERROR_MESSAGE : message), Toast.LENGTH_SHORT).show();
            }
        }).execute(Constants.SERVER_URL + "send_verification_code", phoneNumber);
    }

    private void showWarning(String warning) {
        tvWarning.setText(warning);
        tvWarning.setVisibility(View.VISIBLE);
    }

    private void setPinLineError() {
        pinCode.setAllLinesRed();
        pinCode.removeAllText();
        // Pixel offsets that shrink from 25 to 6 over 500 ms and end at 0, so the field comes back
        // to where it started.
        ObjectAnimator.ofFloat(pinCode, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(500).start();
    }

    private void setTypeFace() {
        // Both typefaces are built from assets on every call; createFromAsset throws if the path
        // is not in the assets.
        Typeface spartanMBTypeface = Typeface.createFromAsset(getAssets(), Constants.FONT_PATH);
        Typeface spartanMBBoldTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        tvCodeText.setTypeface(spartanMBTypeface);
        tvPhone.setTypeface(spartanMBBoldTypeface);
        tvVerify.setTypeface(spartanMBBoldTypeface);
        tvResend.setTypeface(spartanMBTypeface);
        etFirstName.setTypeface(spartanMBTypeface);
        etLastName.setTypeface(spartanMBTypeface);
        etDob.setTypeface(spartanMBTypeface);
        pinCode.setTypeFace(spartanMBBoldTypeface);
    }
}
