/*
 * Shows the cities that match a typed zip code, plus three fixed location buttons that pick a
 * state directly. onCreateView first wires the views (init), then builds the result callback
 * (setInterface), then fetches (getCitites). getCitites is also run by a tap on the no-internet
 * panel, by the keyboard's Done action and by pull-to-refresh. Each fetch runs GetCitiesTask,
 * whose result comes back through citiesInterface. That callback fills the RecyclerView and, when
 * exactly one city matches, saves it to Prefs and tells StoreActivity to load dispensaries.
 */
package com.app.mjapp.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.mjapp.Adapters.CityAdapter;
import com.app.mjapp.Interfaces.GetCitiesInterface;
import com.app.mjapp.Models.City;
import com.app.mjapp.Models.MatchedCities;
import com.app.mjapp.R;
import com.app.mjapp.StoreActivity;
import com.app.mjapp.Tasks.GetCitiesTask;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.Prefs;
import com.app.mjapp.Utils.Util;

import java.util.ArrayList;

public class StatesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    ImageView im, la, eureka, san_fran;
    /**
     * Static, so callIt can reach them without an instance; they hold the views of whichever
     * fragment ran init last.
     */
    public static LinearLayout ll_blur_bg, states_ll;
    TextView msg, tryAgain, text_location, text_select, no_city_found, tv_where_are_you;
    RelativeLayout no_internet;
    ProgressBar pb_load_cities;
    RelativeLayout main_root, topLocation;
    /**
     * Holds the zip sent by the last fetch, or "-1" when the field was empty; the result callback
     * reads it to decide on the no-city message.
     */
    private String zip_parameter = "";

    GetCitiesInterface citiesInterface;
    RecyclerView cities;
    ArrayList<City> cityArrayList;
    CityAdapter cityAdapter;
    /**
     * Static and replaced in every init, so all instances share the Prefs object made last.
     */
    static Prefs prefs;
    Typeface spartanMBTypeface, spartanMBBoldTypeface;
    EditText et_zip;
    TextInputLayout til_zip;
    LinearLayoutManager llm;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_states, container, false);
        init(view);
        // setInterface must come before getCitites, because getCitites hands citiesInterface to
        // GetCitiesTask and would otherwise pass null.
        setInterface();
        getCitites();
        ((StoreActivity) getActivity()).hideCartFab();
        return view;
    }

    public void init(View view) {

        prefs = new Prefs(getActivity());
        StoreActivity.title.setText("Home");

        main_root = (RelativeLayout) view.findViewById(R.id.main_root);
        pb_load_cities = (ProgressBar) view.findViewById(R.id.pb_load_cities);

        // No Internet
        im = (ImageView) view.findViewById(R.id.im);
        msg = (TextView) view.findViewById(R.id.msg);
        tryAgain = (TextView) view.findViewById(R.id.tryAgain);
        no_internet = (RelativeLayout) view.findViewById(R.id.no_internet);
        // A tap anywhere on the no-internet panel retries the fetch, which hides the panel again
        // if the connection is back.
        no_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCitites();
            }
        });

        tv_where_are_you = (TextView) view.findViewById(R.id.tv_where_are_you);
        til_zip = (TextInputLayout) view.findViewById(R.id.til_zip);
        et_zip = (EditText) view.findViewById(R.id.et_zip);
        cities = (RecyclerView) view.findViewById(R.id.cities);
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        cities.setLayoutManager(llm);
        ll_blur_bg = (LinearLayout) view.findViewById(R.id.ll_blur_back_ground);
        // The blur layer is hidden only when the location dialog is not on screen and
        // Util.hasLocationPermission returns false; otherwise it stays as laid out.
        if (!StoreActivity.location_dialogue.isShowing() && !Util.hasLocationPermission(getActivity())) {
            ll_blur_bg.setVisibility(View.GONE);
        }
        no_city_found = (TextView) view.findViewById(R.id.no_city_found);

        text_location = (TextView) view.findViewById(R.id.tv_not_in_location);
        text_select = (TextView) view.findViewById(R.id.tv_explore_store);

        la = (ImageView) view.findViewById(R.id.iv_Los_Angeles);
        eureka = (ImageView) view.findViewById(R.id.iv_Eureka);
        san_fran = (ImageView) view.findViewById(R.id.iv_SanFrancisco);

        topLocation = (RelativeLayout) view.findViewById(R.id.rl_Toplocation);

        // Each location button stores its short code as selected_state, asks StoreActivity to load
        // that state's dispensaries and shows the code in tv_state.
        la.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.setValue("selected_state", "la");
                StoreActivity.loadStatesDispensaires("la");
                StoreActivity.tv_state.setText("la");
            }
        });

        eureka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.setValue("selected_state", "eu");
                StoreActivity.loadStatesDispensaires("eu");
                StoreActivity.tv_state.setText("eu");
            }
        });

        san_fran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.setValue("selected_state", "sf");
                StoreActivity.tv_state.setText("sf");
                StoreActivity.loadStatesDispensaires("sf");
            }
        });


        et_zip.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus shows the short hint; losing focus brings back the long hint only
                // when the field is empty, so a typed zip keeps "Zip Code".
                if (hasFocus) {
                    til_zip.setHint("Zip Code");
                } else {
                    if (et_zip.getText().toString().length() == 0) {
                        til_zip.setHint("Enter Your Zip Code");
                    }
                }
            }
        });

        et_zip.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
        et_zip.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done hides the keyboard and fetches, with the spinner shown, only when a zip was
                // typed; an empty field just loses focus.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Util.hideKeyBoard(getActivity(), et_zip);
                    if (et_zip.getText().toString().length() != 0) {
                        pb_load_cities.setVisibility(View.VISIBLE);
                        getCitites();
                    }


                    // clear focus from edittext
                    main_root.requestFocus();
                }
                // Returning false leaves the action unconsumed, so the default IME handling still
                // runs.
                return false;
            }
        });

        et_zip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutCities);
        // The fragment is its own refresh listener, so a pull calls onRefresh and then getCitites.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        setTypeFace();

    }

    /**
     * Static entry point that hides the blur layer in the view stored by the last init; the null
     * check covers a call made before any init.
     */
    public static void callIt() {

        if (ll_blur_bg != null) {
            ll_blur_bg.setVisibility(View.GONE);
        }
    }

    /**
     * Fonts are loaded from assets once per instance and reused on later calls; the regular face
     * goes on body text and the bold face on the two headings.
     */
    public void setTypeFace() {

        if (spartanMBTypeface == null) {
            spartanMBTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FONT_PATH);
        }

        if (spartanMBBoldTypeface == null) {
            spartanMBBoldTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_PATH);
        }

        if (spartanMBTypeface != null) {
            text_select.setTypeface(spartanMBTypeface);
            til_zip.setTypeface(spartanMBTypeface);
            et_zip.setTypeface(spartanMBTypeface);
            no_city_found.setTypeface(spartanMBTypeface);
            msg.setTypeface(spartanMBTypeface);
            tryAgain.setTypeface(spartanMBTypeface);
        }


        if (spartanMBBoldTypeface != null) {
            text_location.setTypeface(spartanMBBoldTypeface);
            tv_where_are_you.setTypeface(spartanMBBoldTypeface);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Constants.CURRENT_UI = "states";
        // Puts the saved zip back in the field when one exists; the single-match branch of the
        // callback is what saves it. The fetch in onCreateView runs before onResume, so that first
        // request uses the field as it was before this restore.
        if (!prefs.getValue("selected_zip", "").equals("")) {
            et_zip.setText(prefs.getValue("selected_zip", ""));
        }
    }

    public void getCitites() {
        if (Util.checkInternetConnection(getActivity())) {
            no_internet.setVisibility(View.GONE);
            topLocation.setVisibility(View.VISIBLE);
            cities.setVisibility(View.VISIBLE);
            // An empty field is sent as "-1", so "" becomes "-1" while "12345" is sent unchanged.
            zip_parameter = et_zip.getText().toString().equals("") ? "-1" : et_zip.getText().toString();
            // The task is given the validate_zip URL, the stored auth token and the zip, in that
            // order.
            new GetCitiesTask(citiesInterface).execute(Constants.SERVER_URL + "validate_zip", prefs.getValue("auth_token", ""), zip_parameter + "");
        } else {
            // When offline, no task runs and so no callback will arrive; the refresh spinner is
            // stopped here. topLocation goes INVISIBLE, which keeps its space in the layout.
            cities.setVisibility(View.GONE);
            topLocation.setVisibility(View.INVISIBLE);
            no_internet.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setInterface() {

        citiesInterface = new GetCitiesInterface() {
            @Override
            public void getCitites(MatchedCities matchedCities) {
                // Both spinners stop first, whatever the result is, including null.
                pb_load_cities.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);

                if (matchedCities != null && matchedCities.getCities() != null && matchedCities.getCities().size() > 0) {
                    no_city_found.setVisibility(View.GONE);
                    cityAdapter = new CityAdapter(getActivity(), matchedCities.getCities(), "");
                    cities.setAdapter(cityAdapter);
                    // With exactly one match, the city is chosen automatically: its short name,
                    // city, the typed zip and its id go to Prefs, and tv_state shows the short
                    // name.
                    if (matchedCities.getCities().size() == 1) {
                        prefs.setValue("selected_state", matchedCities.getCities().get(0).getCity_short_name().trim());
                        prefs.setValue("selected_city", matchedCities.getCities().get(0).getCity().trim());
                        prefs.setValue("selected_zip", et_zip.getText().toString());
                        prefs.setInt("selected_id", matchedCities.getCities().get(0).getId());

                        StoreActivity.loadStatesDispensaires("la");
                        StoreActivity.tv_state.setText(matchedCities.getCities().get(0).getCity_short_name().trim());

                    }
                } else if (matchedCities != null && matchedCities.getCities() != null && matchedCities.getCities().size() == 0) {
                    no_city_found.setVisibility(View.GONE);
                    cityAdapter = new CityAdapter(getActivity(), new ArrayList<City>(), "");
                    cities.setAdapter(cityAdapter);

                }
                // Runs after the branches above, so it can show the message they hid. It needs
                // error code 4, a non-empty field and a real zip in the last request. For example,
                // typing a zip and pressing Done, with the server answering code 4, shows "no city
                // found". A request sent as "-1" never shows it.
                if (matchedCities != null && matchedCities.getRest_error_code() == 4 && !et_zip.getText().toString().equals("") && !zip_parameter.equals("-1")) {
                    no_city_found.setVisibility(View.VISIBLE);
                }

            }
        };

    }


    /**
     * A pull-to-refresh reruns the same fetch with the current text in the zip field.
     */
    @Override
    public void onRefresh() {
        getCitites();
    }
}
