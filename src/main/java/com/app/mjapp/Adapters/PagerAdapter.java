/*
 * Supplies the two order tabs of a ViewPager: position 0 is running orders and position 1 is past
 * orders, with titles taken from tabTitles. FragmentPagerAdapter calls getItem only when a page's
 * fragment is not already held by the FragmentManager, so getItem builds a new fragment each time
 * it is asked.
 */
package com.app.mjapp.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.mjapp.Fragments.PastOrderFragment;
import com.app.mjapp.Fragments.RunningOrderFragment;
import com.app.mjapp.Utils.Constants;

public class PagerAdapter extends FragmentPagerAdapter {

    /**
     * getCount returns this, so it must match the cases in getItem and the length of tabTitles.
     */
    public static int NUM_OF_TABS=2; // As there are two fragments
    public Context context;
    private String tabTitles[] = new String[] { "Running", "Past"};
    PastOrderFragment past_order_fragment;
    RunningOrderFragment running_Order_fragment;


    Typeface spartanMBTypeface,spartanMBBoldTypeface;
    public PagerAdapter(Context context,FragmentManager fm) {
        super(fm);
        this.context=context;
        past_order_fragment = new PastOrderFragment();
        running_Order_fragment = new RunningOrderFragment();
    }

    @Override
    public Fragment getItem(int position) {
        switch(position){
            case 0:
                return new RunningOrderFragment();
            case 1:
                return new PastOrderFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        return NUM_OF_TABS;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch(position){
            case 0:
                return tabTitles[position];
            case 1:
                return tabTitles[position];
        }
        // Any position other than 0 or 1 falls back to the first title.
        return tabTitles[0];
    }

    /**
     * Loads the regular and bold fonts from assets into fields on the first call only; this class
     * applies them to no view itself.
     */
    public void setTypeFace() {
        if (spartanMBTypeface == null) {
            spartanMBTypeface = Typeface.createFromAsset(context.getAssets(), Constants.FONT_PATH);
        }
        if (spartanMBBoldTypeface == null) {
            spartanMBBoldTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);
        }
    }
 }
