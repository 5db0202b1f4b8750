/*
 * Lays out search-result product cards whose rows open a product detail screen when tapped. Each
 * row holder finds its views, blanks the name and price, tints the cart icon and applies the
 * regular typeface, all through the adapter's context. A tap on a row looks up the product at that
 * row's adapter position and starts FeaturedProductDetailActivity with both the product and the
 * adapter's dispensary. The holder is an inner class, so it shares the adapter's context, product
 * list and dispensary fields.
 */
package com.app.mjapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.mjapp.FeaturedProductDetailActivity;
import com.app.mjapp.Interfaces.CartInterface;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.DispensaryFeaturedProduct;
import com.app.mjapp.Models.Variant;
import com.app.mjapp.R;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

public class SearchProductsAdapter extends RecyclerView.Adapter<SearchProductsAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Indexed by adapter position in onClick, so its order must match the order of the rows on
     * screen.
     */
    private ArrayList<DispensaryFeaturedProduct> mDispensaryFeaturedProducts;
    private ArrayList<Variant> mArrayListDispensaryVariants;
    /**
     * Sent along with every tapped product, so all products here are taken to belong to this one
     * dispensary.
     */
    private Dispensary mDispensary;
    private Drawable mDrawablePlaceholder;
    private CustomDialogues mCustomDialogues;
    private CartInterface mCartInterface;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }


    /**
     * Non-static inner class, so each holder reads the enclosing adapter's mContext, product list
     * and dispensary directly.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName, tvPrice, tvAddToCart, tvCartCount;
        private ImageView ivLogo, ivCartIcon;
        private RelativeLayout layoutCart;
        private CardView mCardView;
        private ShimmerFrameLayout mShimmerFrameLayout;

        // Typefaces
        private Typeface spartanMBTypeface;
        private Typeface spartanMBBoldTypeface;
        private Typeface semiboldSpartanMBTypeface;

        public MyViewHolder(View view) {
            super(view);
            ivLogo = (ImageView) view.findViewById(R.id.ivItemLogo);
            tvName = (TextView) view.findViewById(R.id.tvItemName);
            tvPrice = (TextView) view.findViewById(R.id.tvItemPrice);
            tvAddToCart = (TextView) view.findViewById(R.id.tvAddToCart);
            tvCartCount = (TextView) view.findViewById(R.id.tvCartCount);
            mCardView = (CardView) view.findViewById(R.id.cardView);
            ivCartIcon = (ImageView) view.findViewById(R.id.ivCart);
            layoutCart = (RelativeLayout) view.findViewById(R.id.layoutCart);
            mShimmerFrameLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);
            // The whole row view is the click target, so a tap anywhere on the card reaches
            // onClick below.
            view.setOnClickListener(this);

            // Name and price start empty, so a row shows blank text rather than layout placeholder
            // text until values are written into it.
            tvName.setText("");
            tvPrice.setText("");
            // The cart icon is tinted with the app_bar colour from the adapter's context, so
            // mContext must be set before any holder is built.
            ivCartIcon.setColorFilter(mContext.getResources().getColor(R.color.app_bar));

            setTypeFace();
        }

        /**
         * Each typeface is loaded from assets only while its field is still null; since the fields
         * belong to the holder, every new holder loads its own copies once. The regular face is
         * then applied to the name, price, add-to-cart and cart-count texts.
         */
        public void setTypeFace() {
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
                tvName.setTypeface(spartanMBTypeface);
                tvPrice.setTypeface(spartanMBTypeface);
                tvAddToCart.setTypeface(spartanMBTypeface);
                tvCartCount.setTypeface(spartanMBTypeface);
            }
            if (spartanMBBoldTypeface != null) {

            }
            if (semiboldSpartanMBTypeface != null) {

            }
        }

        @Override
        public void onClick(View view) {

            // An empty list returns early, so get() is never called on a list with nothing in it.
            if (mDispensaryFeaturedProducts.isEmpty()) {
                return;
            }

            // getAdapterPosition maps the tapped row back to its index in the product list.
            DispensaryFeaturedProduct product = mDispensaryFeaturedProducts.get(getAdapterPosition());
            Intent intent = new Intent(mContext, FeaturedProductDetailActivity.class);
            // The dispensary and product are passed as Intent extras, so both model classes must
            // be storable in an Intent (Serializable or Parcelable).
            intent.putExtra("model_dispensary", mDispensary);
            intent.putExtra("model_dispensary_featured_product", product);
            mContext.startActivity(intent);
        }
    }
}
