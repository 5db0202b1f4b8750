/*
 * Shows a list of servers, each with a name, its URL and a checkbox marking the one in use. The
 * selection is held in the static selected_server as the server URL followed by "client/", and
 * onBindViewHolder ticks exactly the rows whose URL plus that suffix equals it. Tapping a row
 * matches its displayed URL against the list, stores the new selection, refreshes every row and
 * copies the value into PhoneNumberActivity.SELECTED_URL.
 */
package com.app.mjapp.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.mjapp.Models.Server;
import com.app.mjapp.PhoneNumberActivity;
import com.app.mjapp.R;
import com.app.mjapp.Utils.Constants;

import java.util.ArrayList;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerHolder> {
    ArrayList<Server> servers;

    /**
     * Static, so it outlives the adapter and is shared with any other instance; each constructor
     * call replaces both the selection and the context.
     */
    public static String selected_server;
    public static Context mContext;

    /**
     * selected must not be null, because onBindViewHolder calls equals on it for every row.
     */
    public ServerAdapter(Context context,ArrayList<Server> servers,String selected){
        mContext=context;
        this.servers=servers;
        selected_server=selected;
    }

    @Override
    public ServerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_list_item, parent, false);
        return new ServerHolder(view);
    }

    @Override
    public void onBindViewHolder(ServerHolder holder, int position) {
        Server server=servers.get(position);
        // Concatenating with "" turns a null name or URL into the text "null" instead of throwing.
        holder.name.setText(""+server.getName());
        holder.url.setText(""+server.getUrl());

        // The stored selection carries the "client/" suffix, so a server whose URL is "x/" is
        // checked only when selected_server is "x/client/".
        if(selected_server.equals((server.getUrl())+"client/")){
        holder.cb.setChecked(true);
        }else{
            holder.cb.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    public class ServerHolder extends RecyclerView.ViewHolder {
        TextView name,url;
        CheckBox cb;
        Typeface spartanMBTypeface;
        Typeface spartanMBBoldTypeface;

        public ServerHolder(View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.name);
            url=itemView.findViewById(R.id.url);
            cb=itemView.findViewById(R.id.cb);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Servers are matched by comparing lower-cased URLs against the URL text shown in
                // the tapped row; the break keeps the first match, so duplicate URLs select only
                // the earlier entry.
                for(int i=0;i<servers.size();i++){

                    if(servers.get(i).getUrl().toLowerCase().equals(((TextView)v.findViewById(R.id.url)).getText().toString().toLowerCase())){
                        selected_server=servers.get(i).getUrl()+"client/";
                        CheckBox checkBox=v.findViewById(R.id.cb);
                        checkBox.setChecked(true);
                        // Rebinding all rows lets onBindViewHolder clear the previously checked
                        // box, because it compares every row against the new selection.
                        notifyDataSetChanged();
                        PhoneNumberActivity.SELECTED_URL=selected_server;
                        break;
                    }
                }
                }
            });
            setTypeFace();
        }

        /**
         * Loads the regular and bold faces from assets through the static adapter context when not
         * yet loaded, then puts the bold face on the name and the regular face on the URL.
         */
        public void setTypeFace() {
            if (spartanMBTypeface == null) {
                spartanMBTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_PATH);
            }
            if (spartanMBBoldTypeface == null) {
                spartanMBBoldTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
            }
            if (spartanMBTypeface != null) {
                url.setTypeface(spartanMBTypeface);
            }
            if (spartanMBBoldTypeface != null) {
                name.setTypeface(spartanMBBoldTypeface);
            }
        }
    }
}
