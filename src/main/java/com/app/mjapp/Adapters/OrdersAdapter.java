/*
 * Binds a list of orders into RecyclerView rows, each with a nested product list, a status label
 * and icon, and a track button. While the order list is null it shows two shimmering placeholder
 * rows, and a null entry inside the list becomes a progress-bar row. getItemViewType picks the row
 * kind, onCreateViewHolder builds the matching holder, and onBindViewHolder fills it. Each order
 * row hands its products to a fresh ProductAdapter, and the info icon opens a fee breakdown
 * through the shared CustomDialogues. The type string given at construction decides whether rows
 * are styled as past or running orders.
 */
package com.app.mjapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.mjapp.Interfaces.OnLoadMoreListener;
import com.app.mjapp.Models.Order;
import com.app.mjapp.R;
import com.app.mjapp.TrackOrderActivity;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

public class OrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int[] lastPositions;
    int lastVisibleItem;

    private OnLoadMoreListener mOnLoadMoreListener;
    final Context mContext;
    private boolean isLoading=false;
    /**
     * Compared with "past" in onBindViewHolder; any other value gives running-order styling.
     */
    String type;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; the two must
     * stay distinct.
     */
    private int ORDER_ITEM_VIEW =0;
    private int LOADING_ITEM_VIEW =1;
    /**
     * Null means not loaded yet, and null entries render as loading rows; the adapter reads this
     * list directly, so the owner must notify the adapter after changing it.
     */
    ArrayList<Order> orders;
    /**
     * Overwritten on every bind, so it only refers to the adapter of the most recently bound row.
     */
    ProductAdapter products_adapter;


    private CustomDialogues mCustomDialogues;

    public OrdersAdapter(Context context, String type, ArrayList<Order> orders,RecyclerView recyclerView,CustomDialogues dialogues){
        this.mContext=context;
        this.type=type;
        this.orders=orders;
        this.mCustomDialogues = dialogues;
        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager; any other
        // manager type throws ClassCastException here.
        final StaggeredGridLayoutManager linearLayoutManager = (StaggeredGridLayoutManager)recyclerView.getLayoutManager();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


            }


        });


    }

    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so placeholder rows and real orders both use the
        // order layout.
        if(viewType==ORDER_ITEM_VIEW)
        {
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item,parent,false);

            return  new MyViewHolder(view);

        } else if(viewType==LOADING_ITEM_VIEW)
        {
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_row,parent,false);
            return new LoadingViewHolder(view);
        }



        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // No data yet: show shimmering placeholder rows
        if (orders == null) {
            ((MyViewHolder) holder).mShimmerFrameLayout.startShimmerAnimation();
            ((MyViewHolder) holder).view1.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).view2.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).view3.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).view4.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).view5.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).layoutCost.setVisibility(View.INVISIBLE);
            ((MyViewHolder) holder).track.setVisibility(View.INVISIBLE);
            // A ProductAdapter with a null list shows one shimmering product row, so the
            // placeholder also fakes its nested list.
            products_adapter = new ProductAdapter(mContext, "detail", null);
            ((MyViewHolder) holder).items.setAdapter(products_adapter);
            // Returning here avoids orders.get on a null list; the casts above hold because
            // getItemViewType reports the order type for every row while the list is null.
            return;
        }
        // Read before the type check, so a null entry reaches the LoadingViewHolder branch without
        // being used.
        final Order order=orders.get(position);
        if(holder instanceof MyViewHolder) {
            final MyViewHolder order_holder = (MyViewHolder) holder;
            // Undo the placeholder state, since a holder first bound as a shimmer row can be
            // recycled for a real order.
            order_holder.mShimmerFrameLayout.stopShimmerAnimation();
            order_holder.view1.setVisibility(View.GONE);
            order_holder.view2.setVisibility(View.GONE);
            order_holder.view3.setVisibility(View.GONE);
            order_holder.view4.setVisibility(View.GONE);
            order_holder.view5.setVisibility(View.GONE);
            order_holder.layoutCost.setVisibility(View.VISIBLE);
            order_holder.track.setVisibility(View.VISIBLE);
            order_holder.order_num.setText("" + order.getOrder_number());
            order_holder.date.setText("" + order.getDate());
            order_holder.tax_value.setText("" + order.getTax_value());
            order_holder.tax_percentage.setText("(" + order.getTax_percentage() + ")");
            // Compares from index 1, skipping a one-character prefix: "$0.00" shows Free, while
            // "$5.00" is shown as is.
            if (order.getShipment_cost().startsWith("0.00", 1)) {
                order_holder.shipment_price.setText("Free");
            } else {
                order_holder.shipment_price.setText("" + order.getShipment_cost());
            }
            order_holder.pharmacy_name.setText("" + order.getPharmacy_name());
            order_holder.total_price.setText("" + order.getTotal_price());

            // Past orders hide tracking and get a red icon for status 6 or 7 and green otherwise;
            // every other type gets yellow.
            if (type.equals("past")) {
                order_holder.track.setVisibility(View.GONE);
                order_holder.order_status.setText("Delivered on  Nov 04, 2017");
                Log.d("status color", "Turning Green");
                if (order.getStatus() == 6 || order.getStatus() == 7)
                    order_holder.status_icon.setImageResource(R.drawable.red_circle);
                else
                    order_holder.status_icon.setImageResource(R.drawable.green_circle);
            } else {
                order_holder.status_icon.setImageResource(R.drawable.yellow_circle);
            }
            // Runs for both lists, so for past orders the text set above is replaced whenever the
            // status is 0 to 10; statuses 2, 3 and 8 share one label, and other codes leave the
            // earlier text.
            if (order.getStatus() == 1) {
                order_holder.order_status.setText("Packaging");
            } else if (order.getStatus() == 2) {
                order_holder.order_status.setText("Ready for Delivery");
            } else if (order.getStatus() == 3) {
                order_holder.order_status.setText("Ready for Delivery");
            } else if (order.getStatus() == 4) {
                order_holder.order_status.setText("On Its way");
            } else if (order.getStatus() == 5) {
                order_holder.order_status.setText("Delivered");
            } else if (order.getStatus() == 6) {
                order_holder.order_status.setText("Returned");
            } else if (order.getStatus() == 7) {
                order_holder.order_status.setText("Cancelled");
            } else if (order.getStatus() == 0) {
                order_holder.order_status.setText("Processing");
            } else if (order.getStatus() == 8) {
                order_holder.order_status.setText("Ready for Delivery");
            } else if (order.getStatus() == 9) {
                order_holder.order_status.setText("Few mins away");
            } else if (order.getStatus() == 10) {
                order_holder.order_status.setText("At your door");
            }

            // The listener reads the row's texts when clicked, so the activity receives the shown
            // order number and the lowercased status label, e.g. "On Its way" becomes "on its
            // way".
            order_holder.track.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, TrackOrderActivity.class);
                    i.putExtra("tracking_id", order_holder.order_num.getText().toString());
                    i.putExtra("order_status", order_holder.order_status.getText().toString().toLowerCase());
                    mContext.startActivity(i);

                }
            });

            // A new adapter per bind gives this row's nested list the order's own products.
            products_adapter = new ProductAdapter(mContext, "detail", order.getList());
            order_holder.items.setAdapter(products_adapter);

        }else if(holder instanceof  LoadingViewHolder){
            LoadingViewHolder loadingViewHolder=(LoadingViewHolder)holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no list, each placeholder row counts as an order row.
        if (orders == null) {
            return ORDER_ITEM_VIEW;
        }
        // A null entry in the list is drawn as a loading row.
        return orders.get(position) == null ? LOADING_ITEM_VIEW:ORDER_ITEM_VIEW;
    }

    @Override
    public int getItemCount() {
        if(orders==null){
            // Two placeholder rows while the list is null.
            return 2;
        }
        return orders.size();
    }

    /**
     * Holds the views of one order row, including the shimmer placeholders and the nested product
     * list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView order_tag, order_num, date, order_status, shipment_price, total_tag, total_price, tax_tag, tax_percentage, tax_value, track,pharmacy_name;
        ImageView status_icon,iv_separator,ivInfo;
        RecyclerView items;
        LinearLayout layoutCost;

        ShimmerFrameLayout mShimmerFrameLayout;
        View view1;
        View view2;
        View view3;
        View view4;
        View view5;
        Typeface spartanMBTypeface, spartanMBBoldTypeface, semiboldSpartanMBTypeface;




        public MyViewHolder(View view){
            super(view);
            order_tag=(TextView)view.findViewById(R.id.tv_order_tag);
            order_num=(TextView)view.findViewById(R.id.tv_order_number);
            date=(TextView)view.findViewById(R.id.tv_date);
            status_icon=(ImageView)view.findViewById(R.id.rl_orders_status_color);
            order_status=(TextView)view.findViewById(R.id.tv_order_status);
            shipment_price=(TextView)view.findViewById(R.id.tv_shipment);
            total_tag=(TextView)view.findViewById(R.id.tv_total_tag);
            total_price=(TextView)view.findViewById(R.id.total);
            tax_tag=(TextView)view.findViewById(R.id.tv_tax_tag);
            tax_percentage=(TextView)view.findViewById(R.id.tv_tax_percentage);
            tax_value=(TextView)view.findViewById(R.id.tv_tax_value);
            track=(TextView)view.findViewById(R.id.tv_track);
            iv_separator=(ImageView) view.findViewById(R.id.iv_separator);
            ivInfo=(ImageView) view.findViewById(R.id.ivInfo);
            pharmacy_name=(TextView)view.findViewById(R.id.tv_pharmacy_name);

            items=(RecyclerView)view.findViewById(R.id.rv_products);
            // Each nested RecyclerView needs its own layout manager, since one manager can be
            // attached to only one RecyclerView.
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            items.setLayoutManager(linearLayoutManager);

            layoutCost = view.findViewById(R.id.ll_costs);
            mShimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);
            view1 = view.findViewById(R.id.viewShimmer1);
            view2 = view.findViewById(R.id.viewShimmer2);
            view3 = view.findViewById(R.id.viewShimmer3);
            view4 = view.findViewById(R.id.viewShimmer4);
            view5 = view.findViewById(R.id.viewShimmer5);

            // Fonts are applied once when the holder is created, not on each bind.
            setTypeFace();

            ivInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the order by the holder's current adapter position at click time,
                    // so it follows the row after moves, and passes its platform fee, delivery
                    // charge and shipment cost to the fee dialog.
                    Order order = orders.get(getAdapterPosition());
                    mCustomDialogues.showFeeBreakdownDialog(order.getPlatform_fee(), order.getDelivery_charge(), order.getShipment_cost());
                }
            });



        }
        /**
         * The typeface fields start null in each new holder, so each holder loads the three fonts
         * from assets; regular goes to number, date, status, shipment, tax value and total tag,
         * bold to the other tags, total and pharmacy name, semibold to the track label.
         */
        public void setTypeFace() {
            if (spartanMBTypeface == null) {
                spartanMBTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_PATH);
            }
            if (spartanMBBoldTypeface == null) {
                spartanMBBoldTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
            }

            if(semiboldSpartanMBTypeface==null){
                semiboldSpartanMBTypeface=Typeface.createFromAsset(mContext.getAssets(),Constants.SEMI_BOLD_FONT_PATH);
            }

            if (spartanMBTypeface != null) {
                order_num.setTypeface(spartanMBTypeface);
                date.setTypeface(spartanMBTypeface);
                order_status.setTypeface(spartanMBTypeface);
                shipment_price.setTypeface(spartanMBTypeface);
                tax_value.setTypeface(spartanMBTypeface);
                total_tag.setTypeface(spartanMBTypeface);


            }

            if (spartanMBBoldTypeface != null) {
                order_tag.setTypeface(spartanMBBoldTypeface);
                tax_tag.setTypeface(spartanMBBoldTypeface);
                tax_percentage.setTypeface(spartanMBBoldTypeface);
                total_price.setTypeface(spartanMBBoldTypeface);
                pharmacy_name.setTypeface(spartanMBBoldTypeface);
            }

            if(semiboldSpartanMBTypeface!=null){
                track.setTypeface(semiboldSpartanMBTypeface);
            }
        }
    }
    public class LoadingViewHolder extends RecyclerView.ViewHolder{
        ProgressBar progressBar;
        public LoadingViewHolder(View view){
            super(view);
            progressBar=(ProgressBar)view.findViewById(R.id.pb);
        }
    }
}
