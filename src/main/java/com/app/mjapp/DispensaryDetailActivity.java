/*
 * Shows one dispensary passed in the launching intent as the parcelable extra "model". onCreate
 * wires views and callbacks, then requests the dispensary detail from the server. The detail
 * callback fills the header, the opening-hours badge and the images, then picks one of three
 * bodies: a featured-product list that needs a second request, a web-browse prompt, or a
 * placeholder. Product rows share the mFeaturedProducts list with an adapter that is rebuilt on
 * every onResume, and cart edits from rows go through mCartInterface to Cart before the list and
 * cart badge refresh. The call, directions and web actions do nothing until mDispensaryDetail has
 * arrived.
 */
package com.app.mjapp;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mjapp.Adapters.FeaturedProductsAdapter;
import com.app.mjapp.Interfaces.CartInterface;
import com.app.mjapp.Interfaces.DialogDetailViewClickInterface;
import com.app.mjapp.Interfaces.DispensaryDetailInterface;
import com.app.mjapp.Interfaces.DispensaryProductsInterface;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.DispensaryDetail;
import com.app.mjapp.Models.FeaturedProducts;
import com.app.mjapp.Models.Variant;
import com.app.mjapp.Tasks.GetDispensaryDetailTask;
import com.app.mjapp.Tasks.GetDispensaryProductsTask;
import com.app.mjapp.Utils.Cart;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;
import com.app.mjapp.Utils.CustomTypefaceSpan;
import com.app.mjapp.Utils.Prefs;
import com.app.mjapp.Utils.Util;
import com.bumptech.glide.Glide;
import com.mikhaellopez.circularimageview.CircularImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Activity for showing detail about dispensary
 */
public class DispensaryDetailActivity extends AppCompatActivity implements DialogDetailViewClickInterface {

    private static final String TAG = "DispensaryDetail";

    /**
     * Passed to the GetDispensaryProductsTask constructor with every products request.
     */
    private final boolean IS_FEATURED = true;
    /**
     * Sent as the request's limit. Nothing in this class changes page, so each products request
     * asks for page 0 with a limit of 25.
     */
    private final int DEFAULT_LIMIT = 25;
    /**
     * Width in hours of the window before the close or open time in which the badge says "Closing
     * soon" or "Opening soon".
     */
    private final int HOURS_OFFSET = 1;
    private int page = 0;

    private Toolbar mToolbar;
    private AppBarLayout mAppBarLayout;

    private RecyclerView rvFeaturedProducts;
    private ImageView ivBanner;
    private CircularImageView ivLogo;
    private CircleImageView ivLogoAppBar;
    private ImageView ivOptions;
    private ImageView ivSearch;

    private TextView tvName;
    private TextView tvNameAppBar;
    private TextView tvClosingTime;
    private TextView tvTime;
    private TextView tvCall;
    private TextView tvDirection;
    private TextView tvAboutTxt;
    private TextView tvSelling;
    private TextView tvWeb;
    private TextView tvBrowseWeb;
    private TextView tvPlaceHolder;
    private TextView tvCartCount;

    private RelativeLayout layoutCall;
    private RelativeLayout layoutDirection;
    private RelativeLayout layoutWeb;
    private RelativeLayout layoutCart;
    private LinearLayout layoutPlaceholder;

    private RelativeLayout appBar;
    private LinearLayout llSellings;
    private ProgressBar mProgressBar;

    private Prefs mPrefs;
    private Dispensary mDispensary;
    private DispensaryDetail mDispensaryDetail;

    private DispensaryDetailInterface mDispensaryDetailInterface;
    private DispensaryProductsInterface mDispensaryProductsInterface;
    private CartInterface mCartInterface;

    private CustomDialogues mCustomDialogues;
    /**
     * Parses the server's 24-hour "HH:mm" open and close strings.
     */
    private SimpleDateFormat mSimpleDateFormatBackend;
    /**
     * Formats times for the user in 12-hour form with an AM/PM marker, such as "09:00 PM".
     */
    private SimpleDateFormat mDateFormatDispensary;
    /**
     * Round-trips the full date-time string produced by getConvertedDispensaryTime back into a
     * Date.
     */
    private SimpleDateFormat mSimpleDateFormat;

    private ArrayList<FeaturedProducts> mFeaturedProducts;
    private FeaturedProductsAdapter mFeaturedProductsAdapter;

    private Animation animCartHide;
    private Drawable mDrawablePlaceholder;

