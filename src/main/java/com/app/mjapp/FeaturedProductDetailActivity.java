/*
 * Shows one product of a dispensary and lets the user add its variants to the cart. The dispensary
 * and product arrive as Parcelable extras. The page is drawn first from the product passed in,
 * then redrawn when GetProductDetailTask returns the server's detail. The add-to-cart dialog from
 * CustomDialogues reports back through mCartInterface, which edits Cart for this dispensary and
 * refreshes the cart button. onResume refreshes the button again, so edits made on other screens
 * show on return.
 */
package com.app.mjapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mjapp.Interfaces.CartInterface;
import com.app.mjapp.Interfaces.ProductDetailInterface;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.DispensaryFeaturedProduct;
import com.app.mjapp.Models.ProductDetail;
import com.app.mjapp.Models.Variant;
import com.app.mjapp.Tasks.GetProductDetailTask;
import com.app.mjapp.Utils.Cart;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;
import com.app.mjapp.Utils.Prefs;
import com.app.mjapp.Utils.Util;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One product of a dispensary: its detail from the server, and adding its variants to the cart.
 */
public class FeaturedProductDetailActivity extends AppCompatActivity {

    private Dispensary mDispensary;
    private DispensaryFeaturedProduct mProduct;
    private ImageView ivProductImage;
    private TextView tvProductName, tvVendor, tvProductType, tvVariants, tvDescription, tvAddToCart, tvCartCount;
    private RelativeLayout layoutCart;
    private ProgressBar progressBar;
    private CustomDialogues mCustomDialogues;
    private CartInterface mCartInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured_product_detail);
        // Both extras must be present, because the product is read straight away below.
        mDispensary = getIntent().getParcelableExtra("model_dispensary");
        mProduct = getIntent().getParcelableExtra("model_dispensary_featured_product");
        mCustomDialogues = new CustomDialogues(this);
        // init must run before setTypeFace and showProduct, which use the views it finds.
        init();
        setTypeFace();
        // Drawing from the passed-in product first gives the page content while the detail request
        // is in flight.
        showProduct(mProduct.getImg(), mProduct.getName(), mProduct.getVendor(), mProduct.getProductType(),
                mProduct.getDescription(), mProduct.getVariants());
        progressBar.setVisibility(View.VISIBLE);
        // The task receives the detail URL, the saved auth token and the product id as a string.
        new GetProductDetailTask(new ProductDetailInterface() {
            @Override
            public void productDetailResponse(String error, ProductDetail detail) {
                progressBar.setVisibility(View.GONE);
                // The page is redrawn only when there is no error and a detail came back. An empty
                // error string stays silent, and after a failure the passed-in product stays on
                // screen.
                if (error == null && detail != null) {
                    showProduct(detail.getImage(), detail.getTitle(), detail.getVendor(), detail.getType(),
                            detail.getDescription(), detail.getVariants());
                } else if (error != null && !error.equals("")) {
                    Toast.makeText(FeaturedProductDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(Constants.SERVER_URL + "get_product_detail", new Prefs(this).getValue("auth_token", ""), String.valueOf(mProduct.getId()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every return, since the cart may have been changed on another screen.
        showCartFab();
    }

    private void init() {
        ivProductImage = (ImageView) findViewById(R.id.ivProductImage);
        tvProductName = (TextView) findViewById(R.id.tvProductName);
        tvVendor = (TextView) findViewById(R.id.tvVendor);
        tvProductType = (TextView) findViewById(R.id.tvProductType);
        tvVariants = (TextView) findViewById(R.id.tvVariants);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvAddToCart = (TextView) findViewById(R.id.tvAddToCart);
        tvCartCount = (TextView) findViewById(R.id.tvCartCount);
        layoutCart = (RelativeLayout) findViewById(R.id.rlCart);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.onClickCartFab(FeaturedProductDetailActivity.this);
            }
        });
        // All three callbacks act on mDispensary. Add and remove refresh the cart button, but
        // updateCart does not.
        mCartInterface = new CartInterface() {
            @Override
            public void addToCart(Variant variant) {
                Cart.addToCart(mDispensary, variant);
                showCartFab();
            }

            @Override
            public void updateCart(Variant variant) {
                Cart.updateCart(mDispensary, variant);
            }

            @Override
            public void removeFromCart(Variant variant) {
                Cart.removeVariantFromCart(mDispensary, variant);
                showCartFab();
            }
        };
        tvAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog always gets the product from the intent, not the server detail, even
                // after the detail has loaded.
                mCustomDialogues.showAddToCartDialog(mProduct, mDispensary, mCartInterface);
            }
        });
    }

    private void showProduct(String image, String name, String vendor, String type, String description, ArrayList<Variant> variants) {
        // The placeholder shows while the image loads.
        Glide.with(getApplicationContext()).load(image).placeholder(R.drawable.ic_dispensary_placeholder).into(ivProductImage);
        tvProductName.setText(name);
        tvVendor.setText(vendor);
        tvProductType.setText(type);
        tvDescription.setText(description);
        // One line per variant: option value "3.5", option name "g" and price text "20.00" give
        // "3.5 g  20.00". The newline goes before every line except the first, so there is no
        // trailing break.
        StringBuilder text = new StringBuilder();
        for (Variant variant : variants) {
            if (text.length() > 0) text.append("\n");
            text.append(variant.getOptionValue()).append(" ").append(variant.getOptionName()).append("  ").append(variant.getStringPrice());
        }
        tvVariants.setText(text);
    }

    // Show the cart button with the number of lines in the cart, or hide it when the cart is empty
    private void showCartFab() {
        if (Cart.isCartEmpty()) {
            tvCartCount.setText("");
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            layoutCart.setVisibility(View.INVISIBLE);
        } else {
            // Joining with "" hands setText a string; a bare int would be taken as a resource id.
            tvCartCount.setText("" + Cart.getCartCount());
            layoutCart.setVisibility(View.VISIBLE);
        }
    }

    private void setTypeFace() {
        Typeface spartanMBTypeface = Typeface.createFromAsset(getAssets(), Constants.FONT_PATH);
        Typeface spartanMBBoldTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        tvProductName.setTypeface(spartanMBBoldTypeface);
        tvVendor.setTypeface(spartanMBTypeface);
        tvProductType.setTypeface(spartanMBTypeface);
        tvVariants.setTypeface(spartanMBTypeface);
        tvDescription.setTypeface(spartanMBTypeface);
        tvAddToCart.setTypeface(spartanMBBoldTypeface);
        tvCartCount.setTypeface(spartanMBBoldTypeface);
    }
}
