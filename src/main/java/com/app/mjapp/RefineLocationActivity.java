/*
 * Shows a map where the user taps to choose a location, pins it and reverse-geocodes it into an
 * address line in the background. A starting point can come from "latitude" and "longitude" intent
 * extras; because the map loads asynchronously, the pin is placed from onMapReady and onResume,
 * whichever finds both a map and a point. The back and Done buttons both finish with RESULT_OK,
 * returning the address and the coordinates as strings.
 */
package com.app.mjapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.mjapp.Utils.Constants;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

public class RefineLocationActivity  extends AppCompatActivity implements OnMapReadyCallback, LocationListener {

  ImageView back;
  TextView title,done;
  SupportMapFragment frag;

 /**
  * Null until onMapReady runs; addPinOnMap checks for that.
  */
 public GoogleMap mMap;
  String selected_address;
  String delivery_zip,delivery_city,delivery_state,delivery_street;
  /**
   * long_lat_send is the point returned to the caller and is replaced on each tap; location_point
   * records the point last sent to the geocoder.
   */
  LatLng long_lat_send,location_point;
  Typeface spartanMBBoldTypeface, spartanMBTypeface;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_refine_location);
    init();

    // Set after init has already requested the map, which is why onMapReady and onResume each try
    // to pin it.
    if(getIntent().hasExtra("latitude"))
    {
      Double lat = getIntent().getDoubleExtra("latitude",0);
      Double longi = getIntent().getDoubleExtra("longitude",0);
      long_lat_send =new LatLng(lat,longi);

    }

    setTypeFace();
  }

  public void init(){


    back = (ImageView)findViewById(R.id.back);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Coordinates go back as strings, or as empty strings when no point exists;
        // complete_address stays null until a geocode has produced text.
        Intent intent = new Intent();
        if(long_lat_send!=null)
        {
          intent.putExtra("complete_address",selected_address);
          intent.putExtra("Longitude",Double.toString(long_lat_send.longitude));
          intent.putExtra("Latitude",Double.toString(long_lat_send.latitude));

        }
        else
        {
          intent.putExtra("complete_address",selected_address);
          intent.putExtra("Longitude","");
          intent.putExtra("Latitude","");

        }
        setResult(RESULT_OK, intent);
        finish();
      }
    });

    title = (TextView)findViewById(R.id.title);
    done = (TextView)findViewById(R.id.done);
    frag = (SupportMapFragment) getSupportFragmentManager()
            .findFragmentById(R.id.refine_map);
    frag.getMapAsync(this);

    // Builds the same result as the back button, so a change to the returned extras must be made
    // in both.
    done.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        if(long_lat_send!=null)
        {
          intent.putExtra("complete_address",selected_address);
          intent.putExtra("Longitude",Double.toString(long_lat_send.longitude));
          intent.putExtra("Latitude",Double.toString(long_lat_send.latitude));

        }
        else
        {
          intent.putExtra("complete_address",selected_address);
          intent.putExtra("Longitude","");
          intent.putExtra("Latitude","");

        }
        setResult(RESULT_OK, intent);
        finish();
      }
    });
  }

  public void setTypeFace() {
    if (spartanMBTypeface == null)
      spartanMBTypeface = Typeface.createFromAsset(getAssets(), Constants.FONT_PATH);
    if (spartanMBBoldTypeface == null)
      spartanMBBoldTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
    if (spartanMBTypeface != null) {


    }
    if (spartanMBBoldTypeface != null) {

      title.setTypeface(spartanMBBoldTypeface);
      done.setTypeface(spartanMBBoldTypeface);

    }

  }

  @Override
  public void onMapReady(GoogleMap googleMap) {

    mMap= googleMap;

    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
      @Override
      public void onMapClick(LatLng latLng) {
        // Each tap replaces the chosen point and pin at once; the address follows when the
        // geocoding task finishes, so until then selected_address still holds the previous text.
        if(latLng!=null)
        {
          long_lat_send = latLng;
          addPinOnMap(latLng);

          GeocoderAddress geocoderAddress = new GeocoderAddress("address");
          geocoderAddress.execute(latLng);

        }

      }
    });

    addPinOnMap(long_lat_send);

  }

  @Override
  public void onLocationChanged(Location location) {

  }

  /**
   * Clearing the map first keeps a single pin, and the camera zooms to level 15 on it.
   */
  public void addPinOnMap(LatLng latLng)
  {
    // No location yet, nothing to pin
    if(latLng==null)
      return;

    if(mMap!=null)
    {
      Log.d("map","map is not null, going to set pin");
      mMap.clear();

      mMap.addMarker(new MarkerOptions()
              .position(latLng)
              .title("")
              .icon(BitmapDescriptorFactory.fromResource(R.drawable.target_pin))).showInfoWindow();
      CameraUpdate center =
              CameraUpdateFactory.newLatLngZoom(latLng, 15);

      mMap.animateCamera(center);
    }
    else {
      Log.d("map","map is null");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    addPinOnMap(long_lat_send);
  }

  private class GeocoderAddress extends AsyncTask<LatLng, Void, String> {

    String result;
    String request_type;

    public GeocoderAddress(String type)
    {
      request_type = type;

    }
    @Override
    protected void onPreExecute() {

    }

    /**
     * Requests up to five addresses for the point; an IOException leaves the list null and the
     * result empty.
     */
    @Override
    protected String doInBackground(LatLng... latLng) {
      location_point = latLng[0];
      result = "";

      List<Address> addresses = null;
      Geocoder geocoder = new Geocoder(getBaseContext());

      try {
        addresses = geocoder.getFromLocation(latLng[0].latitude, latLng[0].longitude, 5);
      } catch (IOException e) {
        e.printStackTrace();
      }

      if (addresses != null && addresses.size() > 0) {
        String feature_name = "";
        // With three or more results the first two feature names are joined, e.g. "12" and "Main
        // St" give "12 Main St"; with one or two results only the first is used.
        if(addresses.size()>2) {
          feature_name = addresses.get(0).getFeatureName()+" "+addresses.get(1).getFeatureName();
        }
        else
        {
          feature_name = addresses.get(0).getFeatureName();
        }
        String city = addresses.get(0).getLocality();
        String country = addresses.get(0).getCountryName();

        // City and country are only added after a feature name
        if (feature_name != null && !feature_name.equals("")) {
          result = result + feature_name;
          if (city != null && !(city.equals("")))
            result = result + " " + city;
          if (country != null && !country.equals(""))
            result = result + " " + country;
        }
        // For feature "12 Main St", city "Springfield", country "Canada" and admin area "Ontario"
        // the text becomes "12 Main St Springfield Canada Ontario"; the admin area is appended
        // even without a feature name, which leaves a leading space.
        if (addresses.get(0).getAdminArea() != null && !(addresses.get(0).getAdminArea().equals("")))
          result = result + " " + addresses.get(0).getAdminArea();

        if(request_type.equals("current"))
        {
        }
        else if(request_type.equals("address"))
        {
          // For "address" requests the parts are also kept in the delivery fields; state and zip
          // are overwritten only by non-empty values, so an earlier tap's values can remain.
          delivery_street = feature_name;
          delivery_city = city;
          if (addresses.get(0).getAdminArea() != null && !(addresses.get(0).getAdminArea().equals("")))
           { delivery_state = addresses.get(0).getAdminArea();}
          if (addresses.get(0).getPostalCode() != null && !(addresses.get(0).getPostalCode().equals("")))
           { delivery_zip = addresses.get(0).getPostalCode();

           }
        }
      }

      return result;
    }

    @Override
    protected void onPostExecute(String address) {
      // An empty result keeps the previous selected_address.
      if(!address.equals("")) {
        selected_address = address;
      }
    }
  }

}
