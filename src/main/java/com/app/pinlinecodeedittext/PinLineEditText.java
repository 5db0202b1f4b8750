/*
 * A four-box PIN entry view in which a single EditText holds what is typed and a text watcher
 * copies the newest character into one of four TextViews. The underline under the box that
 * receives the next character is made 4 pixels tall, and the others are 2. When the field gains
 * focus, the line colours reset and the first line is thickened. Callers read the value with
 * getText, can mark every line red and restore the grey colour, and can clear the entry. init
 * inflates the layout first, because every view lookup and listener depends on it.
 */
package com.app.pinlinecodeedittext;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PinLineEditText extends RelativeLayout {
    /**
     * Kept so the watcher can fetch the input method service when the fourth character arrives.
     */
    Context context;
    EditText et;
    TextView num1, num2, num3, num4;
    RelativeLayout bg1, bg2, bg3, bg4;
    /**
     * Shared scratch reference to the layout params of whichever box is being thickened; it is
     * reassigned on each text change, so it holds no lasting state.
     */
    ViewGroup.LayoutParams lp;

    public PinLineEditText(Context context) {
        super(context);
        this.context = context;
        init(null, context);
    }

    public PinLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, context);
    }

    private void init(AttributeSet attrs, Context context) {
        // The layout must provide the ids et, num1 to num4 and bg_1 to bg_4; findViewById returns
        // null for a missing id, and the later calls on that field would then throw.
        inflate(getContext(), R.layout.activity_main, this);
        et = (EditText) findViewById(R.id.et);

        num1 = (TextView) findViewById(R.id.num1);
        num2 = (TextView) findViewById(R.id.num2);
        num3 = (TextView) findViewById(R.id.num3);
        num4 = (TextView) findViewById(R.id.num4);
        bg1 = (RelativeLayout) findViewById(R.id.bg_1);
        bg2 = (RelativeLayout) findViewById(R.id.bg_2);
        bg3 = (RelativeLayout) findViewById(R.id.bg_3);
        bg4 = (RelativeLayout) findViewById(R.id.bg_4);

        // Each entered digit is mirrored into its own box; the line under the next box is thickened
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text length picks the branch. For example, typing "7" then "3" gives length
                // 2, so num2 shows "3", bg2 drops to 2 px and bg3 rises to 4 px. Lengths above 4
                // match no branch and leave the boxes unchanged. Heights are raw pixels, not dp.
                if (editable.toString().length() == 0) {
                    lp = bg1.getLayoutParams();
                    lp.height = 4;
                    bg1.setLayoutParams(lp);
                    ViewGroup.LayoutParams layoutParams = bg2.getLayoutParams();
                    layoutParams.height = 2;
                    bg2.setLayoutParams(layoutParams);
                    ViewGroup.LayoutParams layoutParams1 = bg3.getLayoutParams();
                    layoutParams1.height = 2;
                    bg3.setLayoutParams(layoutParams1);
                    ViewGroup.LayoutParams layoutParams2 = bg4.getLayoutParams();
                    layoutParams2.height = 2;
                    bg4.setLayoutParams(layoutParams2);
                    // Each branch clears the box after the one it fills. Deleting from "73" back
                    // to "7" therefore runs the length-1 branch, which blanks num2 and moves the
                    // thick line back to bg2.
                    num1.setText("");
                } else if (editable.toString().length() == 1) {
                    String s = editable.toString();
                    num1.setText(s.charAt(s.length() - 1) + "");
                    ViewGroup.LayoutParams previous = bg1.getLayoutParams();
                    previous.height = 2;
                    bg1.setLayoutParams(previous);
                    lp = bg2.getLayoutParams();
                    lp.height = 4;
                    bg2.setLayoutParams(lp);
                    ViewGroup.LayoutParams layoutParams = bg3.getLayoutParams();
                    layoutParams.height = 2;
                    bg3.setLayoutParams(layoutParams);
                    ViewGroup.LayoutParams layoutParams1 = bg4.getLayoutParams();
                    layoutParams1.height = 2;
                    bg4.setLayoutParams(layoutParams1);
                    num2.setText("");
                } else if (editable.toString().length() == 2) {
                    String s = editable.toString();
                    num2.setText(s.charAt(s.length() - 1) + "");
                    ViewGroup.LayoutParams previous = bg2.getLayoutParams();
                    previous.height = 2;
                    bg2.setLayoutParams(previous);
                    lp = bg3.getLayoutParams();
                    lp.height = 4;
                    bg3.setLayoutParams(lp);
                    ViewGroup.LayoutParams layoutParams = bg4.getLayoutParams();
                    layoutParams.height = 2;
                    bg4.setLayoutParams(layoutParams);
                    num3.setText("");
                } else if (editable.toString().length() == 3) {
                    String s = editable.toString();
                    num3.setText(s.charAt(s.length() - 1) + "");
                    ViewGroup.LayoutParams previous = bg3.getLayoutParams();
                    previous.height = 2;
                    bg3.setLayoutParams(previous);
                    lp = bg4.getLayoutParams();
                    lp.height = 4;
                    bg4.setLayoutParams(lp);
                    num4.setText("");
                } else if (editable.toString().length() == 4) {
                    String s = editable.toString();
                    num4.setText(s.charAt(s.length() - 1) + "");
                    // Once four characters are present, the soft keyboard is hidden using the
                    // EditText's window token.
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                }
            }
        });
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On gaining focus, the first line is thickened whatever the current text length
                // is, and the lines after it keep their present heights.
                if(hasFocus){
                    setAllLinesBackToNormalColor();
                    ViewGroup.LayoutParams layoutParams = bg1.getLayoutParams();
                    layoutParams.height = 4;
                    bg1.setLayoutParams(layoutParams);
                }
            }
        });
        // Runs after the listeners are attached, so every line starts at 2 px until focus or
        // typing changes it.
        set_height();
        setDefaultAttr(attrs);
    }

    public void set_height(){
        ViewGroup.LayoutParams layoutParams = bg1.getLayoutParams();
        layoutParams.height = 2;
        bg1.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = bg2.getLayoutParams();
        layoutParams1.height = 2;
        bg2.setLayoutParams(layoutParams1);
        ViewGroup.LayoutParams layoutParams2 = bg3.getLayoutParams();
        layoutParams2.height = 2;
        bg3.setLayoutParams(layoutParams2);
        ViewGroup.LayoutParams layoutParams3 = bg4.getLayoutParams();
        layoutParams3.height = 2;
        bg4.setLayoutParams(layoutParams3);
    }

    /**
     * Changes only the colour, not the heights. setAllLinesBackToNormalColor undoes it, and
     * gaining focus also undoes it.
     */
    public void setAllLinesRed() {
        bg1.setBackgroundColor(getResources().getColor(R.color.red_color));
        bg2.setBackgroundColor(getResources().getColor(R.color.red_color));
        bg3.setBackgroundColor(getResources().getColor(R.color.red_color));
        bg4.setBackgroundColor(getResources().getColor(R.color.red_color));
    }

    public void removeAllText() {
        // Clearing the EditText fires the watcher with length 0, which thickens bg1 but blanks
        // only num1. The four setText calls below blank the other boxes too.
        et.getText().clear();
        num1.setText("");
        num2.setText("");
        num3.setText("");
        num4.setText("");
    }

    public void setAllLinesBackToNormalColor() {
        bg1.setBackgroundColor(getResources().getColor(R.color.dark_grey));
        bg2.setBackgroundColor(getResources().getColor(R.color.dark_grey));
        bg3.setBackgroundColor(getResources().getColor(R.color.dark_grey));
        bg4.setBackgroundColor(getResources().getColor(R.color.dark_grey));
    }

    public String getText(){
        // Leading and trailing whitespace is trimmed, so the returned string can be shorter than
        // the number of filled boxes.
        return et.getText().toString().trim();
    }
    /**
     * Applies only to the four display boxes; the EditText keeps its own typeface.
     */
    public void setTypeFace(Typeface typeface){
        num1.setTypeface(typeface);
        num2.setTypeface(typeface);
        num3.setTypeface(typeface);
        num4.setTypeface(typeface);
    }

    private void setDefaultAttr(AttributeSet attrs) {
        if (null == (attrs)) {
            return;
        }
    }
}
