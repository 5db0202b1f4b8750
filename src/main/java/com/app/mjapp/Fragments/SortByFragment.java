/*
 * Lets the user pick one of four sort orders and hands the choice back to the fragment that opened
 * this one. The current order, read from StoreFragment.sortBy, is marked by making that row's
 * label bold and moving the single tick image into that row. Tapping a row calls applySortBy with
 * its index: 0 for layoutNearBy, 1 for layoutAtoZ, 2 for layoutRecentUpdated and 3 for
 * layoutMostPopular. applySortBy then pops this fragment and passes the index to the target
 * fragment through onActivityResult.
 */
package com.app.mjapp.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.mjapp.R;
import com.app.mjapp.Utils.Constants;

/**
 * A simple {@link Fragment} subclass.
 */
public class SortByFragment extends Fragment {

    private FragmentActivity mActivity;

    /**
     * A single Intent created in init and reused for the result; it carries only the chosen sort
     * index under EXTRA_SORT_BY.
     */
    private Intent resultIntent;

    private RelativeLayout layoutNearBy;
    private RelativeLayout layoutAtoZ;
    private RelativeLayout layoutRecentUpdated;
    private RelativeLayout layoutMostPopular;
    private TextView tvNearby;
    private TextView tvAtoZ;
    private TextView tvRecentUpdated;
    private TextView tvMostPopular;
    private ImageView ivTick;

    private Typeface spartanMBTypeface, spartanMBBoldTypeface;


    public SortByFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_sort_by, container, false);
        init(view);
        return view;
    }

    private void init(View view)
    {
        mActivity = getActivity();
        resultIntent = new Intent();

        layoutNearBy = (RelativeLayout) view.findViewById(R.id.layoutNearBy);
        layoutAtoZ = (RelativeLayout) view.findViewById(R.id.layoutAZ);
        layoutRecentUpdated = (RelativeLayout) view.findViewById(R.id.layoutRecentUpdated);
        layoutMostPopular = (RelativeLayout) view.findViewById(R.id.layoutMostPopular);
        tvNearby = (TextView) view.findViewById(R.id.tvNearBy);
        tvAtoZ = (TextView) view.findViewById(R.id.tvAtoZ);
        tvRecentUpdated = (TextView) view.findViewById(R.id.tvRecentUpdated);
        tvMostPopular = (TextView) view.findViewById(R.id.tvMostPopular);
        ivTick = (ImageView) view.findViewById(R.id.ivTick);

        // setTypeface must run before setupSortByView: it sets the regular face on all four
        // labels, and setupSortByView then overrides the active one with bold. In the other order
        // the bold would be lost.
        setupListeners();
        setTypeface();
        setupSortByView();
        setArrowImageSpan();
    }

    private void setupListeners()
    {
        layoutNearBy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                applySortBy(0);
            }
        });

        layoutAtoZ.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                applySortBy(1);
            }
        });

        layoutRecentUpdated.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                applySortBy(2);
            }
        });

        layoutMostPopular.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                applySortBy(3);
            }
        });
    }

    private void setupSortByView()
    {
        TextView tvActive = null;
        RelativeLayout layoutActive = null;

        // Any value outside 0 to 3 leaves every label regular and the tick where the layout first
        // placed it.
        switch (StoreFragment.sortBy)
        {
            case 0:
                tvActive = tvNearby;
                layoutActive = this.layoutNearBy;
                break;

            case 1:
                tvActive = tvAtoZ;
                layoutActive = this.layoutAtoZ;
                break;

            case 2:
                tvActive = tvRecentUpdated;
                layoutActive = this.layoutRecentUpdated;
                break;

            case 3:
                tvActive = tvMostPopular;
                layoutActive = this.layoutMostPopular;
                break;
        }

        if(tvActive != null)
            tvActive.setTypeface(spartanMBBoldTypeface);

        // The cast requires the tick's layout params to be RelativeLayout params. The
        // right-aligned, vertically centred rules are set before the move so they go with the view
        // into the chosen row.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivTick.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        ivTick.setLayoutParams(params);
        if(layoutActive != null)
        {
            // A view can have only one parent, so the tick is detached first; adding it while it
            // still has a parent would throw IllegalStateException.
            if(ivTick.getParent() != null)
                ((ViewGroup)ivTick.getParent()).removeView(ivTick);
            layoutActive.addView(ivTick);
        }
    }

    /**
     * Replaces one character of the A-to-Z label with an arrow drawable sized from the label's
     * font. Example: an ascent of 40 px gives height 40 - 20 = 20 and width 20 × 1.4 = 28, so the
     * arrow is 28 by 20 px.
     */
    private void setArrowImageSpan()
    {
        Drawable drawable = ContextCompat.getDrawable(mActivity,R.drawable.ic_name_a_to_z_arrow);
        Paint paint = tvAtoZ.getPaint();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textSize = -fm.ascent;
        int offset = 20;
        int height = (int)textSize-offset;
        drawable.setBounds(0, 0, (int)(height * 1.4) , height);
        SpannableString sb = new SpannableString("Name A*B");
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // Indices 6 to 7 cover only the "*" in "Name A*B", so the arrow sits between the A and the
        // B and the rest of the text stays plain.
        sb.setSpan(imageSpan, 6, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAtoZ.setText(sb);
    }

    /**
     * The target fragment and request code must have been set by whoever showed this fragment;
     * with no target, getTargetFragment returns null and the call below throws
     * NullPointerException.
     */
    private void applySortBy(int sortBy)
    {
        // Pop this fragment
        mActivity.getSupportFragmentManager().popBackStack();
        // Set the value to be returned
        resultIntent.putExtra(Constants.EXTRA_SORT_BY, sortBy);
        // Deliver the chosen sort order to the target fragment
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultIntent);
    }

    /**
     * The bold face is loaded here but applied only by setupSortByView to the active label; all
     * four labels start with the regular face.
     */
    private void setTypeface(){
        if (spartanMBTypeface == null) {
            spartanMBTypeface = Typeface.createFromAsset(mActivity.getAssets(), Constants.FONT_PATH);
        }
        if (spartanMBBoldTypeface == null) {
            spartanMBBoldTypeface = Typeface.createFromAsset(mActivity.getAssets(), Constants.BOLD_FONT_PATH);
        }
        tvNearby.setTypeface(spartanMBTypeface);
        tvAtoZ.setTypeface(spartanMBTypeface);
        tvRecentUpdated.setTypeface(spartanMBTypeface);
        tvMostPopular.setTypeface(spartanMBTypeface);
    }

}
