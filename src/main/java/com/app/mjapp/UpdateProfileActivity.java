/*
 * Edits one profile field (name, email, phone number, date of birth or delivery address), chosen
 * by the "field_name" intent extra. Each edit is validated, compared with the value held in Prefs,
 * and sent by a background task. The task's callback, built in init, saves accepted values back to
 * Prefs and finishes with result code 15. Email and phone changes take two steps: the first
 * request sends a 4-digit code, its callback opens a code dialog with a 20-second resend
 * countdown, and submitting the code runs a second request. The shared UPDATE_TYPE and
 * email_update_type tell these shared callbacks and dialog buttons which field and step they are
 * answering. Addresses return from AddressActivity (request 20) and country codes from
 * CountryListActivity (result 11), and started_from stops onResume from overwriting a freshly
 * returned address.
 */
package com.app.mjapp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mjapp.Interfaces.EmailValidationInterface;
import com.app.mjapp.Interfaces.LoginResultInterface;
import com.app.mjapp.Interfaces.SendVerificationCodeInterface;
import com.app.mjapp.Interfaces.UpdatePhoneNumberInterface;
import com.app.mjapp.Interfaces.UpdateProfileInterface;
import com.app.mjapp.Interfaces.VerifyPhoneNumberInterface;
import com.app.mjapp.Models.ActivationModel;
import com.app.mjapp.Models.ValidationModel;
import com.app.mjapp.Tasks.LoginTask;
import com.app.mjapp.Tasks.UpdateEmailTask;
import com.app.mjapp.Tasks.UpdatePhoneNumberTask;
import com.app.mjapp.Tasks.UpdateProfileTask;
import com.app.mjapp.Tasks.VerifyPhoneNumberTask;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Prefs;
import com.app.mjapp.Utils.Util;
import com.app.pinlinecodeedittext.PinLineEditText;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.rimoto.intlphoneinput.Country;
import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several members are static (context, field_tag, started_from, UPDATE_TYPE), so their values are
 * held by the class rather than by one instance; onCreate resets context, started_from and
 * field_tag, and updateProfile resets UPDATE_TYPE.
 */
public class UpdateProfileActivity extends AppCompatActivity {
    /**
     * Coordinates sent with an address update and saved on success; they start from the stored
     * profile coordinates (0.0 when none are stored) and are replaced by the coordinates returned
     * from the address screen.
     */
    LatLng temp_lt_lng;
    DatePickerDialog datePickerDialog;
    Calendar newDate;
    /**
     * Date last chosen in the picker, with MONTH already 1-based; it is formatted as M/D/YYYY
     * without zero padding, so 5 March 1990 becomes 3/5/1990 both in the request and in prefs.
     */
    int DAY,MONTH,YEAR;
    /**
     * True while the resend countdown is ticking; the resend handler ignores taps until onFinish
     * sets it back to false.
     */
    boolean isRunning = false;
    /**
     * Filled by getCountries from the raw countries resource; getCountryFromCode searches it, so
     * the list must be loaded before any lookup.
     */
    ArrayList<Country> countries;
    Country mSelectedCountry;
    ImageView back,cancel_change_number_dialogue,go;
    ImageView done_change_number;
    TextView full_name_text,number_text,email_text,dob_text,address_text,warning_number_text
            , title,heading;
    LinearLayout ll_name,ll_number,ll_email,ll_dob,ll_address;
    RelativeLayout rl_to_address;

    Dialog message_code_dialogue;
    TextView tv_verify_phone,tv_code_text;
    TextView tv_resend_code,tv_verify,tv_update_address,tv_street;
    PinLineEditText pinCode;
    EditText et_first_name,et_last_name,et_email,et_country_code,et_state,et_city,et_zip,et_area,et_dob,et_apt;
    EditText et_update_address_line1;
    IntlPhoneInput et_number;
    ProgressBar progressBar_update;
    Prefs prefs;

    TextView tv_update_emailWarning;
    TextInputLayout text_input_layout_fname,text_input_layout_lname, text_input_layout_email,text_input_layout_dob,text_input_layout_address_line1,text_input_layout_city, text_input_layout_state,
            text_input_layout_zip,text_input_layout_area,text_input_layout_apt;

    static Context context;
    /**
     * Field this screen edits, read from the "field_name" extra; init shows only the matching
     * section and sets its heading, so a null value would fail at the first equals call.
     */
    public static String field_tag = "";
    LinearLayout main_ll,ll_apt;

    /**
     * Coordinates forwarded to the address screen; onResume loads them from prefs and
     * onActivityResult replaces them with the parsed result extras.
     */
    private Double lat,lng;
    private String formatted_address;
    /**
     * Address parts forwarded to the address screen as extras. onResume loads them from prefs and
     * onActivityResult overwrites them from the returned temp_* extras, except delivery_country,
     * which is read from the stored "area" in both places.
     */
    private String delivery_city = "";
    private String delivery_state = "";
    private String delivery_country = "";
    private String delivery_zip = "";
    private String delivery_street = "";
    private String apart_no = "";

    /**
     * "profile" after onCreate, "address" once the address screen is launched. onResume reloads
     * the stored address only while it is "profile", and Android delivers onActivityResult before
     * onResume, so a freshly returned address is not replaced by the old stored one.
     */
    private static String started_from = "";




    //TypeFaces
    Typeface spartanMBTypeface , spartanMBBoldTypeface;

    LoginResultInterface delegate,loginResultInterface;
    IntlPhoneInput.myFocusListeners focus_listener;
    IntlPhoneInput.IntlPhoneInputListener done_listener;
    UpdatePhoneNumberInterface update_phone_number_delegate;
    VerifyPhoneNumberInterface verify_number_delegate;
    EmailValidationInterface  email_delegate;
    UpdateProfileInterface update_profile_delegate;
    SendVerificationCodeInterface resend_code_delegate;
    /**
     * "update_email" while the first email request is pending and "validate_email" while the code
     * check is pending; email_delegate branches on it because both requests report to the same
     * callback.
     */
    String email_update_type="";

    /**
     * Type passed to the most recent updateProfile call; the callbacks, the dialog buttons and
     * closeIt read it to decide what to save, which code request to send and what to put in the
     * result.
     */
    static String UPDATE_TYPE = "";
    CountDownTimer countDownTimer;


