/*
 * Lists the variants of one dispensary's order, each row with image, name, option, price times
 * quantity and add/remove controls. Quantity buttons change the bound Variant in place and then
 * tell CartActivity: addToCart when a row goes from zero to one, updateCart while it stays above
 * zero, and removeCart when it drops to zero. The list shown is always the order's own variant
 * list, and swipe deletes are passed on through deleteBtnClick to the callback the card supplies.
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

import com.app.mjapp.CartActivity;
import com.app.mjapp.Interfaces.SwipeControllerActions;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.DispensaryOrder;
import com.app.mjapp.Models.Variant;
import com.app.mjapp.R;
import com.app.mjapp.Utils.Constants;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CartItemsAdapter extends RecyclerView.Adapter<CartItemsAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Variant> mVariantsInCart;
    private ArrayList<DispensaryOrder> mDispensaryOrders;
    private CartActivity mCartActivity;
    private Dispensary mDispensary;
    private DispensaryOrder mDispensaryOrder;
    private SwipeControllerActions mSwipeControllerActions;

    public CartItemsAdapter(Context context, ArrayList<Variant> arrayList,CartActivity cartActivity,Dispensary dispensary , DispensaryOrder dispensaryOrder,SwipeControllerActions swipeControllerActions)
    {
        mContext = context;
        mVariantsInCart = arrayList;
        mCartActivity = cartActivity;
        mDispensary = dispensary;
        // This overwrites the arrayList argument with the order's own list; CartAdapter passes
        // that same list for both, so they agree there.
        mVariantsInCart = dispensaryOrder.getVariantsInCart();
        mDispensaryOrder = dispensaryOrder;
        mSwipeControllerActions = swipeControllerActions;
    }

    public void setDispensary(Dispensary dispensary)
    {

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_layout_cart_items,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The dispensary comes from the order, not from the constructor's dispensary argument, and
        // is captured by the click handlers below.
        Dispensary dispensary = mDispensaryOrder.getDispensary();

        Variant variant = mVariantsInCart.get(position);
        // A placeholder drawable shows until the variant image loads, through the application
        // context.
        Glide.with(mContext.getApplicationContext()).load(variant.getImage()).placeholder(R.drawable.ic_dispensary_placeholder).into(holder.ivLogo);
        holder.tvProductName.setText(variant.getProductName());
        holder.tvVariant.setText(variant.getOptionValue() +" " + variant.getOptionName());
        // For a nonzero quantity this text is replaced right away by updateSubtotalTxt with a
        // lowercase "x"; at quantity zero it stays, e.g. "<price> X 0".
        holder.tvPrice.setText(variant.getStringPrice() + " X " + variant.getQuantity());

        // A quantity of zero shows the add-to-cart button in place of the subtotal row.
        if(variant.getQuantity() == 0)
        {
            holder.tvAddToCart.setVisibility(View.VISIBLE);
            holder.rlSubtotal.setVisibility(View.GONE);
        }
        else
        {
            holder.tvAddToCart.setVisibility(View.GONE);
            holder.rlSubtotal.setVisibility(View.VISIBLE);
            updateSubtotalTxt(holder,variant);
        }
        // Starts the variant at quantity 1 and registers it with the activity before the row text
        // is refreshed.
        holder.tvAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.rlSubtotal.setVisibility(View.VISIBLE);
                holder.tvAddToCart.setVisibility(View.GONE);
                variant.setQuantity(1);
                mCartActivity.addToCart(variant,dispensary);
                updateSubtotalTxt(holder,variant);
            }
        });
        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = variant.getQuantity();
                count = count +1;
                variant.setQuantity(count);
                updateSubtotalTxt(holder,variant);
                // The position and variant are those captured at bind time; the activity is told
                // after the row text already shows the new count.
                mCartActivity.updateCart(position,variant,dispensary);
            }
        });
        holder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = variant.getQuantity();
                count = count - 1;
                // Worked cases: from 3 the count becomes 2 and the cart is updated; from 1 it
                // becomes 0, the row reverts to the add-to-cart button and the variant is removed;
                // from 0 it would be -1, matching neither branch, so nothing happens.
                if(count > 0) {
                    variant.setQuantity(count);
                    updateSubtotalTxt(holder,variant);
                    mCartActivity.updateCart(position,variant,dispensary);
                }
                else if(count == 0)
                {
                    variant.setQuantity(count);
                    holder.tvAddToCart.setVisibility(View.VISIBLE);
                    holder.rlSubtotal.setVisibility(View.GONE);
                    mCartActivity.removeCart(variant,dispensary);
                }
            }
        });
    }

    /**
     * Expects a valid position in this order's list; the variant there and the order's dispensary
     * are handed to the swipe callback.
     */
    public void deleteBtnClick(int position) {
        Dispensary dispensary = mDispensaryOrder.getDispensary();
        Variant variant = mVariantsInCart.get(position);
        mSwipeControllerActions.onRightClicked(dispensary, variant);
    }

    @Override
    public int getItemCount() {
        return mVariantsInCart.size();
    }

    /**
     * Refreshes the count, the subtotal to two decimals and the price line; e.g. quantity 3 with a
     * subtotal of 7.5 shows "3", "$7.50" and "<price> x 3".
     */
    private void updateSubtotalTxt(MyViewHolder holder,Variant variant)
    {
        holder.tvCount.setText(variant.getQuantity() + "");
        holder.tvSubtotal.setText(String.format("$%.2f",variant.getSubTotal()));
        holder.tvPrice.setText(variant.getStringPrice() + " x " + variant.getQuantity() );
    }

    /**
     * View lookups happen once per holder; binding sets text and listeners each time the holder is
     * reused.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivLogo;
        private TextView tvProductName,tvVariant,tvPrice,tvAddToCart,tvSubtotal,tvAdd,tvRemove,tvCount;
        private LinearLayout rlSubtotal;
        private Typeface spartanMBTypeface,spartanMBBoldTypeface,semiboldSpartanMBTypeface;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.ivLogo = (ImageView) itemView.findViewById(R.id.ivVariantLogo);
            this.tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            this.tvVariant = (TextView) itemView.findViewById(R.id.tvVariantName);
            this.tvPrice = (TextView) itemView.findViewById(R.id.tvVariantPrice);
            this.tvAddToCart = (TextView) itemView.findViewById(R.id.tvAddToCart);
            this.tvSubtotal = (TextView) itemView.findViewById(R.id.tvSubTotal);
            this.tvAdd = (TextView) itemView.findViewById(R.id.tvAdd);
            this.tvRemove = (TextView) itemView.findViewById(R.id.tvRemove);
            this.tvCount = (TextView) itemView.findViewById(R.id.tvProductCount);
            this.rlSubtotal = (LinearLayout) itemView.findViewById(R.id.rlSubTotal);
            setTypeFace();
        }

        /**
         * Each holder loads its fonts from assets once at construction; only the regular face is
         * applied, to all eight text views.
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

            if(spartanMBTypeface != null)
            {
                tvProductName.setTypeface(spartanMBTypeface);
                tvVariant.setTypeface(spartanMBTypeface);
                tvPrice.setTypeface(spartanMBTypeface);
                tvAddToCart.setTypeface(spartanMBTypeface);
                tvSubtotal.setTypeface(spartanMBTypeface);
                tvAdd.setTypeface(spartanMBTypeface);
                tvRemove.setTypeface(spartanMBTypeface);
                tvCount.setTypeface(spartanMBTypeface);
            }
            if(spartanMBBoldTypeface != null)
            {

            }
            if(semiboldSpartanMBTypeface != null)
            {

            }
        }
    }
}
