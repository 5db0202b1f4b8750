/*
 * Shows place suggestions in a RecyclerView and reports a tapped one through
 * SuggestionsPlaceSelectedInterface. A suggestion string may hold a main and a secondary text
 * joined by "%", and placeID_list gives the place id at the same index, so both lists must line up
 * and placeID_list must cover each shown position. The click reports what was bound into the row's
 * text views, together with that id.
 */
package com.app.mjapp.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.mjapp.Interfaces.SuggestionsPlaceSelectedInterface;
import com.app.mjapp.R;
import com.app.mjapp.Utils.Constants;

import java.util.List;

public class PlaceSuggesstionsAdapter extends RecyclerView.Adapter<PlaceSuggesstionsAdapter.SuggestionHolder> {
    Context mContext;
    /**
     * Its size drives getItemCount; placeID_list is only read at click time.
     */
    List<String> suggestions;
    List<String> placeID_list;
    String currentlocation = "";
    SuggestionsPlaceSelectedInterface placeSelectedInterface;


    public PlaceSuggesstionsAdapter(Context mContext, List<String> suggestions,SuggestionsPlaceSelectedInterface selectedPlaceInterface,List<String> placeID_list, String currentlocation) {
        this.mContext = mContext;
        this.suggestions = suggestions;
        this.placeID_list = placeID_list;
        this.currentlocation = currentlocation;
        this.placeSelectedInterface = selectedPlaceInterface;
    }

    @Override
    public SuggestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.place_suggestion_item, parent, false);
        return new SuggestionHolder(v);

    }

    @Override
    public void onBindViewHolder(final SuggestionHolder holder, final int position) {


        // Entries are "main%secondary"
        if(suggestions.get(position).contains("%")){
            // For "Main St%Springfield" the main line shows "Main St" and the secondary line
            // "Springfield"; anything after a second "%" is not shown.
            String array[] = suggestions.get(position).split("%");
            holder.tv_main_text.setText(array[0]);
            holder.tv_secondary_text.setText(array[1]);
            holder.tv_secondary_text.setVisibility(View.VISIBLE);
        }else{
            holder.tv_main_text.setText(suggestions.get(position));
            // A plain entry has no secondary text; only the last one hides the line.
            holder.tv_secondary_text.setText("");
            if(position==suggestions.size()-1){
                holder.tv_secondary_text.setVisibility(View.GONE);
            }
        }

        // position is captured at bind time, so the id sent is the one in placeID_list at the
        // index this row was bound to.
        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeSelectedInterface.placeSelected(holder.tv_main_text.getText().toString(), holder.tv_secondary_text.getText().toString(), placeID_list.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return suggestions.size();
    }


    public class SuggestionHolder extends RecyclerView.ViewHolder {
        TextView tv_main_text;
        TextView tv_secondary_text;
        RelativeLayout rl_main;
        ImageView pin;

        Typeface spartanMBSemiBoldTypeface,spartanMBTypeface;


        public SuggestionHolder(View suggestion) {
            super(suggestion);
            rl_main = (RelativeLayout) suggestion.findViewById(R.id.rl_suggesstion);
            pin = (ImageView) suggestion.findViewById(R.id.pin);

            tv_main_text = (TextView) suggestion.findViewById(R.id.tv_main_text);
            tv_secondary_text = (TextView) suggestion.findViewById(R.id.tv_secondary_text);
            setTypeFace();

        }
        /**
         * Each holder loads both fonts from assets when created, putting semibold on the main text
         * and regular on the secondary text.
         */
        public void setTypeFace(){

            if(spartanMBTypeface==null){
                spartanMBTypeface= Typeface.createFromAsset(mContext.getAssets(),Constants.FONT_PATH);
            }
            if(spartanMBSemiBoldTypeface==null){
                spartanMBSemiBoldTypeface=Typeface.createFromAsset(mContext.getAssets(),Constants.SEMI_BOLD_FONT_PATH);
            }

            if(spartanMBTypeface!=null) {
                tv_secondary_text.setTypeface(spartanMBTypeface);
            }
            if(spartanMBSemiBoldTypeface!=null){
                tv_main_text.setTypeface(spartanMBSemiBoldTypeface);
            }

        }


    }
}
