/*
 * Supplies the loading row that the Paginate library's RecyclerView support shows at the end of a
 * list while another page is requested. The row is a layout holding a progress bar.
 */
package com.app.mjapp.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.app.mjapp.R;
import com.paginate.recycler.LoadingListItemCreator;

public class CustomLoadingListItemCreator implements LoadingListItemCreator {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_loading_list_item, parent, false);
        return new VH(view);
    }

    /**
     * Empty because the loading row has no data to bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    static class VH extends RecyclerView.ViewHolder {

        ProgressBar progreeeBar;

        public VH(View itemView) {
            super(itemView);
            progreeeBar = (ProgressBar) itemView.findViewById(R.id.progreeeBar);
        }
    }
}
