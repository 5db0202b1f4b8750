/*
 * Lets the user choose a delivery address, show it as a pin on a non-interactive map, and save it
 * to the profile. The starting address comes from the launching intent. The user can replace it in
 * three ways: by typing and picking a suggestion, which is resolved through a place-details
 * request; by taking a one-shot device fix, which is reverse-geocoded; or by moving the pin in
 * RefineLocationActivity. Every path writes into the shared delivery_* fields, formatted_address
 * and selected_location_ltlng, then calls addPinOnMap to copy them into the form. Done sends those
 * fields through UpdateProfileTask. On success it stores them in Prefs, returns them as result
 * extras and finishes.
 */
package com.app.mjapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mjapp.Adapters.PlaceSuggesstionsAdapter;
import com.app.mjapp.Interfaces.SuggestionsPlaceSelectedInterface;
import com.app.mjapp.Interfaces.SuggestionsResultsInterface;
import com.app.mjapp.Interfaces.UpdateProfileInterface;
import com.app.mjapp.Tasks.GetPlaceSuggestionsTask;
import com.app.mjapp.Tasks.UpdateProfileTask;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;
import com.app.mjapp.Utils.Prefs;
import com.app.mjapp.Utils.Util;
import com.app.mjapp.Utils.WebClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screen is its own map-ready callback, fused-location listener and API-client connection
 * callback. Those callbacks and the background tasks below all share the address fields declared
 * here.
 */
