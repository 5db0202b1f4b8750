/*
 * Shows a vertical list of one dispensary's product categories. Each row holds a category title,
 * an underlined "see all" link and a horizontal list of that category's featured products. Every
 * bind creates a new FeaturedItemsAdapter for the row and passes it the dispensary, cart callback
 * and dialog helper, so refreshing this adapter also rebuilds the inner lists and their cart
 * badges. With no categories, a single row is shown whose inner adapter gets an empty list and
 * therefore draws shimmer placeholders. The "see all" link opens the all-products screen filtered
 * to that row's category.
 */
package com.app.mjapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.mjapp.AllProductsActivity;
import com.app.mjapp.Interfaces.CartInterface;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.DispensaryFeaturedProduct;
import com.app.mjapp.Models.FeaturedProducts;
import com.app.mjapp.R;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;

import java.util.ArrayList;

public class FeaturedProductsAdapter extends RecyclerView.Adapter<FeaturedProductsAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Refers only to the inner adapter created by the latest bind, since each row gets its own
     * adapter.
     */
    private FeaturedItemsAdapter mFeaturedItemsAdapter;
    private ArrayList<FeaturedProducts> mFeaturedProducts;
    private Dispensary mDispensary;
    private ArrayList<DispensaryFeaturedProduct> mDispensaryFeaturedProducts;
    private CustomDialogues mCustomDialogues;
    private CartInterface mCartInterface;

    public FeaturedProductsAdapter(Context context, ArrayList<FeaturedProducts> featuredProducts, Dispensary dispensary,
                                   CartInterface cartInterface, CustomDialogues customDialogues) {
        mContext = context;
        mFeaturedProducts = featuredProducts;
        mDispensary = dispensary;
        mCartInterface = cartInterface;
        mCustomDialogues = customDialogues;
    }

    @Override
    public FeaturedProductsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_layout_featured_products, parent, false);
        return new FeaturedProductsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeaturedProductsAdapter.MyViewHolder holder, int position) {

        // An empty inner list makes FeaturedItemsAdapter report three shimmer rows; the category
        // title is left unset.
        if (mFeaturedProducts.isEmpty()) {

            mFeaturedItemsAdapter = new FeaturedItemsAdapter(mContext, new ArrayList<DispensaryFeaturedProduct>(), mDispensary,
                    mCartInterface, mCustomDialogues);
            holder.rvFeaturedItem.setAdapter(mFeaturedItemsAdapter);

        } else {

            FeaturedProducts featuredProducts = mFeaturedProducts.get(position);

            holder.tvCategory.setText(featuredProducts.getCategory());
            mFeaturedItemsAdapter = new FeaturedItemsAdapter(mContext, featuredProducts.getDispensaryFeaturedProducts(), mDispensary,
                    mCartInterface, mCustomDialogues);
            holder.rvFeaturedItem.setAdapter(mFeaturedItemsAdapter);
        }
    }

    @Override
    public int getItemCount() {

        if (mFeaturedProducts.isEmpty()) {
            // One row is kept for the loading state so that the empty inner list can show its
            // placeholders.
            return 1;
        }

        return mFeaturedProducts.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Typeface spartanMBTypeface, spartanMBBoldTypeface, semiboldSpartanMBTypeface;
        private RecyclerView rvFeaturedItem;
        private TextView tvCategory, tvSeeAll;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Each new holder resets this adapter-wide list to empty.
            mDispensaryFeaturedProducts = new ArrayList<>();

            tvCategory = (TextView) itemView.findViewById(R.id.tvCategory);
            tvSeeAll = (TextView) itemView.findViewById(R.id.tvSeeAll);
            rvFeaturedItem = (RecyclerView) itemView.findViewById(R.id.rvFeaturedItems);

            // OR-ing keeps the existing paint flags and adds the underline.
            tvSeeAll.setPaintFlags(tvSeeAll.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Each holder builds its own horizontal layout manager because a layout manager can
            // belong to only one RecyclerView.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvFeaturedItem.setLayoutManager(layoutManager);

            tvSeeAll.setOnClickListener(this);

            setTypeFace();
        }

        /**
         * The regular face goes to the link and the semibold face to the category title; the bold
         * face is loaded but not applied.
         */
        public void setTypeFace() {

            if (null == spartanMBTypeface)
                spartanMBTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_PATH);

            if (null == spartanMBBoldTypeface)
                spartanMBBoldTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);

            if (null == semiboldSpartanMBTypeface)
                semiboldSpartanMBTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.SEMI_BOLD_FONT_PATH);

            if (null != spartanMBTypeface) {
                tvSeeAll.setTypeface(spartanMBTypeface);
            }

            if (null != spartanMBBoldTypeface) {

            }

            if (null != semiboldSpartanMBTypeface) {
                tvCategory.setTypeface(semiboldSpartanMBTypeface);
            }
        }

        @Override
        public void onClick(View view) {

            // Ignored while only the placeholder row is shown.
            if (mFeaturedProducts.isEmpty())
                return;

            FeaturedProducts featuredProducts = mFeaturedProducts.get(getAdapterPosition());
            // The all-products screen receives the dispensary and the category's id and name as
            // extras.
            Intent intent = new Intent(mContext, AllProductsActivity.class);
            intent.putExtra("model_dispensary", mDispensary);
            intent.putExtra("category_id", featuredProducts.getCategoryId());
            intent.putExtra("category_name", featuredProducts.getCategory());
            mContext.startActivity(intent);
        }
    }

    /**
     * Rebinds every category row, and so each row's inner list with its cart state.
     */
    public void refreshFeaturedItemsAdapter() {

        notifyDataSetChanged();
    }
}
