/*
 * Pages through a list of products, inflating one card per page with the product's image, name and
 * total price. Each page's root view is added to the pager container and returned as its key.
 * Because of that, isViewFromObject is a plain identity check and destroyItem removes that same
 * view.
 */
package com.app.mjapp.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.mjapp.Models.Product;
import com.app.mjapp.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MyPagerAdapter extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<Product> product_list;

    public MyPagerAdapter(Context context,ArrayList<Product> list) {
        mContext = context;
        product_list= list;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The page count follows the list size, so an empty list gives no pages.
        return product_list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.layout_rating_products, container, false);
        Product product= product_list.get(position);
        ImageView product_image = (ImageView) itemView.findViewById(R.id.product_image);
        TextView tv_product_name= (TextView) itemView.findViewById(R.id.tv_product_name);
        TextView tv_subtotal= (TextView) itemView.findViewById(R.id.tv_subtotal);
        // Glide loads the image from the product's URL asynchronously into this page.
        Glide.with(mContext).load(product.getImg_url()).into(product_image);
        tv_product_name.setText(product.getName());
        tv_subtotal.setText(product.getTotal_price());

        // Adding the View
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the view itself, so it is cast back and removed.
        container.removeView((View) object);
    }
}
