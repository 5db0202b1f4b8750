/*
 * Stand-in for the IntlPhoneInput fork the app was written against (not published): the selected
 * country's dial code beside a number field. Parsing and validity are handed on to libphonenumber.
 */
package net.rimoto.intlphoneinput;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class IntlPhoneInput extends LinearLayout {

    public interface myFocusListeners {
        void gotFocus();

        void lostFocus();
    }

    public interface TextChangeInterface {
        void onTextChange(String text);
    }

    public interface IntlPhoneInputListener {
        void done(View view, boolean isValid);
    }

    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private final TextView dialCodeView;
    private final EditText numberView;
    private Country country = new Country("United States", "us", 1);

    public IntlPhoneInput(Context context) {
        this(context, null);
    }

    public IntlPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The dial code is only a fixed label here, so the user cannot pick a country; the
        // published IntlPhoneInput shows a country spinner beside the number. Only
        // setCustomCountry changes the country, which starts as the United States.
        dialCodeView = new TextView(context);
        dialCodeView.setPadding(0, 0, 16, 0);
        numberView = new EditText(context);
        numberView.setInputType(InputType.TYPE_CLASS_PHONE);
        numberView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        numberView.setHint("Phone number");
        addView(dialCodeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(numberView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        showCountry();
    }

    private void showCountry() {
        dialCodeView.setText(getSelectedCountryCode());
    }

    /** A null country keeps the current one. */
    public void setCustomCountry(Country country) {
        if (country == null) return;
        this.country = country;
        showCountry();
    }

    public String getSelectedCountryCode() {
        return "+" + country.getDialCode();
    }

    public void setListener(final myFocusListeners listener) {
        numberView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) listener.gotFocus();
                else listener.lostFocus();
            }
        });
    }

    /** The listener gets the raw text at each change, * and # included. */
    public void setTextListener(final TextChangeInterface listener) {
        numberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onTextChange(s.toString());
            }
        });
    }

    public void setOnKeyboardDone(final IntlPhoneInputListener listener) {
        numberView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    listener.done(IntlPhoneInput.this, isValid());
                }
                return false;
            }
        });
    }

    public String getRawText() {
        return numberView.getText().toString();
    }

    public void setRawText(String text) {
        numberView.setText(text);
    }

    /** The number as the selected country reads it, or null when it does not parse. */
    public Phonenumber.PhoneNumber getPhoneNumber() {
        try {
            return phoneUtil.parse(getRawText(), country.getIso().toUpperCase());
        } catch (NumberParseException e) {
            return null;
        }
    }

    /** The number in E.164 form, such as +15551234567, or null. */
    public String getNumber() {
        Phonenumber.PhoneNumber number = getPhoneNumber();
        return number == null ? null : phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    public boolean isValid() {
        Phonenumber.PhoneNumber number = getPhoneNumber();
        return number != null && phoneUtil.isValidNumber(number);
    }

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(numberView.getWindowToken(), 0);
    }

    public void RequestFocus() {
        numberView.setCursorVisible(true);
        numberView.requestFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(numberView, InputMethodManager.SHOW_IMPLICIT);
    }

    public void removeFocusAndCursor() {
        numberView.clearFocus();
        numberView.setCursorVisible(false);
    }

    public void setTypeFace(Typeface typeface) {
        dialCodeView.setTypeface(typeface);
        numberView.setTypeface(typeface);
    }
}
