/*
 * Lists cities as cards with a picture, name, short name and country, and stores the tapped city
 * as the current selection. Pictures load through Glide while a spinner shows; the request
 * listener hides the spinner whether loading succeeds or fails. Each row's placeholder is picked
 * by position modulo 3, so neighbouring cards differ. A tap writes the choice into Prefs, then
 * reaches StoreActivity through its static members to reload and show the new short name.
 */
package com.app.mjapp.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.mjapp.Models.City;
import com.app.mjapp.R;
import com.app.mjapp.StoreActivity;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Prefs;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityHolder> {

    Context mContext;
    String selected_city;
    ArrayList<City> list;
    Prefs prefs;

    /**
     * Prefs is built only for a non-null context; with null it stays unset. mContext is also used
     * by holder font loading and by Glide.
     */
    public CityAdapter(Context mContext, ArrayList<City> list, String selected_city) {
        this.mContext = mContext;
        this.list = list;
        this.selected_city = selected_city;
        if(this.mContext != null){
            prefs = new Prefs(mContext);
        }
    }

    @Override
    public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, while fonts and images still use mContext.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_item,parent,false);
        return new CityHolder(view);
    }

    @Override
    public void onBindViewHolder(final CityHolder holder, int position) {

        // city.getImage() must not be null, since equals is called on it below.
        final City city = list.get(position);

        // An empty image string skips loading; the row then shows its placeholder, not the picture
        // of the city a recycled holder showed before, and no spinner.
        if(!city.getImage().equals("")){
            // Shown before the request starts; one of the listener callbacks hides it again.
            holder.image_loader.setVisibility(View.VISIBLE);

            // Any exception thrown while building or starting a request is logged with its stack
            // trace, and binding goes on to fill the texts.
            try {
                // Placeholder image cycles through three variants by row position
                if(position%3==0) {
                    // thumbnail(0.5f) shows a half-size version first. DiskCacheStrategy.ALL
                    // caches both the source and the resized result, so scrolling back can reuse
                    // the disk copy.
                    Glide.with(mContext.getApplicationContext()).load(city.getImage())
                                      .listener(new RequestListener<String, GlideDrawable>() {
                                          @Override
                                          public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                              holder.image_loader.setVisibility(View.GONE);
                                              return false;
                                          }

                                          @Override
                                          public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                              holder.image_loader.setVisibility(View.GONE);
                                              return false;
                                          }
                                      })
                            .placeholder(R.drawable.city_pic_holder_1).thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.image);
                }else if(position%3==1){
                    // Same request as above with the second placeholder, e.g. for positions 1, 4
                    // and 7.
                    Glide.with(mContext.getApplicationContext()).load(city.getImage())
                            .listener(new RequestListener<String, GlideDrawable>() {
                                          @Override
                                          public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                              holder.image_loader.setVisibility(View.GONE);
                                              return false;
                                          }

                                          @Override
                                          public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                              holder.image_loader.setVisibility(View.GONE);
                                              return false;
                                          }
                                      })
                            .placeholder(R.drawable.city_pic_holder_2).thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.image);
                }else if(position%3==2){
                    // Same request with the third placeholder, for positions 2, 5, 8 and so on.
                    Glide.with(mContext.getApplicationContext()).load(city.getImage())
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    holder.image_loader.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    holder.image_loader.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .placeholder(R.drawable.city_pic_holder_3).thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.image);
                }else {
                    Glide.with(mContext.getApplicationContext()).load(city.getImage())
                            .listener(new RequestListener<String, GlideDrawable>() {
                          @Override
                          public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                              holder.image_loader.setVisibility(View.GONE);
                              return false;
                          }

                          @Override
                          public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                              holder.image_loader.setVisibility(View.GONE);
                              return false;
                          }
                      })
                            .placeholder(R.drawable.city_pic_holder_1).thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.image);
                }
            }catch (Exception e){
                Log.d("Image Loading","Dispensary");
                e.printStackTrace();
            }

        }else{
            // Clearing cancels any request still running for this recycled holder, so a late
            // result for an earlier city cannot replace the placeholder set on the next line.
            Glide.clear(holder.image);
            // Uses the same cycle as the loaded rows. Position 4 gives remainder 1 and the second
            // placeholder; remainders 0 and 2 give the first and third.
            holder.image.setImageResource(position%3==1 ? R.drawable.city_pic_holder_2 : position%3==2 ? R.drawable.city_pic_holder_3 : R.drawable.city_pic_holder_1);
            holder.image_loader.setVisibility(View.GONE);
        }

        holder.city.setText(city.getCity().trim());
        // Concatenation turns the value into text, so a null shows as "null".
        holder.city_short_name.setText(""+city.getCity_short_name());
        holder.country.setText(city.getCountry());

        // The selection is read back from the holder's TextViews rather than from the City. The id
        // is the exception: it comes from the captured city.
        holder.main_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The short name is stored trimmed, and the city text was trimmed at bind. Any
                // earlier zip is overwritten with an empty string.
                prefs.setValue("selected_state",holder.city_short_name.getText().toString().trim());
                prefs.setValue("selected_city",holder.city.getText().toString());
                prefs.setValue("selected_zip", "");
                prefs.setInt("selected_id", city.getId());

                // These are static calls into StoreActivity, so they need that activity's static
                // state already set up. The argument passed is a fixed string, not the tapped
                // city.
                StoreActivity.loadStatesDispensaires("la");
                StoreActivity.tv_state.setText(holder.city_short_name.getText().toString().trim());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inner class so font loading can reach the adapter's mContext.
     */
    public class CityHolder extends RecyclerView.ViewHolder {

        Typeface spartanMBTypeface, spartanMBBoldTypeface;
        ProgressBar image_loader;
        RelativeLayout main_rl;
        ImageView image,img_loading_failed;
        TextView city,country,city_short_name;

        public CityHolder(View itemView) {
            super(itemView);

            main_rl = itemView.findViewById(R.id.main_rl);
            image = itemView.findViewById(R.id.image);
            city = itemView.findViewById(R.id.city);
            country = itemView.findViewById(R.id.country);
            city_short_name = itemView.findViewById(R.id.city_short_name);
            image_loader = itemView.findViewById(R.id.image_loader);
            img_loading_failed = itemView.findViewById(R.id.img_loading_failed);

            setTypeFace();
        }

        /**
         * Uses bold for the city name and regular for the country and short name. Both fonts are
         * created anew for each holder because the fields start null.
         */
        public void setTypeFace() {
            if (spartanMBTypeface == null) {
                spartanMBTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_PATH);
            }

            if (spartanMBBoldTypeface == null) {
                spartanMBBoldTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
            }
            if (spartanMBTypeface != null) {
                country.setTypeface(spartanMBTypeface);
                city_short_name.setTypeface(spartanMBTypeface);
            }

            if (spartanMBBoldTypeface != null) {
                city.setTypeface(spartanMBBoldTypeface);
            }
        }
    }
}
