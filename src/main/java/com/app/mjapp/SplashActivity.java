/*
 * Shows a full-screen splash with the logo sliding up, then after three seconds opens the next
 * screen and finishes itself. The server URL saved in preferences is copied into
 * Constants.SERVER_URL first, so later requests use it. The "islogin" flag picks the target:
 * StoreActivity when set, otherwise IntermediateActivity.
 */
package com.app.mjapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Prefs;

public class SplashActivity extends AppCompatActivity {

    ImageView logo;
    Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        init();
    }

    // The next screen opens from here after the delay, unless the splash has gone by then.
    private final Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every runnable and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void init(){
        prefs = new Prefs(this);
        // Falls back to the current static value when no "server" preference is stored.
        Constants.SERVER_URL = prefs.getValue("server", Constants.SERVER_URL);
        logo = (ImageView) findViewById(R.id.iv_splash_logo);
        slideToTop(logo);

        if(prefs.getBool("islogin", false)){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, StoreActivity.class);
                    intent.putExtra("code", "1234");
                    startActivity(intent);
                    // Finishing the splash means Back from the next screen does not return to it.
                    finish();
                }
            }, 3000);
        }else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, IntermediateActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 3000);
        }

    }

    public void slideToTop(ImageView imageView){
        // Starts 500 pixels below its layout position and moves up to it; fillAfter keeps the logo
        // in that final place once the 1000 ms run ends.
        TranslateAnimation animation = new TranslateAnimation(0,0,500,0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                prefs.getValue("config_obj", "").equals("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(1000);
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
        imageView.setVisibility(View.VISIBLE);

    }
}
