/*
 * Shows a switch for the SMS setting, starting from the stored "is_sms_active" preference, and
 * sends each change to the server's update_settings endpoint. The result comes back through
 * delegate, which saves the switch state locally only when the server reports success. The back
 * icon and the settings label both close the screen.
 */
package com.app.mjapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mjapp.Interfaces.UpdateProfileInterface;
import com.app.mjapp.Tasks.UpdateSmsSettingsTask;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Prefs;

public class AppSettingsActivity extends AppCompatActivity {
    TextView tv_tutorial, tutorial_text,settings,title;
    Switch tutorial_switch;
    ImageView back;
    Prefs prefs;
    Typeface spartanMBTypeface, spartanMBBoldTypeface;
    UpdateProfileInterface delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        init();
        setTypeFace();
    }

    public void init(){
        prefs=new Prefs(AppSettingsActivity.this);
        back=findViewById(R.id.back);
        title=findViewById(R.id.title);
        settings=findViewById(R.id.settings);
        tv_tutorial=findViewById(R.id.tv_tutorial);
        tutorial_text=findViewById(R.id.tutorial_text);
        tutorial_switch=findViewById(R.id.tutorial_switch);

        // The listener is detached while the stored state is applied, so opening the screen sends
        // no request; the real listener is attached afterwards.
        tutorial_switch.setOnCheckedChangeListener(null);
        boolean prevState=prefs.getBool("is_sms_active",false);
        if(prevState){
            tutorial_switch.setChecked(true);
        }else{
            tutorial_switch.setChecked(false);
        }
        // The listener reads the delegate field when the switch is toggled, not when it is
        // attached, so the delegate assigned below still reaches every request.
        tutorial_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Toast.makeText(AppSettingsActivity.this,"Updating Settings...", Toast.LENGTH_SHORT).show();

                if (isChecked) {
                    // The switch state goes out as "yes" or "no" together with the auth token from
                    // preferences.
                    new UpdateSmsSettingsTask(delegate).execute(Constants.SERVER_URL + "update_settings", prefs.getValue("auth_token",""),"yes");
                } else {
                    new UpdateSmsSettingsTask(delegate).execute(Constants.SERVER_URL + "update_settings", prefs.getValue("auth_token",""),"no");
                }
            }
        });

        delegate=new UpdateProfileInterface() {
            @Override
            public void profileUpdated(boolean updated) {
                if(updated){
                    Toast.makeText(AppSettingsActivity.this,"Settings Updated !", Toast.LENGTH_LONG).show();
                    // The preference follows the switch position at response time, not necessarily
                    // the value that was sent.
                    if (tutorial_switch.isChecked()) {
                        prefs.setBool("is_sms_active", true);
                    } else {
                        prefs.setBool("is_sms_active", false);
                    }
                }else{
                    // On failure the switch keeps its new position while the stored preference
                    // keeps the old value.
                    Toast.makeText(AppSettingsActivity.this,"Updating Failed !",Toast.LENGTH_LONG).show();
                }
            }
        };

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setTypeFace() {
        // Bold goes on the headings and the regular face on the description text.
        if (spartanMBTypeface == null)
            spartanMBTypeface = Typeface.createFromAsset(getAssets(), Constants.FONT_PATH);
        if(spartanMBBoldTypeface==null)
            spartanMBBoldTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        if (spartanMBTypeface != null) {
            tutorial_text.setTypeface(spartanMBTypeface);
        }

        if(spartanMBBoldTypeface!=null){
            settings.setTypeface(spartanMBBoldTypeface);
            title.setTypeface(spartanMBBoldTypeface);
            tv_tutorial.setTypeface(spartanMBBoldTypeface);
        }
    }
}