    /**
     * context, started_from and field_tag are set before init because init reads field_tag to
     * choose the visible section; setTypeFace runs last because it styles views that init and the
     * code dialog look up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        this.context = this;
        newDate = Calendar.getInstance();
        started_from = "profile";
        field_tag = getIntent().getStringExtra("field_name");
        init();
        setTypeFace();
    }

    /**
     * Looks up views, builds the code dialog and every task callback, loads the country list, then
     * fills the section chosen by field_tag. The callbacks exist before any listener can start a
     * task, and getCountries runs before getCountryFromCode is first called; both orders are
     * needed.
     */
    public void init(){

        prefs = new Prefs(this);

        temp_lt_lng = new LatLng(prefs.getDouble("profile_latitude",0.00),prefs.getDouble("profile_longitude",0.00));
        rl_to_address = (RelativeLayout) findViewById(R.id.rl_to_address1);
        // Opens the address screen with request code 20, seeding it with the current address parts
        // and coordinates; the chosen address comes back through onActivityResult.
        rl_to_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                started_from = "address";

                Intent intent = new Intent(UpdateProfileActivity.this , AddressActivity.class);
                intent.putExtra("delivery_address_line1" , formatted_address);
                intent.putExtra("delivery_street" , delivery_street);
                intent.putExtra("delivery_city" , delivery_city);
                intent.putExtra("delivery_state" , delivery_state);
                intent.putExtra("delivery_zip" , delivery_zip);
                intent.putExtra("delivery_area" , delivery_country);
                intent.putExtra("delivery_apart_no" , apart_no);
                intent.putExtra("delivery_profile_latitude" , lat);
                intent.putExtra("delivery_profile_longitude" , lng);
                startActivityForResult(intent , 20);
            }
        });
        main_ll = (LinearLayout) findViewById(R.id.main_ll);
        tv_update_address = (TextView) findViewById(R.id.tv_update_address);
        tv_street = (TextView) findViewById(R.id.tv_street);
        progressBar_update = (ProgressBar)findViewById(R.id.pb_updating_profile);

        setUpMessageCodeDialogue();

        delegate = new LoginResultInterface() {

            @Override
            public void isNumberExist(ActivationModel model) {
                if(model.isSms_sent()){

                }
            }
        };

        // Reports only whether a code was resent; on failure the status text passed to the
        // callback is shown as is.
        resend_code_delegate = new SendVerificationCodeInterface() {
            @Override
            public void codeSent(boolean isSent, String statusText) {
                if (isSent) {
                    Toast.makeText(UpdateProfileActivity.this, "Code has been sent!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(UpdateProfileActivity.this, statusText, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Handles both email requests. After a successful "update_email" it reopens the code
        // dialog for the address; after a successful "validate_email" it stores the address,
        // returns result code 15 and finishes. A failure shows the model's message when there is
        // one; otherwise error code 4 marks the PIN as wrong and any other code gets a generic
        // toast. A null model only hides the progress bar.
        email_delegate = new EmailValidationInterface() {
            @Override
            public void validation(ValidationModel model) {
                progressBar_update.setVisibility(View.GONE);
                if (model != null) {
                    if (model.isSuccess()) {
                        message_code_dialogue.dismiss();
                        if(email_update_type.equals("update_email")){
                            tv_code_text.setText("Enter 4-digit code, sent at " + et_email.getText().toString().trim() + " to verify your email address.");
                            showMessageCodeDialogue("email", "Verify Email Address", tv_code_text.getText().toString().trim());
                        }else if(email_update_type.equals("validate_email")){
                            prefs.setValue("email", et_email.getText().toString().trim());
                            Toast.makeText(UpdateProfileActivity.this, "Email Address Updated", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("type", UPDATE_TYPE);
                            intent.putExtra("value", "");
                            setResult(15, intent);
                            finish();
                        }

                    } else {
                        if(email_update_type.equals("update_email")){
                            if (model.getMessage() != null && !model.getMessage().equals("")) {
                                Toast.makeText(UpdateProfileActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                if(model.getRest_error_code() == 4){
                                    Toast.makeText(UpdateProfileActivity.this, "Invalid Code !", Toast.LENGTH_SHORT).show();
                                    setPinLineEditTextError();
                                }else{
                                    Toast.makeText(UpdateProfileActivity.this, "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else if(email_update_type.equals("validate_email")){
                            if (model.getMessage() != null && !model.getMessage().equals("")) {
                                Toast.makeText(UpdateProfileActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                if(model.getRest_error_code() == 4){
                                    Toast.makeText(UpdateProfileActivity.this, "Invalid Code !", Toast.LENGTH_SHORT).show();
                                    setPinLineEditTextError();
                                }else{
                                    Toast.makeText(UpdateProfileActivity.this, "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }
                }

            }
        };
        // Callback for the resend requests; it only reports whether the SMS went out, and a null
        // model shows nothing.
        loginResultInterface = new LoginResultInterface() {
            @Override
            public void isNumberExist(ActivationModel model) {
                if (model != null) {

                    if (model.isSms_sent()) {
                        Toast.makeText(UpdateProfileActivity.this, "Code has been sent!", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(UpdateProfileActivity.this, "Code wasn't sent, Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        // The address section is submitted only through this button, since Done on the zip field
        // just clears focus.
        tv_update_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfile("address", "");
            }
        });
        focus_listener = new IntlPhoneInput.myFocusListeners() {

            @Override
            public void lostFocus() {
            }

            @Override
            public void gotFocus() {
            }
        };
        // Answers the first phone request. When an SMS was sent it builds a masked copy of the
        // number and opens the code dialog; error code 3 shows a shaking warning under the field;
        // any other failure, or a null model, shows the generic error message.
        update_phone_number_delegate = new UpdatePhoneNumberInterface() {
            @Override
            public void updatePhoneNumber(ActivationModel model) {
                progressBar_update.setVisibility(View.GONE);
                if (model != null) {
                    if (model.isSms_sent()) {
                        // Brackets, spaces and dashes are stripped, then the loop keeps the last
                        // four characters and stars the rest: "(555) 123-4567" becomes
                        // "5551234567" and then "******4567", shown after the country code such as
                        // +1. A number of four characters or fewer is shown unmasked.
                        String original_num = et_number.getRawText().trim().replaceAll("[()\\s-]+","");
                        String replace_num = et_country_code.getText().toString().trim();
                        String final_num = "";
                        // mask all but the last four digits
                        for(int i = 0 ; i < original_num.length() ; i++){
                            if ( i == original_num.length()-1-3) {
                                final_num = final_num+original_num.charAt(i);
                            }else if(i == original_num.length()-1-2) {
                                final_num = final_num+original_num.charAt(i);
                            }else if(i == original_num.length()-1-1) {
                                final_num = final_num+original_num.charAt(i);
                            }else if(i == original_num.length()-1) {
                                final_num = final_num+original_num.charAt(i);
                            }else{
                                final_num = final_num+"*";
                            }

                        }
                        if(UPDATE_TYPE.equals("number")){
                            tv_code_text.setText("Enter 4-digit code, sent at " + replace_num + final_num + " to verify your mobile number.");
                            showMessageCodeDialogue("number", "Verify Mobile Number", tv_code_text.getText().toString().trim());
                        }else if(UPDATE_TYPE.equals("email")){
                            tv_code_text.setText("Enter 4-digit code, sent at " + et_email.getText().toString().trim() + " to verify your email address.");
                            showMessageCodeDialogue("email", "Verify Email Address", tv_code_text.getText().toString().trim());
                        }


                    } else {
                        //Error_code 3 means, number is already registered with an account
                        if (model.getError_code() == 3) {
                            warning_number_text.setText("*Another user is registered with this number");
                            warning_number_text.setVisibility(View.VISIBLE);
                            // Shakes the warning sideways with shrinking offsets (25, then 15,
                            // then 6 pixels) and brings it back to rest over 500 ms.
                            ObjectAnimator.ofFloat(warning_number_text, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(500).start();
                        } else {
                            Toast.makeText(UpdateProfileActivity.this, Constants.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                        }

                    }

                } else {
                    Toast.makeText(UpdateProfileActivity.this, Constants.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                }

            }
        };

        // Answers the code check for a phone number. On success it stores the new country code and
        // raw number, returns result code 15 and finishes. On failure, a null errorText is treated
        // as a wrong PIN, while any error text gets the generic error toast.
        verify_number_delegate = new VerifyPhoneNumberInterface() {
            @Override
            public void getStatus(boolean isVerified, String errorText ,boolean isDriver) {
                progressBar_update.setVisibility(View.GONE);
                if (isVerified) {
                    message_code_dialogue.dismiss();
                    Toast.makeText(UpdateProfileActivity.this, "Phone number updated", Toast.LENGTH_SHORT).show();
                    prefs.setValue("country_code" , et_country_code.getText().toString());
                    // The number is stored raw, without the country code, next to the code;
                    // done_listener later joins this pair to detect an unchanged number.
                    prefs.setValue("phone_number" , et_number.getRawText());
                    Intent intent = new Intent();
                    intent.putExtra("type", UPDATE_TYPE);
                    intent.putExtra("value", "");
                    setResult(15, intent);
                    finish();
                } else {
                    if (errorText == null) {
                        setPinLineEditTextError();
                    } else {
                        Toast.makeText(UpdateProfileActivity.this, Constants.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        };



        // Twenty-second resend countdown that ticks about once a second. Each tick greys and
        // un-underlines the resend link and shows the whole seconds left, padded to two digits:
        // 7400 ms gives 7 and "Resend Code in  0:07". onFinish restores the underlined link and
        // clears isRunning so a resend is allowed.
        countDownTimer = new CountDownTimer(20000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                NumberFormat f = new DecimalFormat("00");
                tv_resend_code.setTextColor(getResources().getColor(R.color.text_color));
                tv_resend_code.setPaintFlags(0);
                tv_resend_code.setText("Resend Code in  0:" + f.format(millisUntilFinished / 1000));
                isRunning = true;
            }

            @Override
            public void onFinish() {
                tv_resend_code.setText("Resend Code");
                tv_resend_code.setTextColor(getResources().getColor(R.color.app_bar));
                tv_resend_code.setPaintFlags((tv_resend_code.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG));
                isRunning = false;
            }

        };

        // Runs when Done is pressed on the phone keyboard. It hides the keyboard, then either
        // shows a shaking warning for an invalid number or compares the full number with the
        // stored one. An unchanged number is refused with a toast; a changed one starts the
        // update.
        done_listener = new IntlPhoneInput.IntlPhoneInputListener() {
            @Override
            public void done(View view, boolean isValid) {

                Log.d("Action Done", "Number");
                InputMethodManager imm = (InputMethodManager) UpdateProfileActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_number.getWindowToken(), 0);

                if (isValid) {
                    warning_number_text.setVisibility(View.GONE);
                    // The stored country code (default "+1") and number are joined, e.g. "+1" and
                    // "5551234567" give "+15551234567", and compared with the string form of the
                    // widget's full number.
                    String original_num = prefs.getValue("country_code","+1")+prefs.getValue("phone_number","");
                    String replace_num = ""+et_number.getNumber();
                    if(original_num.equals(replace_num)){
                        Toast.makeText(UpdateProfileActivity.this , "Number is same as previous" , Toast.LENGTH_SHORT).show();
                    }else{
                        updateProfile("number" , et_number.getNumber().toString());
                    }

                } else {
                    warning_number_text.setText("*Enter Valid Number");
                    warning_number_text.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(warning_number_text, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(500).start();
                }
            }


        };

        // Shared callback for name, date-of-birth and address updates. UPDATE_TYPE decides which
        // values are copied into prefs before result code 15 is returned and the screen finishes;
        // nothing is saved on failure.
        update_profile_delegate = new UpdateProfileInterface() {
            @Override
            public void profileUpdated(boolean isUpdated) {
                progressBar_update.setVisibility(View.GONE);
                if(isUpdated){
                    if(UPDATE_TYPE.equals("name")){
                        prefs.setValue("first_name" , et_first_name.getText().toString());
                        prefs.setValue("last_name" , et_last_name.getText().toString());
                    }else if(UPDATE_TYPE.equals("email")){
                        prefs.setValue("email" , et_email.getText().toString());
                    }else if(UPDATE_TYPE.equals("dob")){
                        prefs.setValue("dob" , MONTH+"/"+ DAY +"/"+ YEAR);
                    }else if(UPDATE_TYPE.equals("number")){
                        prefs.setValue("country_code" , et_country_code.getText().toString());
                        prefs.setValue("phone_number" , et_number.getRawText());
                    }else if(UPDATE_TYPE.equals("address")){
                        prefs.setValue("address_line1" , et_update_address_line1.getText().toString());
                        // The street comes from the "temp_street" pref rather than from tv_street,
                        // and the coordinates come from temp_lt_lng.
                        prefs.setValue("street" , prefs.getValue("temp_street" , ""));
                        prefs.setValue("city" , et_city.getText().toString());
                        prefs.setValue("state" , et_state.getText().toString());
                        prefs.setValue("zip" , et_zip.getText().toString());
                        prefs.setValue("area" , et_area.getText().toString());
                        prefs.setValue("apart_no" , et_apt.getText().toString());
                        prefs.setDouble("profile_latitude" , temp_lt_lng.latitude);
                        prefs.setDouble("profile_longitude" , temp_lt_lng.longitude);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("type",UPDATE_TYPE);
                    intent.putExtra("value","");
                    setResult(15,intent);
                    finish();
                }else{
                    Toast.makeText(UpdateProfileActivity.this, "Couldn't udpate", Toast.LENGTH_SHORT).show();
                }
            }
        };



        // Fills countries, which getCountryFromCode below depends on.
        getCountries(UpdateProfileActivity.this);

        title = (TextView) findViewById(R.id.tv_settings_title);
        heading = (TextView) findViewById(R.id.tv_update_title);
        //Back button
        back = (ImageView) findViewById(R.id.back_to_profile);
        // The keyboard is hidden before finishing. Finishing without setResult leaves the caller
        // with RESULT_CANCELED.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);

                // Hides the keyboard using the clicked view's window token.
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }
        });
        //Back Text View
        title.setOnClickListener(new View.OnClickListener() {
            // The title acts as a second back control, with the same keyboard hiding.
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }
        });
        // The picker's month is 0-based, so 5 March 1990 arrives as month 2 and is shown and
        // stored as 3/5/1990. An update runs only when that text differs from the stored "dob",
        // which is compared in the same unpadded M/D/YYYY form.
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                newDate.set(year, month, dayOfMonth);
                et_dob.setText("" + (month + 1)+"/"+dayOfMonth+"/"+year);
                MONTH  = month +1 ;
                DAY = dayOfMonth;
                YEAR = year;
                et_dob.clearFocus();
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_dob.getWindowToken(), 0);
                if(!et_dob.getText().toString().trim().equals(prefs.getValue("dob",""))){
                    updateProfile("dob" , et_dob.getText().toString());
                }else{
                    Toast.makeText(UpdateProfileActivity.this , "DOB is same as previous" , Toast.LENGTH_SHORT).show();
                }

            }
        }, newDate.get(Calendar.YEAR)-21, newDate.get(Calendar.MONTH), newDate.get(Calendar.DAY_OF_MONTH));

        // The latest selectable date is 28 December of the year 21 years before now; the dialog
        // opens on today's month and day in that year.
        Calendar calendar  = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR)-21,11,28);
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        // Clearing focus lets the next tap give the field focus again, which is what reopens the
        // picker.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                et_dob.clearFocus();
            }
        });

        // Opens the address screen with request code 20 but without any address extras, unlike
        // rl_to_address.
        go = (ImageView) findViewById(R.id.go);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                started_from = "address";
                Intent intent = new Intent(UpdateProfileActivity.this , AddressActivity.class);

                startActivityForResult(intent , 20);
            }
        });

        //Linear layouts FOR EDIT or views

        ll_name = (LinearLayout)findViewById(R.id.ll_update_fullname);
        ll_number = (LinearLayout)findViewById(R.id.ll_update_phone_number);
        ll_email = (LinearLayout)findViewById(R.id.ll_update_email);
        ll_dob = (LinearLayout)findViewById(R.id.ll_update_dob);
        ll_address = (LinearLayout)findViewById(R.id.ll_update_address);
        ll_apt = (LinearLayout) findViewById(R.id.ll_apt);



        //displayong Text Views
        full_name_text = (TextView)findViewById(R.id.tv_name_text);
        number_text = (TextView)findViewById(R.id.tv_number_text);
        warning_number_text = (TextView)findViewById(R.id.tv_update_phoneWarning);
        tv_update_emailWarning = (TextView)findViewById(R.id.tv_update_emailWarning);
        email_text = (TextView)findViewById(R.id.tv_email_text);
        address_text = (TextView)findViewById(R.id.tv_address_text);
        dob_text = (TextView)findViewById(R.id.tv_dob_text);

        //EDIT TEXTS of EDIT Views
        text_input_layout_fname = (TextInputLayout)findViewById(R.id.text_input_layout_fname);
        text_input_layout_lname = (TextInputLayout)findViewById(R.id.text_input_layout_lname);
        text_input_layout_email = (TextInputLayout) findViewById(R.id.text_input_layout_email);
        text_input_layout_dob = (TextInputLayout) findViewById(R.id.text_input_layout_dob);

        et_first_name = (EditText)findViewById(R.id.et_update_first_name);
        // The hint reads as a label while the field is focused, and turns back into a prompt when
        // the field is left empty; the other text fields follow the same pattern.
        et_first_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    text_input_layout_fname.setHint("First Name");
                }else{
                    if(et_first_name.getText().toString().length() == 0){
                        text_input_layout_fname.setHint("Enter your First Name");
                    }
                }
            }
        });
        et_first_name.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
        // Done on either name field submits both names together; it is refused only when both
        // trimmed names equal the stored ones. Returning true consumes the action so the
        // keyboard's default Done handling does not also run.
        et_first_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(et_first_name.getText().toString().trim().equals(prefs.getValue("first_name",""))
                            && et_last_name.getText().toString().trim().equals(prefs.getValue("last_name",""))){
                        Toast.makeText(UpdateProfileActivity.this , "Name is same as previous" , Toast.LENGTH_SHORT).show();
                    }else{
                        updateProfile("name" , et_first_name.getText().toString().trim());
                    }

                    Log.d("Action Done", "Name");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_first_name.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        et_last_name = (EditText)findViewById(R.id.et_update_last_name);
        et_last_name.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
        // Same rule as the first-name field, so Done works from either box.
        et_last_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(et_first_name.getText().toString().trim().equals(prefs.getValue("first_name",""))
                            && et_last_name.getText().toString().trim().equals(prefs.getValue("last_name",""))){
                        Toast.makeText(UpdateProfileActivity.this , "Name is same as previous" , Toast.LENGTH_SHORT).show();
                    }else{
                        updateProfile("name" , et_last_name.getText().toString().trim());
                    }
                    Log.d("Action Done", "Name");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_last_name.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        et_last_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    text_input_layout_lname.setHint("Last Name");
                }else{
                    if(et_last_name.getText().toString().length() == 0){
                        text_input_layout_lname.setHint("Enter your Last Name");
                    }
                }
            }
        });

        et_dob = (EditText)findViewById(R.id.et_update_dob);
        et_dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    text_input_layout_dob.setHint("Date of Birth");
                }else{
                    if(et_dob.getText().toString().length() == 0){
                        text_input_layout_dob.setHint("Enter your Date of Birth");
                    }
                }

            }
        });
        // TYPE_NULL keeps the keyboard from editing the date, so the value changes only through
        // the picker.
        et_dob.setInputType(InputType.TYPE_NULL);

        //address Widgets
        text_input_layout_address_line1 = (TextInputLayout) findViewById(R.id.text_input_layout_address_line1);
        text_input_layout_city = (TextInputLayout) findViewById(R.id.text_input_layout_city);
        text_input_layout_state = (TextInputLayout) findViewById(R.id.text_input_layout_state);
        text_input_layout_zip = (TextInputLayout) findViewById(R.id.text_input_layout_zip);
        text_input_layout_area = (TextInputLayout) findViewById(R.id.text_input_layout_area);
        text_input_layout_apt =  (TextInputLayout) findViewById(R.id.text_input_layout_apt);

        et_update_address_line1 = (EditText)findViewById(R.id.et_update_address_line1);
        // Gaining focus opens the address screen with request code 20.
        et_update_address_line1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // started_from switches to "address" so onResume does not replace the returned
                // address with the stored one.
                if(hasFocus){
                    started_from = "address";
                    Intent intent = new Intent(UpdateProfileActivity.this, AddressActivity.class);

                    startActivityForResult(intent, 20);
                }
            }
        });
        et_city = (EditText)findViewById(R.id.et_update_city);
        et_state = (EditText)findViewById(R.id.et_update_state);
        et_area = (EditText)findViewById(R.id.et_update_area);
        et_apt = (EditText) findViewById(R.id.et_apt);

        et_zip = (EditText)findViewById(R.id.et_update_zip);
        et_zip.setImeActionLabel("Done" , EditorInfo.IME_ACTION_DONE);
        et_zip.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(et_update_address_line1.getText().toString().trim().equals(prefs.getValue("address_line1",""))
                            && et_city.getText().toString().trim().equals(prefs.getValue("city",""))
                            && et_state.getText().toString().trim().equals(prefs.getValue("state",""))
                            && et_zip.getText().toString().trim().equals(prefs.getValue("zip",""))){
                        Toast.makeText(UpdateProfileActivity.this , "Address is same as previous" , Toast.LENGTH_SHORT).show();
                    }else{
                        et_zip.clearFocus();
                    }
                    Log.d("Action Done", "Zip");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_zip.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        // The phone widget reports focus changes to focus_listener and Done to done_listener, so
        // both are built before this point.
        et_number = (IntlPhoneInput) findViewById(R.id.et_update_phone);
        et_number.setListener(focus_listener);
        et_number.setOnKeyboardDone(done_listener);
        et_email = (EditText)findViewById(R.id.et_update_email);
        et_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    text_input_layout_email.setHint("Email");
                }else {
                    if(et_email.getText().toString().length() == 0){
                        text_input_layout_email.setHint("Enter your Email");
                    }
                }
            }
        });
        et_email.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
        // The email is checked against the platform email pattern before the unchanged-address
        // check; only a valid, changed address starts the two-step email update.
        et_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (!Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString().trim()).matches()) {
                        tv_update_emailWarning.setText("*Enter Valid Email Address");
                        tv_update_emailWarning.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(tv_update_emailWarning, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(500).start();
                    } else {
                        tv_update_emailWarning.setVisibility(View.GONE);
                        if(!et_email.getText().toString().trim().equals(prefs.getValue("email",""))){
                            updateProfile("email" , et_email.getText().toString().trim());
                        }else{
                            Toast.makeText(UpdateProfileActivity.this , "Email is same as previous" , Toast.LENGTH_SHORT).show();
                        }

                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_email.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        //countries
        et_country_code = (EditText) findViewById(R.id.et_update_country_code);
        // Defaults to the +1 entry named United States until the number section or a country pick
        // replaces it; getCountryFromCode returns null when no entry matches.
        mSelectedCountry = getCountryFromCode("+1");
        et_number.setCustomCountry(mSelectedCountry);

        // The picked country returns through onActivityResult with result code 11.
        et_country_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(UpdateProfileActivity.this, CountryListActivity.class);
                startActivityForResult(i, 11);
            }
        });

        // A view keeps one focus listener, so this replaces the hint listener set on et_dob
        // earlier. Gaining focus now opens the date picker, and losing focus closes it.
        et_dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    datePickerDialog.show();
                }else{
                    datePickerDialog.dismiss();
                }
            }
        });




        // Only the section matching field_tag is made visible and filled from intent extras. That
        // section's extras must be present, because their length is read; an empty value switches
        // the hint to its prompt form. For email and address, the heading reads "Enter" instead of
        // "Update" when nothing is stored yet.
        if(field_tag.equals("name")){
            heading.setText("Update your name");

            et_first_name.setText(getIntent().getStringExtra("first_name"));
            et_last_name.setText(getIntent().getStringExtra("last_name"));
            if(getIntent().getStringExtra("first_name").length() == 0){
                text_input_layout_fname.setHint("Enter your First Name");
            }else{
                text_input_layout_fname.setHint("First Name");
            }
            if(getIntent().getStringExtra("last_name").length() == 0){
                text_input_layout_lname.setHint("Enter your Last Name");
            }else{
                text_input_layout_lname.setHint("Last Name");
            }
            ll_name.setVisibility(View.VISIBLE);
        }
        else if(field_tag.equals("email")){
            if(prefs.getValue("email" , "").equals("")){
                heading.setText("Enter your email");
            }else{
                heading.setText("Update your email");
            }
            et_email.setText(getIntent().getStringExtra("email"));
            if(getIntent().getStringExtra("email").length() == 0){
                text_input_layout_email.setHint("Enter your Email");
            }
            else{
                text_input_layout_email.setHint("Email");
            }
            ll_email.setVisibility(View.VISIBLE);
        }
        else if(field_tag.equals("number")){
            heading.setText("Update your number");
            et_country_code.setText(getIntent().getStringExtra("country_code"));
            et_number.setCustomCountry(getCountryFromCode(et_country_code.getText().toString()));
            et_number.setRawText(getIntent().getStringExtra("phone_number"));
            ll_number.setVisibility(View.VISIBLE);
        }
        else if(field_tag.equals("dob")){
            heading.setText("Update your date of birth");
            et_dob.setText(getIntent().getStringExtra("dob"));
            ll_dob.setVisibility(View.VISIBLE);
            if(getIntent().getStringExtra("dob").length() == 0){
                text_input_layout_dob.setHint("Enter your Date of Birth");
            }else{
                text_input_layout_dob.setHint("Date of Birth");
            }
        }
        else if(field_tag.equals("address")){
            if(prefs.getValue("street" , "").equals("") && prefs.getValue("city" , "").equals("") && prefs.getValue("state" , "").equals("") && prefs.getValue("zip" , "").equals("")){
                heading.setText("Enter your delivery address");
            }else{
                heading.setText("Update your delivery address");
            }
            et_update_address_line1.setText(getIntent().getStringExtra("address_line1"));
            et_city.setText(getIntent().getStringExtra("city"));
            et_state.setText(getIntent().getStringExtra("state"));
            et_zip.setText(getIntent().getStringExtra("zip"));
            ll_address.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Two kinds of result arrive here. Result code 11 from the country list sets the country code
     * and the phone widget's country. Request 20 with RESULT_OK carries the address chosen on the
     * address screen. In every case other than a successful address result, focus moves to
     * main_ll.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch tests only the result code and reads the "code" extra, so data must be
        // non-null whenever result code 11 is returned.
        if(resultCode == 11){
            et_country_code.setText("" + data.getStringExtra("code"));

            mSelectedCountry = getCountryFromCode("" + data.getStringExtra("code"));
            et_number.setCustomCountry(mSelectedCountry);
        }

        // Fills the address fields from the temp_* extras. The zip and apartment extras are
        // compared with equals, and the coordinate strings are parsed with Double.valueOf, so each
        // of these must be present and numeric where parsed.
        if(requestCode == 20 && resultCode == RESULT_OK){
            if (data != null) {
                // Focus moves to main_ll first, so the address field, which opens the address
                // screen whenever it gains focus, is not left holding focus.
                main_ll.requestFocus();
                et_update_address_line1.setText(data.getStringExtra("temp_address_line1"));
                et_city.setText(data.getStringExtra("temp_city"));
                et_state.setText(data.getStringExtra("temp_state"));
                et_zip.setText(data.getStringExtra("temp_zip"));
                // An empty zip gets an error and keyboard focus so it can be typed in by hand.
                if (data.getStringExtra("temp_zip").equals("")) {
                    et_zip.setError("Enter Zip");
                    et_zip.setFocusableInTouchMode(true);
                    et_zip.setCursorVisible(true);
                    et_zip.requestFocus();
                } else {
                    et_zip.setError(null);
                }
                // The apartment row is hidden when no apartment came back, and shown with the
                // trimmed value otherwise.
                if(data.getStringExtra("temp_apart_no").equals("")){
                    hideAptField("");

                }else{
                    showAptField(data.getStringExtra("temp_apart_no").trim());

                }
                et_area.setText(data.getStringExtra("temp_area"));
                tv_street.setText(data.getStringExtra("temp_street"));
                temp_lt_lng = new LatLng (Double.valueOf(data.getStringExtra("temp_lat")), Double.valueOf(data.getStringExtra("temp_long")));

                formatted_address = data.getStringExtra("temp_address_line1");
                delivery_street = data.getStringExtra("temp_street");
                delivery_state = data.getStringExtra("temp_state");
                delivery_city = data.getStringExtra("temp_city");
                delivery_zip = data.getStringExtra("temp_zip");
                // The country part is read from the stored "area", not from the returned temp_area
                // shown in et_area.
                delivery_country = prefs.getValue("area" , "");
                lat = Double.valueOf(data.getStringExtra("temp_lat"));
                lng = Double.valueOf(data.getStringExtra("temp_long"));



            }
            else{
                Toast.makeText(UpdateProfileActivity.this , "Error in getting address, Try Again!" , Toast.LENGTH_SHORT).show();
            }
        }else{
            main_ll.requestFocus();
        }

    }

    /**
     * Linear search that compares "+" plus each dial code with _code. Several countries share dial
     * code 1, so "+1" returns only the entry whose lower-cased name is "united states" and skips
     * the rest. Any other code returns the first match, e.g. "+44" gives the first country with
     * dial code 44. Returns null when nothing matches, including when _code lacks the leading "+".
     */
    public Country getCountryFromCode(String _code) {
        for (int i = 0; i < countries.size(); i++) {
            if (("+" + countries.get(i).getDialCode()).equals(_code)) {
                if (_code.equals("+1")) {
                    if (countries.get(i).getName().toLowerCase().equals("united states")) {
                        return countries.get(i);
                    }
                    continue;
                }
                return countries.get(i);
            }
        }
        return null;
    }

    /**
     * Parses the raw countries JSON array into Country objects built from each entry's name, iso2
     * and dialCode. An entry missing a key is logged and skipped, and an array that fails to parse
     * leaves the list empty. The list is stored in countries and also returned.
     */
    public ArrayList<Country> getCountries(Context contex) {

        ArrayList<Country> country_name = new ArrayList();

        try {
            JSONArray countriesArray = new JSONArray(getJsonFromRaw(contex, R.raw.countries));

            for (int i = 0; i < countriesArray.length(); i++) {
                try {
                    JSONObject countryObj = (JSONObject) countriesArray.get(i);
                    Country country = new Country(countryObj.getString("name"), countryObj.getString("iso2"), countryObj.getInt("dialCode"));
                    country_name.add(country);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        countries = country_name;
        return country_name;

    }

    /**
     * Reads the whole raw resource into one buffer sized by available() and decodes it as UTF-8;
     * after logging an IOException it returns null.
     */
    private static String getJsonFromRaw(Context context, int resourceId) {
        try {
            InputStream inputStream = context.getResources().openRawResource(resourceId);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the regular and bold fonts from assets only when they are not yet loaded. Regular goes
     * on field labels, inputs and body texts, and bold on headings and the dialog's action texts.
     * This must run after init and setUpMessageCodeDialogue, because every view it styles is
     * looked up there.
     */
    public void setTypeFace(){
        if(spartanMBTypeface == null){
            spartanMBTypeface = Typeface.createFromAsset(this.getAssets() , Constants.FONT_PATH);
        }

        if(spartanMBBoldTypeface == null){
            spartanMBBoldTypeface = Typeface.createFromAsset(this.getAssets() , Constants.BOLD_FONT_PATH);
        }


        if(spartanMBTypeface != null){
            text_input_layout_dob.setTypeface(spartanMBTypeface);
            text_input_layout_fname.setTypeface(spartanMBTypeface);
            text_input_layout_lname.setTypeface(spartanMBTypeface);
            text_input_layout_email.setTypeface(spartanMBTypeface);

            full_name_text.setTypeface(spartanMBTypeface);
            number_text.setTypeface(spartanMBTypeface);
            warning_number_text.setTypeface(spartanMBTypeface);
            tv_update_emailWarning.setTypeface(spartanMBTypeface);
            email_text.setTypeface(spartanMBTypeface);
            address_text.setTypeface(spartanMBTypeface);
            dob_text.setTypeface(spartanMBTypeface);
            tv_code_text.setTypeface(spartanMBTypeface);

            //Edit Text
            et_first_name.setTypeface(spartanMBTypeface);
            et_last_name.setTypeface(spartanMBTypeface);
            et_dob.setTypeface(spartanMBTypeface);

            //Edit Address

            et_update_address_line1.setTypeface(spartanMBTypeface);
            et_city.setTypeface(spartanMBTypeface);
            et_state.setTypeface(spartanMBTypeface);
            et_area.setTypeface(spartanMBTypeface);
            et_apt.setTypeface(spartanMBTypeface);
            et_zip.setTypeface(spartanMBTypeface);

            et_country_code.setTypeface(spartanMBTypeface);
            et_number.setTypeFace(spartanMBTypeface);




            full_name_text.setTypeface(spartanMBTypeface);
            number_text.setTypeface(spartanMBTypeface);
            warning_number_text.setTypeface(spartanMBTypeface);
            email_text.setTypeface(spartanMBTypeface);
            address_text.setTypeface(spartanMBTypeface);
            dob_text.setTypeface(spartanMBTypeface);

            text_input_layout_address_line1.setTypeface(spartanMBTypeface);
            text_input_layout_area.setTypeface(spartanMBTypeface);
            text_input_layout_apt.setTypeface(spartanMBTypeface);
            text_input_layout_city.setTypeface(spartanMBTypeface);
            text_input_layout_state.setTypeface(spartanMBTypeface);
            text_input_layout_zip.setTypeface(spartanMBTypeface);

        }
        if(spartanMBBoldTypeface != null){
            heading.setTypeface(spartanMBBoldTypeface);
            title.setTypeface(spartanMBBoldTypeface);
            tv_verify_phone.setTypeface(spartanMBBoldTypeface);
            tv_verify.setTypeface(spartanMBBoldTypeface);
            tv_resend_code.setTypeface(spartanMBBoldTypeface);
            tv_update_address.setTypeface(spartanMBBoldTypeface);
        }

    }

    /**
     * UPDATE_TYPE is recorded first; callbacks and the dialog buttons read it later to know which
     * field is in flight. Name, address and date of birth go to update_profile in one step, with
     * the type as the third task argument. Email and number go to their own endpoints and lead to
     * the code dialog. The progress bar stays visible until a callback hides it.
     */
    public void updateProfile(String type, String value) {
        UPDATE_TYPE = type;
        if (checkValidation(type)) {
            progressBar_update.setVisibility(View.VISIBLE);
            if (type.equals("name")) {


                new UpdateProfileTask(update_profile_delegate).execute(
                        Constants.SERVER_URL + "update_profile",
                        prefs.getValue("auth_token" , ""),
                        UPDATE_TYPE,
                        et_first_name.getText().toString().trim(),
                        et_last_name.getText().toString().trim());

            } else if (type.equals("email")) {
                email_update_type = "update_email";
                new UpdateEmailTask(email_delegate).execute(
                        Constants.SERVER_URL + "update_email",
                        prefs.getValue("auth_token" , ""),
                        "update",
                        et_email.getText().toString().trim());

            } else if (type.equals("number")) {
                new UpdatePhoneNumberTask(update_phone_number_delegate).execute(
                        Constants.SERVER_URL + "update_phone",
                        prefs.getValue("auth_token" , ""),
                        et_number.getNumber().toString());

            } else if (type.equals("address")) {
                new UpdateProfileTask(update_profile_delegate).execute(
                        Constants.SERVER_URL + "update_profile",
                        prefs.getValue("auth_token" , ""),
                        UPDATE_TYPE,
                        et_update_address_line1.getText().toString().trim(),
                        et_city.getText().toString().trim(),
                        et_state.getText().toString().trim(),
                        et_zip.getText().toString().trim(),
                        tv_street.getText().toString(),
                        et_area.getText().toString(),
                        ""+temp_lt_lng.latitude,
                        ""+temp_lt_lng.longitude,
                        et_apt.getText().toString().trim());


            } else if (type.equals("dob")) {
                // The date goes in the same unpadded M/D/YYYY form used in prefs, e.g. 3/5/1990.
                new UpdateProfileTask(update_profile_delegate).execute(
                        Constants.SERVER_URL + "update_profile",
                        prefs.getValue("auth_token" , ""),
                        UPDATE_TYPE,
                        MONTH + "/"+ DAY +"/"+ YEAR);

            }
        }
    }


     public boolean checkValidation(String type){
         boolean isVerified = false;
         View focusView = null;
         if(type.equals("name")){
             if(et_first_name.getText().toString().trim().length() == 0){
                 focusView = et_first_name;
                 et_first_name.setError("Enter First Name");
             }else if(et_last_name.getText().toString().trim().length() == 0){
                 focusView = et_last_name;
                 et_last_name.setError("Enter Last Name");
             }else{
                 isVerified = true;
             }
         }else if(type.equals("email")){
             if(et_email.getText().toString().trim().length() == 0){
                 et_email.setError("Enter Email Address");
                 focusView = et_email;
             }else if (!Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString().trim()).matches()){
                 et_email.setError("Enter Valid Email Address");
                 focusView = et_email;
             }else{
                isVerified = true;
             }
         }else if(type.equals("address")){
             if(et_update_address_line1.getText().toString().trim().length() == 0){
                 et_update_address_line1.setError("Couldn't get complete address");
                 focusView = et_update_address_line1;
             }
             else if(et_city.getText().toString().trim().length() == 0){
                 et_city.setError("Couldn't get City");
                 focusView = et_city;

             }else if(et_state.getText().toString().trim().length() == 0){
                 et_state.setError("Couldn't get State");
                 focusView = et_state;

             }
             else if(et_zip.getText().toString().trim().length() == 0){
                 et_zip.setError("Couldn't get Zip");
                 focusView = et_zip;
             }
             else{
                 isVerified = true;
             }


         }else if(type.equals("dob") && et_dob.getText().toString().trim().length() == 0){
             et_dob.setError("Select DOB");
             focusView = et_dob;
         }else{
             isVerified = true;
         }

        if(!isVerified){
            if(focusView != null){
                focusView.requestFocus();
            }
        }
         return isVerified;
     }

    /**
     * Builds the verification-code dialog once and wires its buttons. The same dialog serves phone
     * and email codes, and UPDATE_TYPE decides which request each button sends. It must run before
     * setTypeFace and before any callback calls showMessageCodeDialogue, since both use the views
     * found here.
     */
    public void setUpMessageCodeDialogue(){
        message_code_dialogue = new Dialog(UpdateProfileActivity.this,R.style.CustomDialog);
        message_code_dialogue.setContentView(R.layout.message_code_dialogue);
        cancel_change_number_dialogue = (ImageView)message_code_dialogue.findViewById(R.id.cancel_change_number_dialogue);
        tv_verify_phone = (TextView)message_code_dialogue.findViewById(R.id.tv_verify_phone_number);
        tv_code_text = (TextView)message_code_dialogue.findViewById(R.id.tv_code_text);
        tv_resend_code = (TextView)message_code_dialogue.findViewById(R.id.tv_resend_code);
        tv_resend_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the countdown runs. A number resend goes to the login
                // endpoint with the full number; an email resend goes to update_email with the
                // address and the auth token. The countdown restarts at once, without waiting for
                // the reply.
                if(!isRunning){
                    if(UPDATE_TYPE.equals("number")){
                        new LoginTask(loginResultInterface).execute(
                                Constants.SERVER_URL + "login",
                                et_number.getNumber().toString(),
                                "login");
                    }else if (UPDATE_TYPE.equals("email")){
                        new LoginTask(loginResultInterface).execute(
                                Constants.SERVER_URL + "update_email",
                                et_email.getText().toString(),
                                "email",
                                Util.getAuthToken(prefs));
                    }


                    countDownTimer.start();
                }

            }
        });
        tv_verify = (TextView)message_code_dialogue.findViewById(R.id.tv_verify);
        pinCode = (PinLineEditText)message_code_dialogue.findViewById(R.id.dialogue_pinCode);
        tv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an e-mail, Verify does what the done mark does.
                if(UPDATE_TYPE.equals("email")){
                    done_change_number.performClick();
                    return;
                }
                // For a number, Verify posts the typed PIN to validate_code with the auth token
                // and the full number, and the answer goes to verify_number_delegate.
                progressBar_update.setVisibility(View.VISIBLE);
                new VerifyPhoneNumberTask(verify_number_delegate).execute(
                        Constants.SERVER_URL + "validate_code" ,
                        prefs.getValue("auth_token" , "") ,
                        et_number.getNumber().toString() ,
                        pinCode.getText());
            }
        });
        cancel_change_number_dialogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message_code_dialogue.dismiss();
            }
        });
        done_change_number = (ImageView)message_code_dialogue.findViewById(R.id.done_change_number);
        // The PIN box must hold at least four characters before anything is sent. A number code
        // goes to validate_code. For an email code, email_update_type is switched to
        // "validate_email" first, so email_delegate treats the reply as the final step.
        done_change_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pinCode.getText().length() < 4) {
                    Toast.makeText(UpdateProfileActivity.this, "Please enter 4 digit code", Toast.LENGTH_SHORT).show();
                } else {
                    progressBar_update.setVisibility(View.VISIBLE);
                    if(UPDATE_TYPE.equals("number")){
                        new VerifyPhoneNumberTask(verify_number_delegate).execute(
                                Constants.SERVER_URL + "validate_code",
                                prefs.getValue("auth_token" , ""),
                                et_number.getNumber().toString(),
                                pinCode.getText());
                    }else if(UPDATE_TYPE.equals("email")){
                        email_update_type = "validate_email";
                        new UpdateEmailTask(email_delegate).execute(
                                Constants.SERVER_URL + "validate_email",
                                prefs.getValue("auth_token" , ""),
                                "validate",
                                et_email.getText().toString().trim(),
                                pinCode.getText());
                    }

                }

            }
        });
    }

    /**
     * Static way to end the current instance with result code 15 and the last UPDATE_TYPE, through
     * the static context set in onCreate; it does nothing once onDestroy has cleared that context.
     */
    public static void closeIt(){
        if(context != null){
            Intent intent = new Intent();
            intent.putExtra("type",UPDATE_TYPE);
            intent.putExtra("value","");
            ((UpdateProfileActivity)context).setResult(15,intent);
            ((UpdateProfileActivity)context).finish();
        }
    }




    /**
     * Cancels the countdown so its ticks stop updating this screen's views, and clears the static
     * context only if it still points here, so a newer instance's reference is kept.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
        if(context == this){
            context = null;
        }
    }

    /**
     * While started_from is "profile", each resume reloads the stored address into the fields and
     * the delivery_* values. Once the address screen has been opened, they are left alone so the
     * returned address stays. A stored apartment number shows the apartment row and an empty one
     * hides it; coordinates default to 0.0 when none are stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(started_from.equals("profile")){
            formatted_address = prefs.getValue("address_line1" , "");
            delivery_street = prefs.getValue("street" , "");
            delivery_state = prefs.getValue("state" , "");

            delivery_zip = prefs.getValue("zip" , "");
            delivery_city = prefs.getValue("city" , "");
            delivery_country = prefs.getValue("area" , "");
            try {
                apart_no = prefs.getValue("apart_no", "");

                if(apart_no != null && apart_no.equals("")){
                    hideAptField("");

                }else if(apart_no != null && !apart_no.equals("")){
                    showAptField(apart_no);


                }
            }catch (Exception e){
                e.printStackTrace();

            }
            lat = prefs.getDouble("profile_latitude" , 00.0);
            lng = prefs.getDouble("profile_longitude" , 00.0);
            et_update_address_line1.setText(prefs.getValue("address_line1" , ""));
            tv_street.setText(prefs.getValue("street" , ""));
            et_city.setText(prefs.getValue("city" , ""));
            et_state.setText(prefs.getValue("state" , ""));
            et_zip.setText(prefs.getValue("zip" , ""));
            et_area.setText(prefs.getValue("area" , ""));

        }
    }

    //Type = Number or Email
    public void showMessageCodeDialogue(String type, String heading_text,
                                        String code_text){
        if(type.equals("number")){

        }else if(type.equals("email")){

        }
        // Sets the heading and body text, restarts the resend countdown so another code cannot be
        // requested for 20 seconds, and shows the dialog.
        tv_verify_phone.setText(heading_text);
        tv_code_text.setText(code_text);
        countDownTimer.start();
        message_code_dialogue.show();

    }

    /**
     * Clears and hides the apartment row, so the next address update sends an empty apartment
     * value.
     */
    public void hideAptField(String default_text){
        et_apt.setText("");
        ll_apt.setVisibility(View.GONE);

    }
    public void showAptField(String apt_no_set){
        et_apt.setText(""+apt_no_set);
        ll_apt.setVisibility(View.VISIBLE);
    }

    /**
     * Marks a wrong code: turns all PIN lines red, clears the digits so a fresh code can be typed,
     * and shakes the box the same way as the field warnings.
     */
    private void setPinLineEditTextError() {
        pinCode.setAllLinesRed();
        pinCode.removeAllText();
        ObjectAnimator.ofFloat(pinCode, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(500).start();
    }

}
