/*
 * Runs the main screen. It swaps state-picker, store, orders and profile content in one fragment
 * container, under a top bar and a left side drawer. At start-up, stored preferences decide the
 * first screen: with no "selected_state" the state picker appears, otherwise the store list, and a
 * "from_push" extra switches to orders. Many views and values sit in static fields, which other
 * classes and the static loadStatesDispensaires can read; each creation overwrites them with the
 * newest instance's objects. A Google API client connects in onStart and disconnects in onStop,
 * and once permission is granted, fused location updates write coordinates into preferences.
 * Logout first checks for running orders through one task, then calls a second task and resets
 * preferences.
 */
package com.app.mjapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mjapp.Fragments.OrderFragment;
import com.app.mjapp.Fragments.ProfileFragment;
import com.app.mjapp.Fragments.StatesFragment;
import com.app.mjapp.Fragments.StoreFragment;
import com.app.mjapp.Interfaces.DialogMessageClickInterface;
import com.app.mjapp.Interfaces.GetOrdersInterface;
import com.app.mjapp.Interfaces.LogoutInterface;
import com.app.mjapp.Models.BusinessListModel;
import com.app.mjapp.Models.Container;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.OrderListing;
import com.app.mjapp.Tasks.GetOrdersTask;
import com.app.mjapp.Tasks.LogoutTask;
import com.app.mjapp.Utils.Cart;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;
import com.app.mjapp.Utils.Prefs;
import com.app.mjapp.Utils.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, DialogMessageClickInterface {

    private static final String TAG = "StoreActivity";
    private final int RC_LOCATION_PERMISSION = 100;
    /**
     * Shared top-bar title and drawer user name, assigned in init and setUpSideMenu and rewritten
     * by every navigation path.
     */
    public static TextView title, tv_username;
    /**
     * Recreated empty in init, so each new instance starts with fresh lists.
     */
    public static ArrayList<BusinessListModel> sArrayListBusiness;
    public static String current_title = "Home", code = "";
    public static ImageView drawer_profile_pic;
    public static Dialog location_dialogue;
    public static RelativeLayout bar_rl;
    public static ArrayList<Dispensary> sDispensary_list;
    public static TextView register;
    public static float ELEVATION = 5, ACTUAL_ELEVATION = 5;
    /**
     * Set to the activity in onCreate; loadHomeData and loadStatesDispensaires cast it back to
     * StoreActivity to reach its fragment manager, so they act on the most recently created
     * instance.
     */
    public static Context store_context;
    public static int sCurrentPage, sPageNumber;
    /**
     * Stay 0.0 until the first fix arrives in onLocationChanged.
     */
    public static Double current_longitude = 0.0, current_latitude = 0.0;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    /**
     * Preferred update period of 10,000 ms (10 s); FASTEST_INTERVAL caps delivery at one fix per
     * 5,000 ms.
     */
    private static final long INTERVAL = 1000 * 10;
    private static final long FASTEST_INTERVAL = 1000 * 5;
    Prefs prefs;
    RelativeLayout main_store_rl;
    TextView allow, decline, location_message,server_url;
    public static TextView cancel_state;
    ImageView iv_search;
    ProgressBar progreeeBar_logout;
    RelativeLayout dynamic_bar;
    TextView tv_user_age, tv_version, tv_store, tv_order, tv_logout, tv_terms, tv_privacy, tv_settings, tv_history, tvServerUrl;
    LinearLayout settings_ll, logout_ll, history_ll;
    LinearLayout store_ll, orders_ll;
    ProfileFragment profile_fragment;
    RelativeLayout profile_rl, privacy_rl, terms_rl, layoutCart;
    TextView tvCartCount;
    public static TextView tv_state;
    /**
     * Set true only by GeocoderAddress.onPostExecute when a non-empty region name comes back;
     * nothing shown here resets it.
     */
    public static boolean has_state;
    public static int sCurrentSelectedTabIndex;
    public static String sCurrentSelectedState = "";
    ImageView iv_drawer,iv_user_notVerified;
    private CustomDialogues mCustomDialogues;
    private boolean from_push;
    /**
     * Receives the order listing requested by validateLogout and decides between warning the user
     * and logging out.
     */
    private GetOrdersInterface delegate;
    private DrawerLayout mDrawerLayout;
    /**
     * Static so the static showStateNameView can toggle it.
     */
    private static ImageView ivHome;
    Typeface spartanMBTypeface, spartanMBBoldTypeface, semiBoldspartanMBTypeface;
    Animation animCartReveal, animCartHide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // Must be assigned before the loadStatesDispensaires call below, which reaches the
        // fragment manager through store_context.
        store_context = this;
        if (getIntent().hasExtra("from_push"))
            from_push = getIntent().getBooleanExtra("from_push", false);
        // The order matters: init creates prefs and the top-bar views that setUpSideMenu reads,
        // and setTypeFace styles views found by both, so it must run last.
        init();
        setUpSideMenu();
        setTypeFace();
        // An empty stored state means no state has been picked yet, so the picker is shown under
        // the tag "state" and the home icon is hidden.
        if(prefs.getValue("selected_state","").equals("")){
            hideStateNameView();
            StatesFragment statesFragment = new StatesFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container,statesFragment,"state").commit();

        }
        else {
            // Restores the store list for the saved state, which also writes that name into
            // tv_state.
            loadStatesDispensaires(prefs.getValue("selected_state",""));
        }
        // A tapped push that starts the app opens the orders as it does for a running store; the
        // store committed above is replaced at once, before its view is made and sets the title.
        if (from_push) {
            onNewIntent(getIntent());
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Builds the helpers, the empty lists, the location client and the location dialogue, and
     * wires the top-bar controls. It must run before setUpSideMenu, which depends on prefs.
     */
    public void init() {
        prefs = new Prefs(this);
        mCustomDialogues = new CustomDialogues(this);
        sArrayListBusiness = new ArrayList<>();
        sDispensary_list = new ArrayList<>();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Builds mLocationRequest first, because startLocationUpdates passes it to the fused
        // provider.
        createLocationRequest();
        // Registers this activity for the connection callbacks; the actual connect happens in
        // onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        animCartReveal = AnimationUtils.loadAnimation(this, R.anim.anim_btn_reveal);
        animCartHide = AnimationUtils.loadAnimation(this, R.anim.anim_btn_hide);
        tvServerUrl = (TextView) findViewById(R.id.tvServerUrl);
        title = (TextView) findViewById(R.id.title);
        // Tapping the title builds a fresh dialogue helper and runs its rating-dialogue steps in
        // order: set up with a null argument, apply fonts, then show.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogues obj = new CustomDialogues(StoreActivity.this);

                obj.setUpDriverRatingDialogue(null);
                obj.setFontsOfDriverRatingDialogue();
                obj.showRatingDialogue();

            }
        });
        ivHome = (ImageView) findViewById(R.id.ivHome);
        tv_state = (TextView) findViewById(R.id.tv_state);
        // Maps the stored "state" key to a two-letter label, e.g. "sanfrancisco" becomes "SF". Any
        // other value, including the empty string that onLocationChanged stores, leaves the
        // layout's text in place.
        if (prefs.getValue("state", "").equals("la"))
            tv_state.setText("LA");
        else if (prefs.getValue("state", "").equals("eureka"))
            tv_state.setText("EU");
        else if (prefs.getValue("state", "").equals("sanfrancisco"))
            tv_state.setText("SF");

        tv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Returns to the state picker. Clearing "selected_state" makes later starts and
        // loadStoreFragment show the picker. StatesFragment.callIt runs 1000 ms later, after the
        // asynchronous replace commit has had time to apply.
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.setValue("selected_state","");
                StatesFragment statesFragment = new StatesFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container,statesFragment,"state").commit();
                hideStateNameView();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       StatesFragment.callIt();
                    }
                }, 1000);
            }
        });
        // Shows the alert and stays logged in only when all of these hold: at least one running
        // order, "is_sms_active" false, and notifications enabled. For example, 2 running orders
        // with SMS inactive and notifications on shows the alert, while the same orders with SMS
        // active log out. A null listing also logs out.
        delegate = new GetOrdersInterface() {
            @Override
            public void getOrder(OrderListing orderListing, String error) {
                progreeeBar_logout.setVisibility(View.GONE);
                if (orderListing != null && orderListing.getRunning_orders() != null && orderListing.getRunning_orders().size() > 0 && !prefs.getBool("is_sms_active", false) && NotificationManagerCompat.from(store_context).areNotificationsEnabled()) {
                    mCustomDialogues.showMessageDialog(getString(R.string.stringAlertLogout), "Ok", "Alert");
                } else {
                    logout();
                }
            }
        };

        main_store_rl = (RelativeLayout) findViewById(R.id.rl_mainStore);
        bar_rl = (RelativeLayout) findViewById(R.id.bar);
        // The dialogue is not cancelable, so only the decline and allow buttons close it.
        location_dialogue = new Dialog(this, R.style.CustomDialog);
        location_dialogue.setContentView(R.layout.location_dialogue);
        location_dialogue.setCancelable(false);
        location_message = (TextView) location_dialogue.findViewById(R.id.loc_message);
        decline = (TextView) location_dialogue.findViewById(R.id.tv_decline);
        allow = (TextView) location_dialogue.findViewById(R.id.tv_allow);
        // These listeners read register, iv_drawer and iv_user_notVerified, which are assigned
        // further down in init, before any click is handled on the main thread.
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_store_rl.setBackgroundResource(0);
                location_dialogue.dismiss();
                bar_rl.setVisibility(View.VISIBLE);
                register.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                iv_drawer.setVisibility(View.VISIBLE);
                iv_user_notVerified.setVisibility(View.GONE);
            }
        });
        // Makes the same view changes as decline, except that bar_rl visibility is left unchanged.
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.checkLocationPermission(StoreActivity.this);
                main_store_rl.setBackgroundResource(0);
                location_dialogue.dismiss();
                register.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                iv_drawer.setVisibility(View.VISIBLE);
                iv_user_notVerified.setVisibility(View.GONE);
            }
        });

        iv_user_notVerified = (ImageView)findViewById(R.id.iv_not_verified_user);
        // Tapping the unverified-user icon closes this activity.
        iv_user_notVerified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        register = (TextView) findViewById(R.id.tv_store_register);
        iv_drawer = (ImageView) findViewById(R.id.iv_drawer);
        // Hides the keyboard first so it does not stay over the drawer, then toggles the left
        // drawer.
        iv_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        iv_search = (ImageView) findViewById(R.id.iv_search_filter);
        cancel_state = (TextView)findViewById(R.id.cancel_state);


        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Search Filter","Clicked");
            }
        });

        layoutCart = (RelativeLayout) findViewById(R.id.rlCart);
        tvCartCount = (TextView) findViewById(R.id.tvCartCount);

        Util.shouldShowServerUrl(tvServerUrl,prefs);

    }

    /**
     * Called from onCreate and again from every onResume, so the login state, name, picture and
     * server label are re-read each time the screen returns. Each call also replaces the row click
     * listeners and adds a new layout listener to store_ll.
     */
    public void setUpSideMenu() {
        drawer_profile_pic = (ImageView) findViewById(R.id.id_img);
        progreeeBar_logout = (ProgressBar) findViewById(R.id.progreeeBar_logout);

        server_url = (TextView)findViewById(R.id.server_url);
        // The label stays hidden while the stored server equals the live URL; otherwise it shows
        // Constants.SERVER_URL, not the stored preference value.
        if(prefs.getValue("server",Constants.LIVE_SERVER_URL).equals(Constants.LIVE_SERVER_URL)){
            server_url.setVisibility(View.GONE);
        }
        else {
            server_url.setText(Constants.SERVER_URL);
            server_url.setVisibility(View.VISIBLE);
        }


        // The picture loads only when logged in with a non-empty URL. The 0.5 thumbnail shows a
        // half-size preview first, and DiskCacheStrategy.ALL caches both the source and the
        // resized image.
        if (prefs.getBool("islogin", false) && !prefs.getValue("img_url", "").equals("")) {
            Glide.with(getApplicationContext())
                    .load(prefs.getValue("img_url", ""))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(drawer_profile_pic);
        }
        tv_username = (TextView) findViewById(R.id.username);

        if (prefs.getBool("islogin", false)) {
            // Joins the two names with a space, so an empty last name gives text such as "Ann ".
            tv_username.setText(prefs.getValue("first_name", "") + " " + prefs.getValue("last_name", ""));
        }

        tv_user_age = (TextView) findViewById(R.id.age);

        //Home row
        store_ll = (LinearLayout) findViewById(R.id.home_ll);
        Log.d("Height of Layout", store_ll.getHeight() + "<>");
        // Ignores a layout pass where left, top, right, bottom and oldLeft are all 0, then logs
        // the height once and removes itself.
        store_ll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (left == 0 && top == 0 && right == 0 && bottom == 0 && oldLeft == 0) {
                    return;
                }
                Log.d("Height of Layout", store_ll.getHeight() + ">");
                store_ll.removeOnLayoutChangeListener(this);
            }
        });
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(Util.getAppVersionName(this));
        tv_store = (TextView) findViewById(R.id.home_tv);

        //Order row
        orders_ll = (LinearLayout) findViewById(R.id.order_ll);
        tv_order = (TextView) findViewById(R.id.orders_tv);

        //Logout Row
        logout_ll = (LinearLayout) findViewById(R.id.logout_ll);
        tv_logout = (TextView) findViewById(R.id.logout_tv);

        //History Row
        history_ll = (LinearLayout) findViewById(R.id.history_ll);
        // History opens the orders screen on tab 1; the Orders row below uses tab 0.
        history_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                iv_search.setVisibility(View.GONE);
                title.setText("Orders");
                int selected_position = 1;
                Bundle bundle = new Bundle();
                bundle.putInt("tab", selected_position);
                hideStateNameView();
                OrderFragment fragment = new OrderFragment();
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "orders").commit();
            }
        });
        tv_history = (TextView) findViewById(R.id.history_tv);


        settings_ll = (LinearLayout) findViewById(R.id.settings_ll);
        // Logged-in users get the profile screen; guests are sent to PhoneNumberActivity, and this
        // activity finishes.
        settings_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBool("islogin", false)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                    iv_search.setVisibility(View.GONE);
                    title.setText("Settings");
                    current_title = "Settings";
                    hideStateNameView();
                    ProfileFragment profile_fragment = new ProfileFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, profile_fragment, "profile").commit();
                } else {
                    Intent i = new Intent(StoreActivity.this, PhoneNumberActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });
        tv_settings = (TextView) findViewById(R.id.settings_tv);
        // Guests lose the logout row and see "Guest" with a login hint instead of a name.
        if (!prefs.getBool("islogin", false)) {
            logout_ll.setVisibility(View.GONE);
            tv_username.setText("Guest");
            tv_user_age.setText("Tap to login");
        }

        profile_rl = (RelativeLayout) findViewById(R.id.profilerl);
        profile_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Profile Clicked","yes");
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                iv_search.setVisibility(View.GONE);
                title.setText("Profile");
                current_title = "Profile";
                hideStateNameView();
                profile_fragment = new ProfileFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, profile_fragment, "profile").commit();
            }
        });
        privacy_rl = (RelativeLayout) findViewById(R.id.rl_privacy_policy);
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds the underline.
        tv_privacy.setPaintFlags(tv_privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        terms_rl = (RelativeLayout) findViewById(R.id.rl_terms_conditions);
        tv_terms = (TextView) findViewById(R.id.tv_terms);
        tv_terms.setPaintFlags(tv_terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        orders_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                iv_search.setVisibility(View.GONE);
                title.setText("Orders");
                current_title = "Orders";
                int selected_position = 0;
                Bundle bundle = new Bundle();
                bundle.putInt("tab", selected_position);
                hideStateNameView();
                OrderFragment orderFragment = new OrderFragment();
                orderFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, orderFragment, "orders").commit();
            }
        });
        // Delegates to loadStoreFragment, which leaves the container alone if home content is
        // already showing.
        store_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                title.setText("Home");
                current_title = "Home";
                iv_search.setVisibility(View.GONE);
               loadStoreFragment();
            }
        });
        // Logout goes through validateLogout, so running orders are checked before the session
        // ends.
        logout_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateLogout();
            }
        });
        privacy_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                Intent intent = new Intent(StoreActivity.this, BrowserActivity.class);
                intent.putExtra("title", "Privacy Policy");
                startActivity(intent);

            }
        });
        terms_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                Intent intent = new Intent(StoreActivity.this, BrowserActivity.class);
                intent.putExtra("title", "Terms & Conditions");
                startActivity(intent);

            }
        });



        layoutCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.onClickCartFab(StoreActivity.this);
            }
        });
    }

    /**
     * Shows the spinner and requests the order listing with the auth token and the string
     * arguments "0" and "1". The delegate hides the spinner when the result arrives.
     */
    private void validateLogout() {
        progreeeBar_logout.setVisibility(View.VISIBLE);
        new GetOrdersTask(delegate).execute(Constants.SERVER_URL + "get_order_listing", prefs.getValue("auth_token", ""), "0", "1");
    }

    /**
     * On success, the four values read before prefs.clear (the FCM token, the last latitude and
     * longitude, and the chosen server) are written back. Everything else, including "auth_token",
     * "islogin" and "selected_state", is wiped. The in-memory Container lists and the cart are
     * then emptied before IntermediateActivity starts and this one finishes. On failure only a
     * toast appears and the session stays.
     */
    private void logout() {
        progreeeBar_logout.setVisibility(View.VISIBLE);
        LogoutTask logoutTask = new LogoutTask(new LogoutInterface() {
            @Override
            public void isLogout(boolean isLogout, String baseMessage) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                progreeeBar_logout.setVisibility(View.GONE);
                if (isLogout) {
                    String token = prefs.getValue("fcm_token", "");
                    String latitude = prefs.getValue("latitude", "");
                    String longitude = prefs.getValue("longitude", "");
                    String server_url = prefs.getValue("server", Constants.LIVE_SERVER_URL);
                    prefs.clear();
                    prefs.setValue("fcm_token", token);
                    prefs.setValue("latitude", latitude);
                    prefs.setValue("longitude", longitude);
                    prefs.setValue("server", server_url);
                    clearData();
                    Cart.clearCart();

                    Intent i = new Intent(StoreActivity.this, IntermediateActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(StoreActivity.this, "Error In Logout", Toast.LENGTH_SHORT).show();
                }
            }
        });
        logoutTask.execute(Constants.SERVER_URL + "logout", prefs.getValue("auth_token", ""));

    }

    /**
     * Sets the title to Home and replaces the container with an untagged StoreFragment through
     * store_context. The state argument is not read here.
     */
    public void loadHomeData(String state) {
        title.setText("Home");
        current_title = "Home";
        StoreFragment storeFragment = new StoreFragment();
        ((StoreActivity) store_context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, storeFragment).commit();
    }

    /**
     * Each font loads from assets only while its field is null, so repeated calls reuse it.
     * Regular is used for body labels, bold for the title, user name and dialogue buttons, and
     * semi-bold for the state labels. Every view touched here must already be assigned by init and
     * setUpSideMenu.
     */
    public void setTypeFace() {
        if (spartanMBTypeface == null)
            spartanMBTypeface = Typeface.createFromAsset(getAssets(), Constants.FONT_PATH);
        if (spartanMBBoldTypeface == null)
            spartanMBBoldTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        if(semiBoldspartanMBTypeface==null)
            semiBoldspartanMBTypeface = Typeface.createFromAsset(getAssets(), Constants.SEMI_BOLD_FONT_PATH);
        if (spartanMBTypeface != null) {
            tv_user_age.setTypeface(spartanMBTypeface);
            location_message.setTypeface(spartanMBTypeface);
            tv_store.setTypeface(spartanMBTypeface);
            tv_version.setTypeface(spartanMBTypeface);
            tv_order.setTypeface(spartanMBTypeface);
            tv_logout.setTypeface(spartanMBTypeface);
            tv_privacy.setTypeface(spartanMBTypeface);
            tv_terms.setTypeface(spartanMBTypeface);
            tv_settings.setTypeface(spartanMBTypeface);
            tv_history.setTypeface(spartanMBTypeface);
            server_url.setTypeface(spartanMBTypeface);
            tvCartCount.setTypeface(spartanMBTypeface);
        }
        if (spartanMBBoldTypeface !=null) {
            title.setTypeface(spartanMBBoldTypeface);
            tv_username.setTypeface(spartanMBBoldTypeface);
            decline.setTypeface(spartanMBBoldTypeface);
            allow.setTypeface(spartanMBBoldTypeface);
        }
        if(semiBoldspartanMBTypeface!=null){
            tv_state.setTypeface(semiBoldspartanMBTypeface);
            cancel_state.setTypeface(semiBoldspartanMBTypeface);
        }

    }

    /**
     * A fix is stored both in the static fields and as preference strings. For example, latitude
     * 34.05 and longitude -118.24 become "34.05" and "-118.24". The "state" key is blanked, so the
     * next init leaves tv_state's label unmapped. A null location only shows a toast.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (location != null) {
            current_longitude = location.getLongitude();
            current_latitude = location.getLatitude();
            prefs.setValue("longitude", String.valueOf(current_longitude));
            prefs.setValue("latitude", String.valueOf(current_latitude));
            prefs.setValue("state", "");


        } else {
            Toast.makeText(this, "Make sure GPS is enabled", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Updates restart here only if an earlier startLocationUpdates succeeded and set the flag.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Reverse-geocodes the first LatLng off the main thread, asking for up to 5 addresses and
     * using the first one's admin area. An IOException leaves the list null, and a missing or
     * empty admin area leaves current_state null; both lead to the failure toast.
     */
    private class GeocoderAddress extends AsyncTask<LatLng, Void, String> {
        String current_state;

        public GeocoderAddress() {

        }

        @Override
        protected String doInBackground(LatLng... addresses) {
            Geocoder geocoder = new Geocoder(getBaseContext());
            List<Address> addressList = null;
            try {
                addressList = geocoder.getFromLocation(addresses[0].latitude, addresses[0].longitude, 5);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (addressList != null && addressList.size() > 0) {
                if (addressList.get(0).getAdminArea() != null && !addressList.get(0).getAdminArea().equals(""))
                    current_state = addressList.get(0).getAdminArea();
            }


            return current_state;

        }

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected void onPostExecute(String s) {
            // Only a non-empty name sets has_state; null and "" both take the failure branch.
            if (s != null && !s.equals("")) {
                has_state = true;
                Toast.makeText(getBaseContext(), "Current State: " + s, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(StoreActivity.this, "Can't Get Current State Try Again!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles only the location request code. When granted, updates start at once if the client is
     * already connected, and the system location settings open if Util.checkGpsState reports
     * false. A denial, or an empty result array from an interrupted request, calls
     * StatesFragment.callIt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Util.LOCATION_PERMISSION_REQUEST_CODE: {
                Intent intent;

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Location permission granted: start updates and ask for GPS if it is off
                    if (mGoogleApiClient != null) {
                        if (mGoogleApiClient.isConnected()) {
                            startLocationUpdates();
                        }
                    }


                    if (!Util.checkGpsState()) {
                        intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                } else {
                    StatesFragment.callIt();
                }


                // Returning here keeps the location case from falling through into case 3.
                return;
            }
            case 3: {

                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
            }
        }
    }

    /**
     * Without fine-location permission this does nothing, and the flag stays false, so onConnected
     * will not start updates either.
     */
    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            // Set only after a successful request, so onConnected can resume updates after onStop
            // has removed them.
            requestingLocationUpdates = true;
        }
    }

    private boolean requestingLocationUpdates;

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Leaves requestingLocationUpdates true, which is what lets onConnected restart updates after
     * the next onStart.
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    /**
     * Callback from DialogMessageClickInterface, which this activity implements; it proceeds
     * straight to logout without re-checking orders.
     */
    @Override
    public void dialogMessageOnClick() {
        logout();
    }

    /**
     * If no view has focus, a new detached View is used so the call still has a view to take a
     * window token from.
     */
    public void hideKeyboard() {
        InputMethodManager inputmethodmanager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();

        if (view == null)
            view = new View(this);

        inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * Each collection is null-checked and cleared in place, so any other holder of the same list
     * instances sees it empty too.
     */
    public void clearData() {
        if (Container.getDispensaries() != null)
            Container.getDispensaries().clear();
        if (Container.getRunning_orders() != null)
            Container.getRunning_orders().clear();
        if (Container.getPast_orders() != null)
            Container.getPast_orders().clear();
        if (Container.getOrderListing() != null && Container.getOrderListing().getRunning_orders() != null)
            Container.getOrderListing().getRunning_orders().clear();
        if (Container.getOrderListing() != null && Container.getOrderListing().getPast_orders() != null)
            Container.getOrderListing().getPast_orders().clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects on every start. Location updates begin from the permission result, and
        // onConnected starts them again after a stop ended them.
        mGoogleApiClient.connect();
    }

    /**
     * Updates are removed only while connected, and before disconnecting, because the fused
     * provider calls need a connected client.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Rebuilds the drawer from current preferences and refreshes the cart badge on every return to
     * this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.d("onResume","Store Activity");

        mGoogleApiClient.isConnected();

        setUpSideMenu();
        showCartFab();
    }


    /**
     * Also called directly from onCreate for a push launch. Only a true "from_push" extra switches
     * to OrderFragment on tab 0 under the tag "orders"; a false or missing extra changes nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("from_push")) {
            from_push = intent.getBooleanExtra("from_push", false);
            if (from_push) {
                title.setText("Orders");
                current_title = "Orders";
                int selected_position = 0;
                Bundle bundle = new Bundle();
                bundle.putInt("tab", selected_position);
                OrderFragment orderFragment = new OrderFragment();
                orderFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, orderFragment, "orders").commit();
            }
        }
    }

    /**
     * Static entry point that needs onCreate to have run first, since it uses the static views and
     * store_context. It shows the bar, puts the state name into tv_state, shows the home icon and
     * swaps in an untagged StoreFragment.
     */
    public static void loadStatesDispensaires(String state) {
        bar_rl.setVisibility(View.VISIBLE);
        tv_state.setText(state);
        title.setText("Home");
        current_title = "Home";
        showStateNameView();
        StoreFragment storeFragment = new StoreFragment();
        ((StoreActivity) store_context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, storeFragment).commit();
    }


    /**
     * Forwards the result to ProfileFragment only while it is the fragment in the container;
     * otherwise only super handles it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment instanceof ProfileFragment) {
            ((ProfileFragment) fragment).setImageData(requestCode, resultCode, data);
        }
    }

    /**
     * Any exception, such as a NullPointerException while ivHome is still unassigned, is printed
     * and ignored.
     */
    public void hideStateNameView() {
        try {
            ivHome.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showStateNameView() {
        try {
            ivHome.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no selected state, the drawer icon is disabled and dimmed to 50% alpha, the drawer is
     * locked closed and the home icon is hidden. Otherwise the icon is re-enabled at full alpha,
     * LOCK_MODE_UNDEFINED returns the drawer to its default lock behaviour, and the home icon
     * shows.
     */
    public void setupDrawerIcon() {
        if (prefs.getValue("selected_state", "").isEmpty()) {
            iv_drawer.setEnabled(false);
            iv_drawer.setAlpha(0.5f);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            hideStateNameView();
        } else {
            iv_drawer.setEnabled(true);
            iv_drawer.setAlpha(1f);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
            showStateNameView();
        }
    }

    /**
     * An empty cart clears the badge and makes the button INVISIBLE, which keeps its layout space;
     * otherwise the badge shows the count, e.g. "3".
     */
    public void showCartFab() {
        if (Cart.isCartEmpty()) {
            tvCartCount.setText("");
            layoutCart.setVisibility(View.INVISIBLE);
        } else {
            tvCartCount.setText(Cart.getCartCount() + "");
            layoutCart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting the listener on each call replaces the previous one. An empty cart hides the button
     * at once. Otherwise the hide animation plays and visibility changes only in onAnimationEnd,
     * because the animation alone does not change the view's visibility.
     */
    public void hideCartFab() {
        animCartHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutCart.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (Cart.isCartEmpty()) {
            layoutCart.setVisibility(View.INVISIBLE);
        } else {
            layoutCart.startAnimation(animCartHide);
        }
    }

    /**
     * Does nothing while a StoreFragment or StatesFragment is in the container. Otherwise it picks
     * by stored state: empty shows the picker under the tag "state", and a saved state shows the
     * store under the tag "store" with the home icon visible.
     */
    public void loadStoreFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof StoreFragment || fragment instanceof StatesFragment) {
            // Already showing the home content
        } else {
            if (prefs.getValue("selected_state", "").isEmpty()) {
                title.setText("Home");
                hideStateNameView();
                StatesFragment statesFragment = new StatesFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, statesFragment, "state").commit();
            } else {
                title.setText("Home");
                current_title = "Home";
                showStateNameView();
                StoreFragment storeFragment = new StoreFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, storeFragment, "store").commit();
            }
        }
    }

}
