/*
 * Binds a list of dispensaries to a RecyclerView with four kinds of row: shimmer skeleton rows
 * while the list is null, a large-image layout when the list has two or fewer entries, a spinner
 * row for each null entry, and a regular row otherwise. The constructor replaces the list's scroll
 * listeners with one that calls the OnLoadMoreListener when the last row comes into view and then
 * sets isLoading. The caller must call setLoaded after appending the next page, or no further
 * pages are requested. Tapping a row opens DispensaryDetailActivity with that Dispensary, and the
 * typefaces loaded by the holders are cached in adapter fields that every holder shares.
 */
package com.app.mjapp.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.mjapp.DispensaryDetailActivity;
import com.app.mjapp.Interfaces.OnLoadMoreListener;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.R;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import net.rimoto.intlphoneinput.Country;

public class DispensaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    ArrayList<Dispensary> dispensaries;
    ArrayList<Country> countries;
    /**
     * Must be non-null. Only the value "current" shows the distance text; any other value hides
     * it.
     */
    String type;
    /**
     * These start null and are filled from assets by the first holder's setTypeFace. Later holders
     * reuse them instead of reading the font files again.
     */
    Typeface spartanMBTypeface;
    Typeface spartanMBBoldTypeface;
    Typeface spartanSemiBold;

    //region Variable for loadmore
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set true by the scroll listener and cleared only by setLoaded, so onLoadMore fires at most
     * once per page.
     */
    private boolean isLoading = false;
    /**
     * These view type codes are returned by getItemViewType and matched in onCreateViewHolder, so
     * the three values must stay distinct.
     */
    private int DISPENSARY_ITEM_VIEW = 0;
    private int LOADING_ITEM_VIEW = 1;
    private int VIEW_TYPE_FEW_BUSINESS = 2;
    private int lastVisibleItem;
    //endregion

    public void setLoaded() {
        // Call this after the new page has been added to the list, or scrolling to the bottom
        // never triggers another load.
        isLoading = false;
    }
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    public DispensaryAdapter(Context context, String type, final ArrayList<Dispensary> dispensary_list, ArrayList<Country> countries, RecyclerView recyclerView) {
        this.mContext = context;
        this.type = type;
        this.dispensaries = dispensary_list;
        this.countries = countries;

        // The cast requires the RecyclerView to already have a LinearLayoutManager set before this
        // adapter is built.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The list outlives its adapters: the listener of an earlier adapter would ask for pages too.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // This compares against the list reference passed in, which is the same object as
                // dispensaries. For example, with 20 entries, onLoadMore fires when row 19 becomes
                // the last visible row. It does not fire while the list is null.
                if (dispensary_list != null && !isLoading && lastVisibleItem == dispensary_list.size() - 1) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // This is set even when no listener is registered, so loading stays blocked
                    // until setLoaded is called.
                    isLoading = true;

                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == DISPENSARY_ITEM_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dispensary_item, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == LOADING_ITEM_VIEW) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_row, parent, false);
            return new LoadingViewHolder(view);
        } else if (viewType == VIEW_TYPE_FEW_BUSINESS) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_layout_few_business, parent, false);
            return new FewBusinessHolder(view);
        }
        // An unrecognised view type yields no holder. getItemViewType only produces the three
        // codes above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // A null list means data is still loading. getItemCount reports 7 rows and each is
            // drawn as a skeleton: shimmer bars visible and animating, rating hidden.
            if (dispensaries==null) {
                MyViewHolder viewHolder = (MyViewHolder) holder;
                viewHolder.viewShimmer1.setVisibility(View.VISIBLE);
                viewHolder.viewShimmer2.setVisibility(View.VISIBLE);
                viewHolder.viewShimmer3.setVisibility(View.VISIBLE);
                viewHolder.viewShimmer4.setVisibility(View.VISIBLE);
                viewHolder.mRatingBar.setVisibility(View.INVISIBLE);
                viewHolder.mShimmerFrameLayout.startShimmerAnimation();
            }else {
            // Holders are recycled from skeleton rows, so a real bind must hide the shimmer bars,
            // stop the animation and show the rating again.
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.viewShimmer1.setVisibility(View.GONE);
            viewHolder.viewShimmer2.setVisibility(View.GONE);
            viewHolder.viewShimmer3.setVisibility(View.GONE);
            viewHolder.viewShimmer4.setVisibility(View.GONE);
            viewHolder.mRatingBar.setVisibility(View.VISIBLE);
                viewHolder.mShimmerFrameLayout.stopShimmerAnimation();

            final Dispensary dispensary = dispensaries.get(position);

            // Prefixing with an empty string turns a null name into the text "null" rather than
            // throwing.
            viewHolder.name.setText("" + dispensary.getName());
            viewHolder.street.setText("" + dispensary.getAddress().getStreet());
            // Produces text such as "Denver, CO 80202" from the address's city, state and zip.
            viewHolder.state_city.setText(dispensary.getAddress().getCity() + ", " + dispensary.getAddress().getState() + " " + dispensary.getAddress().getZip());
                viewHolder.mRatingBar.setRating(dispensary.getRating());
            viewHolder.see_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            if (type.equals("current")) {
                // A distance of 2.5 shows as "2.5miles", with no space before the unit.
                viewHolder.distance.setText(dispensary.getDistance() + "miles");
            } else {
                viewHolder.distance.setVisibility(View.GONE);
            }

            // getSquare_image must not return null. An empty string selects the bundled
            // placeholder drawable instead of a network load.
            if (!dispensary.getSquare_image().equals("")) {
                Log.d("Img Url", dispensary.getImg_url().toString());
                try {
                    // Using the application context ties the Glide request to the application
                    // lifecycle rather than the activity. thumbnail(0.5f) shows a half-size
                    // version first, and DiskCacheStrategy.ALL caches both the source and the
                    // resized image.
                    Glide.with(mContext.getApplicationContext()).load(dispensary.getSquare_image()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_dispensary_placeholder).into(viewHolder.dispensary_image);
                } catch (Exception e) {
                    Log.d("Image Loading", "Dispensary");
                    e.printStackTrace();
                }
            } else {
                viewHolder.dispensary_image.setImageResource(R.drawable.dispensary_holder);
            }
        }
        }
        else if (holder instanceof FewBusinessHolder) {
           // With a null list getItemViewType never returns the few-business type, so this only
           // guards the list access below.
           if (dispensaries==null){
               return;
           }
            FewBusinessHolder viewHolder = (FewBusinessHolder) holder;

            // The square size depends on the screen width, so it is set again on every bind.
            setSizeOfBusinessImage(viewHolder.mIvBusiness);

            final Dispensary dispensary = dispensaries.get(position);

            viewHolder.mTvBusinessName.setText("" + dispensary.getName());
            viewHolder.mTvBusinessStreet.setText("" + dispensary.getAddress().getStreet());
            viewHolder.mTvBusinessCity.setText(dispensary.getAddress().getCity() + ", "
                    + dispensary.getAddress().getState() + " " + dispensary.getAddress().getZip());
            viewHolder.mRatingBar.setRating(dispensary.getRating());



            if (!dispensary.getSquare_image().equals("")) {

                try {
                    Glide.with(mContext.getApplicationContext())
                            .load(dispensary.getSquare_image())
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ic_dispensary_placeholder)
                            .into(viewHolder.mIvBusiness);
                } catch (Exception e) {
                    Log.d("Image Loading", "Dispensary");
                    e.printStackTrace();
                }
            } else {
                viewHolder.mIvBusiness.setImageResource(R.drawable.dispensary_holder);
            }
        }
        else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
            if(dispensaries==null){
                // Seven is the fixed number of skeleton rows shown before data arrives.
                return 7;
            }
            else {
                return dispensaries.size();
            }

    }

    @Override
    public int getItemViewType(int position) {
        if(dispensaries==null){
            return DISPENSARY_ITEM_VIEW;
        }
        else {

            // When the list has two or fewer entries, every row uses the large-image layout. For
            // example, a list of 2 gives two large rows, while a list of 3 uses the normal rules.
            if (dispensaries.size() <= 2) {
                return VIEW_TYPE_FEW_BUSINESS;
            } else {
                // A null entry is the marker the caller appends for the loading spinner row. For
                // example, 10 dispensaries followed by null render a spinner at position 10.
                return dispensaries.get(position) == null ? LOADING_ITEM_VIEW : DISPENSARY_ITEM_VIEW;
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name, distance, street, state_city;
        ImageView dispensary_image, see_more;
        RatingBar mRatingBar;
        View viewShimmer1;
        View viewShimmer2;
        View viewShimmer3;
        View viewShimmer4;
        ShimmerFrameLayout mShimmerFrameLayout;
        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.dispensary_name);
            distance = (TextView) view.findViewById(R.id.distance);
            street = (TextView) view.findViewById(R.id.dispensary_street);
            state_city = (TextView) view.findViewById(R.id.dispensary_city_state);
            see_more = (ImageView) view.findViewById(R.id.iv_see_more);
            dispensary_image = (ImageView) view.findViewById(R.id.dispensary_image);
            mRatingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            mShimmerFrameLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);
            viewShimmer1 = view.findViewById(R.id.viewShimmer1);
            viewShimmer2 = view.findViewById(R.id.viewShimmer2);
            viewShimmer3 = view.findViewById(R.id.viewShimmer3);
            viewShimmer4 = view.findViewById(R.id.viewShimmer4);
            view.setOnClickListener(this);

            setTypeFace();
        }

        /**
         * The typeface fields belong to the adapter, so each font file is read once and then
         * reused by every later holder.
         */
        public void setTypeFace() {
            if (spartanMBTypeface == null) {
                spartanMBTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_PATH);
            }
            if (spartanMBBoldTypeface == null) {
                spartanMBBoldTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
            }
            if (spartanSemiBold == null) {
                spartanSemiBold = Typeface.createFromAsset(mContext.getAssets(), Constants.SEMI_BOLD_FONT_PATH);
            }
            if (spartanMBTypeface != null) {
                street.setTypeface(spartanMBTypeface);
                state_city.setTypeface(spartanMBTypeface);
            }

            if (spartanMBBoldTypeface != null) {
                name.setTypeface(spartanMBBoldTypeface);
                distance.setTypeface(spartanMBBoldTypeface);
            }

            if (spartanSemiBold != null) {

            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the holder is being removed or before
            // layout. This guard keeps the list from being indexed with -1.
            if (dispensaries!=null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                Dispensary dispensary = dispensaries.get(getAdapterPosition());
                Intent intent = new Intent(mContext, DispensaryDetailActivity.class);
                // putExtra only accepts this object because Dispensary is Parcelable or
                // Serializable. The detail screen reads it back under the key "model".
                intent.putExtra("model", dispensary);
                mContext.startActivity(intent);
            }
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            // The spinner is made indeterminate at bind time because no progress value is
            // available.
            progressBar = (ProgressBar) view.findViewById(R.id.pb);

        }
    }

    /**
     * Finds the country for a dial code such as "+44"; "+1" resolves to the United States.
     */
    public Country getCountryFromCode(String code) {
        // This is a linear scan that returns the first matching country, or null if none match.
        // Several countries share the "+1" dial code, so for "+1" every other match is skipped
        // until a name equal to "united states" (compared in lower case) is found.
        for (int i = 0; i < countries.size(); i++) {
            if (("+" + countries.get(i).getDialCode()).equals(code)) {
                if (!code.equals("+1")) {
                    return countries.get(i);
                }
                if (countries.get(i).getName().toLowerCase().equals("united states")) {
                    return countries.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Makes the business image a square as wide as the screen minus the row padding on both sides.
     */
    private void setSizeOfBusinessImage(ImageView imageView) {
        // mContext must be an Activity, or this cast throws ClassCastException.
        int screenWidth = Util.getDeviceWidth((Activity) mContext);
        int marginLeft = (int) mContext.getResources().getDimension(R.dimen.dimen_row_layout_business_list_padding);
        int marginRight = (int) mContext.getResources().getDimension(R.dimen.dimen_row_layout_business_list_padding);
        int margins = marginLeft + marginRight;
        // For example, a screen 1080 px wide with 16 px padding on each side gives a square image
        // of 1080 − 32 = 1048 px.
        int imageSize = screenWidth - margins;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        imageView.setLayoutParams(params);

    }


    /**
     * Holds the large-image row used when the list has two or fewer dispensaries. Its click
     * behaves like MyViewHolder's.
     */
    public class FewBusinessHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mIvBusiness;
        TextView mTvBusinessName, mTvBusinessCity, mTvBusinessStreet;
        RatingBar mRatingBar;

        public FewBusinessHolder(View view) {
            super(view);
            mTvBusinessName = (TextView) view.findViewById(R.id.dispensary_name);
            mTvBusinessCity = (TextView) view.findViewById(R.id.dispensary_city_state);
            mTvBusinessStreet = (TextView) view.findViewById(R.id.dispensary_street);
            mIvBusiness = (ImageView) view.findViewById(R.id.dispensary_image);
            mRatingBar = (RatingBar) view.findViewById(R.id.ratingBar);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // This uses the same position guard as MyViewHolder.onClick, for the same reason.
            if (dispensaries!=null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                Dispensary dispensary = dispensaries.get(getAdapterPosition());
                Intent intent = new Intent(mContext, DispensaryDetailActivity.class);
                intent.putExtra("model", dispensary);
                mContext.startActivity(intent);
            }
        }

        /**
         * This fills the shared typeface fields in the same lazy way as MyViewHolder.setTypeFace,
         * so fonts loaded by either holder serve both.
         */
        public void setTypeFace() {
            if (spartanMBTypeface == null) {
                spartanMBTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_PATH);
            }
            if (spartanMBBoldTypeface == null) {
                spartanMBBoldTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
            }
            if (spartanSemiBold == null) {
                spartanSemiBold = Typeface.createFromAsset(mContext.getAssets(), Constants.SEMI_BOLD_FONT_PATH);
            }
            if (spartanMBTypeface != null) {
                mTvBusinessStreet.setTypeface(spartanMBTypeface);
                mTvBusinessCity.setTypeface(spartanMBTypeface);
            }

            if (spartanMBBoldTypeface != null) {
                mTvBusinessName.setTypeface(spartanMBBoldTypeface);
            }

            if (spartanSemiBold != null) {

            }
        }

    }
}
