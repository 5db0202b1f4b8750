/*
 * Fills a country picker shown in CountryListActivity. Each row gets a flag looked up by ISO code,
 * the country name, and the dial code with a leading "+". A row is ticked when its shown code
 * equals selected_code, with "+1" ticking United States only. A tap sends the row's code back to
 * the calling screen as result 11 and closes the activity.
 */
package com.app.mjapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.mjapp.CountryListActivity;
import com.app.mjapp.Models.Country;
import com.app.mjapp.R;
import com.app.mjapp.Utils.Constants;

import java.util.ArrayList;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.MyViewHolder> {

    /**
     * The selected code is static, so a newer adapter overwrites what every older instance reads.
     */
    public Context mContext;
    ArrayList<Country> country_list;
    public static String selected_code;

    /**
     * Takes a CountryListActivity because the click handler casts mContext back to it to set the
     * result and finish.
     */
    public CountryAdapter(CountryListActivity mContext, ArrayList<Country> country_list,String selected_code) {
        this.mContext = mContext;
        this.country_list = country_list;
        CountryAdapter.selected_code = selected_code;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Country country = country_list.get(position);
        holder.country_pic.setImageResource(getFlagResource(country));
        holder.country_name.setText(country.getName());
        // selected_code must carry the "+" to match. For example, dial code 44 is shown as "+44"
        // and matches only "+44".
        holder.country_code.setText("+"+country.getDialCode());
        if (holder.country_code.getText().toString().equals(selected_code)) {
            // "+1" is shared by several countries; only United States is marked for it
            if(selected_code.equals("+1")){
                // The name is lower-cased first, so "United States" in any letter case matches.
                if(country.getName().toLowerCase().equals("united states")){
                    holder.selected_country.setVisibility(View.VISIBLE);
                } else {
                    holder.selected_country.setVisibility(View.GONE);
                }
            }else {
                holder.selected_country.setVisibility(View.VISIBLE);
            }

        }else{
            // Non-matching rows clear their tick, since a recycled holder may still carry one from
            // an earlier row.
            holder.selected_country.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a drawable name such as "country_gb" from ISO "GB". getIdentifier returns 0 when no
     * drawable of that name exists.
     */
    private int getFlagResource(Country country) {
        return mContext.getResources().getIdentifier(
                "country_" + country.getIso().toLowerCase(), "drawable", mContext.getPackageName());
    }

    @Override
    public int getItemCount() {
        return country_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        Typeface spartanMBTypeface, spartanMBBoldTypeface;
        TextView country_name,country_code;
        ImageView country_pic,selected_country;
        public MyViewHolder(final View itemView) {
            super(itemView);

            country_code = itemView.findViewById(R.id.tv_country_code);
            country_name = itemView.findViewById(R.id.tv_country_name);
            country_pic = itemView.findViewById(R.id.iv_country_pic);
            selected_country = itemView.findViewById(R.id.iv_selected_country);

            // Set once per holder. The code is read from the row's TextView at tap time, so it
            // reflects whatever country the recycled holder currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent returnIntent = new Intent();
                    String selectedCode = ((TextView)itemView.findViewById(R.id.tv_country_code)).getText().toString();
                    // The code is returned under the key "code", e.g. "+44", together with result
                    // code 11, and then the activity finishes.
                    returnIntent.putExtra("code",selectedCode);
                    itemView.findViewById(R.id.iv_selected_country).setVisibility(View.VISIBLE);
                    ((CountryListActivity)mContext).setResult(11,returnIntent);
                    ((CountryListActivity)mContext).finish();
                }
            });
        }

        public void setTypeFace() {
            if (spartanMBTypeface == null) {
                spartanMBTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_PATH);
            }

            if (spartanMBBoldTypeface == null) {
                spartanMBBoldTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
            }
            if (spartanMBTypeface != null) {
                country_name.setTypeface(spartanMBTypeface);
                country_code.setTypeface(spartanMBTypeface);
            }
        }
    }
}
