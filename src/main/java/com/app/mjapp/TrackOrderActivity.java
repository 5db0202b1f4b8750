/*
 * Shows live tracking for a single order. onCreate reads the order id and status from the intent,
 * and init wires the views and sends a track_order request. The reply fills the details sheet,
 * stores the status, draws a pickup pin for statuses 0 to 2 and 8, and closes the screen at 5, 6
 * or 7. While the screen is resumed, a Timer polls get_driver_position every 20 seconds for
 * statuses of 3 and above other than 5 and 8; each driver reply moves the driver and destination
 * markers and starts a Directions download, whose parsed route redraws one polyline and labels the
 * destination with the time away. The map arrives later through onMapReady, so each drawing step
 * checks mMap first, and static fields share the order id, driver phone, route figures and a
 * refresh hook that re-runs track_order.
 */
package com.app.mjapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mjapp.Adapters.ProductAdapter;
import com.app.mjapp.Fragments.OrderFragment;
import com.app.mjapp.Interfaces.DriverProfileInterface;
import com.app.mjapp.Interfaces.RefreshViewInterface;
import com.app.mjapp.Interfaces.TrackDriverInterface;
import com.app.mjapp.Interfaces.TrackOrderInterface;
import com.app.mjapp.Models.DriverProfile;
import com.app.mjapp.Models.DriverTracking;
import com.app.mjapp.Models.Order;
import com.app.mjapp.Models.OrderList;
import com.app.mjapp.Models.TrackOrder;
import com.app.mjapp.Tasks.GetDriverPosition;
import com.app.mjapp.Tasks.TrackOrderTask;
import com.app.mjapp.Utils.Clock;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomInfoWindowGoogleMap;
import com.app.mjapp.Utils.DirectionsJSONParser;
import com.app.mjapp.Utils.Prefs;
import com.app.mjapp.Utils.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Registers as the map-ready callback, a fused-location listener, the API client's connection
 * callbacks and the text-to-speech init listener; of these, only onMapReady and onInit do any
 * work, and the other callbacks have empty bodies.
 */
public class TrackOrderActivity extends AppCompatActivity implements OnMapReadyCallback , LocationListener , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, TextToSpeech.OnInitListener {

    ImageView back;
    Typeface spartanMBTypeface;
    Typeface spartanMBBoldTypeface;
    Typeface semiboldSpartanMBTypeface;
    TextView tracking_detail,order_tag,order_num,date,order_status,product_name,time_tag,time_value,payment_method_tag,payment_method_value,call_driver,
            address_tag,address_value,pick_date,pick_time,drop_date,drop_time,drop_text,pick_text;
    ProgressBar progressBar;
    RatingBar driver_rating_bar;
    LinearLayout ll_driver_layout , ll_content , ll_est_delivery_time;
    RelativeLayout bottom_layout;
    public GoogleMap mMap;
    ImageView driver_image;
    TextView driver_name;
    /**
     * Set from each track_order reply and read by the driver callback as the route destination:
     * the pickup point while the status is 3, the delivery point otherwise. Being static, they
     * keep the last order's values after the screen closes.
     */
    public static LatLng dispensary_latlng, drop_off_latlng;
    public static Double factor = 2.0;
    LatLng location_point;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    TrackOrderInterface order_detail_delegate;
    public static RefreshViewInterface refreshView;
    static public Context tracking_screen_context;
    private BottomSheetBehavior mBottomSheetBehavior;
    public static boolean ONE_TIME_FLAG = false;
    CoordinatorLayout bgLayout;
    /**
     * ORDER_ID comes from the launching intent and is sent with every request, DRIVER_CELL_NUMBER
     * is filled from the driver profile and dialled by the call button, and DISTANCE and DURATION
     * are overwritten by the route parser for every point, so they end up holding the last point's
     * values.
     */
    public static String DISTANCE = "", DURATION = "", ORDER_ID = "", DRIVER_CELL_NUMBER = "";
    /**
     * Holds the last parsed point's duration in seconds, the value passed to Clock.estimated_Time.
     */
    public static int DURATION_IN_SECONDS;
    Prefs prefs;
    RecyclerView product_names_rv;
    ProductAdapter products_adapter;
    /**
     * Last order status from track_order. It starts at 0, so the polling timer requests nothing
     * until a reply sets a status of 3 or more; the driver callback also uses it to choose the
     * destination.
     */
    private int current_order_status;
    TrackDriverInterface driver_tracking;
    DriverProfileInterface driver_profile;
    Runnable runnable;
    CameraUpdate cu;
    MarkerOptions driver_marker_option;
    CustomInfoWindowGoogleMap customInfoWindow;
    public static MarkerOptions Marker_Options = new MarkerOptions();
    /**
     * drop_off_marker serves as the pickup pin in single-marker mode and as the destination pin
     * during tracking; driver_location_marker is created by the first driver reply on a ready map
     * and afterwards only moved and rotated.
     */
    Marker drop_off_marker , driver_location_marker;
    Polyline poly_line;
    DirectionsJSONParser parser;
    /**
     * Stays true until the user drags the map, so every driver poll re-fits the camera until then
     * and none does afterwards.
     */
    private boolean animate_once = true;
    ArrayList markerPoints = new ArrayList<>();
    private ArrayList<LatLng> latlngs = new ArrayList<>();
    Handler handler = new Handler();
    int delay = 5000;
    private boolean marker_flag = true;
    SupportMapFragment frag;
    ImageView sheet_button;
    ArrayList<OrderList> orderLists;
    /**
     * Location request intervals in milliseconds: 10 s normal and 5 s fastest.
     */
    private static final long INTERVAL = 1000 * 10;
    private static final long FASTEST_INTERVAL = 1000 * 5;
    private static boolean is_pen_set_once = false;
    private LatLngBounds.Builder mLatLngBoundBuilder;
    LatLngBounds bounds;
    /**
     * Pixels left between the fitted bounds and the map edges when the camera frames the driver
     * and destination.
     */
    private static final int PADDING = 100;
    private static final int ZOOM_LEVEL = 16;
    private LatLngBounds mLatLngBounds;
    int padding = 2;
    Marker current_location_marker;
    /**
     * Stop markers drawn from the track_order reply; the driver callback removes entries whose
     * coordinates no longer appear among the driver's stop points.
     */
    ArrayList<Marker> waypointsMarkerList = new ArrayList<>();
    Bitmap driver_pic_bitmap;
    LatLng driver_position_coordinates;
    String driver_img_url = "";
    public static String ORDER_STATUS = "";
    Timer timer;
    /**
     * Drawable ids for the driver, drop-off, pickup and stop markers, assigned in init.
     */
    private int resDrawableMarkerDriver;
    private int resDrawableMarkerDropoff;
    private int resDrawableMarkerPickup;
    private int resDrawableMarkerStops;
    private TextToSpeech tts;
    public static String DISPENSARY_NAME = "";
    private String DRIVER_NAME = "";
    /**
     * Polling period for the driver position, in milliseconds (20 s).
     */
    private final int PERIOD = 20000;



