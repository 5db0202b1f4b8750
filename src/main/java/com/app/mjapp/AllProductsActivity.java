/*
 * Shows a dispensary's products for one category in a grid, loaded page by page from the server
 * and filtered by a delayed search. onCreate reads the dispensary and category from the intent and
 * builds the views, the callbacks and the adapter. Each onResume restarts from page 0. Server
 * responses arrive in mDispensaryProductsInterface, which replaces the list on page 0 and appends
 * to it on later pages, while the scroll listener asks for the next page when the end of the list
 * shows. Cart callbacks from the adapter update the shared Cart and the floating cart badge.
 */
package com.app.mjapp;

import android.content.Context;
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
import com.app.mjapp.Interfaces.DispensaryProductsInterface;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.DispensaryFeaturedProduct;
import com.app.mjapp.Models.FeaturedProducts;
import com.app.mjapp.Models.Variant;
import com.app.mjapp.Tasks.GetDispensaryProductsTask;
import com.app.mjapp.Utils.Cart;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;
import com.app.mjapp.Utils.Prefs;
import com.app.mjapp.Utils.Util;

import java.util.ArrayList;

/**
 * Activity to show all/featured products
 */

public class AllProductsActivity extends AppCompatActivity {
    /**
     * Default number of grid columns; setAdapter uses 2 instead when the first page holds two
     * products or fewer.
     */
    private final int SPAN_COUNT = 3;
    /**
     * Page size sent with every product request.
     */
    private final int DEFAULT_LIMIT = 25;
    /**
     * Milliseconds the search waits after the first qualifying keystroke before it queries the
     * server.
     */
    private final int SEARCH_DELAY = 1500;
    private final boolean IS_FEATURED = false;
    /**
     * currentPage is the last page the server returned, with -1 meaning none yet; getAllProducts
     * asks for currentPage + 1, so -1 requests page 0. categoryId stays 0 when the intent carries
     * no category.
     */
    private int currentPage = -1, categoryId;
    private Context mContext;
    private Dispensary mDispensary;
    private ArrayList<DispensaryFeaturedProduct> mArrayListProducts;
    private FeaturedItemsAdapter mAllProductAdapter;
    private CustomDialogues mCustomDialogues;
    private Prefs mPrefs;
    private EditText etSearch;
    private TextView tvDispensary, tvCartCount,tvPlaceholder;
    private RecyclerView rvProducts;
    private RelativeLayout layoutCart;
    private ProgressBar mProgressBar;
    private Animation animCartHide;
    /**
     * isLoading blocks a second load-more request while one is in flight; isLastPage comes from
     * the server and stops further paging.
     */
    private boolean isLoading, isLastPage;
    private String categoryName = "";
    private Typeface spartanMBTypeface,spartanMBBoldTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_products);
        Intent intent = getIntent();
        // Without this extra mDispensary stays null, and getAllProducts reads its id on every
        // request, so the screen expects to be started with it.
        if (intent.hasExtra("model_dispensary")) {
            mDispensary = intent.getParcelableExtra("model_dispensary");
            categoryId = intent.getIntExtra("category_id",0);
            categoryName = intent.getStringExtra("category_name");
        }

        // Order matters: init finds the views, setupListeners creates mCartInterface, and
        // setupRecyclerView passes that interface to the adapter, so swapping the last two would
        // hand the adapter a null callback.
        init();
        setupListeners();
        setupRecyclerView();
        setupUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen drops the paging state and requests page 0 with an empty
        // keyword; the page-0 response then clears the old items.
        resetCurrentPage();
        getAllProducts("");
        showCartFab();
    }

    private void init() {
        mContext = AllProductsActivity.this;
        mPrefs = new Prefs(mContext);
        mCustomDialogues = new CustomDialogues(mContext);
        mArrayListProducts = new ArrayList<>();
        animCartHide = AnimationUtils.loadAnimation(mContext, R.anim.anim_btn_hide);
        tvDispensary = findViewById(R.id.tvDispensaryNameAppBar);
        tvCartCount = findViewById(R.id.tvCartCount);
        tvPlaceholder=findViewById(R.id.tvPlaceholder);
        etSearch = findViewById(R.id.etSearch);
        rvProducts = findViewById(R.id.rvProducts);
        // Placeholder layout; setAdapter replaces it once the first page of a list arrives.
        rvProducts.setLayoutManager(new GridLayoutManager(mContext, SPAN_COUNT));
        layoutCart = findViewById(R.id.rlCart);
        mProgressBar = findViewById(R.id.progressBar);
        setTypeFace();
    }

    private void setupListeners() {
        layoutCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.onClickCartFab(AllProductsActivity.this);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString().trim();
                // Clearing the field schedules a search too, which brings back the whole list.
                if (keyword.length() > 0 || s.length() == 0) {
                    // The view's tag marks a pending search. While it is set, further keystrokes
                    // post nothing, and the runnable clears it and reads the field's text at that
                    // moment. Typing "abc" quickly therefore sends one query for "abc", 1.5 s
                    // after the "a". Whitespace-only text schedules nothing.
                    if (etSearch.getTag() == null) {
                        mSearchHandler.postDelayed(mSearchRunnable, SEARCH_DELAY);
                        etSearch.setTag(keyword);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mDispensaryProductsInterface = new DispensaryProductsInterface() {
            @Override
            public void dispensaryProductsResponse(String error, ArrayList<FeaturedProducts> products, int page, boolean lastPage) {
                // Cleared on every response, success or not, so loadMore can request again after a
                // failure.
                isLoading = false;
                if (error == null && products != null) {
                    currentPage = page;
                    isLastPage = lastPage;
                    // Page 0 means a fresh load or a new search: the old items are dropped before
                    // the new ones go in, and paging by scroll begins.
                    if (currentPage == 0) {
                        mArrayListProducts.clear();
                        setAdapter(products);
                        setLoadMoreListener();
                    } else
                        setAdapter(products);
                } else {
                    // On failure the list and the page counters keep their previous values.
                    Toast.makeText(AllProductsActivity.this, Constants.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                }
            }
        };

        mCartInterface = new CartInterface() {
            @Override
            public void addToCart(Variant model) {
                Cart.addToCart(mDispensary, model);
                // Rebinds every row after the cart changes, then updates the badge count.
                mAllProductAdapter.notifyDataSetChanged();
                showCartFab();
            }

            @Override
            public void updateCart(Variant model) {
                // Only the cart is changed here; neither the rows nor the badge are redrawn.
                Cart.updateCart(mDispensary, model);
            }

            @Override
            public void removeFromCart(Variant model) {
                Cart.removeVariantFromCart(mDispensary, model);
                mAllProductAdapter.notifyDataSetChanged();
                // hideCartFab animates the badge away when the cart became empty; otherwise it
                // shows the new count.
                hideCartFab();
            }
        };

        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Fires when the last item is on screen. With 25 items, this happens once position
                // 24 shows. loadMore ignores repeats while a request is pending or after the last
                // page.
                if (lastVisibleItem == mArrayListProducts.size() - 1)
                    loadMore();
            }
        };

        mSearchRunnable = new Runnable() {
            @Override
            public void run() {
                // Clearing the tag first lets the next keystroke schedule a new search, and the
                // page reset makes the result replace the list; the untrimmed field text is what
                // gets sent.
                etSearch.setTag(null);
                resetCurrentPage();
                getAllProducts(etSearch.getText().toString());
            }
        };
    }

    private void setupUi(){
        // The app-bar title shows the category name, and only when a dispensary was passed.
        if (mDispensary!=null){
            tvDispensary.setText(categoryName);
        }
    }

    private void setupRecyclerView() {
        mAllProductAdapter = new FeaturedItemsAdapter(AllProductsActivity.this, mArrayListProducts, mDispensary, mCartInterface, mCustomDialogues);
        rvProducts.setAdapter(mAllProductAdapter);
    }

    private void setAdapter(ArrayList<FeaturedProducts> products) {
        // An empty response shows the placeholder only when nothing is loaded, so a later empty
        // page keeps the items already shown.
        if(products.isEmpty()){
            if(mArrayListProducts.isEmpty()){
                tvPlaceholder.setVisibility(View.VISIBLE);
                rvProducts.setVisibility(View.INVISIBLE);
            }
        }
        else{
            tvPlaceholder.setVisibility(View.INVISIBLE);
            rvProducts.setVisibility(View.VISIBLE);
            // Only the first element of the response is read; its featured product list holds this
            // page's items.
            ArrayList<DispensaryFeaturedProduct> featuredProducts = products.get(0).getDispensaryFeaturedProducts();
            // The first page of a list picks the columns: two for two products or fewer.
            if(mArrayListProducts.isEmpty()){
                // For example, a first page of 2 products gets 2 columns and one of 7 gets 3;
                // later pages never change the column count.
                rvProducts.setLayoutManager(new GridLayoutManager(AllProductsActivity.this, featuredProducts.size()<=2 ? 2 : SPAN_COUNT));
            }
            mArrayListProducts.addAll(featuredProducts);
            mAllProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes a request to get all featured/all product list
     */
    private void getAllProducts(String keyword) {

        String url = Constants.SERVER_URL + "get_dispensary_product";
        // Passes the url, the stored auth token, page size 25, page currentPage + 1, dispensary
        // id, category id and keyword to the task, which answers through
        // mDispensaryProductsInterface.
        new GetDispensaryProductsTask(mDispensaryProductsInterface, false).execute(url, mPrefs.getValue("auth_token", ""), ""+DEFAULT_LIMIT,""+(currentPage+1), mDispensary.getId(), ""+categoryId, keyword);
    }

    /**
     * Makes a request to get more items in featured/all product lists
     */
    private void loadMore() {
        // isLoading is set only here, after the request starts, and is cleared by the response
        // callback.
        if (!isLastPage && !isLoading) {
            getAllProducts(etSearch.getText().toString());
            isLoading = true;
        }
    }

    /**
     * Sets listeners on the recylerview
     */
    private void setLoadMoreListener() {
        // Called from the page-0 response, so scroll paging starts only after a first page is in.
        rvProducts.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Resets the current page variable to reload adapter
     */
    private void resetCurrentPage() {
        currentPage = -1;
    }

    /**
     * Display progress bar
     */
    private void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hide progress bar
     */
    private void hideProgressBar() {
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks & updates the cart status on cart fab
     */
    public void showCartFab() {
        // With an empty cart the badge loses its text and is hidden; otherwise it shows Cart's
        // count.
        if (Cart.isCartEmpty()) {
            tvCartCount.setText("");
            layoutCart.setVisibility(View.INVISIBLE);
        } else {
            int cartCount = Cart.getCartCount();
            tvCartCount.setText(cartCount + "");
            layoutCart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides cart fab
     */
    public void hideCartFab() {
        // While the cart still holds items, the button stays and shows the new count.
        if (Cart.isCartEmpty()) {
            // The view becomes invisible only when the hide animation ends, so the animation plays
            // before the button disappears.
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

    /**
     * Runnable to trigger search actions, and the handler it waits on until the screen goes
     */
    Runnable mSearchRunnable;
    /**
     * Created while the activity is built on the main thread, so the posted search runnable runs
     * there and may touch views.
     */
    private final Handler mSearchHandler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a search still waiting in the handler so it does not run after the screen is gone.
        mSearchHandler.removeCallbacks(mSearchRunnable);
    }

    /**
     * Interface to handle api response
     */
    DispensaryProductsInterface mDispensaryProductsInterface;

    /**
     * Interface to handle cart actions
     */
    CartInterface mCartInterface;

    /**
     * Scroll listener for recyclerview
     */
    RecyclerView.OnScrollListener mOnScrollListener;

    public void setTypeFace() {
        // Fonts are read from assets once per activity and reused on later calls.
        if (spartanMBTypeface == null)
            spartanMBTypeface = Typeface.createFromAsset(getAssets(), Constants.FONT_PATH);
        if(spartanMBBoldTypeface==null)
           spartanMBBoldTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        if (spartanMBTypeface != null) {
            etSearch.setTypeface(spartanMBTypeface);
            tvCartCount.setTypeface(spartanMBTypeface);
            tvPlaceholder.setTypeface(spartanMBTypeface);
        }

        if(spartanMBBoldTypeface!=null){
            tvDispensary.setTypeface(spartanMBBoldTypeface);
        }
    }
}
