/*
 * Landing screen with four actions. Sign-in and sign-up both open PhoneNumberActivity, with a
 * "type" extra of "signin" or "signup". Guest entry opens StoreActivity and closes this screen.
 * Server change opens AvailableServersActivity for a result, whose URL is saved in preferences and
 * written to Constants.SERVER_URL.
 */
package com.app.mjapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Prefs;

/**
 * The signed-out landing page: sign in, sign up, browse as a guest, or pick the server.
 */
public class IntermediateActivity extends AppCompatActivity {

    /**
     * Ties the server picker's result back to onActivityResult; results for any other request code
     * are ignored there.
     */
    private static final int RC_SERVER = 12;

    private TextView tvSignIn, tvSignUp, tvGuest, tvChangeServer;
    private Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intermediate);
        prefs = new Prefs(this);
        init();
        setTypeFace();
    }

    private void init() {
        tvSignIn = (TextView) findViewById(R.id.tv_sign_in);
        tvSignUp = (TextView) findViewById(R.id.tv_sign_up);
        tvGuest = (TextView) findViewById(R.id.tv_guest);
        tvChangeServer = (TextView) findViewById(R.id.tv_change_server);

        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhoneNumber("signin");
            }
        });
        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhoneNumber("signup");
            }
        });
        // StoreActivity serves guests: without "islogin" it shows the store with a login prompt.
        tvGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IntermediateActivity.this, StoreActivity.class));
                // Finishing here keeps this screen out of the back stack beneath the store.
                finish();
            }
        });
        tvChangeServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(IntermediateActivity.this, AvailableServersActivity.class), RC_SERVER);
            }
        });
    }

    private void openPhoneNumber(String type) {
        Intent intent = new Intent(this, PhoneNumberActivity.class);
        intent.putExtra("type", type);
        // Sign-in and sign-up leave this screen open, so backing out of the phone screen returns
        // here.
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen server is kept under "server", which the splash reads at the next start.
        if (requestCode == RC_SERVER && resultCode == RESULT_OK) {
            // A RESULT_OK reply must carry an Intent with the chosen URL under "url".
            String url = data.getStringExtra("url");
            prefs.setValue("server", url);
            // Writing the constant as well makes later requests in this run use the new server
            // straight away.
            Constants.SERVER_URL = url;
        }
    }

    private void setTypeFace() {
        Typeface spartanMBTypeface = Typeface.createFromAsset(getAssets(), Constants.FONT_PATH);
        Typeface spartanMBBoldTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        tvSignIn.setTypeface(spartanMBBoldTypeface);
        tvSignUp.setTypeface(spartanMBBoldTypeface);
        tvGuest.setTypeface(spartanMBTypeface);
        tvChangeServer.setTypeface(spartanMBTypeface);
    }
}