    /**
     * The intent extras are read before init because init sends the first track_order request with
     * ORDER_ID; a missing extra leaves that field null. The static context is set first, so it
     * points at this screen before any request is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_order);
        tracking_screen_context = TrackOrderActivity.this;
        ORDER_ID = getIntent().getStringExtra("tracking_id");
        ORDER_STATUS = getIntent().getStringExtra("order_status");
        init();
    }

    /**
     * Builds the three reply callbacks, starts text-to-speech and the location client, and finds
     * every view. Only at the end does it send the first track_order request, so every view the
     * reply writes into is already looked up. The map is requested asynchronously here, so the
     * first reply may arrive before mMap is set.
     */
    public void init(){
        prefs = new Prefs(this);
        mLatLngBoundBuilder = new LatLngBounds.Builder();
        resDrawableMarkerDriver = R.drawable.ic_marker_driver;
        resDrawableMarkerDropoff = R.drawable.ic_marker_dropoff;
        resDrawableMarkerPickup = R.drawable.ic_marker_pickup;
        resDrawableMarkerStops = R.drawable.ic_marker_stops;
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ll_driver_layout = (LinearLayout) findViewById(R.id.ll_driver_layout);
        // Handles each track_order reply, from the first request and from refreshView. It fills
        // the details panel, stores the status that drives polling, draws the pickup pin for early
        // statuses and closes the screen once the order is finished.
        order_detail_delegate = new TrackOrderInterface() {
            @Override
            public void trackOrder(final TrackOrder request_returned) {
                // The spinner is hidden whether the reply is usable or null.
                progressBar.setVisibility(View.GONE);
                    if(request_returned != null){
                        // The driver block is optional; without it, the name, rating and phone
                        // keep their previous values.
                        if(request_returned.getDriver_profile() != null){
                            driver_name.setText(""+request_returned.getDriver_profile().getFirst_name()+" "+request_returned.getDriver_profile().getLast_name());
                            DRIVER_NAME = request_returned.getDriver_profile().getFirst_name();
                            // The rating goes through its string form to a Float, so a rating of
                            // 4.5 becomes "4.5" and then 4.5f.
                            driver_rating_bar.setRating(Float.valueOf(String.valueOf(request_returned.getDriver_profile().getRating())));
                            // Country code and number are joined with no separator, and the call
                            // button dials this string as it is.
                            DRIVER_CELL_NUMBER = request_returned.getDriver_profile().getCountry_code()+request_returned.getDriver_profile().getNumber();
                            // An empty URL skips loading and keeps driver_img_url as it was. Glide
                            // first shows a half-size thumbnail and caches both source and result
                            // on disk; any exception from starting the load is logged, and the
                            // rest of the reply still runs.
                            if( !request_returned.getDriver_profile().getImg_url().equals("")){
                             driver_img_url = request_returned.getDriver_profile().getImg_url();
                                try{
                                    Glide.with(getApplicationContext()).load(request_returned.getDriver_profile().getImg_url()).
                                    thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(driver_image);
                                } catch(Exception e){
                                    Log.d("Exception","Driver Profile Image");
                                    e.printStackTrace();
                                }
                            }
                        }

                        final Order order = request_returned.getOrder();
                        order_num.setText(""+order.getOrder_number());
                        date.setText(""+order.getDate());
                        order_status.setText(""+order.getStatus());
                        // Stored before the status branches below; it is read by the timer's
                        // getDriverPosition and by the driver callback.
                        current_order_status = order.getStatus();
                        // Maps codes to labels: 0 Processing, 1 Packaging, 2, 3 and 8 Ready for
                        // Delivery, 4 On Its way, 5 Delivered, 6 Returned, 7 Cancelled, 9 Few mins
                        // away, 10 At your door. Any other code keeps the raw number written just
                        // above.
                        if(order.getStatus() == 1){
                            order_status.setText("Packaging");
                        }else if(order.getStatus() == 2){
                            order_status.setText("Ready for Delivery");
                        }else if(order.getStatus() == 3){
                            order_status.setText("Ready for Delivery");
                        }else if(order.getStatus() == 4){
                            order_status.setText("On Its way");
                        }else if(order.getStatus() == 5){
                            order_status.setText("Delivered");
                        }else if(order.getStatus() == 6){
                            order_status.setText("Returned");
                        }else if(order.getStatus() == 7){
                            order_status.setText("Cancelled");
                        }else if(order.getStatus() == 0){
                            order_status.setText("Processing");
                        } else if(order.getStatus() == 8){
                            order_status.setText("Ready for Delivery");
                        } else if(order.getStatus() == 9){
                            order_status.setText("Few mins away");
                        } else if(order.getStatus() == 10){
                            order_status.setText("At your door");
                        }
                        // Also used as the snippet under the pickup pin's title.
                        DISPENSARY_NAME = ""+order.getPharmacy_name();
                        // Both coordinates are refreshed on every reply, before any marker is
                        // drawn from them.
                        dispensary_latlng = new LatLng(order.getPick_up_address().getLatitude(), order.getPick_up_address().getLongitude());
                        drop_off_latlng =  new LatLng(order.getDelivery_address().getLatitude(), order.getDelivery_address().getLongitude());
                        // Statuses 0 to 3 and 8 come before the driver has the order. At 3 the
                        // driver panel shows and the driver poll draws the map; at 8 and 0 to 2
                        // the panel hides and a single pickup pin with a status sentence is drawn,
                        // which setSingleMarkerOnMap skips while the map is not ready.
                        if(order.getStatus() <= 3 || order.getStatus() == 8 ){
                            if(order.getStatus() == 3){
                                ll_driver_layout.setVisibility(View.VISIBLE);
                            }else if(order.getStatus() == 8){
                                ll_driver_layout.setVisibility(View.GONE);
                                setSingleMarkerOnMap(new LatLng(order.getPick_up_address().getLatitude(), order.getPick_up_address().getLongitude()),
                                        "Your order is ready for delivery at",DISPENSARY_NAME);
                            }else{
                                ll_driver_layout.setVisibility(View.GONE);
                                // Status 3 and 8 never reach this branch, so only 0, 1 and 2 pick
                                // a sentence; any other value here leaves it empty.
                                String order_tracking = "";
                                if(order.getStatus() == 0){
                                    order_tracking = "Your order is in processing at ";
                                }else if(order.getStatus() == 1){
                                    order_tracking = "Your order is being packaged at";
                                }else if(order.getStatus() == 2){
                                    order_tracking = "Your order is ready for delivery at";
                                }
                                setSingleMarkerOnMap(new LatLng(order.getPick_up_address().getLatitude(), order.getPick_up_address().getLongitude()), ""+order_tracking,
                                        DISPENSARY_NAME);
                            }
                        }
                        // address_line1 wins when it is non-empty. Otherwise street, city, state,
                        // zip and area are joined with single spaces, skipping empty parts: street
                        // A, city B and zip C give " A B C", and the trim below removes the
                        // leading space.
                        if(!order.getDelivery_address().getAddress_line1().equals("")){
                            address_value.setText(order.getDelivery_address().getAddress_line1().trim());
                        }else{
                            String delivery_address = "";
                            if(!order.getDelivery_address().getStreet().equals("")){
                                delivery_address = delivery_address +" "+order.getDelivery_address().getStreet().trim();
                            }if(!order.getDelivery_address().getCity().equals("")){
                                delivery_address = delivery_address +" "+order.getDelivery_address().getCity().trim();
                            }if(!order.getDelivery_address().getState().equals("")){
                                delivery_address = delivery_address +" "+order.getDelivery_address().getState().trim();
                            }if(!order.getDelivery_address().getZip().equals("")){
                                delivery_address = delivery_address +" "+order.getDelivery_address().getZip().trim();
                            }if(!order.getDelivery_address().getArea().equals("")){
                                delivery_address = delivery_address +" "+order.getDelivery_address().getArea().trim();
                            }
                            address_value.setText(delivery_address.trim());
                        }
                        pick_date.setText(""+order.getPick_up_date());
                        drop_date.setText(""+order.getDelivery_date());
                        pick_text.setText("Pickedup from "+order.getPharmacy_name());
                        payment_method_value.setText(order.getPayment_method().trim());
                        // A fresh adapter is built on every reply, in "names" mode, from the
                        // order's item list.
                        products_adapter = new ProductAdapter(TrackOrderActivity.this,"names",order.getList());
                        product_names_rv.setAdapter(products_adapter);
                        // Stop markers are added only once per screen instance, and only after the
                        // driver has left, when the status is above 3. While mMap is still null
                        // nothing is drawn and the flag stays unset, so a later reply draws them.
                        if(request_returned.getOrderLists() != null && request_returned.getOrderLists().size() > 0 && order.getStatus() > 3 && !stops_mapped_once && mMap != null){
                            orderLists = request_returned.getOrderLists();
                            LatLng position;
                            for (int i = 0; i<orderLists.size(); i++){
                                position = new LatLng(orderLists.get(i).getLatitude(), orderLists.get(i).getLongitude());
                                if(mMap != null){
                                    waypointsMarkerList.add(mMap.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(resDrawableMarkerStops))));
                                }
                            }
                            stops_mapped_once = true;
                        }
                        // Statuses 5, 6 and 7 end tracking: the map is cleared, the screen
                        // finishes and OrderFragment.should_replace is set. finish only schedules
                        // the close, so the flag is still set after it.
                        if(current_order_status == 5 || current_order_status == 7 || current_order_status == 6){
                            if(mMap != null){
                                mMap.clear();
                            }
                            finish();
                            OrderFragment.should_replace = true;
                        }
                    } else {
                        // A null reply only shows the generic error, and the previous details stay
                        // on screen.
                        Toast.makeText(TrackOrderActivity.this, Constants.ERROR_MESSAGE,Toast.LENGTH_SHORT).show();
                    }

            }
        };

        // Handles each get_driver_position reply. It moves or creates the destination and driver
        // markers, widens the camera bounds, requests a fresh driving route through the driver's
        // stops and prunes stop markers the driver has passed.
        driver_tracking = new TrackDriverInterface() {
            @Override
            public void trackDriver(DriverTracking request_returned) {
                // Until the map is ready there is nothing to draw on; the next poll draws.
                if (request_returned != null && mMap != null) {
                    // Kept for getBitmapFromUrlTask, which places a driver marker at this point.
                    driver_position_coordinates = request_returned.getDriver_position();
                    LatLng origin = request_returned.getDriver_position();
                    // Status 3 means the driver is heading to the pickup, so the route ends at the
                    // dispensary; any other polled status routes to the delivery address.
                    LatLng dest = current_order_status==3 ? dispensary_latlng : drop_off_latlng;
                    if(drop_off_marker !=null) {
                        if (current_order_status == 3) {
                            drop_off_marker.setPosition(dispensary_latlng);
                            drop_off_marker.setIcon(BitmapDescriptorFactory.fromResource(resDrawableMarkerPickup));
                        } else {
                            drop_off_marker.setPosition(drop_off_latlng);
                            drop_off_marker.setIcon(BitmapDescriptorFactory.fromResource(resDrawableMarkerDropoff));
                        }
                    } else {
                        // The first reply on a ready map creates the destination marker; later
                        // replies only move it and change its icon.
                        drop_off_marker = mMap.addMarker(new MarkerOptions().position(current_order_status==3 ? dispensary_latlng : drop_off_latlng).title("" + address_value.getText().toString()));
                        if (current_order_status == 3) {
                            drop_off_marker.setIcon(BitmapDescriptorFactory.fromResource(resDrawableMarkerPickup));
                        } else {
                            drop_off_marker.setIcon(BitmapDescriptorFactory.fromResource(resDrawableMarkerDropoff));
                        }
                    }
                    if(driver_location_marker != null) {
                        driver_location_marker.setPosition(request_returned.getDriver_position());
                        driver_location_marker.setRotation(request_returned.getCoarse());
                    } else {
                        driver_location_marker = mMap.addMarker(new MarkerOptions().position(request_returned.getDriver_position()).title(""+driver_name.getText().toString()).icon(BitmapDescriptorFactory
                                .fromResource(resDrawableMarkerDriver)));
                    }
                    // The builder is a field and is never reset, so each poll adds points and the
                    // box only grows, covering every driver position seen so far plus the
                    // destinations.
                    mLatLngBoundBuilder.include(drop_off_marker.getPosition());
                    mLatLngBoundBuilder.include(driver_location_marker.getPosition());
                    mLatLngBounds = mLatLngBoundBuilder.build();
                    cu = CameraUpdateFactory.newLatLngBounds(mLatLngBounds, PADDING);
                    if(mMap != null && animate_once ){
                        mMap.animateCamera(cu);
                    }
                    // Stop points become Directions waypoints. With no connection, the route is
                    // not refreshed on this poll and a toast appears instead, repeating on each 20
                    // s poll while offline.
                    String url = getDirectionsUrl(origin, dest, request_returned.getStop_points());
                    DownloadTask downloadTask = new DownloadTask();
                    if(Util.checkInternetConnection(TrackOrderActivity.this)){
                        downloadTask.execute(url);
                    } else {
                        Toast.makeText(TrackOrderActivity.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                    }
                    if(request_returned.getStop_points() != null && request_returned.getStop_points().size() > 0 && waypointsMarkerList != null && waypointsMarkerList.size() > 0 ){
                        // Drop the first stop marker that is no longer among the driver's stop points
                        for (int i = 0;i<waypointsMarkerList.size();i++){
                            boolean found = false;
                            for(int j = 0; j < request_returned.getStop_points().size(); j++){
                                // Positions are compared with exact double equality, so a stop
                                // counts as present only when its coordinates match the marker's
                                // exactly.
                                if(waypointsMarkerList.get(i).getPosition().latitude == request_returned.getStop_points().get(j).getLatitude() &&
                                        waypointsMarkerList.get(i).getPosition().longitude == request_returned.getStop_points().get(j).getLongitude() ){
                                    found = true;
                                    break;
                                }
                            }
                            if(!found){
                                waypointsMarkerList.get(i).remove();
                                // The break right after removal keeps the loop off the shifted
                                // indexes, and a second stale marker waits for the next poll.
                                waypointsMarkerList.remove(i);
                                break;
                            }
                        }
                    } else if(request_returned.getStop_points() != null && request_returned.getStop_points().size() == 0){
                        for(int i = 0; i < waypointsMarkerList.size();i++){
                            waypointsMarkerList.get(i).remove();
                        }
                    }
                 }
            }
        };
        // A profile with no error message fills the name, phone and rating. An error message is
        // shown as it is, and a null profile with no message shows the generic error.
        driver_profile = new DriverProfileInterface() {
            @Override
            public void getDriverProfile(DriverProfile driver_profile, String error_message) {
                if(driver_profile != null && error_message == null){
                    driver_name.setText(""+driver_profile.getFirst_name()+" "+driver_profile.getLast_name());
                    DRIVER_CELL_NUMBER = driver_profile.getCountry_code()+driver_profile.getNumber();
                    Log.d("Rating",String.valueOf(driver_profile.getRating()));
                    driver_rating_bar.setRating(Float.valueOf(String.valueOf(driver_profile.getRating())));
                }else if(error_message != null){
                    Toast.makeText(TrackOrderActivity.this,error_message,Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(TrackOrderActivity.this,Constants.ERROR_MESSAGE,Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The screen is its own init listener, so onInit runs once the engine is ready.
        tts = new TextToSpeech(this, this);
        // The request is built before the client that would use it; onStop removes updates from
        // this client when it is connected.
        createLocationRequest();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        bgLayout = (CoordinatorLayout) findViewById(R.id.bg_layout);
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        driver_image = (ImageView) findViewById(R.id.driver_image);
        // Asynchronous: onMapReady assigns mMap later, and every drawing path checks it until
        // then.
        frag = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        frag.getMapAsync(this);
        ll_content = (LinearLayout) findViewById(R.id.ll_current_display_content);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_sheet_layout);
        // The sheet cannot be hidden, starts collapsed and is toggled by the sheet button. Its
        // peek height is set in onWindowFocusChanged, once the content has been measured.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottom_layout);
        mBottomSheetBehavior.setHideable(false);
        sheet_button = (ImageView) findViewById(R.id.sheet_button);
        sheet_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the two settled states toggle; a tap while the sheet is dragging or
                // settling does nothing.
                if(mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }else if(mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED){
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState) {
            }
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        tracking_detail = (TextView) findViewById(R.id.tv_track_detail);
        ll_est_delivery_time = (LinearLayout) findViewById(R.id.ll_est_delivery_time);
        order_tag = (TextView) findViewById(R.id.orderhash);
        order_num = (TextView) findViewById(R.id.oder_num_track);
        date = (TextView) findViewById(R.id.order_date_track);
        order_status = (TextView) findViewById(R.id.order_status_track);
        product_name = (TextView) findViewById(R.id.item_name);
        time_tag = (TextView) findViewById(R.id.time_tag);
        time_value = (TextView) findViewById(R.id.time_value);
        payment_method_tag = (TextView) findViewById(R.id.payment_tag);
        payment_method_value = (TextView) findViewById(R.id.payment_value);
        driver_name = (TextView) findViewById(R.id.driver_name);
        driver_rating_bar = (RatingBar) findViewById(R.id.rating_bar) ;
        driver_rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            }
        });
        call_driver = (TextView) findViewById(R.id.call_driver);
        call_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed. The number stays empty until a driver profile arrives.
                if(!DRIVER_CELL_NUMBER.equals("")){
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+DRIVER_CELL_NUMBER));
                    startActivity(intent);
                }else{
                   Toast.makeText(TrackOrderActivity.this,"Contact Number Not Avaiable!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        address_tag = (TextView) findViewById(R.id.tv_delivery_address_tag);
        address_value = (TextView) findViewById(R.id.tv_delivery_address_value);
        pick_date = (TextView) findViewById(R.id.tv_pick_up_date);
        pick_time = (TextView) findViewById(R.id.tv_pick_up_time);
        pick_text = (TextView) findViewById(R.id.tv_disp);
        drop_date = (TextView) findViewById(R.id.tv_delivery__date);
        drop_time = (TextView) findViewById(R.id.tv_delivery_time);
        drop_text = (TextView) findViewById(R.id.tv_you_will_recieve_at);
        product_names_rv = (RecyclerView) findViewById(R.id.rv_prduct_names);
        LinearLayoutManager lLayout = new LinearLayoutManager(TrackOrderActivity.this);
        lLayout.setOrientation(LinearLayoutManager.VERTICAL);
        product_names_rv.setLayoutManager(lLayout);
        // Must run after every view above is found, since it sets fonts on them.
        setTypeFace();

        // Static hook that re-runs track_order for the current ORDER_ID with the saved auth token;
        // its argument is ignored. The reply goes to the same delegate, so a refresh can also
        // close the screen.
        refreshView = new RefreshViewInterface() {
            @Override
            public void updateView(String str) {
                TrackOrderTask orderTask = new TrackOrderTask(order_detail_delegate);
                    orderTask.execute(Constants.SERVER_URL+"track_order",prefs.getValue("auth_token",""),ORDER_ID);
            }
        };
        // First request: the URL, the auth token (empty if none is saved) and the order id, with
        // the reply handled by order_detail_delegate.
        TrackOrderTask orderTask = new TrackOrderTask(order_detail_delegate);
        orderTask.execute(Constants.SERVER_URL+"track_order",prefs.getValue("auth_token",""),ORDER_ID);

    }

    /**
     * Loads each font from assets only if it is not yet loaded. It then sets the regular font on
     * the value fields, the bold font on the tags and the semibold font on the call button.
     */
    public void setTypeFace(){
        if(spartanMBTypeface == null){
            spartanMBTypeface = Typeface.createFromAsset(getAssets(), Constants.FONT_PATH);
        }
        if(spartanMBBoldTypeface == null){
            spartanMBBoldTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        }
        if(semiboldSpartanMBTypeface == null){
            semiboldSpartanMBTypeface = Typeface.createFromAsset(getAssets(), Constants.SEMI_BOLD_FONT_PATH);
        }
        if(spartanMBTypeface != null){
            order_num.setTypeface(spartanMBTypeface);
            date.setTypeface(spartanMBTypeface);
            order_status.setTypeface(spartanMBTypeface);
            product_name.setTypeface(spartanMBTypeface);
            time_value.setTypeface(spartanMBTypeface);
            payment_method_value.setTypeface(spartanMBTypeface);
            driver_name.setTypeface(spartanMBTypeface);
            address_value.setTypeface(spartanMBTypeface);
            pick_date.setTypeface(spartanMBTypeface);
            pick_time.setTypeface(spartanMBTypeface);
            pick_text.setTypeface(spartanMBTypeface);
            drop_date.setTypeface(spartanMBTypeface);
            drop_time.setTypeface(spartanMBTypeface);
            drop_text.setTypeface(spartanMBTypeface);
        }
        if(spartanMBBoldTypeface != null) {
            tracking_detail.setTypeface(spartanMBBoldTypeface);
            order_tag.setTypeface(spartanMBBoldTypeface);
            time_tag.setTypeface(spartanMBBoldTypeface);
            payment_method_tag.setTypeface(spartanMBBoldTypeface);
            address_tag.setTypeface(spartanMBBoldTypeface);
        }
        if(semiboldSpartanMBTypeface != null) {
            call_driver.setTypeface(semiboldSpartanMBTypeface);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen as the current UI in a shared static.
        Constants.CURRENT_UI = "track_order";
        // Connection results reach onConnected or onConnectionFailed, and both are empty here.
        mGoogleApiClient.connect();
        mGoogleApiClient.isConnected();
        // A new Timer is made on every resume, replacing one that a pause without a stop left
        // running, and cancelled in onStop. The first poll comes after 1 s, then one every 20 s.
        // It runs on the timer thread, so getDriverPosition posts its UI work back to the main
        // thread.
        if(timer != null){
            timer.cancel();
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getDriverPosition();
            }
        },1000,PERIOD);
    }

    /**
     * Stops speech and shuts the engine down to release it, clears the static hooks and drops any
     * callbacks queued on handler.
     */
    @Override
    public void onDestroy(){
        Log.d("Destroyed", "Track Order");
        if(tts != null){
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
        // The statics stop pointing at this screen unless a newer one has taken them over.
        if(tracking_screen_context == this){
            tracking_screen_context = null;
            refreshView = null;
        }
        if(handler != null){
            Log.d("Destroyed-1", "Track Order");
            handler.removeCallbacksAndMessages(null);
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The collapsed sheet peeks exactly the height of ll_content. That height is known only
        // after layout, which is why it is set on focus change rather than in onCreate.
        mBottomSheetBehavior.setPeekHeight(ll_content.getHeight());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location updates can only be removed while the client is connected, so both steps are
        // guarded.
        if(mGoogleApiClient.isConnected()){
            stopLocationUpdates();
            mGoogleApiClient.disconnect();
        }
        // A cancelled Timer cannot take new tasks, so the field is also nulled and onResume builds
        // a new one; purge drops the cancelled task from the queue.
        if(timer != null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Shows the blue location dot only when fine-location permission is granted, hides the
     * built-in locate button and clears the click handlers. A camera move started by a user
     * gesture turns animate_once off for the rest of this screen, so driver polls stop re-framing;
     * moves started by the app's own animations leave it on.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if(mMap != null){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
            mMap.setOnMapClickListener(null);
            mMap.setOnMapLongClickListener(null);
            mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {

                @Override
                public void onCameraMoveStarted(int reason) {
                    if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE ) {
                        animate_once = false;
                    }
                }
            });
        }
    }

    /**
     * Sets US English after a successful start; a missing or unsupported language and a failed
     * start are only logged.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    /**
     * Connection and location events arrive here but take no action.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Builds a Directions request for driving. For origin (1.5, 2.5), destination (3.0, 4.0) and
     * stops (1.0, 1.0) and (2.0, 2.0), the query is
     * origin=1.5,2.5&destination=3.0,4.0&sensor=false&mode=driving&waypoints=1.0,1.0|2.0,2.0
     * followed by the key from Constants; a null or empty stop list leaves waypoints out.
     */
    private String getDirectionsUrl(LatLng origin,LatLng dest, ArrayList<OrderList> waypoint_positions){
        String str_origin = "origin="+origin.latitude+","+origin.longitude;
        String str_dest = "destination="+dest.latitude+","+dest.longitude;
        String str_waypoints = "";
        if(waypoint_positions != null && waypoint_positions.size() > 0 ){
            for(int i = 0 ; i < waypoint_positions.size();i++){
                LatLng position =  new LatLng(waypoint_positions.get(i).getLatitude(), waypoint_positions.get(i).getLongitude());
                // The prefix is added on the first stop, and every stop except the last gets a
                // trailing "|" separator.
                if (i == 0) {
                    str_waypoints = "waypoints=";
                }if (i == waypoint_positions.size()-1) {
                    str_waypoints = str_waypoints+position.latitude + "," + position.longitude;
                } else {
                    str_waypoints = str_waypoints+position.latitude + "," + position.longitude+"|";
                }
            }
        }

        String sensor = "sensor=false";
        String mode = "mode=driving";
        String params = str_origin+"&"+str_dest+"&"+sensor+"&"+mode+"&key="+Constants.PLACE_SUGGESTIONS_API_KEY;
        if(str_waypoints.equals("")){
            params = str_origin+"&"+str_dest+"&"+sensor+"&"+mode+"&key="+Constants.PLACE_SUGGESTIONS_API_KEY;
        }else{
            params = str_origin+"&"+str_dest+"&"+sensor+"&"+mode+"&"+str_waypoints+"&key="+Constants.PLACE_SUGGESTIONS_API_KEY;
        }
        String output = "json";
        return "https://maps.googleapis.com/maps/api/directions/"+output+"?"+params;
    }

    /**
     * Opens the URL, reads the whole body line by line and joins the lines with no separators. Any
     * failure while connecting or reading is logged and an empty string comes back. The stream and
     * connection are closed in finally, and a failure while closing is what the throws clause
     * passes on.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb  = new StringBuffer();
            String line = "";
            while( ( line = br.readLine())  != null){
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        }catch(Exception e){
            Log.d("Exception", e.toString());
        }finally{
            if(iStream != null){
                iStream.close();
            }
            if(urlConnection != null){
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Runs downloadUrl off the main thread, then hands the body to a new ParserTask from
     * onPostExecute on the main thread. A failed download passes an empty string, which fails JSON
     * parsing in ParserTask, so no route is drawn.
     */
    private class DownloadTask extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try{
                // downloadUrl already returns an empty string on read errors, so this catch only
                // sees a failure while closing.
                data = downloadUrl(url[0]);
            }catch(Exception e){
                Log.d("Background Task",e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);
        }
    }

    /**
     * Stops fused location updates for this listener; onStop calls it while the client is
     * connected.
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
    }

    /**
     * Requests high-accuracy updates into onLocationChanged only when Util reports the location
     * permission; otherwise a toast asks for GPS.
     */
    private void startLocationUpdates() {
        if (Util.checkLocationPermission(TrackOrderActivity.this)) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }else {
            Toast.makeText(this,"Please, Enable GPS",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the request that startLocationUpdates uses, with the millisecond interval constants.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Clears the whole map first, removing the driver, destination and stop markers and the route.
     * It then drops one target pin with its info window open and zooms to level 15 on it. Nothing
     * happens before the map is ready.
     */
    public void addMarkertoMap(LatLng place_position, String place_address ){
        if(mMap != null){
            Log.d("map","map is not null, going to set pin");
            mMap.clear();
            Marker marker = mMap.addMarker(new MarkerOptions().position(place_position).title(place_address).icon(BitmapDescriptorFactory.fromResource(R.drawable.target_pin)));
            marker.showInfoWindow();
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(place_position, 15);
            mMap.animateCamera(cu);

        }
    }

    /**
     * Runs on the Timer's thread. Statuses of 3 and above other than 5 and 8, such as 4, 9 or 10,
     * post a get_driver_position request to the main thread and hide the estimated-time row; a
     * status of 2 polls nothing. At status 5 it only clears the map, once the map is ready.
     */
    public void getDriverPosition(){
        if(current_order_status >= 3 && current_order_status != 8 && current_order_status != 5 ){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ll_est_delivery_time.setVisibility(View.GONE);
                    GetDriverPosition task = new GetDriverPosition(driver_tracking);
                    task.execute(Constants.SERVER_URL + "get_driver_position", prefs.getValue("auth_token", ""), ORDER_ID);
                }
            });
        }
        if(current_order_status == 5 && mMap != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMap.clear();
                }
            });
        }
    }
    /**
     * Shows a pickup marker with a custom info window and zooms to level 20. Before the map is
     * ready it draws nothing.
     */
    public void setSingleMarkerOnMap(LatLng position, String title, String snippet){
        if(mMap == null){
            return;
        }
        customInfoWindow = new CustomInfoWindowGoogleMap(TrackOrderActivity.this);
        mMap.setInfoWindowAdapter(customInfoWindow);
        // Replaces the drop_off_marker reference, so the driver callback later moves and re-icons
        // this pin; the tag joins title and snippet with a space.
        drop_off_marker = mMap.addMarker(new MarkerOptions().position(position).title(""+title).snippet(""+snippet).icon(BitmapDescriptorFactory.fromResource(resDrawableMarkerPickup)));
        drop_off_marker.setTag(title+" "+snippet);
        drop_off_marker.showInfoWindow();
        // Zooms straight to the pin at level 20 rather than fitting bounds.
        cu = CameraUpdateFactory.newLatLngZoom(position, 20);
        if(mMap != null){
            mMap.animateCamera(cu);
        }
    }

    /**
     * Per-instance flag, set once the stop markers from track_order are on the map, so later
     * replies don't add them again.
     */
    private boolean stops_mapped_once = false;

    /**
     * Parses the Directions JSON in the background with DirectionsJSONParser and keeps the results
     * in fields that onPostExecute reads on the main thread. When several routes come back, each
     * pass of the loop replaces lineOptions and latlng_list, so only the last route survives.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>>{
        PolylineOptions lineOptions = null;
        ArrayList<LatLng> latlng_list = null;
        String duration = "";
        String est_time = "";

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            List<List<HashMap<String, String>>> routes = null;
            try{
                // An empty or malformed body throws here; the catch below leaves routes and
                // lineOptions null, so onPostExecute draws nothing.
                JSONObject jObject = new JSONObject(jsonData[0]);
                parser = new DirectionsJSONParser();
                routes = parser.parse(jObject);
                if(routes == null){
                    return null;
                }
                for(int i=0;i<routes.size();i++){
                    ArrayList<LatLng> points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();
                    latlng_list = new ArrayList<>();
                    List<HashMap<String, String>> path = routes.get(i);
                    for(int j=0;j<path.size();j++){
                        HashMap<String,String> point = path.get(j);
                        // Each point map must carry lat, lng, distance, duration and
                        // duration_in_seconds. A missing or non-numeric number throws, and the
                        // catch keeps whatever was built up to that point.
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        latlng_list.add(new LatLng(lat,lng));
                        // Overwritten for every point, so the statics and est_time end with the
                        // last point's values.
                        DISTANCE = point.get("distance");
                        DURATION = point.get("duration");
                        DURATION_IN_SECONDS = Integer.valueOf(point.get("duration_in_seconds"));
                        // The shown duration is the parser's total duration formatted by Clock.
                        duration = Clock.getDurationString(parser.getTotal_duration());
                        est_time = Clock.estimated_Time(DURATION_IN_SECONDS);
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                    lineOptions.addAll(points);
                    lineOptions.width(12);
                    lineOptions.color(Color.parseColor("#7E7E7E"));
                    lineOptions.geodesic(true);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return routes;
        }

        /**
         * Reads the task's fields, not result. When a duration was parsed and a destination pin
         * exists, the custom info-window adapter is removed so the pin's default window shows a
         * title made of the duration text followed by " away".
         */
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            if(drop_off_marker != null && !duration.equals("")){
                if(mMap != null){
                    mMap.setInfoWindowAdapter(null);
                }
               drop_off_marker.setTitle(""+duration+" away");
               drop_off_marker.showInfoWindow();
            }
            if(lineOptions != null){
                // One polyline is reused across polls and only its points change, so lines don't
                // pile up every 20 seconds. It is created the first time a route arrives on a
                // ready map.
                if( poly_line != null){
                    poly_line.setPoints(latlng_list);
                }else if(mMap != null){
                    poly_line =  mMap.addPolyline(new PolylineOptions().addAll(latlng_list));
                }
            }
        }
    }

    /**
     * Blocking download and decode of an image, returning null on an I/O error; BitmapFactory also
     * returns null for data it cannot decode. Android refuses network access on the main thread,
     * so it must be called from a background thread.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Downloads the driver picture in the background. On success it renders custom_pin_marker with
     * the picture scaled to 40 by 60 pixels, adds a marker with the standard driver icon at
     * driver_position_coordinates and keeps the full bitmap in driver_pic_bitmap. mMap and
     * driver_position_coordinates must be set before onPostExecute runs.
     */
    public class getBitmapFromUrlTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... par) {
            String src = par[0];
            try {
                URL url = new URL(src);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                return BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.custom_pin_marker, null);
                ImageView profile_pic_iv = (ImageView) v.findViewById(R.id.driver_profile_pic);
                // Passing false turns off filtering, so the scaling samples the nearest pixel.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(result, 40, 60, false);
                profile_pic_iv.setImageBitmap(scaledBitmap);
                BitmapDescriptor marker_profile_pic = BitmapDescriptorFactory.fromBitmap(createDrawableFromView(TrackOrderActivity.this, v));
                driver_location_marker = mMap.addMarker(new MarkerOptions().position(driver_position_coordinates).title(driver_name.getText().toString()).icon(BitmapDescriptorFactory
                        .fromResource(resDrawableMarkerDriver)));
                driver_pic_bitmap = result;
            }
        }
    }

    /**
     * Renders an off-screen view into a bitmap: it lays the view out against the screen size and
     * draws it onto an ARGB_8888 canvas of its measured size, at 4 bytes per pixel. Because of the
     * cast, the context must be a TrackOrderActivity.
     */
    private Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((TrackOrderActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Places or moves a blue default marker at the latitude and longitude saved in prefs, each
     * defaulting to "0.0", which puts it at (0, 0). A value that does not parse as a double throws
     * and is caught, leaving the marker unchanged.
     */
    private void setCurrentLocationMarker() {
        if(current_location_marker != null) {
            try {
                LatLng current_lat_lng = new LatLng( Double.valueOf(prefs.getValue("latitude","0.0")) , Double.valueOf(prefs.getValue("longitude","0.0"))  );
                current_location_marker.setPosition(current_lat_lng);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            try {
                LatLng current_lat_lng = new LatLng( Double.valueOf(prefs.getValue("latitude","0.0")) , Double.valueOf(prefs.getValue("longitude","0.0"))  );
                current_location_marker = mMap.addMarker(new MarkerOptions().position(current_lat_lng).title("").snippet("").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reverse-geocodes one point off the main thread into a single address line, asking for up to
     * 5 results.
     */
    private class GeocoderAddress extends AsyncTask<LatLng, Void, String> {
        String request_type;

        public GeocoderAddress(String request_type){
            this.request_type = request_type;
        }

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(LatLng... ltln) {
            // Written from the background thread.
            location_point = ltln[0];
            Geocoder coder = new Geocoder(getBaseContext());
            List<Address> address = null;
            try {
                address = coder.getFromLocation(ltln[0].latitude, ltln[0].longitude, 5);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String address_formatted = "";
            if (address != null && address.size() > 0) {
                String SubLocality_name;
                // With more than two results, the first two feature names are joined; otherwise
                // only the first is used. Locality and country are appended only when that name is
                // non-empty, while the admin area is appended in any case, so an empty name with
                // admin area A gives " A" with a leading space.
                if(address.size() > 2){
                    SubLocality_name = address.get(0).getFeatureName()+" "+address.get(1).getFeatureName();
                }else{
                    SubLocality_name = address.get(0).getFeatureName();
                }
                String Locality_Name = address.get(0).getLocality();
                String country_Name = address.get(0).getCountryName();
                if(SubLocality_name != null && !SubLocality_name.equals("")){
                    address_formatted += SubLocality_name;
                    if(Locality_Name != null && !Locality_Name.equals("")){
                        address_formatted += " "+Locality_Name;
                    }
                    if(country_Name != null && !country_Name.equals("")){
                        address_formatted += " "+country_Name;
                    }
                }
                if(address.get(0).getAdminArea() != null && !address.get(0).getAdminArea().equals("") ){
                    address_formatted += " "+address.get(0).getAdminArea();
                }
            }
            return address_formatted;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only an empty result is reported, as a toast.
            if(result.equals("")){
                Toast.makeText(TrackOrderActivity.this,"Can't Get Address Try again",Toast.LENGTH_LONG).show();
            }
        }
    }
}
