/*
 * Shows the products of one dispensary that match the text typed into a search box, in a grid,
 * with a cart button that follows the cart kept by the static Cart calls. The dispensary arrives
 * as an intent extra and must be set before init builds the hint and adapter. Each keystroke goes
 * through searchProducts, which uses the search field's tag to hold at most one delayed request.
 * SearchProductsTask reports back through searchProductsInterface, which refills the list behind
 * the adapter, while cart edits from the adapter come back through mCartInterface.
 */
package com.app.mjapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mjapp.Adapters.FeaturedItemsAdapter;
import com.app.mjapp.Interfaces.CartInterface;
import com.app.mjapp.Interfaces.SearchProductsInterface;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.DispensaryFeaturedProduct;
import com.app.mjapp.Models.Variant;
import com.app.mjapp.Tasks.SearchProductsTask;
import com.app.mjapp.Utils.Cart;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;
import com.app.mjapp.Utils.Prefs;
import com.app.mjapp.Utils.Util;

import java.util.ArrayList;

public class SearchProductActivity extends AppCompatActivity {

    private static final String TAG = SearchProductActivity.class.getSimpleName();

    /**
     * Read from the launching intent; its id goes into every search request and its name into the
     * search hint.
     */
    private Dispensary mDispensary;
    private SearchProductsInterface searchProductsInterface;
    private CartInterface mCartInterface;

    // View Initialization
    private EditText etSearch;
    private RecyclerView rvProducts;
    private TextView tvPlaceholder, tvCartCount;
    private RelativeLayout layoutCart;

    private Typeface spartanMBTypeface, spartanMBBoldTypeface;
    private Animation animCartHide;
    private Activity mActivity;
    private CustomDialogues mCustomDialogues;
    private Prefs mPrefs;

    private final boolean IS_FEATURED;
    private final int DEFAULT_LIMIT = 25;
    private final int SPAN_COUNT_3 = 3, SPAN_COUNT_2 = 2;

    private ProgressBar mProgressBar;
    private int page = 0;
    private FeaturedItemsAdapter mAllProductAdapter;
    /**
     * The same list instance the adapter was given; each response is cleared into and copied into
     * it rather than replacing it, so the adapter sees the new items.
     */
    private ArrayList<DispensaryFeaturedProduct> mArrayListProducts;

    public SearchProductActivity() {
        IS_FEATURED = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product);

