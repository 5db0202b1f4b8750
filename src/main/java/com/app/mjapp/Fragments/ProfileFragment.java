/*
 * Shows the signed-in client's profile: it asks the server for it, caches each field in Prefs and
 * fills the form from the fresh Profile or from the cached values. No field is edited in place;
 * when a field gains focus it opens UpdateProfileActivity (request 15) or AddressActivity (request
 * 20) with the cached values, and onActivityResult clears that field's focus when the editor
 * answers. The picture is picked through a crop activity (or camera and gallery intents), decoded
 * to a bitmap and posted by UploadImageTask, which stores the returned image URL. init must run
 * first, since it loads the country list that getCountryFromCode searches and builds the prefs,
 * delegate and intent that the later calls use.
 */
package com.app.mjapp.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mjapp.AddressActivity;
import com.app.mjapp.AppSettingsActivity;
import com.app.mjapp.BrowserActivity;
import com.app.mjapp.Interfaces.ProfileInterface;
import com.app.mjapp.Models.Profile;
import com.app.mjapp.R;
import com.app.mjapp.StoreActivity;
import com.app.mjapp.Tasks.GetProfileTask;
import com.app.mjapp.UpdateProfileActivity;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.ImageUtil;
import com.app.mjapp.Utils.Prefs;
import com.app.mjapp.Utils.Util;
import com.app.mjapp.Utils.WebClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.rimoto.intlphoneinput.Country;
import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    Context mContext;
    TextView app_settings, help, country_code;
    EditText fullname, email, dob, address;
    /**
     * Country matched from the cached dial code; it is null when getCountryFromCode finds no
     * entry.
     */
    Country mSelectedCountry;
    /**
     * Filled by getCountries during init; getCountryFromCode walks this list, so it must be loaded
     * before any lookup.
     */
    ArrayList<Country> countries;
    IntlPhoneInput number;
    IntlPhoneInput.myFocusListeners focus_listener;
    ImageView pic, pen;
    RelativeLayout rl_app_settings, profile_img, rl_help;
    LinearLayout container;
    Prefs prefs;
    /**
     * One Intent shared by every field listener. putExtra adds to the same extras bundle, so
     * values from earlier launches stay in it; only field_name is overwritten each time and tells
     * the editor which field to show.
     */
    public Intent goToUpdateProfile;
    Bitmap profile_bitmap;
    /**
     * Set only by the crop branches; onPostExecute shows this URI in the drawer after a successful
     * upload.
     */
    Uri img_uri;
    /**
     * Request codes for the camera and gallery intents; the field editors use the literal codes 15
     * and 20 instead.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private String userChoosenTask;
    private String selectedImagePath;
    ProfileInterface profile_delegate;
    /**
     * Created once in setTypeFace and kept, so a later call does not read the asset again.
     */
    Typeface spartanMBTypeface, spartanMBBoldTypeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps this fragment instance across configuration changes, so its fields and cached
        // typefaces survive a rotation.
        setRetainInstance(true);
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // init has to come before getProfile, because getProfile reads prefs and hands
        // GetProfileTask the profile_delegate that init builds.
        init(view);
        setRetainInstance(true);
        // load profile data from the backend
        getProfile();
        ((StoreActivity) getActivity()).showCartFab();
        return view;
    }

    /**
     * Builds the helpers, binds the views and wires the listeners. The order matters: countries is
     * loaded before getCountryFromCode is called for the phone input, goToUpdateProfile exists
     * before any focus listener can fire, and setTypeFace runs last because it touches views bound
     * here.
     */
    public void init(View view) {
        prefs = new Prefs(getActivity());
        countries = getCountries(getActivity());
        // Called by the phone input when it gains focus; it opens the shared editor on the number,
        // with the cached code (default "+1") and the cached number.
        focus_listener = new IntlPhoneInput.myFocusListeners() {
            @Override
            public void gotFocus() {
                goToUpdateProfile.putExtra("field_name", "number");
                goToUpdateProfile.putExtra("country_code", prefs.getValue("country_code", "+1"));
                goToUpdateProfile.putExtra("phone_number", prefs.getValue("phone_number", ""));
                startActivityForResult(goToUpdateProfile, 15);
            }

            @Override
            public void lostFocus() {

            }
        };
        rl_help = (RelativeLayout) view.findViewById(R.id.rl_help);
        // Receives the result of GetProfileTask. It counts as success only when a profile came
        // back and error is null; the profile is saved to prefs before the form is filled. An
        // error string is shown as is, and a null profile without an error shows the generic
        // message. Each toast checks getActivity() because the fragment may be detached by the
        // time the task finishes.
        profile_delegate = new ProfileInterface() {
            @Override
            public void getProfile(Profile profile, String error) {

                if (profile != null && error == null) {
                    saveProfile(profile);
                    populateProfileData(profile);
                } else {
                    if (error != null) {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    } else {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), Constants.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        };
        rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app browser with the title "Help".
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("title", "Help");
                startActivity(intent);
            }
        });
        goToUpdateProfile = new Intent(getActivity(), UpdateProfileActivity.class);
        container = (LinearLayout) view.findViewById(R.id.container);
        fullname = (EditText) view.findViewById(R.id.et_full_name);
        number = (IntlPhoneInput) view.findViewById(R.id.et_phone_number);
        // Keeps the phone input from holding focus when the screen opens, since gaining focus
        // launches the number editor.
        number.removeFocusAndCursor();
        number.setListener(focus_listener);
        country_code = (TextView) view.findViewById(R.id.tv_profile_country_code);
        // With nothing cached this looks up "+1", which getCountryFromCode resolves only to the
        // entry named United States.
        mSelectedCountry = getCountryFromCode(prefs.getValue("country_code", "+1"));
        number.setCustomCountry(mSelectedCountry);
        email = (EditText) view.findViewById(R.id.et_email);
        dob = (EditText) view.findViewById(R.id.et_dob);
        address = (EditText) view.findViewById(R.id.et_address);
        rl_app_settings = (RelativeLayout) view.findViewById(R.id.rl_app_settings);
        profile_img = (RelativeLayout) view.findViewById(R.id.profile_img);
        app_settings = (TextView) view.findViewById(R.id.tv_app_settings);
        help = (TextView) view.findViewById(R.id.tv_help);
        rl_app_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AppSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Tapping the picture starts the crop flow directly, not the camera or gallery dialog in
        // selectImage.
        profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pick an image with cropping
                onSelectImageClick();
            }
        });
        // Each text field follows the same pattern: on focus, write field_name and the cached
        // values for that field into the shared intent and start the editor with request code 15.
        fullname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    goToUpdateProfile.putExtra("field_name", "name");
                    goToUpdateProfile.putExtra("first_name", prefs.getValue("first_name", ""));
                    goToUpdateProfile.putExtra("last_name", prefs.getValue("last_name", ""));
                    startActivityForResult(goToUpdateProfile, 15);
                }
            }
        });
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    goToUpdateProfile.putExtra("field_name", "email");
                    goToUpdateProfile.putExtra("email", prefs.getValue("email", ""));
                    startActivityForResult(goToUpdateProfile, 15);
                }
            }
        });
        dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    goToUpdateProfile.putExtra("field_name", "dob");
                    goToUpdateProfile.putExtra("dob", prefs.getValue("dob", ""));
                    startActivityForResult(goToUpdateProfile, 15);
                }
            }
        });
        // The shared intent gets the address extras but is not started here; the address is edited
        // in AddressActivity, which receives the cached parts under delivery_* keys plus
        // coordinates that default to 0.0, and answers to request code 20.
        address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    goToUpdateProfile.putExtra("field_name", "address");
                    goToUpdateProfile.putExtra("street", prefs.getValue("street", ""));
                    goToUpdateProfile.putExtra("city", prefs.getValue("city", ""));
                    goToUpdateProfile.putExtra("state", prefs.getValue("state", ""));
                    goToUpdateProfile.putExtra("zip", prefs.getValue("zip", ""));
                    String address_line1 = prefs.getValue("address_line1", "");
                    String street = prefs.getValue("street", "");
                    String city = prefs.getValue("city", "");
                    String state = prefs.getValue("state", "");
                    String zip = prefs.getValue("zip", "");
                    String area = prefs.getValue("area", "");
                    String apart_no = prefs.getValue("apart_no", "");
                    double profile_latitude = prefs.getDouble("profile_latitude", 0.0);
                    double profile_longitude = prefs.getDouble("profile_longitude", 0.0);
                    // the address is edited in AddressActivity
                    Intent addressIntent = new Intent(getActivity(), AddressActivity.class);
                    addressIntent.putExtra("delivery_address_line1", address_line1);
                    addressIntent.putExtra("delivery_street", street);
                    addressIntent.putExtra("delivery_city", city);
                    addressIntent.putExtra("delivery_state", state);
                    addressIntent.putExtra("delivery_zip", zip);
                    addressIntent.putExtra("delivery_area", area);
                    addressIntent.putExtra("delivery_apart_no", apart_no);
                    addressIntent.putExtra("delivery_profile_latitude", profile_latitude);
                    addressIntent.putExtra("delivery_profile_longitude", profile_longitude);
                    startActivityForResult(addressIntent, 20);
                }
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This text shows only a toast; the Help row above is the one that opens the
                // browser.
                Toast.makeText(getActivity(), "Help", Toast.LENGTH_SHORT).show();
            }
        });
        pic = (ImageView) view.findViewById(R.id.iv_profile_pic);
        pen = (ImageView) view.findViewById(R.id.iv_edit_pic);
        // setting type face
        setTypeFace();
    }

    /**
     * Both fonts are loaded from assets only on the first call, and the regular one is applied to
     * every text field and label, including the phone input through its own setTypeFace.
     */
    public void setTypeFace() {
        if (spartanMBTypeface == null) {
            spartanMBTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FONT_PATH);
        }
        if (spartanMBBoldTypeface == null) {
            spartanMBBoldTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_PATH);
        }
        // all edittexts and textviews
        if (spartanMBTypeface != null) {
            fullname.setTypeface(spartanMBTypeface);
            country_code.setTypeface(spartanMBTypeface);
            number.setTypeFace(spartanMBTypeface);
            email.setTypeface(spartanMBTypeface);
            dob.setTypeface(spartanMBTypeface);
            address.setTypeface(spartanMBTypeface);
            app_settings.setTypeface(spartanMBTypeface);
            help.setTypeface(spartanMBTypeface);
        }
    }

    /**
     * Sends the URL and the stored auth token to GetProfileTask; the answer comes back through
     * profile_delegate. When offline, only a toast is shown and the form keeps the cached values
     * that onResume put in it.
     */
    public void getProfile() {
        // check if internet service available
        if (Util.checkInternetConnection(getActivity())) {
            new GetProfileTask(profile_delegate).execute(Constants.SERVER_URL + "get_client_profile", prefs.getValue("auth_token", ""));
        } else {
            Toast.makeText(getActivity(), "Internet connection seems offline!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The blocks here are separate if statements, not an else-if chain, so one result is checked
     * by each of them: the crop result, camera and gallery results (RESULT_OK only), the editor's
     * result code 15, and otherwise a keyboard hide.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // if crop result
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // upload and set
                img_uri = result.getUri();
                // The cropped image is shown at once, before the upload has finished or even
                // started.
                pic.setImageURI(result.getUri());
                // decode the cropped image and upload it
                Bitmap image_bitmap;
                String encodedImage = "";
                try {
                    // encodedImage only serves as a non-empty check; the upload sends the
                    // ImageUtil.convert output of the same bitmap. A missing file leaves the
                    // bitmap null and skips the upload.
                    image_bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(result.getUri()));
                    encodedImage = Util.encodeImage(image_bitmap);
                } catch (FileNotFoundException e) {
                    image_bitmap = null;
                    e.printStackTrace();
                }

                if (!encodedImage.equals("") && image_bitmap != null) {
                    Toast.makeText(getActivity(), "Image Uploading...", Toast.LENGTH_SHORT).show();
                    UploadImageTask uploadImageTask = new UploadImageTask();
                    // The parameters are passed in the order doInBackground reads them: URL, auth
                    // token, then the image string.
                    uploadImageTask.execute(Constants.SERVER_URL + "update_image", prefs.getValue("auth_token", ""), ImageUtil.convert(image_bitmap));
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(getActivity(), "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
            {
                // The camera result is saved as a file on external storage, so it is handled only
                // when that storage is mounted; otherwise the user is asked for a card.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    onCaptureImageResult(data);
                }
                else
                {
                    Toast.makeText(getActivity(), "Please insert card", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Request code 15 is only logged; the editor's data is read by its result code below.
        if (requestCode == 15) {
            Log.d("Rq-C", "15");
        }
        // The field editor answers with result code 15 and a "type" extra naming the field.
        // Clearing that field's focus means the next tap gains focus again and relaunches the
        // editor.
        if (resultCode == 15) {
            Log.d("Re", "15");
            Log.d("Profile", "Got Data");
            String type = data.getStringExtra("type");
            if (type.equals("name")) {
                String value = data.getStringExtra("value");
                Log.d("name: ", value);
                // setting the focus back
                fullname.clearFocus();
            } else if (type.equals("email")) {
                String value = data.getStringExtra("value");
                Log.d("email: ", value);
                // setting the focus back
                email.clearFocus();
            } else if (type.equals("number")) {
                String value = data.getStringExtra("value");
                Log.d("number: ", value);
                // setting the focus back
                number.clearFocus();
            } else if (type.equals("address")) {
                String value = data.getStringExtra("value");
                Log.d("address: ", value);
                // setting the focus back
                address.clearFocus();
            } else if (type.equals("dob")) {
                String value = data.getStringExtra("value");
                Log.d("dob: ", value);
                // setting the focus back
                dob.clearFocus();
            }
        } else {
            // Any other result code, including a cancelled editor, just hides the keyboard.
            Log.d("KeyBoard", "Hide");
            hideKeyboard(getActivity());
        }
    }


    /**
     * Offers camera, gallery or cancel. Both the storage and the camera permission checks must
     * pass for either action to launch; if either fails, the choice is recorded but nothing
     * starts.
     */
    public void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = Util.checkPermission(getActivity());
                boolean camera_result = Util.checkCameraPermission(getActivity());

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result && camera_result)
                        cameraIntent();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result && camera_result)
                        galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public void cameraIntent() {
        // With no output URI set, the camera app returns only a small thumbnail in the "data"
        // extra, which onCaptureImageResult reads.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            startActivityForResult(takePictureIntent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            // A device without a camera app only logs this; the user sees nothing.
            Log.e("TAG", "ActivityNotFoundException:" + e.getMessage());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 is the only one handled, and a granted result takes no further action, so
        // the user must pick the option again.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // nothing to do here
                }
                break;
        }
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Saves the camera thumbnail as a JPEG at quality 90 in the external storage root, named by
     * the current time in milliseconds, shows it on this screen and in the drawer, and uploads it.
     * The file only gates the upload; the bitmap itself is what is sent.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        // compress the thumbnail to JPEG bytes
        ByteArrayOutputStream byte_stream = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, byte_stream);
        File fileDir = Environment.getExternalStorageDirectory();
        // creating a new file to that directory
        File destination = new File(fileDir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            // writing the bytes into actual file
            fo.write(byte_stream.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // One drawable is shared by the profile picture and the drawer picture.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), thumbnail);
        // The view is cleared to transparent before the new drawable is set.
        pic.setImageResource(android.R.color.transparent);
        pic.setImageDrawable(bitmapDrawable);
        pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // set on drawer also
        StoreActivity.drawer_profile_pic.setImageDrawable(bitmapDrawable);

        // upload thumbnail
        if (destination.exists()) {
            selectedImagePath = destination.getPath();
            if (selectedImagePath != null && !selectedImagePath.equals("")) {
                UploadImageTask uploadImageTask = new UploadImageTask();
                uploadImageTask.execute(Constants.SERVER_URL + "update_image", prefs.getValue("auth_token", ""), ImageUtil.convert(thumbnail));
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                profile_bitmap = bm;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bm);
        pic.setImageResource(android.R.color.transparent);
        // set profile pic
        pic.setImageDrawable(bitmapDrawable);
        // set on drawer also
        StoreActivity.drawer_profile_pic.setImageDrawable(bitmapDrawable);
        pic.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // get path and upload
        Uri uri = data.getData();
        if (uri != null) {
            // The resolved path is stored, but the upload uses the bitmap bm, not the file at this
            // path.
            selectedImagePath = Util.getPath(getActivity(), uri);
            UploadImageTask uploadImageTask = new UploadImageTask();
            uploadImageTask.execute(Constants.SERVER_URL + "update_image", prefs.getValue("auth_token", ""), ImageUtil.convert(bm));

        }
    }

    /**
     * Posts a JSON body with auth_token and file to the given URL on a background thread. It
     * returns true only when the response has no "rest_error_code", parses as JSON and has a true
     * "success"; on success the returned img_url is written to prefs before the result goes back.
     */
    public class UploadImageTask extends AsyncTask<String, Void, Boolean> {
        String server_response;
        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // params: url, auth token, encoded image
                JSONObject post_dict = new JSONObject();
                post_dict.accumulate("auth_token", params[1]);
                post_dict.accumulate("file", params[2]);
                server_response = WebClient.postRequest(params[0], post_dict);
                // A response containing the error code falls through to the final return false
                // after the message is shown.
                if (server_response != null && server_response.contains("rest_error_code")) {
                    Toast.makeText(getActivity(), Constants.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                } else {
                    if (server_response != null) {
                        JSONObject server_json = new JSONObject(server_response);
                        if (server_json.has("success")) {
                            if (server_json.getBoolean("success")) {
                                // store the new image url
                                prefs.setValue("img_url", server_json.getString("img_url"));
                            } else {
                                server_json.has("message");
                            }
                            // The stored success flag is also the task result, so a false success
                            // shows the failure toast.
                            return server_json.getBoolean("success");
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after an exception, such as a response that is not JSON or lacks img_url,
            // and after a rest_error_code response.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // The whole update is caught, so any failure here only prints a stack trace.
            try {
                if (result) {
                    if (StoreActivity.drawer_profile_pic != null) {
                        // Uses img_uri, which only the crop flow sets, so camera and gallery
                        // uploads leave the drawer with the drawable they already set.
                        StoreActivity.drawer_profile_pic.setImageURI(img_uri);
                    }
                    Toast.makeText(getActivity(), "Profile Image Updated", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Image Uploading Failed!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onResume() {
        Log.e("Profile Fragment", "onResume of Profile Fragment");
        super.onResume();
        Constants.CURRENT_UI = "profile";
        // hide keyboard
        hideKeyboard(getActivity());
        setProfileDataFromPref();
        // request focus at the top
        hideKeyboard(getActivity());
        // Moving focus to the container leaves no text field focused, so no field listener is left
        // holding focus from before.
        container.requestFocus();
    }

    /**
     * Uses this fragment's prefs; the static overload does the actual writes.
     */
    public void saveProfile(Profile profile) {
        saveProfile(prefs, profile);
    }

    /**
     * Stores the profile under the keys the screens read; sign-in saves it the same way.
     */
    public static void saveProfile(Prefs prefs, Profile profile) {
        // setting in prefs
        // auth token check
        if (!profile.getAuth_token().equals(""))
            prefs.setValue("auth_token", "" + profile.getAuth_token());
        // The token is replaced only when the profile carries a non-empty one, so an empty token
        // in a profile response keeps the stored token. Below, "" + value turns a null value into
        // the text "null", while the names are stored as they come.
        prefs.setValue("first_name", profile.getFirst_name());
        prefs.setValue("last_name", profile.getLast_name());
        prefs.setValue("dob", profile.getDob().toString());
        prefs.setValue("street", "" + profile.getAddress().getStreet());
        prefs.setValue("city", "" + profile.getAddress().getCity());
        prefs.setValue("state", "" + profile.getAddress().getState());
        prefs.setValue("zip", "" + profile.getAddress().getZip());
        prefs.setValue("area", "" + profile.getAddress().getArea());
        prefs.setValue("address_line1", "" + profile.getAddress().getAddress_line1());
        prefs.setValue("address_line2", "" + profile.getAddress().getAddress_line2());
        prefs.setValue("apart_no", "" + profile.getAddress().getApart_no());
        prefs.setValue("phone_number", "" + profile.getPhone_number());
        prefs.setValue("country_code", "" + profile.getCountry_code());
        prefs.setValue("img_url", "" + profile.getImg_url());
        prefs.setValue("email", "" + profile.getEmail());
        // Coordinates are stored as doubles and read back by the address listener with a default
        // of 0.0.
        prefs.setDouble("profile_longitude", profile.getAddress().getLongitude());
        prefs.setDouble("profile_latitude", profile.getAddress().getLatitude());
        prefs.setBool("is_sms_active", profile.isIs_sms_active());
    }

    /**
     * Fills the form and the drawer name from prefs alone. The name is "first last", so with both
     * missing it is a single space. The address field shows only address_line1, and the country is
     * resolved from the code text before the raw number is set.
     */
    public void setProfileDataFromPref() {

        // for textfields
        fullname.setText(prefs.getValue("first_name", "") + " " + prefs.getValue("last_name", ""));
        // also show the name in StoreActivity
        if (StoreActivity.tv_username != null) {
            StoreActivity.tv_username.setText(prefs.getValue("first_name", "") + " " + prefs.getValue("last_name", ""));
        }
        email.setText(prefs.getValue("email", ""));
        String add = "";
        if (!prefs.getValue("street", "").equals(""))
            add += prefs.getValue("street", "") + " ";
        if (!prefs.getValue("city", "").equals(""))
            add += prefs.getValue("city", "") + " ";
        if (!prefs.getValue("state", "").equals(""))
            add += prefs.getValue("state", "") + " ";
        if (!prefs.getValue("zip", "").equals(""))
            add += prefs.getValue("zip", "") + " ";
        // setting address
        address.setText(prefs.getValue("address_line1", ""));
        // The lookup reads the code back from the view so that the shown code and the phone
        // input's country agree; the default is "+1".
        country_code.setText(prefs.getValue("country_code", "+1"));
        number.setCustomCountry(getCountryFromCode(country_code.getText().toString()));
        number.setRawText(prefs.getValue("phone_number", ""));
        dob.setText(prefs.getValue("dob", ""));
    }

    /**
     * Fills the same fields as setProfileDataFromPref, but from the Profile just received, and
     * also loads the picture.
     */
    public void populateProfileData(Profile profile) {

        // for textfields
        fullname.setText(profile.getFirst_name() + " " + profile.getLast_name());
        email.setText("" + profile.getEmail());
        String add = "";
        if (!profile.getAddress().getStreet().equals(""))
            add += profile.getAddress().getStreet() + " ";
        if (!profile.getAddress().getCity().equals(""))
            add += profile.getAddress().getCity() + " ";
        if (!profile.getAddress().getState().equals(""))
            add += profile.getAddress().getState() + " ";
        if (!profile.getAddress().getZip().equals(""))
            add += profile.getAddress().getZip() + " ";
        // setting address
        address.setText("" + profile.getAddress().getAddress_line1());
        country_code.setText("" + profile.getCountry_code());
        number.setCustomCountry(getCountryFromCode(profile.getCountry_code()));
        number.setRawText(profile.getPhone_number());
        dob.setText("" + profile.getDob());

        // Glide loads the URL into the picture only when there is one. thumbnail(0.5f) first shows
        // a half-size version, DiskCacheStrategy.ALL caches both the source and the resized image,
        // and the application context ties the request to the app's lifetime rather than this
        // fragment's.
        if (!profile.getImg_url().equals("")) {
            try {
                Glide.with(getActivity().getApplicationContext())
                        .load(profile.getImg_url()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(pic);
            } catch (Exception e) {
                Log.d("Profile Glide Exception", "Exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the raw countries JSON array into Country objects (name, iso2 and integer dialCode).
     * An element that fails to parse is skipped and the rest are kept; if the array itself fails
     * to parse, the list stays empty. The result is also stored in countries.
     */
    public ArrayList<Country> getCountries(Context context) {
        JSONArray jsonArray = null;
        ArrayList<Country> mCountries = new ArrayList<>();

        try {
            jsonArray = new JSONArray(getJsonFromRaw(context, R.raw.countries));
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    mCountries.add(new Country(object.getString("name"),
                            object.getString("iso2"),
                            object.getInt("dialCode")
                    ));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        countries = mCountries;
        return mCountries;
    }

    /**
     * Reads the whole raw resource into a buffer sized by available(), decodes it as UTF-8 and
     * returns null on an IOException.
     */
    private static String getJsonFromRaw(Context context, int resId) {
        try {
            Resources resources = context.getResources();
            InputStream inputStream = resources.openRawResource(resId);

            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            return new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Matches the code text against "+" plus each dial code, so "+44" matches dial code 44 while
     * "44" without the plus matches nothing. For "+1" only the entry whose name is "united states"
     * (ignoring case) is returned and the other +1 entries are passed over. Returns null when
     * nothing matches, and setCustomCountry then receives null.
     */
    public Country getCountryFromCode(String mCountryCode) {
        for (int i = 0; i < countries.size(); i++) {
            if (("+" + countries.get(i).getDialCode()).equals(mCountryCode)) {
                // special case: +1 maps to the united states only
                if (mCountryCode.equals("+1")) {
                    if (countries.get(i).getName().toLowerCase().equals("united states")) {
                        return countries.get(i);
                    }
                } else {
                    return countries.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Static so it can be used with any activity; the activity must not be null.
     */
    public static void hideKeyboard(Activity mActivity) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = mActivity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(mActivity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void onSelectImageClick() {
        // Configures the cropper with guidelines on and a rectangle fixed at a 1:1 aspect ratio,
        // with its output resized to 400 by 400.
        CropImage.ActivityBuilder cropActivityBuilder = CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle(Constants.CROP_ACTIVITY_TITLE);
        cropActivityBuilder.setCropShape(CropImageView.CropShape.RECTANGLE);
        cropActivityBuilder.setCropMenuCropButtonTitle(Constants.CROP_ACTIVITY_DONE_TEXT);
        cropActivityBuilder.setRequestedSize(400, 400);
        cropActivityBuilder.setCropMenuCropButtonIcon(R.drawable.ic_launcher);
        cropActivityBuilder.setAspectRatio(1, 1);
        // Started with the activity, so the crop result is delivered to the activity's
        // onActivityResult; setImageData handles the same result when it is passed in from there.
        cropActivityBuilder.start(getActivity());
    }

    /**
     * Repeats the crop branch of onActivityResult: on success it shows the image, decodes it and
     * uploads it; on a crop error it shows the error. Any other request code is ignored.
     */
    public void setImageData(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {

                // upload and set
                img_uri = result.getUri();
                pic.setImageURI(result.getUri());

                // decode the cropped image and upload it
                Bitmap image_bitmap;
                String encodedImage = "";
                try {
                    image_bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(result.getUri()));
                    encodedImage = Util.encodeImage(image_bitmap);
                } catch (FileNotFoundException e) {
                    image_bitmap = null;
                    e.printStackTrace();
                }

                if (!encodedImage.equals("") && image_bitmap != null) {
                    Toast.makeText(getActivity(), "Image Uploading...", Toast.LENGTH_SHORT).show();
                    UploadImageTask uploadImageTask = new UploadImageTask();
                    uploadImageTask.execute(Constants.SERVER_URL + "update_image", prefs.getValue("auth_token", ""), ImageUtil.convert(image_bitmap));
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(getActivity(), "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
