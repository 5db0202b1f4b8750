/*
 * Static helpers the screens call directly: connectivity and GPS checks, permission requests,
 * preference lookups through Prefs, image encoding through ImageUtil, paths of picked images and
 * request logging. The permission helpers return false right after asking. The user's answer
 * arrives later in the Activity's onRequestPermissionsResult, under the matching request code.
 */
package com.app.mjapp.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.app.mjapp.Application.MyApplication;
import com.app.mjapp.CartActivity;
import com.app.mjapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the screens and tasks.
 */
public class Util {

    /**
     * Location requests use code 2; the storage and camera requests both go out under code 0.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 2;
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 0;

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network; isConnected is also checked, because a
        // network can be present without being usable yet.
        return info != null && info.isConnected();
    }

    public static String getAuthToken(Prefs prefs) {
        // Gives "" rather than null when no token is saved.
        return prefs.getValue("auth_token", "");
    }

    public static void onClickCartFab(Activity activity) {
        activity.startActivity(new Intent(activity, CartActivity.class));
    }

    public static Drawable getBusinessCategoryPlaceholder(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_dispensary_placeholder);
    }

    public static boolean isActivityRunning(Activity activity) {
        // The isDestroyed check needs API 17 or later.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Asks for the location permission (request code 2) when it is missing; true when it is granted.
     */
    public static boolean checkLocationPermission(Context context) {
        if (hasLocationPermission(context)) return true;
        // A context that is not an Activity cannot show the request, so it just gets false with no
        // prompt.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
        }
        return false;
    }

    public static boolean hasLocationPermission(Context context) {
        // Only fine location counts, so a user who allows only approximate location gets false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void shouldShowServerUrl(TextView textView, Prefs prefs) {
        // Visibility follows the saved "server" value, which defaults to the live link, while the
        // text shown is Constants.SERVER_URL.
        if (prefs.getValue("server", Constants.LIVE_SERVER_URL).equals(Constants.LIVE_SERVER_URL)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(Constants.SERVER_URL);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return "Version " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean checkGpsState() {
        // Reads the context held in MyApplication.app_context, so that field must be set before
        // any call.
        LocationManager manager = (LocationManager) MyApplication.app_context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static int getDeviceWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String encodeImage(Bitmap bitmap) {
        return ImageUtil.convert(bitmap);
    }

    public static boolean checkPermission(Context context) {
        return checkOrAsk(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean checkCameraPermission(Context context) {
        return checkOrAsk(context, Manifest.permission.CAMERA);
    }

    private static boolean checkOrAsk(Context context, String permission) {
        // Returns true at once when already granted. Otherwise it asks under code 0 and returns
        // false, even if the user then grants.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) return true;
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, STORAGE_PERMISSION_REQUEST_CODE);
        }
        return false;
    }

    public static String getPath(Context context, Uri uri) {
        // Asks the content resolver for the DATA column. With no cursor, no row or a null value,
        // it falls back to the Uri's own path.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null) return path;
                }
            } finally {
                // Runs even when the path is returned from inside the try.
                cursor.close();
            }
        }
        return uri.getPath();
    }

    /**
     * Saves the fix as text under "latitude" and "longitude"; true when there was one to save.
     */
    public static boolean saveCurrentLocationInPref(Context context, Location location) {
        if (location == null) return false;
        Prefs prefs = new Prefs(context);
        // Saved as text rather than with setDouble, so readers must use getValue and parse the
        // result.
        prefs.setValue("latitude", String.valueOf(location.getLatitude()));
        prefs.setValue("longitude", String.valueOf(location.getLongitude()));
        return true;
    }

    /**
     * Logs a request and its reply, leaving out the auth_token.
     */
    public static void logDServerResponse(String tag, String[] params, JSONObject body, String response) throws JSONException {
        // Works on a copy made from the body's text, so removing the token leaves the caller's
        // object unchanged.
        JSONObject logged = new JSONObject(body.toString());
        logged.remove("auth_token");
        // params[0] is read as the url, so params needs at least one element.
        Log.d(tag, "url: " + params[0] + " body: " + logged + " response: " + response);
    }
}
