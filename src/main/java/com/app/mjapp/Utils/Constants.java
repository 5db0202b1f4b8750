/*
 * Holds fixed strings used across the app: server links, messages, font paths, Intent keys, web
 * page templates and Places settings. Two fields are not final and are shared static state.
 * SERVER_URL starts as the live link and is reassigned at run time, and CURRENT_UI is reassigned
 * as the screens change.
 */
package com.app.mjapp.Utils;

/**
 * The app's fixed values. SERVER_URL and CURRENT_UI change at run time.
 */
public class Constants {

    // Client API of each server: its link followed by "client/".
    public static final String LIVE_SERVER_URL = "https://live.mjapp.example/client/";
    public static final String DEV_SERVER_URL = "https://dev.mjapp.example/client/";
    public static final String STAGING_SERVER_URL = "https://staging.mjapp.example/client/";
    /**
     * Util.shouldShowServerUrl decides visibility from the saved "server" preference but shows
     * this field's text, so the two need to agree.
     */
    public static String SERVER_URL = LIVE_SERVER_URL;

    // The screen in front, so that a push can refresh it: "states", "dispensaries", "orders", "profile", "track_order".
    public static String CURRENT_UI = "";

    public static final String ERROR_MESSAGE = "Something went wrong, please try again.";
    public static final String GPS_OFF_MESSAGE = "Location is off. Turn on location to use your current location.";
    public static final String currentLocationError = "Your current location could not be found.";

    public static final String FONT_PATH = "fonts/SpartanMB-Regular.ttf";
    public static final String BOLD_FONT_PATH = "fonts/SpartanMB-Bold.ttf";
    public static final String SEMI_BOLD_FONT_PATH = "fonts/SpartanMB-SemiBold.ttf";

    /**
     * These are only names: a sender and a receiver must use the same constant for the action and
     * for each extra.
     */
    public static final String ACTION_FORCE_UPDATE_BROADCAST = "com.app.mjapp.FORCE_UPDATE";
    public static final String EXTRA_FORCE_UPDATE_MESSAGE = "force_update_message";
    public static final String EXTRA_PLAY_STORE_LINK = "play_store_link";
    public static final String EXTRA_DISPENSARY = "extra_dispensary";
    public static final String EXTRA_SORT_BY = "extra_sort_by";

    // Web page of a business: delivery radius id, then business id.
    public static final String BROWSE_OUR_WEB_URL_DEV = "https://dev.mjapp.example/store/%d/%d";
    /**
     * Each template takes two integer arguments through String.format. For example,
     * format(template, 3, 42) fills the first slot with 3 and the second with 42; a non-integer
     * argument throws.
     */
    public static final String BROWSE_OUR_WEB_URL_STAGE = "https://staging.mjapp.example/store/%d/%d";
    public static final String BROWSE_OUR_WEB_URL_LIVE = "https://www.mjapp.example/store/%d/%d";

    public static final String HELP_URL = "https://www.mjapp.example/help";
    public static final String PRIVACY_POLICY_URL = "https://www.mjapp.example/privacy";
    public static final String TERMS_CONDITIONS_URL = "https://www.mjapp.example/terms";

    public static final String CELL_NUMBER_FOR_ORDER = "+1 555 010 0100";
    public static final String CELL_NUMBER_FOR_ORDER_1 = "+15550100100";

    public static final String CROP_ACTIVITY_TITLE = "Crop";
    public static final String CROP_ACTIVITY_DONE_TEXT = "Done";

    /**
     * The base of a Places Details request, with no query string, so the place and the key have to
     * be added before use.
     */
    public static final String PLACES_DETAIL_API_BASE = "https://maps.googleapis.com/maps/api/place/details/json";
    public static final String PLACE_SUGGESTIONS_API_KEY = "PLACES_API_KEY";
}
