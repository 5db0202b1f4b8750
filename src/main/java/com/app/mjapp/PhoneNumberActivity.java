/*
 * Collects a phone number for sign-in or sign-up, validates it, sends it to the server's login
 * endpoint and, when a code was sent, opens the verification screen with the number. init wires
 * the views and listeners and must run before setUpChangeServerDialogue, because the dialog's
 * button font comes from setTypeFace, which init calls. Countries are loaded from a raw JSON
 * resource into the countries field before any dial-code lookup, and a country picked on another
 * screen replaces the selected one. Typing a special code in the phone field fetches a server list
 * and shows a chooser dialog; confirming it stores the chosen URL and starts over from the splash
 * screen with a cleared task.
 */
package com.app.mjapp;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mjapp.Adapters.ServerAdapter;
import com.app.mjapp.Interfaces.LoginResultInterface;
import com.app.mjapp.Interfaces.ServersInterface;
import com.app.mjapp.Models.ActivationModel;
import com.app.mjapp.Models.Server;
import com.app.mjapp.Tasks.GetServersTask;
import com.app.mjapp.Tasks.LoginTask;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.MyBounceInterpolator;
import com.app.mjapp.Utils.Prefs;
import com.app.mjapp.Utils.Util;
import com.app.pinlinecodeedittext.PinLineEditText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.rimoto.intlphoneinput.Country;
import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberActivity extends AppCompatActivity {

    IntlPhoneInput.TextChangeInterface textChangeInterface;
    IntlPhoneInput.myFocusListeners focus_listener;
    LoginResultInterface delegate;
    LinearLayout content_layout;
    PinLineEditText pine_line;
    IntlPhoneInput editText_phone;
    InputMethodManager inputMethodManager;
    ProgressBar progressBar;
    TextView phoneWarning, heading, tv_number_label, tv_phone_text;
    ImageView back_button, logo;
    RelativeLayout login;
    ImageView next;
    Country mSelectedCountry;
    EditText country_code;
    ArrayList<Country> countries;
    ArrayList<Server> list_of_servers;
    RecyclerView rv_servers;
    TextView done;
    Dialog changeServerdialogue;
    ServerAdapter serverAdapter;
    /**
     * Static, so the guard is shared by every instance of this screen; while true, a new server
     * list does not rebuild or reopen the chooser, and it is cleared on dismiss and in onDestroy.
     */
    public static boolean showed_once;
    /**
     * Read from the "type" extra; only "signin" selects sign-in wording, and any other value,
     * including the empty default, gives sign-up wording. Being static, a launch without the extra
     * keeps the value from an earlier launch.
     */
    public static String type="";
    /**
     * Reset to Constants.SERVER_URL on each init; the chooser's Done button saves whatever it
     * holds under the "server" preference.
     */
    public static String SELECTED_URL="";
    Animation myAnim;
    Prefs prefs;

    public BottomSheetBehavior bottom_sheet_behavior;

    Typeface spartanMBBoldTypeface, spartanMBTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number);
        if(getIntent().hasExtra("type"))
        type = getIntent().getStringExtra("type");

        init();
        setUpChangeServerDialogue();
    }

    public void init() {

        prefs = new Prefs(PhoneNumberActivity.this);
        pine_line = findViewById(R.id.pine_line);

        SELECTED_URL = Constants.SERVER_URL;
        myAnim = AnimationUtils.loadAnimation(PhoneNumberActivity.this, R.anim.bounce);

        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);

        // Receives the login result and hides the progress bar first on every path. Error code 0
        // marks the number as existing and 4 as new; any other code adds no "number_exist" extra.
        // The verification screen opens only when the server reports the SMS was sent, and a null
        // result shows the generic error message.
        delegate = new LoginResultInterface() {
            @Override
            public void isNumberExist(ActivationModel activation) {
                progressBar.setVisibility(View.GONE);
                Intent intent = new Intent(PhoneNumberActivity.this, VerificationActivity.class);
                // formatted_phone joins the country dial code and the national number with a space
                // for display, while phone_number carries the full number string.
                intent.putExtra("formatted_phone",editText_phone.getSelectedCountryCode()+" "+editText_phone.getPhoneNumber().getNationalNumber());
                intent.putExtra("phone_number", editText_phone.getNumber().toString());
                if (activation != null) {
                    if (activation.getError_code() == 0) {
                        intent.putExtra("number_exist", "yes");
                    }
                    else if (activation.getError_code() == 4) {
                        intent.putExtra("number_exist", "no");
                    }

                    if(activation.isSms_sent()) {
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(PhoneNumberActivity.this,"Code wasn't sent, Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(PhoneNumberActivity.this,Constants.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                }

            }
        };

        // Must run before getCountryFromCode below, which searches the countries field this fills.
        getCountries(this);
        // Assigned after the delegate is built; the delegate only reads it when a login finishes,
        // by which time this has run.
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar_SignIn);

        focus_listener = new IntlPhoneInput.myFocusListeners() {
            @Override
            public void gotFocus() {
            }

            @Override
            public void lostFocus() {
            }

        };
        textChangeInterface = new IntlPhoneInput.TextChangeInterface() {
            @Override
            public void onTextChange(String s) {
                // Typing this code opens the server chooser dialog
                if(s.equals("*0000#"))
                {
                    GetServersTask serverTask = new GetServersTask(new ServersInterface() {
                        @Override
                        public void getServers(ArrayList<Server> servers, String error) {
                            // The chooser is built only for a non-empty list with no error; a
                            // fresh copy of the list goes to the adapter together with the saved
                            // "server" preference, defaulting to Constants.LIVE_SERVER_URL.
                            if(servers!=null && servers.size()>0 && error==null) {
                                if(!showed_once) {
                                    list_of_servers = new ArrayList<>();
                                    for (int i = 0; i < servers.size(); i++)
                                        list_of_servers.add(servers.get(i));
                                    serverAdapter = new ServerAdapter(PhoneNumberActivity.this, list_of_servers, prefs.getValue("server",Constants.LIVE_SERVER_URL));
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(PhoneNumberActivity.this);
                                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    // rv_servers and the dialog come from
                                    // setUpChangeServerDialogue, which onCreate runs right after
                                    // init, before any text can be typed.
                                    rv_servers.setLayoutManager(layoutManager);
                                    rv_servers.setAdapter(serverAdapter);
                                    changeServerdialogue.show();
                                    showed_once = true;
                                }
                            }
                            else
                            {
                                // An error message from the task takes precedence over the generic
                                // one.
                                if(error!=null)
                                Toast.makeText(PhoneNumberActivity.this, error, Toast.LENGTH_SHORT).show();
                                else
                                Toast.makeText(PhoneNumberActivity.this, Constants.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();

                            }

                        }
                    });
                    serverTask.execute(Constants.SERVER_URL+"available_servers");
                }
            }
        };

        editText_phone = (IntlPhoneInput) findViewById(R.id.et_username);
        editText_phone.setListener(focus_listener);
        editText_phone.setTextListener(textChangeInterface);
        country_code = (EditText) findViewById(R.id.et_countryCode);

        // Defaults the field to the United States; getCountryFromCode singles it out from the
        // other +1 countries and returns null if the list lacks it.
        mSelectedCountry = getCountryFromCode("+1");

        editText_phone.setCustomCountry(mSelectedCountry);

        // Country picking happens on a separate screen; its answer arrives in onActivityResult.
        country_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PhoneNumberActivity.this, CountryListActivity.class);
                startActivityForResult(intent, 11);
            }
        });

        phoneWarning = (TextView) findViewById(R.id.tv_phoneWarning);
        heading = (TextView) findViewById(R.id.tv_heading);
        if (type.equals("signin"))
            heading.setText("Sign In");
        else
            heading.setText("Sign Up");

        tv_number_label = (TextView) findViewById(R.id.tv_label);

        tv_phone_text = (TextView) findViewById(R.id.tv_PhoneText);
        if (type.equals("signin"))
            tv_phone_text.setText("Enter your mobile number below and get 4 digit code to verify your account");
        else
            tv_phone_text.setText("Enter your mobile number below and get 4 digit code to create your account");

        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();

            }
        });

        next = (ImageView) findViewById(R.id.iv_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Three outcomes: empty input and an invalid number each show a warning and shake
                // it, and only a valid number goes on to the login request.
                if (editText_phone.getRawText().length() == 0) {

                    phoneWarning.setText("*Please enter phone number");
                    phoneWarning.setVisibility(View.VISIBLE);

                    // The ten offsets swing the warning left and right with shrinking amplitude
                    // over 500 ms and end at 0 so it settles in place.
                    ObjectAnimator.ofFloat(phoneWarning, "translationX", 0, 25, -25, 25, -25, 15,
                            -15, 6, -6, 0).setDuration(500).start();

                }

                else if (!editText_phone.isValid()) {

                    phoneWarning.setText("*Please enter valid phone number");
                    phoneWarning.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(phoneWarning, "translationX", 0, 25, -25, 25, -25, 15,
                            -15, 6, -6, 0).setDuration(500).start();
                }
                else {

                    phoneWarning.setVisibility(View.GONE);

                    editText_phone.hideKeyboard();
                    // With no connection the request is not sent and the progress bar stays
                    // hidden.
                    if (Util.checkInternetConnection(PhoneNumberActivity.this)) {
                        progressBar.setVisibility(View.VISIBLE);
                        LoginTask loginTask = new LoginTask(delegate);
                        // Arguments are the endpoint, the full number and the literal "login"; the
                        // result comes back through delegate.
                        loginTask.execute(Constants.SERVER_URL+"login",editText_phone.getNumber().toString(),"login");
                    }
                    else {
                        Toast.makeText(PhoneNumberActivity.this, "Internet connection seems offline!", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // Must follow the findViewById calls above, since it applies the fonts to those views.
        setTypeFace(); //sets the fonts on the views
    }

    public void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText_phone.getWindowToken(), 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A chooser still open when the screen goes never reaches its dismiss listener.
        showed_once = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a result code of 11 is acted on; the returned "code" extra, e.g. "+44", fills the
        // code field and is looked up to set the phone field's country before focus returns to it.
        if (resultCode == 11) {
            country_code.setText("" + data.getStringExtra("code"));
            mSelectedCountry = getCountryFromCode("" + data.getStringExtra("code"));
            editText_phone.setCustomCountry(mSelectedCountry);
            editText_phone.RequestFocus();
        }

    }

    /**
     * Returns the first country whose dial code, prefixed with "+", equals dial_code, or null when
     * none does. Several countries share +1, so for "+1" only the entry named "United States" in
     * any letter case is accepted; e.g. "+44" returns the first entry with dial code 44, while
     * "+1" skips earlier +1 entries until United States.
     */
    public Country getCountryFromCode(String dial_code) {
        for (int i = 0; i < countries.size(); i++) {
            if (("+" + countries.get(i).getDialCode()).equals(dial_code)) {

                if(dial_code.equals("+1"))
                {
                    if(countries.get(i).getName().toLowerCase().equals("united states"))
                        return countries.get(i);
                }
                else
                {
                    return countries.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Parses the raw countries resource into Country objects, storing the list in the countries
     * field as well as returning it. A malformed entry is skipped on its own; if the whole array
     * fails to parse, the field gets an empty list.
     */
    public ArrayList<Country> getCountries(Context mContext) {
        ArrayList<Country> countries = new ArrayList<>();
        try {
            JSONArray countryArray = new JSONArray(getJsonFromRaw(mContext, R.raw.countries));
            for (int i = 0; i < countryArray.length(); i++) {
                try {
                    JSONObject country = (JSONObject) countryArray.get(i);
                    countries.add(new Country(
                            country.getString("name"),
                            country.getString("iso2"),
                            country.getInt("dialCode")
                    ));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.countries = countries;
        return countries;
    }

    private static String getJsonFromRaw(Context mContext, int rawResource) {
        try {
            InputStream is = mContext.getResources().openRawResource(rawResource);
            // Sizes the buffer from available() and reads it in one call, treating the resource as
            // a single UTF-8 JSON text; an IOException makes the method return null.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the server chooser once; the text listener shows it later, when a server list
     * arrives.
     */
    public void setUpChangeServerDialogue()
    {

        changeServerdialogue = new Dialog(PhoneNumberActivity.this, R.style.CustomDialog);
        changeServerdialogue.setContentView(R.layout.changer_server_dialogue);
        changeServerdialogue.setCancelable(true);


        done = (TextView)changeServerdialogue.findViewById(R.id.tv_done);
        rv_servers = (RecyclerView)changeServerdialogue.findViewById(R.id.servers);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving SELECTED_URL under "server" and then starting the splash screen with
                // NEW_TASK, CLEAR_TOP and CLEAR_TASK discards the current task so the app starts
                // over.
                changeServerdialogue.dismiss();
                prefs.setValue("server",SELECTED_URL);
                Intent intent = new Intent(PhoneNumberActivity.this,SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        // Clearing the guard here lets the chooser open again after it is closed by any means,
        // including Done.
        changeServerdialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showed_once = false;

            }
        });

        // spartanMBBoldTypeface is already loaded because init, which calls setTypeFace, runs
        // first in onCreate.
        done.setTypeface(spartanMBBoldTypeface);
    }

    /**
     * Fonts are created from assets only while still null, so repeated calls reuse them; the
     * regular face goes to body text, the warning and the phone field, the bold one to the label,
     * heading and country code.
     */
    public void setTypeFace() {
        if (spartanMBTypeface == null)
            spartanMBTypeface = Typeface.createFromAsset(getAssets(), Constants.FONT_PATH);
        if (spartanMBBoldTypeface == null)
            spartanMBBoldTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        if (spartanMBTypeface != null) {
            tv_phone_text.setTypeface(spartanMBTypeface);
            phoneWarning.setTypeface(spartanMBTypeface);

            editText_phone.setTypeFace(spartanMBTypeface);
        }
        if (spartanMBBoldTypeface != null) {
            tv_number_label.setTypeface(spartanMBBoldTypeface);
            heading.setTypeface(spartanMBBoldTypeface);
            country_code.setTypeface(spartanMBBoldTypeface);
        }

    }

}