public class AddressActivity extends AppCompatActivity implements OnMapReadyCallback, LocationListener,
                                                                  GoogleApiClient.ConnectionCallbacks, GoogleApiClient
                                                                          .OnConnectionFailedListener
{
    /**
     * Receives the outcome of UpdateProfileTask started by the Done button; built in init.
     */
    private UpdateProfileInterface mUpdateProfileInterface;
    /**
     * Loaded once in setTypeFace and then reused for every styled view.
     */
    Typeface spartanMBTypeface, spartanMBBoldTypeface;
    EditText et_search_place, et_suit, et_city, et_state, et_zip;
    TextView tv_not_quite_right, tv_refine_location, address_title, tv_done;
    LinearLayout map_container, ll_refine_location;
    TextInputLayout til_search, til_suit;
    RelativeLayout rl_bottom;
    /**
     * Replaced with a new adapter each time a new suggestion list arrives, rather than being
     * notified of changes.
     */
    PlaceSuggesstionsAdapter suggesstionsAdapter;
    SuggestionsResultsInterface suggestionsResultsInterface;
    RecyclerView rv_suggestions;
    /**
     * Latest text of the search box, set on every edit and sent as the suggestions query. It stays
     * null until the first edit, so a focus before any typing queries with null.
     */
    private String ENTERED_PLACE;
    RelativeLayout rl_et_search_place_container;
    SuggestionsPlaceSelectedInterface placeSelectedInterface;
    /**
     * Parallel lists: entry i here is the text shown for a row and entry i of
     * suggestions_places_id is its id. Both end with the "Current Location" pair, which the
     * selection callback treats as a sentinel.
     */
    ArrayList suggestions = null;
    ArrayList suggestions_places_id = null;
    /**
     * Static, so it is shared by every instance of this activity. It is set true in onCreate and
     * false just before the refine screen is opened.
     */
    private static boolean started_from_update_profile;
    ImageView back;
    /**
     * Point that Done and the refine screen use. It is (0,0) when the intent carried no
     * coordinates, because getDoubleExtra then falls back to 0.00.
     */
    private LatLng selected_location_ltlng;
    public GoogleMap mMap;
    /**
     * Main text of the last tapped suggestion; GetAddressFromId copies it into formatted_address.
     */
    String main_text_address = "";
    RelativeLayout rl_mainLayout;
    SupportMapFragment frag;
    ProgressBar mProgressBar;
    Prefs prefs;
    /**
     * Wall-clock time of the latest search-box edit, compared against by input_finish_checker.
     */
    private long last_text_edit;
    /**
     * Milliseconds each checker is posted after an edit. The checker's own threshold is delay -
     * 500, i.e. 500 ms.
     */
    private int delay = 1000;
    /**
     * Debounce for suggestion requests. Each edit posts one copy of this runnable, and only a copy
     * that finds the typing has paused starts a request, with the latest text.
     */
    private Runnable input_finish_checker = new Runnable()
    {
        @Override
        public void run()
        {
            // Example: edits at t=0 and t=700 post checks for t=1000 and t=1700. At 1000, 1000 >
            // 700+500 is false, so it is skipped. At 1700 it holds, so exactly one request is
            // sent, for the latest text.
            if(System.currentTimeMillis() > (last_text_edit + (delay - 500)))
            {
                Log.d("USER TYPING", "STOPPED");
                new GetPlaceSuggestionsTask(suggestionsResultsInterface).execute(ENTERED_PLACE);
            }
        }
    };

    /**
     * One-line address used as the pin title and sent as the profile address. It comes from the
     * intent, from reverse geocoding, or from the chosen suggestion's main text.
     */
    String formatted_address;

    /**
     * The delivery_* strings hold the parsed address parts. Lookups fill them, addPinOnMap shows
     * them, and Done and the success callback send them on.
     */
    String address_line1 = "";
    String delivery_city = "";
    String delivery_state = "";
    String delivery_country = "";
    String delivery_zip = "";
    String delivery_street = "";
    String apart_no = "";
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    /**
     * Set by GetAddressFromId to street, city, state, zip and country joined by single spaces.
     */
    String Complete_Address;

    /**
     * setDataFromIntent runs before init so the intent values are in place when the map callback
     * requested in init fires. setTypeFace runs last because it styles views that init looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        started_from_update_profile = true;
        setDataFromIntent();
        init();
        setTypeFace();
    }

    /**
     * Looks up the views, builds the location client, and wires every listener and callback. The
     * listeners only act later, when the user types, taps or a task finishes.
     */
    public void init()
    {
        prefs = new Prefs(this);
        rl_mainLayout = (RelativeLayout) findViewById(R.id.rl_mainLayout);
        // The request must exist before any startLocationUpdates call hands it to the fused
        // provider.
        createLocationRequest();
        // The client is connected in onStart and disconnected in onDestroy. Its connection
        // callbacks are empty, so location updates start only when the user picks Current
        // Location.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        back = (ImageView) findViewById(R.id.back);
        address_title = (TextView) findViewById(R.id.address_title);
        til_search = (TextInputLayout) findViewById(R.id.til_search);
        til_suit = (TextInputLayout) findViewById(R.id.til_suit);
        et_suit = (EditText) findViewById(R.id.et_suit);
        et_city = (EditText) findViewById(R.id.et_update_city);
        et_state = (EditText) findViewById(R.id.et_update_state);
        et_zip = (EditText) findViewById(R.id.et_update_zip);
        // Switches the apartment hint to the optional wording as soon as the field gains focus.
        et_suit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    til_suit.setHint("Apartment# (optional)");
                }
            }
        });
        // A TextView keeps a single editor-action listener, so the second listener set on et_suit
        // further down is the one that takes effect.
        et_suit.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
        et_suit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // If Done is pressed with the field empty, the prompting hint comes back; the
                // keyboard is hidden either way.
                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    if(et_suit.getText().toString().equals(""))
                    {
                        til_suit.setHint("Enter apt/Suite/Floor");
                    }
                    Util.hideKeyBoard(AddressActivity.this, et_suit);
                }
                // Returning false leaves the keyboard's default handling of the action in place.
                return false;
            }
        });
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        map_container = (LinearLayout) findViewById(R.id.map_container);
        ll_refine_location = (LinearLayout) findViewById(R.id.ll_refine_location);
        tv_not_quite_right = (TextView) findViewById(R.id.tv_not_quite_right);
        tv_refine_location = (TextView) findViewById(R.id.tv_refine_location);
        // The map loads asynchronously; onMapReady is called once it is available.
        frag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        frag.getMapAsync(this);
        // OR-ing the flag adds the underline while keeping the text's existing paint flags.
        tv_refine_location.setPaintFlags(tv_refine_location.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_done = (TextView) findViewById(R.id.tv_done);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        et_search_place = (EditText) findViewById(R.id.et_search_place);
        // On Done the search box drops focus and hides the keyboard, so the suggestion list stays
        // until a row is tapped.
        et_search_place.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
        et_search_place.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    et_search_place.clearFocus();
                    Util.hideKeyBoard(AddressActivity.this, et_search_place);
                }
                return false;
            }
        });
        et_suit.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
        // This listener replaces the earlier one on et_suit. It also clears the field's focus, so
        // focusing it again reapplies the optional hint.
        et_suit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    if(et_suit.getText().toString().equals(""))
                    {
                        til_suit.setHint("Enter apt/Suite/Floor");
                    }
                    et_suit.clearFocus();
                    Util.hideKeyBoard(AddressActivity.this, et_suit);
                }
                return false;
            }
        });
        rv_suggestions = (RecyclerView) findViewById(R.id.rv_suggestions);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false);
        rv_suggestions.setLayoutManager(linearLayoutManager);
        rl_et_search_place_container = (RelativeLayout) findViewById(R.id.rl_et_search_place_container);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Called by the adapter when a row is tapped. The "Current Location" id starts a one-shot
        // fix, or shows the location dialog without permission. Any other id hides the list, keeps
        // the row's text and resolves the place id in the background.
        placeSelectedInterface = new SuggestionsPlaceSelectedInterface()
        {
            @Override
            public void placeSelected(String selected_place, String secondaryText, String placeId)
            {
                // Moving focus to the root layout takes it off the search box, so tapping the box
                // again refires its focus listener.
                rl_mainLayout.requestFocus();
                if(placeId.equals("Current Location"))
                {
                    Util.hideKeyBoard(AddressActivity.this, et_search_place);
                    if(Util.hasLocationPermission(AddressActivity.this))
                    {
                        // startLocationUpdates also needs GPS switched on; the fix arrives in
                        // onLocationChanged.
                        startLocationUpdates();
                    }
                    else
                    {
                        new CustomDialogues(AddressActivity.this).showLocationDialogue();
                    }
                }
                else
                {
                    rv_suggestions.setVisibility(View.GONE);
                    main_text_address = selected_place;
                    Util.hideKeyBoard(AddressActivity.this, et_search_place);
                    til_suit.setVisibility(View.VISIBLE);
                    // The id is resolved off the main thread. Coordinates and address parts come
                    // back through the shared fields, and the point through onPostExecute.
                    new GetAddressFromId().execute(placeId);
                }
            }
        };
        // Receives GetPlaceSuggestionsTask results. If either list is null, the previously shown
        // suggestions are kept unchanged. Otherwise the activity adopts the task's lists, appends
        // the Current Location pair so that row is always last, and shows a fresh adapter.
        suggestionsResultsInterface = new SuggestionsResultsInterface()
        {
            @Override
            public void getSuggestions(ArrayList suggestions, ArrayList place_ids, String message)
            {
                if(suggestions != null && place_ids != null)
                {

                    // The old lists are emptied before the fields switch to the task's lists. The
                    // sentinel is then appended to the task's lists themselves, which keeps the
                    // two lists the same length.
                    AddressActivity.this.suggestions.clear();
                    AddressActivity.this.suggestions_places_id.clear();
                    AddressActivity.this.suggestions = suggestions;
                    AddressActivity.this.suggestions_places_id = place_ids;
                    AddressActivity.this.suggestions.add("Current Location");
                    AddressActivity.this.suggestions_places_id.add("Current Location");
                    suggesstionsAdapter = new PlaceSuggesstionsAdapter(AddressActivity.this,
                            AddressActivity.this.suggestions, placeSelectedInterface,
                            AddressActivity.this.suggestions_places_id, "");
                    rv_suggestions.setAdapter(suggesstionsAdapter);
                }
            }
        };
        // On success the same values are written to Prefs and returned as "temp_" extras with
        // RESULT_OK before finishing. On failure only a toast is shown, and the screen stays for
        // another try.
        mUpdateProfileInterface = new UpdateProfileInterface()
        {
            @Override
            public void profileUpdated(boolean isUpdated)
            {
                mProgressBar.setVisibility(View.GONE);
                if(isUpdated)
                {
                    prefs.setValue("address_line1", formatted_address);
                    prefs.setValue("street", delivery_street);
                    prefs.setValue("city", delivery_city);
                    prefs.setValue("state", delivery_state);
                    prefs.setValue("zip", delivery_zip);
                    prefs.setValue("area", delivery_country);
                    // The apartment number is read from the field when the reply arrives, so an
                    // edit made while the request runs is what gets stored.
                    prefs.setValue("apart_no", et_suit.getText().toString().trim());
                    // selected_location_ltlng must be non-null here; Done reads it too, before the
                    // request is sent.
                    prefs.setDouble("profile_latitude", selected_location_ltlng.latitude);
                    prefs.setDouble("profile_longitude", selected_location_ltlng.longitude);
                    Intent intent = new Intent();
                    // The "" + prefix turns every value into a String, including the coordinates,
                    // and a null field becomes the text "null".
                    intent.putExtra("temp_address_line1", "" + formatted_address);
                    intent.putExtra("temp_street", "" + delivery_street);
                    intent.putExtra("temp_city", "" + delivery_city);
                    intent.putExtra("temp_area", "" + delivery_country);
                    intent.putExtra("temp_state", "" + delivery_state);
                    intent.putExtra("temp_zip", "" + delivery_zip);
                    apart_no = et_suit.getText().toString().trim();
                    intent.putExtra("temp_apart_no", "" + apart_no);
                    intent.putExtra("temp_lat", "" + selected_location_ltlng.latitude);
                    intent.putExtra("temp_long", "" + selected_location_ltlng.longitude);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else
                {
                    Toast.makeText(AddressActivity.this, "Couldn't update", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Focusing the search box swaps the map and form for the suggestion list. It also fetches
        // suggestions for the current text at once, without the typing delay.
        et_search_place.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    rl_bottom.setVisibility(View.GONE);
                    map_container.setVisibility(View.GONE);
                    rv_suggestions.setVisibility(View.VISIBLE);
                    new GetPlaceSuggestionsTask(suggestionsResultsInterface).execute(ENTERED_PLACE);
                }
            }
        });
        // A non-null tag marks a change made by code. Such changes neither switch the screen to
        // the suggestion list nor schedule a suggestion request.
        et_search_place.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Typing hides the map, form and apartment field until a place is picked again.
                if(et_search_place.getTag() == null)
                {
                    rl_bottom.setVisibility(View.GONE);
                    map_container.setVisibility(View.GONE);
                    rv_suggestions.setVisibility(View.VISIBLE);
                    til_suit.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // The time and text are recorded on every change, including changes made by code,
                // so a pending checker always compares against the newest edit.
                last_text_edit = System.currentTimeMillis();
                ENTERED_PLACE = editable.toString();
                if(et_search_place.getTag() == null)
                {
                    // suggestions are fetched once the user pauses typing
                    new Handler().postDelayed(input_finish_checker, delay);
                }
            }
        });
        // Empty lists that the map callback and suggestion results fill and hand to the adapter.
        suggestions = new ArrayList();
        suggestions_places_id = new ArrayList();
        // Done requires a non-empty zip; otherwise it flags the zip box and focuses it.
        tv_done.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // City and zip are read from their text boxes. State, street and country come from
                // the fields filled by the lookups, so typing in the state box does not change
                // what is sent.
                if(!et_zip.getText().toString().isEmpty())
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Arguments are positional: URL, auth token, the "address" update type,
                    // address line, city, state, zip, street, country, latitude, longitude and
                    // apartment.
                    new UpdateProfileTask(mUpdateProfileInterface).execute(Constants.SERVER_URL + "update_profile",
                            prefs.getValue("auth_token", ""), "address", formatted_address,
                            et_city.getText().toString().trim(), delivery_state,
                            et_zip.getText().toString().trim(), delivery_street, delivery_country,
                            "" + selected_location_ltlng.latitude, "" + selected_location_ltlng.longitude,
                            et_suit.getText().toString().trim());
                }
                else
                {
                    et_zip.setError("Enter Zip");
                    et_zip.requestFocus();
                }
            }
        });
        // Opens the refine screen centred on the current point, so selected_location_ltlng must
        // already be set. Request code 1 is the one onActivityResult handles.
        tv_refine_location.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AddressActivity.this, RefineLocationActivity.class);
                intent.putExtra("latitude", selected_location_ltlng.latitude);
                intent.putExtra("longitude", selected_location_ltlng.longitude);
                started_from_update_profile = false;
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Connecting here makes the client usable by the time the user can pick Current Location.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        mGoogleApiClient.connect();
    }

    /**
     * removeLocationUpdates and disconnect are only valid on a connected client, which is why both
     * sit behind the connection check.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A fix that never came leaves the updates running; they end with the screen.
        if(mGoogleApiClient.isConnected())
        {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Each font is created from assets only while its field is still null. The regular face goes
     * to the inputs and hint layouts, and the bold face to the title and the two action texts.
     */
    public void setTypeFace()
    {
        if(spartanMBTypeface == null)
        {
            spartanMBTypeface = Typeface.createFromAsset(getAssets(), Constants.FONT_PATH);
        }
        if(spartanMBBoldTypeface == null)
        {
            spartanMBBoldTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        }
        if(spartanMBTypeface != null)
        {
            til_search.setTypeface(spartanMBTypeface);
            til_suit.setTypeface(spartanMBTypeface);
            et_search_place.setTypeface(spartanMBTypeface);
            et_suit.setTypeface(spartanMBTypeface);
            tv_not_quite_right.setTypeface(spartanMBTypeface);
        }
        if(spartanMBBoldTypeface != null)
        {
            address_title.setTypeface(spartanMBBoldTypeface);
            tv_refine_location.setTypeface(spartanMBBoldTypeface);
            tv_done.setTypeface(spartanMBBoldTypeface);
        }
    }

    /**
     * Asks for high-accuracy fixes every 10 s, and no more often than every 5 s. In practice the
     * first saved fix ends the updates.
     */
    protected void createLocationRequest()
    {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Without fine-location permission this returns silently. With permission but GPS off, it
     * shows the GPS message instead of requesting updates.
     */
    private void startLocationUpdates()
    {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
        {
            if(Util.checkGpsState())
            {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
            else
            {
                Toast.makeText(this, Constants.GPS_OFF_MESSAGE, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One-shot handling: once Util stores the fix in prefs, the point is reverse-geocoded as
     * "current location" and updates are removed. If saving reports false, updates keep running
     * and the next fix tries again.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        if(location != null)
        {
            if(Util.saveCurrentLocationInPref(this, location))
            {
                new GeocoderAddress("current location").execute(new LatLng(location.getLatitude(), location
                        .getLongitude()));
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
        }
        else
        {
            Toast.makeText(this, Constants.currentLocationError, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * The three client callbacks are empty; updates are requested on demand rather than when the
     * client connects.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
    }

    @Override
    public void onConnectionSuspended(int i)
    {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
    }

    /**
     * Disables all gestures so the map is only a preview; changing the point goes through search,
     * current location or the refine screen. Three cases follow: a stored non-zero longitude, then
     * stored address text, then the Current Location row alone.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        mMap.getUiSettings().setScrollGesturesEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(false);
        mMap.getUiSettings().setAllGesturesEnabled(false);
        // With coordinates from the intent, the pin and form are shown directly and the saved
        // apartment number is restored.
        if(selected_location_ltlng != null && selected_location_ltlng.longitude != 0.00 && selected_location_ltlng
                .longitude != 0.00)
        {
            rl_bottom.setVisibility(View.VISIBLE);
            til_suit.setVisibility(View.VISIBLE);
            addPinOnMap(selected_location_ltlng, formatted_address);
            et_suit.setText(apart_no);
            if(!apart_no.equals(""))
            {
                til_suit.setHint("Apartment# (optional)");
            }
        }
        else if(formatted_address != null && !formatted_address.equals(""))
        {
            // Forward-geocodes the saved address text synchronously on the main thread. If no
            // match is found, the screen keeps its layout and no pin is added.
            LatLng latLng = getLocationFromAddress("" + formatted_address);
            if(latLng != null)
            {
                selected_location_ltlng = new LatLng(latLng.latitude, latLng.longitude);
                addPinOnMap(latLng, "" + formatted_address);
                et_suit.setText(apart_no);
                if(!apart_no.equals(""))
                {
                    til_suit.setHint("Apartment# (optional)");
                }
                rl_bottom.setVisibility(View.VISIBLE);
                til_suit.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Reached only when formatted_address is null or empty. With the point at (0,0), the
            // form is hidden and the list offers just the Current Location row; with a null point
            // nothing changes.
            if(selected_location_ltlng != null && selected_location_ltlng.longitude == 0.00 &&
                    selected_location_ltlng.longitude == 0.00)
            {
                rl_bottom.setVisibility(View.GONE);
                til_suit.setVisibility(View.GONE);
                suggestions.add("Current Location");
                suggestions_places_id.add("Current Location");
                suggesstionsAdapter = new PlaceSuggesstionsAdapter(this, suggestions, placeSelectedInterface,
                        suggestions_places_id, "");
                rv_suggestions.setAdapter(suggesstionsAdapter);
            }
        }
    }

    /**
     * Every lookup ends here. It records the point, shows the map and form, and copies the shared
     * delivery fields into the text boxes. It then replaces any earlier marker with one titled
     * place_name. If the map has not loaded yet, only the fields and views are updated.
     */
    public void addPinOnMap(LatLng latLng, String place_name)
    {
        selected_location_ltlng = latLng;
        rl_bottom.setVisibility(View.VISIBLE);
        map_container.setVisibility(View.VISIBLE);
        rv_suggestions.setVisibility(View.GONE);
        // the tag keeps the text watcher from reacting to this programmatic change
        et_search_place.setTag("text is set programatically");
        et_search_place.setText(delivery_street);
        et_search_place.setTag(null);
        et_city.setText(delivery_city);
        et_state.setText(delivery_state);
        et_zip.setText(delivery_zip);
        if(mMap != null)
        {
            Log.d("map", "map is not null, going to set pin");
            // Clearing first keeps at most one pin on the map.
            mMap.clear();
            if(latLng != null)
            {
                Marker marker = mMap.addMarker(new MarkerOptions().position(latLng)
                        .title(place_name)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.target_pin)));
                marker.showInfoWindow();
                // Zoom 15 centres the camera at roughly street level on the pin.
                CameraUpdate myLocation = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                mMap.animateCamera(myLocation);
            }
            else
            {
                Toast.makeText(this, "Couldn't found Position on map", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Log.d("map", "map is null");
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Handles the refine screen's reply, whose coordinates come as "Latitude"/"Longitude" string
     * extras. An empty longitude means no change. Only the point is replaced; the address fields
     * and title keep their previous values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == 1)
        {
            if(resultCode == RESULT_OK)
            {
                if(data != null)
                {
                    if(!data.getStringExtra("Longitude").equals(""))
                    {
                        et_search_place.setTag("text is set programatically");
                        et_search_place.setTag(null);
                        selected_location_ltlng = new LatLng(Double.parseDouble(data.getStringExtra("Latitude")),
                                Double.parseDouble(data.getStringExtra("Longitude")));
                        addPinOnMap(selected_location_ltlng, formatted_address);
                    }
                }
            }
        }
    }

    /**
     * Returns the coordinates of the geocoder's first match for the text. It returns null when
     * there is no match or the lookup throws IOException.
     */
    public LatLng getLocationFromAddress(String strAddress)
    {
        Geocoder coder = new Geocoder(this);
        List<Address> address;
        LatLng p1 = null;
        try
        {
            address = coder.getFromLocationName(strAddress, 1);
            if(address != null && address.size() > 0)
            {
                Address location = address.get(0);
                p1 = new LatLng(location.getLatitude(), location.getLongitude());
                return p1;
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return p1;
    }

    /**
     * After a grant for the location request code, updates start if the client is connected and
     * GPS is on. If GPS is off, the system location settings are opened. A denial, or any other
     * request code, does nothing beyond the superclass call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode)
        {
            // location permission request
            case Util.LOCATION_PERMISSION_REQUEST_CODE:
            {
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    if((mGoogleApiClient != null && mGoogleApiClient.isConnected()) && (Util.checkGpsState()))
                    {
                        startLocationUpdates();
                    }
                    if(!Util.checkGpsState())
                    {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }
            }
        }
    }

    /**
     * Reverse-geocodes a point on a background thread into the shared address fields, and returns
     * a display line built from street, locality, country and admin area. request_type must be
     * "current location" or "address" for the delivery fields to be updated; both values update
     * them the same way.
     */
    private class GeocoderAddress extends AsyncTask<LatLng, Void, String>
    {
        String request_type = "";
        LatLng location_point;

        public GeocoderAddress(String request_type)
        {
            this.request_type = request_type;
        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected String doInBackground(LatLng... params)
        {
            // The point is kept for onPostExecute, which pins it.
            location_point = params[0];
            String address_line = "";
            String place_name = "";
            String area = "", street = "";
            Geocoder geocoder = new Geocoder(getBaseContext());
            List<android.location.Address> addresses = null;

            try
            {
                // Asks for up to five results. An IOException leaves the list null, and the empty
                // line that results makes onPostExecute show the retry toast.
                addresses = geocoder.getFromLocation(params[0].latitude, params[0].longitude, 5);
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }

            if(addresses != null && addresses.size() > 0)
            {
                // With more than two results, the street joins the feature names of the first two.
                // With one or two results, only the first is used.
                if(addresses.size() > 2)
                {
                    street = addresses.get(0).getFeatureName() + " " + addresses.get(1).getFeatureName();
                }
                else
                {
                    street = addresses.get(0).getFeatureName();
                }

                area = addresses.get(0).getLocality();
                place_name = addresses.get(0).getCountryName();
                // Example: street "12", locality "Town", country "Land" and admin area "Region"
                // give "12 Town Land Region". With no street, only the admin-area part is added,
                // and it keeps a leading space.
                if(street != null && !street.equals(""))
                {
                    if(area != null && !area.equals(""))
                    {
                        address_line = street + " " + area;
                    }
                    else
                    {
                        address_line = street;
                    }
                    if(place_name != null && !place_name.equals(""))
                    {
                        address_line = address_line + " " + place_name;
                    }
                }
                // formatted_address changes only when an admin area exists; otherwise the returned
                // line is displayed but the field keeps its old value.
                if(addresses.get(0).getAdminArea() != null && !addresses.get(0).getAdminArea().equals(""))
                {
                    address_line = address_line + " " + addresses.get(0).getAdminArea();
                    formatted_address = address_line;
                }
                // These fields are written on the background thread and read on the main thread
                // once onPostExecute calls addPinOnMap.
                if(request_type.equals("current location"))
                {
                    delivery_street = street;
                    delivery_city = area;
                    delivery_country = place_name;
                    if(addresses.get(0).getAdminArea() != null && !addresses.get(0).getAdminArea().equals(""))
                    {
                        // With no admin area, the previous state value is kept; a missing postal
                        // code, by contrast, clears the zip.
                        delivery_state = addresses.get(0).getAdminArea();
                    }
                    if(addresses.get(0).getPostalCode() != null && !addresses.get(0).getPostalCode().equals
                            (""))
                    {
                        delivery_zip = addresses.get(0).getPostalCode();
                    }
                    else
                    {
                        delivery_zip = "";
                    }
                }
                else if(request_type.equals("address"))
                {
                    delivery_street = street;
                    delivery_city = area;
                    delivery_country = place_name;
                    if(addresses.get(0).getAdminArea() != null && !addresses.get(0).getAdminArea().equals(""))
                    {
                        delivery_state = addresses.get(0).getAdminArea();
                    }
                    if(addresses.get(0).getPostalCode() != null && !addresses.get(0).getPostalCode().equals(""))
                    {
                        delivery_zip = addresses.get(0).getPostalCode();
                    }
                    else
                    {
                        delivery_zip = "";
                    }
                }
            }
            return address_line;
        }

        /**
         * A non-empty line is set as the search text under the tag, so no suggestion request
         * fires. addPinOnMap then replaces that text with delivery_street. An empty line only
         * shows a retry toast.
         */
        @Override
        protected void onPostExecute(String address)
        {
            if(!address.equals(""))
            {
                et_search_place.setTag("text is set programatically");
                et_search_place.setText(address);
                et_search_place.setTag(null);
                til_suit.setVisibility(View.VISIBLE);
                addPinOnMap(location_point, address);
            }
            else
            {
                Toast.makeText(AddressActivity.this, "Can't Get Address Try again", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Loads the address already on the profile. Missing string extras leave the fields null, and
     * missing coordinates default to 0.00, giving (0,0). Any exception is logged, leaving the
     * fields as far as they were filled.
     */
    public void setDataFromIntent()
    {
        try
        {
            delivery_street = getIntent().getStringExtra("delivery_street");
            delivery_state = getIntent().getStringExtra("delivery_state");
            delivery_city = getIntent().getStringExtra("delivery_city");
            delivery_zip = getIntent().getStringExtra("delivery_zip");
            delivery_country = getIntent().getStringExtra("delivery_area");
            apart_no = getIntent().getStringExtra("delivery_apart_no");
            formatted_address = getIntent().getStringExtra("delivery_address_line1");
            double latitude = getIntent().getDoubleExtra("delivery_profile_latitude", 0.00);
            double longitude = getIntent().getDoubleExtra("delivery_profile_longitude", 0.00);
            selected_location_ltlng = new LatLng(latitude, longitude);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Resolves a place id through the place-details endpoint built from the configured base URL
     * and key. It expects JSON with status "OK", result.geometry.location lat/lng and
     * result.address_components. It fills the shared fields and returns the point, or null on any
     * failure.
     */
    private class GetAddressFromId extends AsyncTask<String, Void, LatLng>
    {
        LatLng point;
        Double lat, lng;

        @Override
        protected LatLng doInBackground(String... param)
        {
            try
            {
                StringBuilder place_detail_url = new StringBuilder(Constants.PLACES_DETAIL_API_BASE);
                place_detail_url.append("?placeid=" + param[0]);
                place_detail_url.append("&key=" + Constants.PLACE_SUGGESTIONS_API_KEY);
                String response = WebClient.getRequest(place_detail_url.toString());
                // A null response, or one containing "rest_error_code", counts as failure and
                // returns null without parsing.
                if(response != null && !response.contains("rest_error_code"))
                {
                    if(response != null)
                    {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if(status.equals("OK"))
                        {
                            JSONObject address_object = jsonObject.getJSONObject("result");
                            // The display line becomes the tapped suggestion's main text, not a
                            // line built from the components.
                            formatted_address = main_text_address;
                            JSONArray addresscomponents = address_object.getJSONArray("address_components");
                            String address = "";
                            String postal_code = "";
                            String postal_code_suffix = "";
                            JSONObject geometry = address_object.getJSONObject("geometry");
                            JSONObject location = geometry.getJSONObject("location");
                            lat = location.getDouble("lat");
                            lng = location.getDouble("lng");
                            // The point is stored before the components are parsed, so a later
                            // parse exception still leaves the new coordinates in place.
                            selected_location_ltlng = new LatLng(lat, lng);
                            Log.d("got the Lat", String.valueOf(lat));
                            Log.d("got the Lng", String.valueOf(lng));
                            point = new LatLng(lat, lng);
                            // Each component's types are checked one by one. Route, street_number
                            // and both sublocality levels are appended to the street in response
                            // order, separated by spaces. Example: street_number "12" then route
                            // "Main St" gives "12 Main St".
                            for(int k = 0; k < addresscomponents.length(); k++)
                            {
                                JSONObject addresscomponent = addresscomponents.getJSONObject(k);
                                JSONArray types = addresscomponent.getJSONArray("types");
                                for(int j = 0; j < types.length(); j++)
                                {
                                    if(types.get(j).equals("route"))
                                    {
                                        if(!address.equals(""))
                                        {
                                            address = address + " " + addresscomponent.getString
                                                    ("long_name");
                                        }
                                        else
                                        {
                                            address = addresscomponent.getString("long_name");
                                        }
                                    }
                                    else if(types.get(j).equals("locality"))
                                    {
                                        delivery_city = addresscomponent.getString("long_name");
                                    }
                                    else if(types.get(j).equals("administrative_area_level_1"))
                                    {
                                        // The state keeps the short name, while city and country
                                        // keep the long name.
                                        delivery_state = addresscomponent.getString("short_name");
                                    }
                                    else if(types.get(j).equals("postal_code"))
                                    {
                                        postal_code = addresscomponent.getString("long_name");
                                    }
                                    else if(types.get(j).equals("postal_code_suffix"))
                                    {
                                        postal_code_suffix = addresscomponent.getString("long_name");
                                    }
                                    else if(types.get(j).equals("country"))
                                    {
                                        delivery_country = addresscomponent.getString("long_name");
                                    }
                                    else if(types.get(j).equals("street_number"))
                                    {
                                        if(!address.equals(""))
                                        {
                                            address = address + " " + addresscomponent.getString
                                                    ("long_name");
                                        }
                                        else
                                        {
                                            address = addresscomponent.getString("long_name");
                                        }
                                    }
                                    else if(types.get(j).equals("sublocality_level_2"))
                                    {
                                        if(!address.equals(""))
                                        {
                                            address = address + " " + addresscomponent.getString
                                                    ("long_name");
                                        }
                                        else
                                        {
                                            address = addresscomponent.getString("long_name");
                                        }
                                    }
                                    else if(types.get(j).equals("sublocality_level_1"))
                                    {
                                        if(!address.equals(""))
                                        {
                                            address = address + " " + addresscomponent.getString
                                                    ("long_name");
                                        }
                                        else
                                        {
                                            address = addresscomponent.getString("long_name");
                                        }
                                    }
                                }
                            }
                            // Zip rules: postal code "12345" with suffix "6789" becomes
                            // "12345-6789"; a lone suffix is used as is; neither gives "".
                            if(!postal_code.equals(""))
                            {
                                delivery_zip = postal_code;
                                if(!postal_code_suffix.equals(""))
                                {
                                    delivery_zip = delivery_zip + "-" + postal_code_suffix;
                                }
                            }
                            else
                            {
                                if(!postal_code_suffix.equals(""))
                                {
                                    delivery_zip = postal_code_suffix;
                                }
                                else
                                {
                                    delivery_zip = postal_code;
                                }
                            }
                            // With no street components, the street is cleared rather than keeping
                            // an earlier value.
                            if(!address.equals(""))
                            {
                                delivery_street = address;
                            }
                            else
                            {
                                delivery_street = "";
                            }
                            Complete_Address = delivery_street + " " + delivery_city + " " + delivery_state + " " + delivery_zip + " " + delivery_country;
                        }
                        else
                        {
                            return null;
                        }
                    }
                }
                else
                {
                    return null;
                }
            }
            catch(Exception e)
            {
                // Any JSON or network exception returns null, so onPostExecute shows the retry
                // path.
                e.printStackTrace();
                return null;
            }
            return point;
        }

        /**
         * A point pins the result and shows the form. Null returns the user to the suggestion list
         * with the map and form hidden and a retry toast.
         */
        @Override
        protected void onPostExecute(LatLng latlng)
        {
            if(latlng != null)
            {
                rl_bottom.setVisibility(View.VISIBLE);
                addPinOnMap(latlng, formatted_address);
            }
            else
            {
                rv_suggestions.setVisibility(View.VISIBLE);
                rl_bottom.setVisibility(View.GONE);
                map_container.setVisibility(View.GONE);
                Toast.makeText(AddressActivity.this, "Can't Get Address Try again", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}
