/*
 * Shows one of the app's fixed web pages in a WebView, chosen by the "title" extra. onCreate
 * configures the view with a client that hides the progress bar when a page finishes. onResume
 * shows the title and loads the matching page only while nothing has been loaded yet.
 */
package com.app.mjapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.mjapp.Utils.Constants;

public class BrowserActivity extends AppCompatActivity {
    /**
     * Static, so it outlives the activity: a launch without a "title" extra reuses the last title
     * given.
     */
    public static String title_text = "";
    TextView title;
    Typeface spartanMBTypeface,spartanMBBoldTypeface;
    WebView web_view;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        if(getIntent().hasExtra("title")){
            title_text = getIntent().getStringExtra("title");
        }

        title = (TextView)findViewById(R.id.browser_title);
        progressBar = (ProgressBar) findViewById(R.id.probressBar_loadingwebview);
        web_view = (WebView) findViewById(R.id.web_view);
        WebSettings settings = web_view.getSettings();
        // JavaScript is on, and pinch zoom works while the on-screen zoom buttons stay hidden.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        setTypeFace();
    }

    public void setTypeFace() {
        if (spartanMBTypeface == null)
            spartanMBTypeface = Typeface.createFromAsset(getAssets(), Constants.FONT_PATH);
        if(spartanMBBoldTypeface==null)
            spartanMBBoldTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        if (spartanMBTypeface != null) {

        }

        if(spartanMBBoldTypeface!=null){
            // Only the title uses a custom face here.
            title.setTypeface(spartanMBBoldTypeface);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        title.setText(title_text);
        if(web_view.getUrl() != null){
            // A page already loaded stays where the user left it.
        } else if(title_text.equals("Privacy Policy")){
            web_view.loadUrl(Constants.PRIVACY_POLICY_URL);
        } else if(title_text.equals("Terms & Conditions")){
            web_view.loadUrl(Constants.TERMS_CONDITIONS_URL);
        } else if(title_text.equals("Help")) {
            web_view.loadUrl(Constants.HELP_URL);
        } else {
            // Any other title, including the empty default, falls back to the privacy policy page.
            web_view.loadUrl(Constants.PRIVACY_POLICY_URL);
        }
    }
}
