/*
 * Binds one dispensary's featured products into fixed-width cards for a horizontal list. Each card
 * shows the product's image, name, first-variant price and a badge counting how many units of that
 * product are already in the cart. While the product list is empty, the adapter reports three rows
 * that only run a shimmer animation as loading placeholders. Card width comes from the screen
 * width split into two or three columns. Tapping a card opens the product detail screen, and the
 * add-to-cart text passes the product, dispensary and cart callback to the dialog helper.
 */
package com.app.mjapp.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.mjapp.AllProductsActivity;
import com.app.mjapp.FeaturedProductDetailActivity;
import com.app.mjapp.Interfaces.CartInterface;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.DispensaryFeaturedProduct;
import com.app.mjapp.Models.DispensaryOrder;
import com.app.mjapp.Models.Variant;
import com.app.mjapp.R;
import com.app.mjapp.SearchProductActivity;
import com.app.mjapp.Utils.Cart;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;
import com.app.mjapp.Utils.Util;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class FeaturedItemsAdapter extends RecyclerView.Adapter<FeaturedItemsAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<DispensaryFeaturedProduct> mDispensaryFeaturedProducts;
    private CustomDialogues mCustomDialogues;
    private Dispensary mDispensary;
    private CartInterface mCartInterface;
    /**
     * Loaded once in the constructor and reused as the Glide placeholder for every row.
     */
    private Drawable mDrawablePlaceholder;

    public FeaturedItemsAdapter(Context context, ArrayList<DispensaryFeaturedProduct> dispensaryFeaturedProducts, Dispensary dispensary,
                                CartInterface cartInterface, CustomDialogues customDialogues) {
        mContext = context;
        mDispensaryFeaturedProducts = dispensaryFeaturedProducts;
        mCustomDialogues = customDialogues;
        mDispensary = dispensary;
        mCartInterface = cartInterface;

        mDrawablePlaceholder = Util.getBusinessCategoryPlaceholder(mContext);
    }

    @Override
    public FeaturedItemsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_layout_featured_item, parent, false);
        return new FeaturedItemsAdapter.MyViewHolder(view);
    }

    /**
     * Holds the variants of the row bound most recently and is overwritten on each bind; the
     * add-to-cart listener captures the product itself, not this field.
     */
    private ArrayList<Variant> mArrayListDispensaryVariants;

    @Override
    public void onBindViewHolder(FeaturedItemsAdapter.MyViewHolder holder, int position) {

        // Sizing runs for placeholder rows too, so shimmer cards get the same width as real ones.
        setSizeOfContainer(holder.mCardView, holder.ivLogo);
        if (!mDispensaryFeaturedProducts.isEmpty()) {

            // Real data is present, so the shimmer stops and the backgrounds on these views are
            // cleared before content is filled in.
            holder.mShimmerFrameLayout.stopShimmerAnimation();
            holder.tvName.setBackground(null);
            holder.tvPrice.setBackground(null);
            holder.ivLogo.setBackground(null);

            final DispensaryFeaturedProduct dispensaryFeaturedProduct = mDispensaryFeaturedProducts.get(position);
            mArrayListDispensaryVariants = dispensaryFeaturedProduct.getVariants();

            // The application context keeps the Glide request from being tied to the activity's
            // lifecycle; the placeholder shows until the bitmap arrives.
            Glide.with(mContext.getApplicationContext())
                    .load(dispensaryFeaturedProduct.getImg())
                    .asBitmap()
                    .placeholder(mDrawablePlaceholder)
                    .into(holder.ivLogo);

            holder.tvName.setText(dispensaryFeaturedProduct.getName());
            // The card shows only the first variant's price, so each product is expected to have
            // at least one variant.
            holder.tvPrice.setText(mArrayListDispensaryVariants.get(0).getStringPrice());

            // The listener captures this row's product, so a recycled holder gets a fresh listener
            // on every bind.
            holder.tvAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCustomDialogues.showAddToCartDialog(dispensaryFeaturedProduct, mDispensary, mCartInterface);
                }
            });

            // The badge appears as soon as any variant of this product is in the cart, and the
            // early return keeps it visible. A variant that is not in the cart hides the badge
            // only until a later variant matches. The count shown covers all of the product's
            // variants, not just the matching one.
            for (Variant variant : mArrayListDispensaryVariants) {
                if (Cart.isVariantInCart(mDispensary.getId(), variant.getId())) {
                    holder.layoutCart.setVisibility(View.VISIBLE);
                    holder.tvCartCount.setText(getCount(mDispensary.getId(), dispensaryFeaturedProduct.getId()));

                    return;
                }

                holder.layoutCart.setVisibility(View.GONE);
            }

        } else {

            // A placeholder row only runs the shimmer; nothing else is bound.
            holder.mShimmerFrameLayout.startShimmerAnimation();
        }
    }

    /**
     * Sums the quantity of every cart variant for this dispensary whose product id matches, so
     * variants holding 2 and 1 units give "3". It reads the dispensary's order without a null
     * check, so it is called only after the bind loop finds one of the product's variants in the
     * cart.
     */
    private String getCount(String dispensaryID, int productID) {

        int count = 0;
        HashMap<String, DispensaryOrder> hashMapCart = Cart.getCart();
        DispensaryOrder dispensaryOrder = hashMapCart.get(dispensaryID);
        for (Variant variant : dispensaryOrder.getVariantsInCart()) {

            if (variant.getProductId() == productID) {
                count += variant.getQuantity();
            }
        }

        return "" + count;
    }

    /**
     * Returns the cart subtotal text for this adapter's dispensary, or an empty string when the
     * cart has no order for it.
     */
    private String getVariantsSubtotal() {
        HashMap<String, DispensaryOrder> hashMapCart = Cart.getCart();
        DispensaryOrder dispensaryOrder = hashMapCart.get(mDispensary.getId());

        if (null != dispensaryOrder) {
            return dispensaryOrder.getStrDispensarySubTotal();
        }

        return "";
    }

    @Override
    public int getItemCount() {

        // Three rows stand in for the list while it is empty, so the shimmer placeholders fill the
        // strip.
        if (mDispensaryFeaturedProducts.isEmpty()) {
            return 3;
        }

        return mDispensaryFeaturedProducts.size();
    }

    /**
     * Card width is (screen width − side margins − column count × right margin) / column count.
     * For example, a 1080 px screen with three columns, an 8 px right margin and a 16 px default
     * margin gives (1080 − 16 − 24) / 3 = 346 px. The image gets the same value as its height, so
     * it is square at card width.
     */
    private void setSizeOfContainer(CardView cardView, ImageView imageView) {

        int divisor = 2;
        // Two columns for lists of up to two products, which includes the empty placeholder case;
        // three columns otherwise.
        if (mDispensaryFeaturedProducts.size() > 2)
            divisor = 3;

        // The context is cast to Activity to read the device width, so this adapter must be
        // created with an activity.
        int deviceWidth = Util.getDeviceWidth((android.app.Activity) mContext);
        int imageMargin = (int) (mContext.getResources().getDimension(R.dimen.dimen_featured_item_margin_right) * divisor);
        int imageMarginLeftRight = (int) (mContext.getResources().getDimension(R.dimen.dimens_app_default));

        // On the search and all-products screens the side margin is doubled, which narrows each
        // card.
        if (mContext instanceof SearchProductActivity || mContext instanceof AllProductsActivity)
            imageMarginLeftRight = (int) (mContext.getResources().getDimension(R.dimen.dimens_app_default) * 2);

        int size = (deviceWidth - imageMarginLeftRight - imageMargin) / divisor;

        ViewGroup.LayoutParams params1 = cardView.getLayoutParams();
        params1.width = size;

        // The cast requires the image's parent to be a LinearLayout.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params2.weight = size;
        params2.height = size;

        cardView.setLayoutParams(params1);
        imageView.setLayoutParams(params2);
    }

    /**
     * Looks up the row views once, makes the whole card clickable and tints the cart icon with the
     * app bar color.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivLogo, ivCartIcon;
        private RelativeLayout layoutCart;
        private TextView tvName, tvPrice, tvAddToCart, tvCartCount;
        private CardView mCardView;
        private Typeface spartanMBTypeface, spartanMBBoldTypeface, semiboldSpartanMBTypeface;
        private ShimmerFrameLayout mShimmerFrameLayout;

        public MyViewHolder(View itemView) {
            super(itemView);

            ivLogo = (ImageView) itemView.findViewById(R.id.ivItemLogo);
            tvName = (TextView) itemView.findViewById(R.id.tvItemName);
            tvPrice = (TextView) itemView.findViewById(R.id.tvItemPrice);
            tvAddToCart = (TextView) itemView.findViewById(R.id.tvAddToCart);
            tvCartCount = (TextView) itemView.findViewById(R.id.tvCartCount);
            mCardView = (CardView) itemView.findViewById(R.id.cardView);
            ivCartIcon = (ImageView) itemView.findViewById(R.id.ivCart);
            layoutCart = (RelativeLayout) itemView.findViewById(R.id.layoutCart);
            mShimmerFrameLayout = (ShimmerFrameLayout) itemView.findViewById(R.id.shimmer_view_container);

            itemView.setOnClickListener(this);

            // Placeholder rows never receive text, so these stay empty while the shimmer runs.
            tvName.setText("");
            tvPrice.setText("");

            ivCartIcon.setColorFilter(mContext.getResources().getColor(R.color.app_bar));

            setTypeFace();
        }

        /**
         * Each holder has its own typeface fields, so these null checks always load the fonts from
         * assets once per holder. Only the regular face is applied; the bold and semibold faces
         * are loaded but set on no view here.
         */
        public void setTypeFace() {

            if (null == spartanMBTypeface)
                spartanMBTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_PATH);

            if (null == spartanMBBoldTypeface)
                spartanMBBoldTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);

            if (null == semiboldSpartanMBTypeface)
                semiboldSpartanMBTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.SEMI_BOLD_FONT_PATH);

            if (null != spartanMBTypeface) {
                tvName.setTypeface(spartanMBTypeface);
                tvPrice.setTypeface(spartanMBTypeface);
                tvAddToCart.setTypeface(spartanMBTypeface);
                tvCartCount.setTypeface(spartanMBTypeface);
            }

            if (null != spartanMBBoldTypeface) {

            }

            if (null != semiboldSpartanMBTypeface) {

            }
        }

        @Override
        public void onClick(View view) {

            // Taps on placeholder rows are ignored.
            if (mDispensaryFeaturedProducts.isEmpty()) {
                return;
            }

            // getAdapterPosition gives the row's current position, which can differ from the bound
            // one if the list changed since binding.
            DispensaryFeaturedProduct dispensaryFeaturedProduct = mDispensaryFeaturedProducts.get(getAdapterPosition());
            Intent intent = new Intent(mContext, FeaturedProductDetailActivity.class);
            intent.putExtra("model_dispensary", mDispensary);
            intent.putExtra("model_dispensary_featured_product", dispensaryFeaturedProduct);
            mContext.startActivity(intent);
        }
    }
}