    private Intent searchProductIntent;

    /**
     * Tracks where the collapsing app bar sits, so the toolbar's visibility is changed only when
     * the bar enters the expanded or collapsed state.
     */
    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starting at IDLE means the first offset event of 0 counts as entering EXPANDED and hides the
     * toolbar.
     */
    private State mCurrentState = State.IDLE;

    private Typeface spartanMBTypeface;
    private Typeface spartanMBBoldTypeface;
    private Typeface semiboldSpartanMBTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispensaty_detail);

        // Every server request below calls mDispensary.getId(), so the launching intent must carry
        // this extra.
        mDispensary = getIntent().getParcelableExtra("model");

        // The order matters. init must find the views before setupListeners attaches to them, and
        // setupListeners must create mDispensaryDetailInterface before getDispensaryDetail hands
        // it to the task.
        init();
        setupListeners();
        getDispensaryDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter is rebuilt over the same mFeaturedProducts list, so products already loaded
        // survive. It takes mCartInterface, which setupListeners has already created by the time
        // onResume runs. showCartFab then re-reads the count from Cart.
        setupRecyclerView();
        showCartFab();
    }

    /**
     * Helper method to initialize things
     */
    private void init() {

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        appBar = findViewById(R.id.bar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);


        mPrefs = new Prefs(this);
        mCustomDialogues = new CustomDialogues(this);
        mFeaturedProducts = new ArrayList<>();

        // None of these formats is given a Locale, so day names, month names and the AM/PM marker
        // follow the device's default locale.
        mSimpleDateFormatBackend = new SimpleDateFormat("HH:mm");
        mDateFormatDispensary = new SimpleDateFormat("hh:mm a");
        mSimpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");
        animCartHide = AnimationUtils.loadAnimation(this, R.anim.anim_btn_hide);
        mDrawablePlaceholder = Util.getBusinessCategoryPlaceholder(this);

        // One intent is reused for every search click. The dispensary extra is written again on
        // each click.
        searchProductIntent = new Intent(this, SearchProductActivity.class);

        ivBanner = findViewById(R.id.iv_dispensary_banner);
        ivLogo = findViewById(R.id.iv_dispensary_logo);
        ivLogoAppBar = findViewById(R.id.iv_dispensary_logo_toolbar);
        ivOptions = findViewById(R.id.ivOptions);
        ivSearch = findViewById(R.id.ivSearch);

        tvName = findViewById(R.id.tv_dispensary_name);
        tvNameAppBar = findViewById(R.id.tvDispensaryNameAppBar);
        tvClosingTime = findViewById(R.id.tv_closing_time);
        tvTime = findViewById(R.id.tv_time);

        tvCall = findViewById(R.id.tv_call);
        tvDirection = findViewById(R.id.tv_direction);
        tvAboutTxt = findViewById(R.id.tvAboutTxt);
        tvSelling = findViewById(R.id.tvSelling);
        tvWeb = findViewById(R.id.tvWeb);
        tvBrowseWeb = findViewById(R.id.tvBrowseWeb);
        tvPlaceHolder = findViewById(R.id.tvPlaceholder);
        tvCartCount = findViewById(R.id.tvCartCount);

        mProgressBar = findViewById(R.id.progressBar);
        llSellings = findViewById(R.id.llSellings);

        layoutCall = findViewById(R.id.rl_call);
        layoutDirection = findViewById(R.id.rlGetDirection);
        layoutWeb = findViewById(R.id.layoutWeb);
        layoutCart = findViewById(R.id.rlCart);
        layoutPlaceholder = findViewById(R.id.layoutPlaceholder);

        rvFeaturedProducts = findViewById(R.id.rvFeaturedProduct);
        // Featured products are stacked in a single vertical list.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvFeaturedProducts.setLayoutManager(llm);


        /**
         * Show the toolbar only once the app bar is fully collapsed
         */
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                // collapses, so only its magnitude is compared against the total scroll range.
                if (verticalOffset == 0) {
                    // The toolbar is hidden only on the transition into EXPANDED, not on every
                    // event at offset 0.
                    if (mCurrentState != State.EXPANDED) {
                        mToolbar.setVisibility(View.INVISIBLE);
                    }
                    mCurrentState = State.EXPANDED;
                } else {
                    // With a total scroll range of 300 px, offsets up to 129 px hide the toolbar
                    // on every event. At 300 px or more it is shown once, on entering COLLAPSED.
                    // Between those values the state becomes IDLE and visibility is left as it
                    // was.
                    if (Math.abs(verticalOffset) <= (appBarLayout.getTotalScrollRange() * .43)) {
                        mToolbar.setVisibility(View.INVISIBLE);
                    } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        if (mCurrentState != State.COLLAPSED) {
                            mToolbar.setVisibility(View.VISIBLE);
                        }
                        mCurrentState = State.COLLAPSED;
                    } else {
                        if (mCurrentState != State.IDLE) {
                        }
                        mCurrentState = State.IDLE;
                    }
                }
            }
        });
        // Runs last because it applies fonts to the text views found above.
        setTypeFace();

    }

    // Set up click Listeners
    private void setupListeners() {

        layoutCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.onClickCartFab(DispensaryDetailActivity.this);
            }
        });

        ivOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomDialogues.showDetailScreenOptionsDialog();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dispensary is attached on each click so the search screen receives the
                // current one.
                searchProductIntent.putExtra(Constants.EXTRA_DISPENSARY, mDispensary);
                startActivity(searchProductIntent);
            }
        });

        mDispensaryDetailInterface = new DispensaryDetailInterface() {
            @Override
            public void dispensaryDetailResponse(String errorMessage, DispensaryDetail dispensaryDetail) {

                // The response can land after the activity has gone. Returning early when
                // Util.isActivityRunning reports false skips every UI update.
                if (!Util.isActivityRunning(DispensaryDetailActivity.this)) return;

                // Success needs both a null error and a non-null detail. Anything else only shows
                // a toast and leaves the layout's initial views in place.
                if (errorMessage == null && dispensaryDetail != null) {
                    // setup generic ui
                    mDispensaryDetail = dispensaryDetail;
                    // mDispensaryDetail is stored before the branches below, because showWeb and
                    // showPlaceholder read its name.
                    setupUi();

                    // load children
                    if (mDispensaryDetail.isMobile()) {
                        showSellings();
                        hideWeb();
                        hidePlaceholder();
                        // The products response can later switch to the placeholder, through
                        // setAdapter, when the list comes back empty.
                        getDispensaryProducts();
                    } else if (mDispensaryDetail.isWeb()) {
                        hideSellings();
                        hidePlaceholder();
                        showWeb();
                    } else {
                        tvSelling.setVisibility(View.GONE);
                        hideSellings();
                        hideWeb();
                        showPlaceholder();
                    }

                } else {
                    Toast.makeText(DispensaryDetailActivity.this, Constants.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                }
            }
        };


        mDispensaryProductsInterface = new DispensaryProductsInterface() {
            @Override
            public void dispensaryProductsResponse(String errorMessage, ArrayList<FeaturedProducts> featuredProducts, int page, boolean lastPage) {

                if (errorMessage == null && featuredProducts != null) {
                    // setAdapter decides between the list and the placeholder from the size of
                    // what arrived.
                    setAdapter(featuredProducts);
                } else {
                    Toast.makeText(DispensaryDetailActivity.this, Constants.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                }
            }
        };

        mCartInterface = new CartInterface() {
            @Override
            public void addToCart(Variant variant) {
                // Cart is keyed by mDispensary. The adapter refresh redraws row quantities, and
                // showCartFab updates the badge count.
                Cart.addToCart(mDispensary, variant);
                mFeaturedProductsAdapter.notifyDataSetChanged();
                showCartFab();
            }

            @Override
            public void updateCart(Variant variant) {
                // An update never changes whether the cart is empty, so the badge's visibility is
                // left alone.
                Cart.updateCart(mDispensary, variant);
                mFeaturedProductsAdapter.notifyDataSetChanged();
            }

            @Override
            public void removeFromCart(Variant variant) {
                Cart.removeVariantFromCart(mDispensary, variant);
                mFeaturedProductsAdapter.notifyDataSetChanged();
                // hideCartFab animates the badge away only when this removal emptied the cart;
                // otherwise it just refreshes the count.
                hideCartFab();
            }
        };

        layoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDispensaryDetail != null) {
                    // Country code and phone number are joined with no separator before being put
                    // into a tel: URI.
                    dialPhoneNumber(mDispensaryDetail.getCountryCode() + mDispensaryDetail.getPhoneNumber());
                }
            }
        });

        layoutDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mDispensaryDetail != null) {
                    double latitude = mDispensaryDetail.getAddress().getLatitude();
                    double longitude = mDispensaryDetail.getAddress().getLongitude();

                    // For latitude 40.7 and longitude -74.0 this builds
                    // "geo:40.7,-74.0?q=40.7,-74.0". The q part repeats the coordinates so a maps
                    // app can place a marker there.
                    Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude);
                    showMap(uri);
                }
            }
        });

        layoutWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDispensaryDetail != null) {

                    // The stored "selected_id" preference, or 0 when it is absent, fills the
                    // template's first placeholder and the dispensary id fills the second.
                    int deliveryRadiusId = mPrefs.getInt("selected_id", 0);
                    int id = mDispensaryDetail.getId();

                    String url;

                    // The dev server is matched with contains, the staging server only with an
                    // exact equals, and anything else gets the live template.
                    if (Constants.SERVER_URL.contains(Constants.DEV_SERVER_URL)) {
                        url = String.format(Constants.BROWSE_OUR_WEB_URL_DEV, deliveryRadiusId, id);
                    } else if (Constants.SERVER_URL.equals(Constants.STAGING_SERVER_URL)) {
                        url = String.format(Constants.BROWSE_OUR_WEB_URL_STAGE, deliveryRadiusId, id);
                    } else {
                        url = String.format(Constants.BROWSE_OUR_WEB_URL_LIVE, deliveryRadiusId, id);
                    }
                    openWebPage(url);
                }
            }
        });
    }

    // Setup recycler view's adapter
    private void setupRecyclerView() {
        // The adapter receives the shared product list, the dispensary used as the cart key, the
        // cart callbacks and the dialog helper.
        mFeaturedProductsAdapter = new FeaturedProductsAdapter(this, mFeaturedProducts, mDispensary, mCartInterface, mCustomDialogues);
        rvFeaturedProducts.setAdapter(mFeaturedProductsAdapter);
    }

    // Set data to the recycler view's adapter
    private void setAdapter(ArrayList<FeaturedProducts> featuredProducts) {

        // The list is refilled in place because the adapter holds this same reference. Assigning a
        // new list to the field would leave the adapter showing the old one.
        mFeaturedProducts.clear();
        mFeaturedProducts.addAll(featuredProducts);
        mFeaturedProductsAdapter.notifyDataSetChanged();

        // An empty result replaces the list with the placeholder, even though the mobile branch
        // had hidden the placeholder earlier.
        if (featuredProducts.size() == 0) {
            hideSellings();
            showPlaceholder();
        } else {
            showSellings();
            hidePlaceholder();
        }
    }

    // Fetch dispensary featured products
    private void getDispensaryProducts() {
        // The task's varargs go in this order: endpoint, auth token (empty when none is stored),
        // limit, page and dispensary id. Results arrive through mDispensaryProductsInterface.
        new GetDispensaryProductsTask(mDispensaryProductsInterface, IS_FEATURED)
                .execute(Constants.SERVER_URL + "get_dispensary_product"
                        , mPrefs.getValue("auth_token", "")
                        , String.valueOf(DEFAULT_LIMIT)
                        , String.valueOf(page)
                        , mDispensary.getId());
    }


    // Fetch dispensary detail
    private void getDispensaryDetail() {
        // The task receives the endpoint, the auth token (or an empty string) and the dispensary
        // id. It reports through mDispensaryDetailInterface.
        new GetDispensaryDetailTask(mDispensaryDetailInterface)
                .execute(Constants.SERVER_URL + "get_dispensary_detail"
                        , mPrefs.getValue("auth_token", "")
                        , mDispensary.getId());
    }


    // Update UI view with the data in model
    private void setupUi() {
        tvName.setText(mDispensaryDetail.getName());
        tvNameAppBar.setText(mDispensaryDetail.getName());
        tvAboutTxt.setText(mDispensaryDetail.getAbout());

        setDispensaryTimeView();

        // Glide is given the application context, so these loads follow the application's
        // lifecycle rather than this activity's.
        Glide.with(getApplicationContext()).load(mDispensaryDetail.getSquareImageLogo()).into(ivBanner);
        Glide.with(getApplicationContext()).load(mDispensaryDetail.getSquareImage()).into(ivLogo);
        Glide.with(getApplicationContext()).load(mDispensaryDetail.getSquareImage()).into(ivLogoAppBar);
    }


    // Show dispensary timing service as per dispensary's open and close time
    private void setDispensaryTimeView() {

        // The badge background is set before parsing, so it stays even when parsing fails.
        tvTime.setBackgroundResource(R.drawable.bg_button_linear);

        try {
            Calendar now = Calendar.getInstance();

            // Both times are shifted into the device's time zone and placed on today's date by
            // getConvertedDispensaryTime, then parsed back into full dates.
            Date openingTime = mSimpleDateFormat.parse(getConvertedDispensaryTime(mDispensaryDetail.getOpenTime()));
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(openingTime);

            Date closingTime = mSimpleDateFormat.parse(getConvertedDispensaryTime(mDispensaryDetail.getCloseTime()));
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(closingTime);

            // The shop counts as open when open <= now < close. With open 09:00, close 21:00 and
            // now 20:30, it is open, and close minus one hour is 20:00. Because now is at or past
            // 20:00, the badge reads "Closing soon" with "at 09:00 PM".
            if ((now.compareTo(cal1) == 0 || now.compareTo(cal1) > 0) && now.compareTo(cal2) < 0) {
                tvTime.setText("Open");
                tvClosingTime.setText("");
                cal2.add(Calendar.HOUR_OF_DAY, -HOURS_OFFSET);
                if (now.compareTo(cal2) >= 0) {
                    tvTime.setText("Closing soon");
                    tvClosingTime.setText("at " + mDateFormatDispensary.format(closingTime));
                }
            } else {
                tvTime.setText("Closed");
                tvClosingTime.setText("Reopen at " + mDateFormatDispensary.format(openingTime));

                if (now.compareTo(cal1) < 0) {
                    cal1.add(Calendar.HOUR_OF_DAY, -HOURS_OFFSET);
                    if (now.compareTo(cal1) >= 0) {
                        tvTime.setText("Opening soon");
                        tvClosingTime.setText("at " + mDateFormatDispensary.format(openingTime));
                    }
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    // Convert dispensary time as per dispensary's timezone
    private String getConvertedDispensaryTime(String dispensaryTime) {

        // Parses "HH:mm" and subtracts the dispensary's offset from the device's offset at the
        // current instant. TimeUnit truncates that difference to whole hours, so fractional hours
        // are dropped. The date is then moved to today and the hours are added. For example, with
        // the dispensary at "GMT-5" and the device at GMT+1, the difference is 6 hours and "09:00"
        // becomes today at 15:00. A late time can roll into the next day.
        SimpleDateFormat formatter1 = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");
        String time = dispensaryTime;
        Calendar now1 = Calendar.getInstance();

        try {
            Date date = mSimpleDateFormatBackend.parse(time);
            // TimeZone.getTimeZone falls back to GMT when the resulting ID is not recognised.
            TimeZone tz1 = TimeZone.getTimeZone("GMT" + mDispensaryDetail.getTimeZone());
            TimeZone tz2 = TimeZone.getDefault();
            int diff = tz2.getOffset(System.currentTimeMillis()) - tz1.getOffset(System.currentTimeMillis());

            long hrs = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.set(now1.get(Calendar.YEAR), now1.get(Calendar.MONTH), now1.get(Calendar.DAY_OF_MONTH));

            cal.add(Calendar.HOUR_OF_DAY, (int) hrs);

            time = formatter1.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // On a parse failure the raw input is returned. It then fails the caller's full-format
        // parse and is caught there.
        return time;
    }


    // Dial phone number intent
    public void dialPhoneNumber(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        // Starting is skipped when no installed app can handle the intent, which avoids an
        // ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    // Show Direction intent
    public void showMap(Uri geoLocation) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(geoLocation);
        // The chooser is what gets started, but the resolve check runs on the plain view intent
        // inside it.
        Intent i = Intent.createChooser(intent, "Get Directions");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(i);
        }
    }


    // Open web page
    public void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    // Show progressbar
    private void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }


    // Hide progressbar
    private void hideProgressBar() {
        mProgressBar.setVisibility(View.INVISIBLE);
    }


    // Show Featured Products
    private void showSellings() {
        tvSelling.setVisibility(View.VISIBLE);
        rvFeaturedProducts.setVisibility(View.VISIBLE);
    }


    // Hide Featured Products
    private void hideSellings() {
        tvSelling.setVisibility(View.INVISIBLE);
        rvFeaturedProducts.setVisibility(View.GONE);
    }


    // Show Web service
    private void showWeb() {
        // The first four characters of the formatted note get the bold face and the rest the
        // regular one. This relies on the note being at least four characters long, and on
        // setTypeFace having loaded both faces during init.
        String note = String.format(getString(R.string.stringNote), mDispensaryDetail.getName());

        CustomTypefaceSpan boldSpan = new CustomTypefaceSpan("", spartanMBBoldTypeface);
        CustomTypefaceSpan regularSpan = new CustomTypefaceSpan("", spartanMBTypeface);

        SpannableString spannableString = new SpannableString(note);
        spannableString.setSpan(boldSpan, 0, 4,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(regularSpan, 4, note.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tvWeb.setText(spannableString);

        layoutWeb.setVisibility(View.VISIBLE);
    }


    // Hide Web service
    private void hideWeb() {
        layoutWeb.setVisibility(View.GONE);
    }


    // Show products placeholder
    private void showPlaceholder() {
        // Only reached after a detail has arrived, so mDispensaryDetail is set when its name is
        // formatted into the text.
        String placeholderText = String.format(getString(R.string.stringProductsPlaceholderText), mDispensaryDetail.getName());
        tvPlaceHolder.setText(placeholderText);

        layoutPlaceholder.setVisibility(View.VISIBLE);
    }


    // Hide products placeholder
    private void hidePlaceholder() {
        layoutPlaceholder.setVisibility(View.GONE);
    }


    // Show cart fab and number of items in cart
    public void showCartFab() {

        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        if (Cart.isCartEmpty()) {
            tvCartCount.setText("");
            layoutCart.setVisibility(View.INVISIBLE);

        } else {
            tvCartCount.setText("" + Cart.getCartCount());
            layoutCart.setVisibility(View.VISIBLE);
        }
    }


    // Hide cart fab
    public void hideCartFab() {

        if (Cart.isCartEmpty()) {
            // The listener is replaced on each call. The badge stays visible while the hide
            // animation plays and becomes invisible only when it ends.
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
            layoutCart.startAnimation(animCartHide);
        } else {
            // The cart still has items, so the badge just shows the new count.
            showCartFab();
        }
    }


    // Click call button
    @Override
    public void dialogDetailViewOnClickCall() {

        // Same behaviour as the page's call button, triggered from the options dialog.
        if (mDispensaryDetail != null) {
            dialPhoneNumber(mDispensaryDetail.getCountryCode() + mDispensaryDetail.getPhoneNumber());
        }
    }


    // Click direction button
    @Override
    public void dialogDetailViewOnClickGetDirections() {

        // Builds the same geo URI as the page's directions button.
        if (mDispensaryDetail != null) {
            double latitude = mDispensaryDetail.getAddress().getLatitude();
            double longitude = mDispensaryDetail.getAddress().getLongitude();

            Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude);
            showMap(uri);
        }
    }


    // Click cancel button
    @Override
    public void dialogDetailViewOnClickCancel() {
        mCustomDialogues.hideDetailScreenOptionsDialog();
    }


    /**
     * Helper method for setting up fonts over given views
     */
    public void setTypeFace() {

        // Each face is loaded from assets only while its field is null, so a later call reuses the
        // faces already loaded.
        if (spartanMBTypeface == null)
            spartanMBTypeface = Typeface.createFromAsset(getAssets(), Constants.FONT_PATH);

        if (spartanMBBoldTypeface == null)
            spartanMBBoldTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);

        if (semiboldSpartanMBTypeface == null)
            semiboldSpartanMBTypeface = Typeface.createFromAsset(getAssets(), Constants.SEMI_BOLD_FONT_PATH);


        if (spartanMBTypeface != null) {
            tvCall.setTypeface(spartanMBTypeface);
            tvDirection.setTypeface(spartanMBTypeface);
            tvAboutTxt.setTypeface(spartanMBTypeface);
            tvWeb.setTypeface(spartanMBTypeface);
            tvBrowseWeb.setTypeface(spartanMBTypeface);
            // OR-ing the underline flag into the current flags keeps any paint flags already set.
            tvBrowseWeb.setPaintFlags(tvBrowseWeb.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvPlaceHolder.setTypeface(spartanMBTypeface);
            tvCartCount.setTypeface(spartanMBTypeface);
            tvClosingTime.setTypeface(spartanMBTypeface);
            tvTime.setTypeface(spartanMBTypeface);
        }

        if (semiboldSpartanMBTypeface != null) {
        }

        // The name in both headers and the product-list heading use the bold face.
        if (spartanMBBoldTypeface != null) {
            tvName.setTypeface(spartanMBBoldTypeface);
            tvNameAppBar.setTypeface(spartanMBBoldTypeface);
            tvSelling.setTypeface(spartanMBBoldTypeface);
        }
    }
}