        // Must come before init, which reads the dispensary's name for the hint and hands the
        // dispensary to the adapter.
        setDispensary(getIntent());
        init();
        // The first search runs with an empty query, 1.5 seconds after the screen is created.
        searchProducts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every return to this screen, since the cart may have changed on another
        // screen.
        showCartFab();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the dispensary; the hint and adapter built in init keep the earlier one,
        // while the next search reads the new id.
        setDispensary(intent);
    }

    private void init() {
        mActivity = this;
        mPrefs = new Prefs(this);
        mArrayListProducts = new ArrayList<>();
        mCustomDialogues = new CustomDialogues(this);
        animCartHide = AnimationUtils.loadAnimation(this, R.anim.anim_btn_hide);
        tvCartCount = findViewById(R.id.tvCartCount);
        tvPlaceholder = findViewById(R.id.tvPlaceholder);
        etSearch = findViewById(R.id.etSearch);
        layoutCart = findViewById(R.id.rlCart);
        rvProducts = findViewById(R.id.rvProducts);
        mProgressBar = findViewById(R.id.progressBar);
        rvProducts.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT_3));


        // Runs before the adapter is built because it assigns mCartInterface, which the adapter
        // receives.
        setupListeners();

        etSearch.setHint("Search " + mDispensary.getName());
        mAllProductAdapter = new FeaturedItemsAdapter(this, mArrayListProducts, mDispensary, mCartInterface, mCustomDialogues);
        rvProducts.setAdapter(mAllProductAdapter);

    }

    private void setupListeners() {

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change tries to schedule a search; searchProducts ignores it while one is
                // already waiting.
                searchProducts();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        layoutCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.onClickCartFab(mActivity);
            }
        });

        searchProductsInterface = new SearchProductsInterface() {
            @Override
            public void searchProductsResponse(String error, ArrayList<DispensaryFeaturedProduct> arrayList) {
                mProgressBar.setVisibility(View.INVISIBLE);
                // clearing the tag allows the next search to be scheduled
                etSearch.setTag(null);
                // An error or a null list ends in a toast, and the grid keeps its previous
                // contents.
                if (error == null && arrayList != null) {

                    if (arrayList.isEmpty()) {
                        tvPlaceholder.setVisibility(View.VISIBLE);
                        rvProducts.setVisibility(View.INVISIBLE);
                    } else {
                        tvPlaceholder.setVisibility(View.INVISIBLE);
                        rvProducts.setVisibility(View.VISIBLE);
                    }

                    // Two or fewer results use two columns and more use three; e.g. 2 results fill
                    // one 2-column row, 7 results give rows of 3, 3 and 1. An empty result also
                    // picks two columns, but the grid is hidden then.
                    if(arrayList.size() <= SPAN_COUNT_2)
                        rvProducts.setLayoutManager(new GridLayoutManager(mActivity, SPAN_COUNT_2));
                    else
                        rvProducts.setLayoutManager(new GridLayoutManager(mActivity, SPAN_COUNT_3));

                    mArrayListProducts.clear();
                    mArrayListProducts.addAll(arrayList);
                    mAllProductAdapter.notifyDataSetChanged();
                } else
                    Toast.makeText(SearchProductActivity.this, Constants.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
            }
        };
        mCartInterface = new CartInterface() {
            @Override
            public void addToCart(Variant variant) {
                Cart.addToCart(mDispensary, variant);
                // Redraws the items so they reflect the new cart state, then shows the cart button
                // with its updated count.
                mAllProductAdapter.notifyDataSetChanged();
                showCartFab();
            }

            @Override
            public void updateCart(Variant variant) {
                // Only the cart changes here; neither the grid nor the cart button is refreshed.
                Cart.updateCart(mDispensary, variant);
            }

            @Override
            public void removeFromCart(Variant variant) {
                Cart.removeVariantFromCart(mDispensary, variant);
                mAllProductAdapter.notifyDataSetChanged();

                // Plays the hide animation when this removal emptied the cart, otherwise just
                // updates the count.
                hideCartFab();
            }
        };
    }

    private void setDispensary(Intent intent) {
        // When the extra is missing the previous dispensary stays; on first creation it stays
        // null, so the launching intent has to carry it.
        if (intent.hasExtra(Constants.EXTRA_DISPENSARY))
            mDispensary = intent.getParcelableExtra(Constants.EXTRA_DISPENSARY);
    }

    private void searchProducts() {
        // the tag marks a pending search, so typing only schedules one request at a time
        if(etSearch.getTag() == null) {
            etSearch.setTag(" ");
            Handler handler = new Handler();
            // The request runs 1500 ms after the first scheduling keystroke and reads the field's
            // text only then, so typing "kush" within that window sends a single search for
            // "kush".
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Once the request is out, further typing schedules the next search.
                    etSearch.setTag(null);
                    // Parameters are the endpoint URL, the stored auth token (empty when none is
                    // saved), the dispensary id and the trimmed query.
                    new SearchProductsTask(searchProductsInterface).execute(Constants.SERVER_URL + "search_product",
                            mPrefs.getValue("auth_token", ""),
                            mDispensary.getId(),
                            etSearch.getText().toString().trim());
                }
            }, 1500);

        }
    }

    public void showCartFab() {
        if (Cart.isCartEmpty()) {
            tvCartCount.setText("");
            layoutCart.setVisibility(View.INVISIBLE);
        } else {
            // Concatenating with an empty string turns the count into text.
            tvCartCount.setText(Cart.getCartCount() + "");
            layoutCart.setVisibility(View.VISIBLE);
        }
    }

    public void hideCartFab() {
        if (Cart.isCartEmpty()) {
            // The listener is set again on the one shared animation at each call; the button
            // becomes invisible only when the animation ends.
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
            showCartFab();
        }
    }

    public void setTypeFace() {
        // Each font is loaded from assets once and reused on later calls.
        if (spartanMBTypeface == null)
            spartanMBTypeface = Typeface.createFromAsset(getAssets(), Constants.FONT_PATH);

        if (spartanMBBoldTypeface == null)
            spartanMBBoldTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);

        // Only the regular face is applied, to the search box, the cart count and the placeholder.
        if (spartanMBTypeface != null) {
            etSearch.setTypeface(spartanMBTypeface);
            tvCartCount.setTypeface(spartanMBTypeface);
            tvPlaceholder.setTypeface(spartanMBTypeface);
        }
    }
}
