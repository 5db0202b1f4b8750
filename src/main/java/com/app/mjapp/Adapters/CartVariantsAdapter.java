/*
 * Shows the variants of one product as rows, each with an add-to-cart button or a quantity stepper
 * and subtotal, and keeps the cart and the hosting dialog in step with taps. Each bind swaps the
 * list entry for the cart's copy of the variant when the cart holds one, so quantities already
 * added reappear. Click handlers change the Variant object in place, report the change through
 * CartInterface and redraw the row. They then hand the whole mVariants list to the dialog so it
 * can recompute its total.
 */
package com.app.mjapp.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.mjapp.Interfaces.CartInterface;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.DispensaryFeaturedProduct;
import com.app.mjapp.Models.Variant;
import com.app.mjapp.R;
import com.app.mjapp.Utils.Cart;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CartVariantsAdapter extends RecyclerView.Adapter<CartVariantsAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Variant> mVariants;
    private Dispensary mDispensary;
    private CartInterface mCartInterface;
    /**
     * Stamped onto a variant when it first goes into the cart, so the cart entry links back to its
     * product.
     */
    private int productId;
    private String productImg;
    /**
     * Receives the full variant list through setVariantsSubtotal after every bind and every
     * quantity change.
     */
    private CustomDialogues mCartDialog;

    /**
     * Inner, not static, so it can read the adapter's mContext when loading fonts.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivLogo;
        private TextView tvVariant,tvPrice,tvSubtotal,tvQuantity,tvAdd,tvAddToCart,tvRemove;
        private LinearLayout rlSubtotal;
        private Typeface spartanMBTypeface, spartanMBBoldTypeface,semiboldSpartanMBTypeface;

        public MyViewHolder(View view) {
            super(view);
            ivLogo = (ImageView) view.findViewById(R.id.ivVariantLogo);
            tvVariant = (TextView) view.findViewById(R.id.tvVariantName);
            tvPrice = (TextView) view.findViewById(R.id.tvVariantPrice);
            tvAddToCart = (TextView) view.findViewById(R.id.tvAddToCart);
            tvSubtotal = (TextView) view.findViewById(R.id.tvSubTotal);
            tvAdd = (TextView) view.findViewById(R.id.tvAdd);
            tvRemove = (TextView) view.findViewById(R.id.tvRemove);
            tvQuantity = (TextView) view.findViewById(R.id.tvProductCount);
            rlSubtotal = (LinearLayout) view.findViewById(R.id.rlSubTotal);
            setTypeFace();
        }

        /**
         * Fonts are loaded from assets for each new holder, since the fields start null. The bold
         * font is applied after the regular one, so tvAdd and tvRemove end in bold while the other
         * texts stay regular.
         */
        public void setTypeFace(){
            if (spartanMBTypeface == null) {
                spartanMBTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_PATH);
            }

            if (spartanMBBoldTypeface == null) {
                spartanMBBoldTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
            }

            if (semiboldSpartanMBTypeface == null) {
                semiboldSpartanMBTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.SEMI_BOLD_FONT_PATH);
            }

            if (spartanMBTypeface != null) {
                tvVariant.setTypeface(spartanMBTypeface);
                tvPrice.setTypeface(spartanMBTypeface);
                tvAddToCart.setTypeface(spartanMBTypeface);
                tvSubtotal.setTypeface(spartanMBTypeface);
                tvAdd.setTypeface(spartanMBTypeface);
                tvRemove.setTypeface(spartanMBTypeface);
                tvQuantity.setTypeface(spartanMBTypeface);
            }

            if (spartanMBBoldTypeface != null) {
                tvRemove.setTypeface(spartanMBBoldTypeface);
                tvAdd.setTypeface(spartanMBBoldTypeface);
            }

            if (semiboldSpartanMBTypeface != null) {

            }

        }
    }

    public CartVariantsAdapter(Context mContext, DispensaryFeaturedProduct product, Dispensary dispensary
    ,CartInterface cartInterface,CustomDialogues dialogue) {
        this.mContext = mContext;
        // Holds whatever list the product returns. onBindViewHolder writes cart copies into it,
        // and the dialog is given this same list.
        this.mVariants = product.getVariants();
        this.mDispensary = dispensary;
        this.mCartInterface = cartInterface;
        this.productId = product.getId();
        this.productImg = product.getImg();
        this.mCartDialog = dialogue;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.row_layout_variant_dialog_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        Variant v = mVariants.get(position);

        // Prefer the cart's copy of the variant so quantities already added are shown
        if (Cart.getVariantFromCart(mDispensary.getId(),v.getId()) != null){
            v = Cart.getVariantFromCart(mDispensary.getId(),v.getId());
            // Writing the cart copy back lets later subtotal pushes and clicks see the cart
            // quantity. For example, a variant already in the cart with 2 shows "x 2" and its
            // stepper.
            mVariants.set(position, v);
        }
        // Runs on each bind, so the dialog total is recomputed whenever a row comes into view, not
        // only after taps.
        mCartDialog.setVariantsSubtotal(mVariants);
        // Final so the click listeners below can capture it. Each bind sets new listeners on the
        // holder, replacing those from a row it showed before, so taps act on the variant now
        // shown.
        final Variant variant = v;
        holder.tvVariant.setText(variant.getOptionValue() + " " + variant.getOptionName());
        // At quantity zero only the unit price shows; otherwise price and count, e.g. price 12.5
        // and quantity 3 give "$12.50 x 3".
        if (variant.getQuantity() == 0) {
            holder.tvPrice.setText(String.format("$%.2f",variant.getPrice()));
        }else {
            holder.tvPrice.setText(String.format("$%.2f x %d",variant.getPrice(),variant.getQuantity()));
        }
        Glide.with(mContext.getApplicationContext()).load(variant.getImage())
                .placeholder(R.drawable.ic_dispensary_placeholder)
                .into(holder.ivLogo);

        // Quantity decides which control shows: the add-to-cart button at zero, the stepper and
        // subtotal block otherwise.
        if (variant.getQuantity() == 0) {
            holder.tvAddToCart.setVisibility(View.VISIBLE);
            holder.rlSubtotal.setVisibility(View.GONE);
        } else {
            holder.tvAddToCart.setVisibility(View.GONE);
            holder.rlSubtotal.setVisibility(View.VISIBLE);
            // Concatenating with "" passes a String, because setText with a bare int would look
            // the number up as a string resource id.
            holder.tvQuantity.setText(""+variant.getQuantity());
            // The subtotal comes from the variant itself and is formatted to two decimals.
            holder.tvSubtotal.setText(String.format("$%.2f",variant.getSubTotal()));
        }

        holder.tvAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first add the row flips to the stepper and starts at quantity 1. The
                // product id is set before addToCart, so the cart receives a complete entry.
                holder.rlSubtotal.setVisibility(View.VISIBLE);
                holder.tvAddToCart.setVisibility(View.GONE);
                variant.setQuantity(1);
                variant.setProductId(productId);

                mCartInterface.addToCart(variant);
                updateSubtotalTxt(holder,variant);
            }
        });

        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is checked here. The text is refreshed before updateCart is
                // called.
                int quantity = variant.getQuantity();
                quantity++;
                variant.setQuantity(quantity);
                updateSubtotalTxt(holder,variant);
                mCartInterface.updateCart(variant);
            }
        });

        holder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When 2 becomes 1, the change goes to updateCart. When 1 becomes 0, the
                // add-to-cart button comes back and removeFromCart is called. A result below zero
                // matches neither branch, so the variant and cart stay unchanged.
                int quantity = variant.getQuantity();
                quantity--;
                if (quantity > 0) {
                    variant.setQuantity(quantity);
                    mCartInterface.updateCart(variant);
                } else if (quantity == 0) {
                    variant.setQuantity(quantity);
                    holder.tvAddToCart.setVisibility(View.VISIBLE);
                    holder.rlSubtotal.setVisibility(View.GONE);
                    mCartInterface.removeFromCart(variant);
                }
                updateSubtotalTxt(holder,variant);
            }
        });
    }

    /**
     * Redraws count, subtotal and price for one row, always in the "price x count" form. It then
     * sends the whole list to the dialog so its total follows the change.
     */
    private void updateSubtotalTxt(MyViewHolder holder,Variant variant) {
        holder.tvQuantity.setText(""+variant.getQuantity());
        holder.tvSubtotal.setText(String.format("$%.2f",variant.getSubTotal()));
        holder.tvPrice.setText(String.format("$%.2f x %d",variant.getPrice(),variant.getQuantity()));
        mCartDialog.setVariantsSubtotal(mVariants);
    }

    @Override
    public int getItemCount() {
        return mVariants.size();
    }
}
