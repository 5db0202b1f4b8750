/*
 * Displays a list of servers, each row showing a name and a URL, and turns a tap on a row into the
 * result of the hosting activity. The adapter and its holders share one list: binding and clicks
 * both look up the entry by position, and the click handler builds a result Intent and finishes
 * the activity passed to the constructor.
 */
package com.app.mjapp.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.mjapp.Models.AvailableServerModel;
import com.app.mjapp.R;

import java.util.ArrayList;

public class AvailableServersAdapter extends RecyclerView.Adapter<AvailableServersAdapter.MyViewHolder> {

    private Activity mActivity;
    private ArrayList<AvailableServerModel> mAvailableServerModelArrayList;

    public AvailableServersAdapter(Activity activity, ArrayList<AvailableServerModel> availableServerModelArrayList)
    {
        this.mActivity = activity;
        this.mAvailableServerModelArrayList = availableServerModelArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row to itself.
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.row_layout_available_servers, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AvailableServerModel availableServerModel = mAvailableServerModelArrayList.get(position);
        holder.tvName.setText(availableServerModel.getName());
        holder.tvUrl.setText(availableServerModel.getUrl());
    }

    @Override
    public int getItemCount() {
        return mAvailableServerModelArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvName,tvUrl;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvUrl = (TextView) itemView.findViewById(R.id.tvUrl);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The holder's current adapter position, not the one from binding, picks the entry
            // that was tapped.
            int pos = getAdapterPosition();
            AvailableServerModel availableServerModel = mAvailableServerModelArrayList.get(pos);
            String url = availableServerModel.getUrl();
            Intent intent = new Intent();
            // The text "client/" is appended as is, so a stored URL ending in "a/" yields
            // "a/client/".
            intent.putExtra("url",url+"client/");
            intent.putExtra("server_name",availableServerModel.getName());
            // The result is set before finish so the caller receives RESULT_OK with the url and
            // server_name extras.
            mActivity.setResult(Activity.RESULT_OK,intent);
            mActivity.finish();
        }
    }
}
