/*
 * Hosts the tabbed pager of order lists and prompts the user to rate a driver when the server
 * reports one pending. onResume rebuilds the callbacks, then requests the pending rating; a result
 * with no error opens the rating dialog. The static submitRating and cancelRatingDialogue send
 * rate or cancel requests through RateDriverTask using the static prefs and delegates, so the
 * fragment must have been created and resumed before either is called. A successful rate or cancel
 * resets the stored cancel_rating_count to 0.
 */
package com.app.mjapp.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.app.mjapp.Adapters.PagerAdapter;
import com.app.mjapp.Interfaces.EmailValidationInterface;
import com.app.mjapp.Interfaces.GetPendingRatingInterface;
import com.app.mjapp.Models.PendingRating;
import com.app.mjapp.Models.ValidationModel;
import com.app.mjapp.R;
import com.app.mjapp.StoreActivity;
import com.app.mjapp.Tasks.GetPendingRatingTask;
import com.app.mjapp.Tasks.RateDriverTask;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;
import com.app.mjapp.Utils.Prefs;

public class OrderFragment extends Fragment {

    TabLayout tabs;
    ViewPager view_pager;
    PagerAdapter adapter;

    /**
     * When another screen sets this, the next resume switches to the second tab (index 1) and
     * clears the flag so it happens once.
     */
    public static boolean should_replace = false;
    /**
     * Holds the "tab" argument, defaulting to 0 when the key is absent.
     */
    public static int current_tab;
    Typeface spartanMBTypeface;
    Typeface spartanMBBoldTypeface;
    static Prefs prefs;
    CustomDialogues customDialogues;
    static EmailValidationInterface ratingSubmittedDelegate;
    static EmailValidationInterface cancelRatingDelegate;
    GetPendingRatingInterface pendingRatingDelegate;

    public OrderFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_order, container, false);
        hideKeyboard(getActivity());
        init(v);
        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
        Bundle bundle = getArguments();

        // Arguments are optional; without them the pager stays on the adapter's first page.
        if (bundle != null) {
            current_tab = bundle.getInt("tab", 0);
            view_pager.setCurrentItem(current_tab);
        }

        ((StoreActivity) getActivity()).showCartFab();
        return v;
    }

    public void init(View v) {

        // Static and replaced on every init, because the static rating methods read the auth token
        // through it.
        prefs = new Prefs(getActivity());

        tabs = (TabLayout) v.findViewById(R.id.tabs);
        view_pager = (ViewPager) v.findViewById(R.id.view_pager);
        adapter = new PagerAdapter(getActivity(), getChildFragmentManager());
        view_pager.setAdapter(adapter);
        // Builds the tab strip from the pager adapter's pages and keeps tab selection and swiping
        // in step.
        tabs.setupWithViewPager(view_pager);
    }

    /**
     * When nothing has focus, a new unattached View is used so there is still an object to take a
     * window token from before asking the input manager to hide the keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

    /**
     * Loads each typeface from the activity's assets only if it has not been loaded yet.
     */
    public void setTypeFace() {
        if (spartanMBTypeface == null) {
            spartanMBTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                    Constants.FONT_PATH);
        }

        if (spartanMBBoldTypeface == null) {
            spartanMBBoldTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                    Constants.BOLD_FONT_PATH);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the orders screen as current in the shared Constants value.
        Constants.CURRENT_UI = "orders";

        if (should_replace) {
            view_pager.setCurrentItem(1);
            should_replace = false;
        }
        // The delegates must exist before the task is created, because the task is handed
        // pendingRatingDelegate at construction.
        setPendingRatingDelegates();
        // Sends the endpoint URL and the saved auth token; a missing token is sent as an empty
        // string.
        new GetPendingRatingTask(pendingRatingDelegate).execute(Constants.SERVER_URL + "get_pending_rating", prefs.getValue("auth_token", ""));
        Log.d("Order Fragment Resumed", "called");
    }

    public void setPendingRatingDelegates() {
        pendingRatingDelegate = new GetPendingRatingInterface() {
            @Override
            public void isRatingPending(PendingRating pendingRating, String error_message) {
                // The dialog shows only when a rating came back with no error message, to a
                // fragment still on its screen; otherwise it comes back at the next resume.
                if (pendingRating != null && getActivity() != null) {
                    if (error_message == null) {
                        customDialogues = new CustomDialogues(getActivity());
                        customDialogues.setUpDriverRatingDialogue(pendingRating);
                        customDialogues.setFontsOfDriverRatingDialogue();
                        customDialogues.showRatingDialogue();
                    }
                }
            }
        };

        ratingSubmittedDelegate = new EmailValidationInterface() {
            @Override
            public void validation(ValidationModel validationModel) {
                if (validationModel != null) {
                    if (validationModel.isSuccess()) {
                        prefs.setInt("cancel_rating_count", 0);
                        // The reply can arrive after the fragment is detached, so the toast is
                        // shown only while an activity is still attached.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Rating Submitted!", Toast.LENGTH_SHORT).show();
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Rating Submission Failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        cancelRatingDelegate = new EmailValidationInterface() {
            @Override
            public void validation(ValidationModel validationModel) {
                if (validationModel != null) {
                    if (validationModel.isSuccess()) {
                        Log.d("cancel rating", "True");
                        prefs.setInt("cancel_rating_count", 0);
                    } else {
                        Log.d("cancel rating", "False");
                    }
                }
            }
        };
    }

    /**
     * Arguments go to the task in a fixed order: URL, token, delivery id, the action "rate",
     * rating, comment, order id and tip, with numbers turned into text, e.g. a driver_rating of
     * 4.5f is sent as "4.5".
     */
    public static void submitRating(int delivery_id, int order_id, float driver_rating, String driver_comment, float tip_rating) {
        new RateDriverTask(ratingSubmittedDelegate).execute(Constants.SERVER_URL + "rate_driver", prefs.getValue("auth_token", ""), delivery_id + "", "rate", driver_rating + "", driver_comment, order_id + "", tip_rating + "");
    }

    public static void cancelRatingDialogue(int delivery_id, int order_id) {
        // Uses the same slot order as submitRating, with action "cancel" and empty strings where
        // the rating, comment and tip would go.
        new RateDriverTask(cancelRatingDelegate).execute(Constants.SERVER_URL + "cancel_rating", prefs.getValue("auth_token", ""), delivery_id + "", "cancel", "", "", order_id + "", "");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses any open rating dialog when the screen stops, so it does not stay over a
        // hidden fragment.
        if (customDialogues != null) {
            customDialogues.dismissRatingDialogue();
        }
    }
}
