/*
 * Lists the products of an order, either in the order-detail layout or, for type "names", in a
 * name-only layout; any other type uses the detail layout. A null product list stands for data not
 * yet loaded and yields a single shimmering placeholder row, which OrdersAdapter relies on for its
 * own placeholder rows. Binding a real product hides the shimmer, fills the texts and loads the
 * image with Glide, falling back to a bundled drawable when the URL is empty.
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
import android.widget.TextView;

import com.app.mjapp.Models.Product;
import com.app.mjapp.R;
import com.app.mjapp.Utils.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {
    Context mContext;
    ArrayList<Product> products;
    String type;

    public ProductAdapter(Context context, String type, ArrayList<Product> products){
        this.mContext=context;
        this.type=type;
        this.products=products;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both "detail" and the fallback inflate the same layout; only "names" differs, and the
        // holder looks up the same view ids in either.
        if(type.equals("detail")) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_layout_in_orders, parent, false);

            return new MyViewHolder(view);
        }
        else if(type.equals("names")) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_name_list_item, parent, false);
            return new MyViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_layout_in_orders, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // No data yet: show a shimmering placeholder row
        if(products == null){
            holder.mShimmerFrameLayout.startShimmerAnimation();
            holder.shimmerView1.setVisibility(View.VISIBLE);
            holder.shimmerView2.setVisibility(View.VISIBLE);
            holder.shimmerView3.setVisibility(View.VISIBLE);
            holder.shimmerView4.setVisibility(View.VISIBLE);
            return;
        }
        Product product=products.get(position);
        // Reset the shimmer views because a recycled placeholder holder can be bound to a real
        // product.
        holder.mShimmerFrameLayout.stopShimmerAnimation();
        holder.shimmerView1.setVisibility(View.GONE);
        holder.shimmerView2.setVisibility(View.GONE);
        holder.shimmerView3.setVisibility(View.GONE);
        holder.shimmerView4.setVisibility(View.GONE);
        // Concatenating with "" turns any value into text; a null value shows as "null".
        holder.name.setText(""+product.getName());
        // e.g. a unit price of 10 and a quantity of 3 shows "10  x  3".
        holder.price.setText(product.getPrice_per_unit()+"  x  "+product.getQuantity());
        holder.potencies.setText(""+product.getPotencies());
        holder.sub_total.setText(""+product.getTotal_price());
        // Only a non-empty URL goes to Glide; an empty one shows the local drawable directly.
        if(!product.getImg_url().equals("")) {
            try {
                // The application context keeps the request off the activity lifecycle;
                // thumbnail(0.5f) shows a half-resolution version first, and DiskCacheStrategy.ALL
                // caches both the source and the resized image.
                Glide.with(mContext.getApplicationContext())
                        .load(product.getImg_url().toString())
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_dispensary_placeholder)
                        .into(holder.image);
            }catch (Exception e){
                // A failure to start the request is only logged, and the view keeps whatever image
                // it had, possibly from an earlier bind.
                Log.d("Image Loading","Dispensary");
                e.printStackTrace();
            }
        }
        else
        {
            holder.image.setImageResource(R.drawable.weed);
        }
    }

    @Override
    public int getItemCount() {
        // One placeholder row while the list is null.
        if(products==null)
            return 1;
        return products.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        Typeface spartanMBTypeface,spartanMBBoldTypeface;
        TextView name,price,potencies,sub_total;
        ImageView image;

        ShimmerFrameLayout mShimmerFrameLayout;
        View shimmerView1;
        View shimmerView2;
        View shimmerView3;
        View shimmerView4;

        public MyViewHolder(View view){
            super(view);
            name=(TextView)view.findViewById(R.id.tv_product_name);
            potencies=(TextView)view.findViewById(R.id.tv_potencies);
            price=(TextView)view.findViewById(R.id.tv_price);
            sub_total=(TextView)view.findViewById(R.id.tv_subtotal);
            image=(ImageView) view.findViewById(R.id.product_image);
            mShimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);
            shimmerView1 = view.findViewById(R.id.viewShimmer1);
            shimmerView2 = view.findViewById(R.id.viewShimmer2);
            shimmerView3 = view.findViewById(R.id.viewShimmer3);
            shimmerView4 = view.findViewById(R.id.viewShimmer4);
            setTypeFace();


        }
        /**
         * Each holder loads both fonts from assets when created, using regular for name, potencies
         * and price and bold for the subtotal.
         */
        public void setTypeFace(){

            if(spartanMBTypeface==null){
                spartanMBTypeface= Typeface.createFromAsset(mContext.getAssets(),Constants.FONT_PATH);
            }
            if(spartanMBBoldTypeface==null){
                spartanMBBoldTypeface=Typeface.createFromAsset(mContext.getAssets(),Constants.BOLD_FONT_PATH);
            }

            if(spartanMBTypeface!=null) {
                name.setTypeface(spartanMBTypeface);
                potencies.setTypeface(spartanMBTypeface);
                price.setTypeface(spartanMBTypeface);
            }

            if(spartanMBBoldTypeface!=null){
                sub_total.setTypeface(spartanMBBoldTypeface);
            }


        }
    }
}
