/*
 * Shows the shared cart, one section per dispensary, and sends it to the server as an order. Every
 * edit, whether a swipe reported by CartAdapter or a call to the public add, update and remove
 * methods, changes Cart first and then calls refreshCart, which copies Cart's sections into the
 * list the adapter was built with. Checkout needs the "islogin" preference, turns Cart into JSON
 * with buildOrder and posts it through CheckOutTask. The reply either clears the cart and returns
 * to StoreActivity, or trims short-stocked lines through updateOutOfStock.
 */
package com.app.mjapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mjapp.Adapters.CartAdapter;
import com.app.mjapp.Interfaces.CheckOutInterface;
import com.app.mjapp.Interfaces.SwipeControllerActions;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.DispensaryOrder;
import com.app.mjapp.Models.OutofStockModel;
import com.app.mjapp.Models.OutofStockProductModel;
import com.app.mjapp.Models.Variant;
import com.app.mjapp.Tasks.CheckOutTask;
import com.app.mjapp.Utils.Cart;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;
import com.app.mjapp.Utils.Prefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The cart: one section per dispensary with its lines and totals, and the checkout.
 */
public class CartActivity extends AppCompatActivity {

    private RecyclerView rvCart;
    private TextView tvEmptyCart, tvCheckout, tvTitle;
    private ProgressBar progressBar;
    /**
     * The one list CartAdapter was given. refreshCart clears and refills it in place, so it must
     * not be reassigned, or the adapter would keep showing the old object.
     */
    private ArrayList<DispensaryOrder> mDispensaryOrders = new ArrayList<>();
    private CartAdapter mCartAdapter;
    private Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        prefs = new Prefs(this);
        rvCart = (RecyclerView) findViewById(R.id.rv_cart);
        tvEmptyCart = (TextView) findViewById(R.id.tv_empty_cart);
        tvCheckout = (TextView) findViewById(R.id.tv_checkout);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOut();
            }
        });
        rvCart.setLayoutManager(new LinearLayoutManager(this));
        // Only the overload that carries the dispensary and variant acts. It removes that line
        // from Cart directly, so no adapter position has to be mapped back to a cart line.
        mCartAdapter = new CartAdapter(this, mDispensaryOrders, new SwipeControllerActions() {
            @Override
            public void onLeftClicked(int position) {
            }

            @Override
            public void onRightClicked(int position) {
            }

            @Override
            public void onRightClicked(Dispensary dispensary, Variant variant) {
                Cart.removeVariantFromCart(dispensary, variant);
                refreshCart();
            }
        }, new CustomDialogues(this));
        rvCart.setAdapter(mCartAdapter);
        Typeface spartanMBBoldTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        tvCheckout.setTypeface(spartanMBBoldTypeface);
        tvTitle.setTypeface(spartanMBBoldTypeface);
        tvEmptyCart.setTypeface(Typeface.createFromAsset(getAssets(), Constants.FONT_PATH));
        // Runs last because refreshCart notifies mCartAdapter, which must already exist.
        refreshCart();
    }

    /**
     * Rebuilds the sections from the Cart, so an emptied dispensary drops out and the totals follow.
     */
    private void refreshCart() {
        mDispensaryOrders.clear();
        mDispensaryOrders.addAll(Cart.getCart().values());
        mCartAdapter.notifyDataSetChanged();
        // Emptiness comes from Cart, not from the list size. On an empty cart the checkout button
        // is hidden, so checkOut can't be reached with nothing to order.
        boolean empty = Cart.isCartEmpty();
        tvEmptyCart.setVisibility(empty ? View.VISIBLE : View.GONE);
        rvCart.setVisibility(empty ? View.GONE : View.VISIBLE);
        tvCheckout.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public void scrollTo(int position) {
        rvCart.smoothScrollToPosition(position);
    }

    /**
     * Each public edit changes Cart and then refreshes, so sections and totals match Cart after
     * every call. Cart takes the dispensary before the variant.
     */
    public void addToCart(Variant variant, Dispensary dispensary) {
        Cart.addToCart(dispensary, variant);
        refreshCart();
    }

    public void updateCart(int position, Variant variant, Dispensary dispensary) {
        Cart.updateCart(dispensary, variant);
        refreshCart();
    }

    public void removeCart(Variant variant, Dispensary dispensary) {
        Cart.removeVariantFromCart(dispensary, variant);
        refreshCart();
    }

    private void checkOut() {
        // A guest goes to PhoneNumberActivity in sign-in mode and nothing is posted. The cart is
        // left intact, so checkout can be tried again later.
        if (!prefs.getBool("islogin", false)) {
            Toast.makeText(this, "Sign in to place your order", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, PhoneNumberActivity.class).putExtra("type", "signin"));
            return;
        }
        String order;
        // The order is built before the progress bar appears, so a JSON failure only shows the
        // error toast and the button stays enabled.
        try {
            order = buildOrder().toString();
        } catch (JSONException e) {
            Toast.makeText(this, Constants.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The button is disabled while the request runs, so a second tap can't post the order
        // twice, and the callback re-enables it before it looks at the outcome. CheckOutTask
        // receives the checkout URL, the saved auth token (empty if none) and the order text, in
        // that order.
        tvCheckout.setEnabled(false);
        new CheckOutTask(new CheckOutInterface() {
            @Override
            public void checkOutResponse(String error, boolean inStock, ArrayList<OutofStockModel> outofStockList) {
                progressBar.setVisibility(View.GONE);
                tvCheckout.setEnabled(true);
                // Outcomes are checked in this order: a non-null error first, shown only if it is
                // non-empty; then inStock, meaning the order went through; then a stock list,
                // meaning some lines were short; anything else gets the generic error.
                if (error != null) {
                    if (!error.equals("")) Toast.makeText(CartActivity.this, error, Toast.LENGTH_SHORT).show();
                } else if (inStock) {
                    Cart.clearCart();
                    Toast.makeText(CartActivity.this, "Your order has been placed", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(CartActivity.this, StoreActivity.class);
                    intent.putExtra("from_push", true);
                    // CLEAR_TOP with SINGLE_TOP brings back an existing StoreActivity and drops
                    // the screens above it, instead of stacking a new store on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else if (outofStockList != null) {
                    updateOutOfStock(outofStockList);
                    Toast.makeText(CartActivity.this, "Some items are short of stock: your cart has been updated", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CartActivity.this, Constants.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(Constants.SERVER_URL + "checkout", prefs.getValue("auth_token", ""), order);
    }

    /**
     * {"orders":[{"dispensary_id", "products":[{"product_id", "variant_id", "quantity"}]}]}
     */
    private JSONObject buildOrder() throws JSONException {
        // For example, one dispensary with two variants yields one orders entry whose products
        // array holds two objects, each with that variant's product id, variant id and quantity.
        JSONArray orders = new JSONArray();
        for (DispensaryOrder dispensaryOrder : Cart.getCart().values()) {
            JSONArray products = new JSONArray();
            for (Variant variant : dispensaryOrder.getVariantsInCart()) {
                products.put(new JSONObject().put("product_id", variant.getProductId())
                        .put("variant_id", variant.getId()).put("quantity", variant.getQuantity()));
            }
            orders.put(new JSONObject().put("dispensary_id", dispensaryOrder.getDispensary().getId()).put("products", products));
        }
        return new JSONObject().put("orders", orders);
    }

    /**
     * A line with nothing left goes; a line asking for more than there is drops to what is left.
     */
    private void updateOutOfStock(ArrayList<OutofStockModel> outofStockList) {
        // Each reported dispensary is found in Cart by its id, and each reported line by that
        // dispensary's id and the variant id.
        for (OutofStockModel model : outofStockList) {
            DispensaryOrder dispensaryOrder = Cart.getCart().get(model.getDispensaryId());
            Dispensary dispensary = dispensaryOrder.getDispensary();
            for (OutofStockProductModel product : model.getOutofStockProductModelArrayList()) {
                Variant variant = Cart.getVariantFromCart(dispensary.getId(), product.getVariant_id());
                // The remaining stock is stored on the variant before either branch, so a kept
                // line also carries the new limit.
                variant.setInventoryCount(product.getAvailable_quantity());
                // For example, a line of 5 with an available quantity of 2 is kept at 2. With 0
                // available, or with either flag set, the line is removed whatever the count.
                if (product.isOut_of_stock() || product.isOrder_quantity_is_zero() || product.getAvailable_quantity() <= 0) {
                    Cart.removeVariantFromCart(dispensary, variant);
                } else {
                    variant.setQuantity(product.getAvailable_quantity());
                    Cart.updateCart(dispensary, variant);
                }
            }
        }
        // The list is rebuilt once, after every reported line is handled, not once per line.
        refreshCart();
    }
}
