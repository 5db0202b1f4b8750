/*
 * Turns JSON response strings into the app's model objects, one static method per response shape.
 * Shared sub-objects go through the same helpers: parseAddress, parseProduct, parseDriverProfile,
 * parseVariants and parseListOfLocationsLatLongs. Parsing errors are caught inside each method,
 * which then returns null, an empty or partly filled list, or a model built from default values.
 * Several methods also have side effects: parseError may send a local broadcast or restart the
 * task at IntermediateActivity, and parseDispensary and parseOrders write paging state and lists
 * through Container setters. Callers that rely on Container therefore see different cached data
 * depending on which of those methods ran last.
 */
package com.app.mjapp.Utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.app.mjapp.Application.MyApplication;
import com.app.mjapp.IntermediateActivity;
import com.app.mjapp.Models.ActivationModel;
import com.app.mjapp.Models.Address;
import com.app.mjapp.Models.AvailableServerModel;
import com.app.mjapp.Models.BusinessListModel;
import com.app.mjapp.Models.City;
import com.app.mjapp.Models.Container;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.DispensaryDetail;
import com.app.mjapp.Models.DispensaryFeaturedProduct;
import com.app.mjapp.Models.DriverProfile;
import com.app.mjapp.Models.DriverTracking;
import com.app.mjapp.Models.FeaturedProducts;
import com.app.mjapp.Models.MatchedCities;
import com.app.mjapp.Models.Order;
import com.app.mjapp.Models.OrderList;
import com.app.mjapp.Models.OrderListing;
import com.app.mjapp.Models.OutofStockModel;
import com.app.mjapp.Models.OutofStockProductModel;
import com.app.mjapp.Models.PendingRating;
import com.app.mjapp.Models.Product;
import com.app.mjapp.Models.ProductDetail;
import com.app.mjapp.Models.Profile;
import com.app.mjapp.Models.Server;
import com.app.mjapp.Models.TrackOrder;
import com.app.mjapp.Models.ValidationModel;
import com.app.mjapp.Models.Variant;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, and the only shared state it touches lives in
 * Container, in Prefs and in the broadcasts and activities it starts from
 * MyApplication.app_context.
 */
public class Parser {
    /**
     * Log tag used by the catch blocks that call Log.e in addition to printStackTrace.
     */
    private static final String TAG = "Parser";

    /**
     * Maps a server error response to a message string by its rest_error_code, and for two codes
     * also acts on the app: -2 sends a force-update broadcast and 2 resets stored preferences and
     * restarts at IntermediateActivity. Codes 10, 11 and 12 return fixed keys, 9 and 15 return the
     * server message with a fixed suffix, and 4 returns a fixed phrase. Any other code returns the
     * server message when present, or Constants.ERROR_MESSAGE.
     */
    public static String parseError(String s) {
        String message = "";

        try {

            // If the string is not JSON or lacks rest_error_code, getInt throws, the catch
            // swallows it, and the method returns the initial empty string with no broadcast or
            // restart.
            JSONObject jsonObject = new JSONObject(s);


            int error_code = jsonObject.getInt("rest_error_code");

            // Code -2 is not matched by the chain below, so after the broadcast control falls
            // through to the final branches and the result is the server "message", which this
            // branch has already required to exist.
            if (error_code == -2) {
                String msg = jsonObject.getString("message");
                String app_url = jsonObject.getString("android_app_url");
                Intent intent = new Intent(Constants.ACTION_FORCE_UPDATE_BROADCAST);
                intent.putExtra(Constants.EXTRA_FORCE_UPDATE_MESSAGE, msg);
                intent.putExtra(Constants.EXTRA_PLAY_STORE_LINK, app_url);
                // LocalBroadcastManager delivers only to receivers registered in this app's
                // process, so some screen must have registered for ACTION_FORCE_UPDATE_BROADCAST
                // to react.
                LocalBroadcastManager.getInstance(MyApplication.app_context).sendBroadcast(intent);
            }
//            Handle error code
            if (error_code == 10) {
                message = message + "user_exist";
            } else if (error_code == 11) {
                message = message + "user_does_not_exist";
            } else if (error_code == 12) {
                message = message + "invalid_code";
            }else if(error_code==9){
                // The server message is kept and a key appended after a slash; for example message
                // "Number in use" with code 9 yields "Number in use/user_exist", which a caller
                // can split on the slash.
                message = jsonObject.getString("message")+"/user_exist";
            }else if(error_code==15){
                message = jsonObject.getString("message")+"/code_sent";
            } else if (error_code == 4) {

                message = "does not exist";
            } else if (error_code == 2) {
                // Code 2 resets local state: only the saved latitude and longitude are carried
                // over before the app is sent back to IntermediateActivity.
                Prefs prefs = new Prefs(MyApplication.app_context);

                String lat, lng;
                lat = prefs.getValue("latitude", "");
                lng = prefs.getValue("longitude", "");
                // Latitude and longitude are read before clear() and written back after it, so
                // whatever clear() removes, these two keys keep the values they had.
                prefs.clear();
                prefs.setValue("latitude", lat);
                prefs.setValue("longitude", lng);

                Intent intent = new Intent(MyApplication.app_context, IntermediateActivity.class);
                // NEW_TASK is required to start an activity from the application context, and
                // together with CLEAR_TASK it removes the current task's activities so the user
                // cannot navigate back to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MyApplication.app_context.startActivity(intent);

                // Returns an empty message so the caller shows no text while the restart takes
                // place.
                message = "";
            } else if (jsonObject.has("message"))
                message = jsonObject.getString("message");
            else
                message = Constants.ERROR_MESSAGE;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also returns the empty string when parsing failed, which callers cannot tell apart from
        // the code 2 result.
        return message;
    }

    /**
     * Parses one page of dispensaries, records the page's paging fields in Container, and merges
     * the page into the cached dispensary list. The returned list holds only this page, and holds
     * whatever items were parsed before any failure.
     */
    public static ArrayList<Dispensary> parseDispensary(String s) {
        ArrayList<Dispensary> dispensaries = new ArrayList<>();


        try {
            JSONObject jsonObject = new JSONObject(s);

            // Paging fields are stored before the items are read, so they are updated even when an
            // item later fails; if one of these three keys is missing, the throw stops parsing and
            // the merge below runs with an empty page and the previous page number.
            Container.setDispensaryLastPage(jsonObject.getBoolean("last_page"));
            Container.setDispensaryCurrentPage(jsonObject.getInt("page"));
            Container.setDispensaryTotalPages(jsonObject.getInt("page_count"));

            JSONArray jsonArray = jsonObject.getJSONArray("items");

            for (int i = 0; i < jsonArray.length(); i++) {
                // Reassigns the outer variable to the current item; the top-level object is no
                // longer needed once the paging fields and items array have been read.
                jsonObject = jsonArray.getJSONObject(i);

                Double distance = jsonObject.getDouble("distance");
                String name = jsonObject.getString("name");
                Address address = parseAddress(jsonObject.getJSONObject("address"));
                String image = "";
                if (jsonObject.has("img_url")) {
                    image = jsonObject.getString("img_url");
                }

                String phone_number = "";
                if (jsonObject.has("phone_number")) {
                    phone_number = jsonObject.getString("phone_number");
                }
                // Defaults to "+1" when country_code is missing or an empty string; any other
                // value from the server replaces it.
                String country_code = "+1";
                if (jsonObject.has("country_code")) {

                    if (!jsonObject.getString("country_code").equals("")) {
                        country_code = jsonObject.getString("country_code");
                    }
                }

                String id = "";
                if (jsonObject.has("id")) {
                    id = jsonObject.getString("id");
                }

                String about = "";
                if (jsonObject.has("about")) {
                    about = jsonObject.getString("about");
                }


                // These fields are required: a missing one throws, ends the loop, and leaves the
                // list with only the items before it.
                String dis_square_image = jsonObject.getString("square_image");
                String dis_square_logo_image = jsonObject.getString("square_logo_image");
                Double total_charges = jsonObject.getDouble("total_charges");
                Double service_tax = jsonObject.getDouble("platform_fee");
                Double delivery_charges = jsonObject.getDouble("delivery_charges");
                float rating = (float) jsonObject.getDouble("rating");
                Dispensary dis = new Dispensary(name, distance, address, phone_number, country_code, image, id, about, dis_square_image, dis_square_logo_image, total_charges, service_tax, delivery_charges, rating);

                dispensaries.add(dis);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaces the cache when it exists but is empty or when the server reported page 0,
        // otherwise appends. For example, page 0 replaces a cache of 20 with this page, while page
        // 2 over a cache of 20 items adds this page's items after them. A null cache skips the
        // first branch and is decided by the page number alone.
        if (Container.getDispensaries() != null && Container.getDispensaries().size() == 0)      //For the FIRST time
            Container.setDispensaries(dispensaries);
        else if (Container.getDispensaryCurrentPage() == 0)
            Container.setDispensaries(dispensaries);
        else
            Container.AddDispensaries(dispensaries);


        // Returns this page only, not the merged Container list.
        return dispensaries;
    }

    /**
     * Returns rest_error_code, or 0 when the response cannot be parsed or has no such key, so a 0
     * result does not show whether the server sent a code.
     */
    public static int parseCodeResult(String response) {
        int error_code = 0;

        try {

            JSONObject object = new JSONObject(response);
            error_code = object.getInt("rest_error_code");




        } catch (Exception e) {
            e.printStackTrace();
        }

        return error_code;
    }

    /**
     * Builds a Profile from either a login-style response, where the fields sit under "profile"
     * beside "auth_token", or a flat profile object. Returns null if any required field or the
     * address object is missing.
     */
    public static Profile parseProfile(String s) {

        Profile profile = null;

        try {
            JSONObject jsonObject = new JSONObject(s);

            // auth_token is read from the top level before jsonObject is narrowed to the nested
            // profile, so it is found even though the profile fields live one level down.
            String auth_token = "";
            if (jsonObject.has("auth_token")) {
                auth_token = jsonObject.getString("auth_token");
            }

            // Without a "profile" key the fields are read from the top-level object itself.
            if (jsonObject.has("profile")) {
                jsonObject = jsonObject.getJSONObject("profile");
            }


            String first_name = jsonObject.getString("first_name");
            String last_name = jsonObject.getString("last_name");
            String dob = jsonObject.getString("date_of_birth");
            String img_url = jsonObject.getString("img_url");
            String phone_number = jsonObject.getString("phone_number");
            String country_code = jsonObject.getString("country_code");
            // is_sms_active is optional and defaults to false; the other fields here are required.
            boolean is_sms_active = jsonObject.has("is_sms_active") ? jsonObject.getBoolean("is_sms_active") : false;
            String email = jsonObject.getString("email");

            Address address = parseAddress(jsonObject.getJSONObject("address"));

            profile = new Profile(first_name, last_name, dob, auth_token, img_url, phone_number, country_code, email, address, is_sms_active);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return profile;
    }

    /**
     * Parses a page of orders, sorts each into running or past by status, and, for order_type "1"
     * (running) or "2" (past), records paging and merges the page into Container's lists. Other
     * order_type values still return the split lists but touch no paging and neither typed list in
     * Container.
     */
    public static OrderListing parseOrders(String s, String order_type) {
        OrderListing orderListing = null;
        ArrayList<Order> running_orders = new ArrayList<>();
        ArrayList<Order> past_orders = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(s);

            // Becomes false once any item carries "longitude"; only then are Container's lists
            // updated below.
            boolean location_null = true;

            // Paging is written only for the list matching order_type, so a running-orders call
            // leaves past-orders paging unchanged and vice versa.
            if (jsonObject.has("last_page") && !order_type.equals("") && order_type.equals("1")) {
                Container.setRunningOrdersLastpage(jsonObject.getBoolean("last_page"));
            }
            if (jsonObject.has("last_page") && !order_type.equals("") && order_type.equals("2")) {
                Container.setPastOrdersLastPage(jsonObject.getBoolean("last_page"));
            }
            if (jsonObject.has("page") && !order_type.equals("") && order_type.equals("1")) {
                Container.setRunningOrdersCurrentPage(jsonObject.getInt("page"));
            }
            if (jsonObject.has("page") && !order_type.equals("") && order_type.equals("2")) {
                Container.setPastOrdersCurrentPage(jsonObject.getInt("page"));
            }

            JSONArray jsonArray = jsonObject.getJSONArray("items");


            // These values are declared outside the loop and reset for each order, so an item
            // that lacks a field does not inherit the value of the item before it.
            String payment_method = "";
            String delivery_date = "";
            String delivery_date_out = "";
            Double lat = 0.00;
            Double lng = 0.00;
            for (int i = 0; i < jsonArray.length(); i++) {
                ArrayList<Product> products = new ArrayList<>();
                jsonObject = jsonArray.getJSONObject(i);
                payment_method = "";
                delivery_date = "";
                delivery_date_out = "";
                lat = 0.00;
                lng = 0.00;

                String order_id = jsonObject.getString("order_id");
                int status = jsonObject.getInt("status");
                String created_on = jsonObject.getString("created_on");
                String dispensary_name = jsonObject.getString("dispensary_name");

                // Only longitude decides location_null; an item with latitude but no longitude
                // gets the latitude and still counts as having no location.
                if (jsonObject.has("longitude")) {
                    lng = jsonObject.getDouble("longitude");
                    location_null = false;
                }
                if (jsonObject.has("latitude")) {
                    lat = jsonObject.getDouble("latitude");
                }
                if (jsonObject.has("delivery_date")) {
                    delivery_date_out = jsonObject.getString("delivery_date");
                    delivery_date = jsonObject.getString("delivery_date");
                }
                if (jsonObject.has("delivery_street")) {
                    jsonObject.getString("delivery_street");
                    jsonObject.getString("delivery_state");
                    jsonObject.getString("delivery_city");
                    jsonObject.getString("delivery_zip");
                }

                if (jsonObject.has("payment_method")) {
                    payment_method = jsonObject.getString("payment_method");
                }

                // variant_list is required; each entry wraps a "variant" object plus the line's
                // own quantity and sub_total.
                JSONArray array = jsonObject.getJSONArray("variant_list");

                for (int j = 0; j < array.length(); j++) {
                    JSONObject object = array.getJSONObject(j);

                    JSONObject variant = object.getJSONObject("variant");
                    String quantity = object.getString("quantity");

                    // parseProduct returns null on a malformed variant, and that null is still
                    // added, so the list can contain null entries.
                    products.add(parseProduct(variant.toString(), quantity, object.getString("sub_total")));

                }

                String shipping_cost = jsonObject.getString("shipping_cost");
                String platform_fee = jsonObject.getString("platform_fee");
                String delivery_charge = jsonObject.getString("delivery_charge");
                String tax_percentage = jsonObject.getString("tax_percentage");
                String tax_price = jsonObject.getString("tax_price");
                String total_price = jsonObject.getString("total_price");


                // Order-list items carry no structured addresses, so both stay null here;
                // parseOrderOfTrackingId is the path that fills them.
                Address pickup_address = null;
                Address drop_off_address = null;
                Order order;
                order = new Order(order_id, created_on, status, tax_percentage, tax_price, shipping_cost, total_price, dispensary_name, delivery_date_out, delivery_date, lng, lat, payment_method, products, drop_off_address, pickup_address, platform_fee, delivery_charge);

                // Statuses 0 to 4 and 8 to 10 count as running, 5 to 7 as past; any other status,
                // for example 11, builds an order that is added to neither list and so is dropped.
                if (status == 0 || status == 1 || status == 2 || status == 3 || status == 4 || status == 8 || status == 9 || status == 10) {
                    running_orders.add(order);
                } else if (status == 5 || status == 6 || status == 7)
                    past_orders.add(order);
            }

            // When no item had longitude, including an empty page, the split lists are returned
            // without touching Container.
            if (!location_null) {
                orderListing = new OrderListing(running_orders, past_orders, false);
                // Appends to the cached running list only when it is non-empty and the stored
                // current page is not 0; otherwise, for type "1", the cache is replaced. For
                // example, page 0 always replaces, and page 1 over 10 cached orders appends after
                // them.
                if (Container.getRunning_orders() != null && Container.getRunning_orders().size() > 0 && !order_type.equals("") && order_type.equals("1") && Container.getRunningOrdersCurrentPage() != 0)
                    Container.getRunning_orders().addAll(running_orders);
                else if (!order_type.equals("") && order_type.equals("1"))
                    Container.setRunning_orders(running_orders);

                if (Container.getPast_orders() != null && Container.getPast_orders().size() > 0 && !order_type.equals("") && order_type.equals("2") && Container.getPastOrdersCurrentPage() != 0)
                    Container.getPast_orders().addAll(past_orders);
                else if (!order_type.equals("") && order_type.equals("2"))
                    Container.setPast_orders(past_orders);

                // The combined listing is replaced when it is missing or either of its lists is
                // null or empty; otherwise both of this page's lists are appended to it,
                // regardless of order_type.
                if (Container.getOrderListing() == null || (Container.getOrderListing().getRunning_orders() == null) || (Container.getOrderListing().getRunning_orders().size() == 0) || (Container.getOrderListing().getPast_orders() == null) || (Container.getOrderListing().getPast_orders().size()) == 0)
                    Container.setOrderListing(orderListing);
                else {
                    Container.getOrderListing().getRunning_orders().addAll(running_orders);
                    Container.getOrderListing().getPast_orders().addAll(past_orders);
                }

            } else
                orderListing = new OrderListing(running_orders, past_orders, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when parsing failed anywhere before the listing was built, such as a missing
        // "items" array or a required field in any item.
        return orderListing;
    }

    /**
     * Builds one Product from a variant JSON string; quantity and subtotal come from the enclosing
     * order line rather than the variant. Returns null if name, variant_description, unit_price or
     * img_url is missing.
     */
    public static Product parseProduct(String productJson, String quantity, String subtotal) {
        Product product = null;

        try {
            JSONObject jsonObject = new JSONObject(productJson);

            String p_name = jsonObject.getString("name");
            String size = jsonObject.getString("variant_description");
            String amount = jsonObject.getString("unit_price");
            String img_url = jsonObject.getString("img_url");
            // is_on_sale is optional and defaults to false.
            boolean is_on_sale = jsonObject.has("is_on_sale") ? jsonObject.getBoolean("is_on_sale") : false;


            product = new Product(p_name, size, subtotal, quantity, amount, img_url, is_on_sale);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return product;
    }

    /**
     * Reads the "success" flag; returns false when it is absent or the response is not JSON, the
     * same as a real false.
     */
    public static boolean parseBooleanResponse(String response) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(response);

            result = jsonObject.getBoolean("success");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true only when "is_driver" is present and true; absent keys and parse failures give
     * false.
     */
    public static boolean parseIsDriver(String response) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(response);

            result = jsonObject.has("is_driver") ? jsonObject.getBoolean("is_driver") : false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads top-level latitude and longitude; returns null if either is missing or the string is
     * not JSON.
     */
    public static LatLng parseLatLong(String response) {
        LatLng latLng = null;

        try {
            JSONObject jsonObject = new JSONObject(response);

            Double lat = jsonObject.getDouble("latitude");
            Double lng = jsonObject.getDouble("longitude");

            latLng = new LatLng(lat, lng);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return latLng;
    }

    /**
     * Builds a DriverProfile from a driver JSON string; returns null if any field other than
     * rating is missing.
     */
    public static DriverProfile parseDriverProfile(String response) {
        DriverProfile driver = null;

        try {
            JSONObject jsonObject = new JSONObject(response);

            String first_name = jsonObject.getString("first_name");
            String last_name = jsonObject.getString("last_name");
            String img_url = jsonObject.getString("img_url");
            String phone_number = jsonObject.getString("phone_number");
            String country_code = jsonObject.getString("country_code");
            // rating is optional and stays 0.0 when absent.
            Double rating = 0.00;
            if (jsonObject.has("rating")) {
                rating = jsonObject.getDouble("rating");
            }

            String email = jsonObject.getString("email");
            String dob = jsonObject.getString("date_of_birth");

            driver = new DriverProfile(first_name, last_name, img_url, phone_number, country_code, rating, email, dob);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return driver;
    }

    /**
     * Returns a new empty list on every call and reads no input.
     */
    public static List<Object> parseOrderDetail() {
        return new ArrayList<>();
    }

    /**
     * Collects the login or activation flags into an ActivationModel; every field is optional and
     * keeps its default, so the result is never null.
     */
    public static ActivationModel parseLoginResult(String s) {
        int code = 0;
        boolean sms_sent = false;
        boolean can_retry = false;

        try {
            JSONObject jsonObject = new JSONObject(s);


            if (jsonObject.has("sms_sent")) {
                sms_sent = jsonObject.getBoolean("sms_sent");
            }

            // When both keys are present, "success" is read second and decides sms_sent.
            if (jsonObject.has("success")) {
                sms_sent = jsonObject.getBoolean("success");
            }

            if (jsonObject.has("can_retry"))
                can_retry = jsonObject.getBoolean("can_retry");

            if (jsonObject.has("rest_error_code")) {
                code = jsonObject.getInt("rest_error_code");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ActivationModel(sms_sent, can_retry, code);
    }

    /**
     * Builds an Address from a JSON object; city, state and zip are required, the rest optional.
     * Because the catch is inside, an Address is always returned, filled up to the first missing
     * required key.
     */
    public static Address parseAddress(JSONObject jsonObject) {
        String street = "";
        String city = "";
        String state = "";
        String zip = "";
        String area = "";
        String address_line1 = "";
        String address_line2 = "";
        String apart_no = "";

        Double longitude = 0.00, latitude = 0.00;
        try {
            if (jsonObject.has("address_line1"))
                address_line1 = jsonObject.getString("address_line1");
            if (jsonObject.has("address_line2"))
                address_line2 = jsonObject.getString("address_line2");
            if (jsonObject.has("street"))
                street = jsonObject.getString("street");
            // A missing key stops reading here: for example, without "state", city is set but
            // state, zip, area, apart_no and both coordinates keep their defaults even if those
            // keys exist.
            city = jsonObject.getString("city");
            state = jsonObject.getString("state");
            zip = jsonObject.getString("zip");

            if (jsonObject.has("area"))
                area = jsonObject.getString("area");
            if (jsonObject.has("apart_no"))
                apart_no = jsonObject.getString("apart_no");
            if (jsonObject.has("longitude"))
                longitude = jsonObject.getDouble("longitude");
            if (jsonObject.has("latitude"))
                latitude = jsonObject.getDouble("latitude");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Address address = new Address(street + "", city + "", state + "", zip + "", area + "", address_line1 + "", address_line2 + "", apart_no + "", longitude, latitude);

        return address;
    }

    /**
     * Combines the driver, the order and the route points from one tracking response into a
     * TrackOrder.
     */
    public static TrackOrder parseTrackingOrder(String response) {
        TrackOrder trackOrder = null;

        try {
            JSONObject jsonObject = new JSONObject(response);

            DriverProfile driver = parseDriverProfile(jsonObject.getJSONObject("driver").toString());
            // The same whole response is parsed again for the order; since parseDriverProfile and
            // parseOrderOfTrackingId catch their own errors, the TrackOrder can hold a null driver
            // or order, and this method returns null only when "driver" or "order_list" is
            // missing.
            Order order = parseOrderOfTrackingId(response);
            ArrayList<OrderList> orderList = parseListOfLocationsLatLongs(jsonObject.getJSONArray("order_list").toString());
            trackOrder = new TrackOrder(order, driver, orderList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return trackOrder;
    }

    /**
     * Builds a detailed Order from a tracking response, where the two addresses and variant_list
     * sit at the top level and the order's own fields sit under "order". Returns null if any
     * required key is missing.
     */
    public static Order parseOrderOfTrackingId(String response) {
        Order order = null;
        String payment_method = "";
        String delivery_date = "";
        String delivery_date_out = "";
        // lat and lng are never set from the response here, so the order always carries 0.0 for
        // both.
        Double lat = 0.00;
        Double lng = 0.00;

        try {
            JSONObject jsonObject = new JSONObject(response);

            // Both address objects are required at the top level; the pickup one is read under the
            // key "picup_address".
            JSONObject drop_off_object = jsonObject.getJSONObject("drop_off_address");
            JSONObject pick_up_object = jsonObject.getJSONObject("picup_address");

            Address drop_off_address = parseAddress(drop_off_object);
            Address pickup_address = parseAddress(pick_up_object);


            ArrayList<Product> products = new ArrayList<>();

            JSONObject orderObject = jsonObject.getJSONObject("order");
            String order_id = orderObject.getString("order_id");
            int status = orderObject.getInt("status");
            String created_on = orderObject.getString("created_on");
            String dispensary_name = orderObject.getString("dispensary_name");
            payment_method = orderObject.has("payment_method") ? orderObject.getString("payment_method") : ("");
            if (orderObject.has("delivery_date")) {
                delivery_date_out = orderObject.getString("delivery_date");
                delivery_date = orderObject.getString("delivery_date");
            }

            // variant_list is read from the top-level object, not from "order".
            JSONArray array = jsonObject.getJSONArray("variant_list");

            for (int j = 0; j < array.length(); j++) {
                JSONObject object = array.getJSONObject(j);

                JSONObject variant = object.getJSONObject("variant");
                String quantity = object.getString("quantity");

                products.add(parseProduct(variant.toString(), quantity, object.getString("sub_total")));

            }

            String shipping_cost = orderObject.getString("shipping_cost");
            String platform_fee = orderObject.getString("platform_fee");
            String delivery_charge = orderObject.getString("delivery_charge");
            String tax_percentage = orderObject.getString("tax_percentage");
            String tax_price = orderObject.getString("tax_price");
            // Here the total comes from "total", whereas parseOrders reads "total_price".
            String total_price = orderObject.getString("total");


            order = new Order(order_id, created_on, status, tax_percentage, tax_price, shipping_cost, total_price, dispensary_name, delivery_date_out, delivery_date, lng, lat, payment_method, products, drop_off_address, pickup_address, platform_fee, delivery_charge);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return order;
    }

    /**
     * Builds a Server for each entry under "items", passing false as the third argument; a missing
     * key stops the loop and keeps the entries parsed so far.
     */
    public static ArrayList<Server> parseServers(String response) {
        ArrayList<Server> servers = new ArrayList<Server>();

        try {
            JSONObject jObject = new JSONObject(response);
            JSONArray jArray = jObject.getJSONArray("items");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject object = jArray.getJSONObject(i);

                String link = object.getString("link");
                String server_name = object.getString("name");

                Server server = new Server(server_name, link, false);

                servers.add(server);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only JSONException is caught, so other exceptions thrown while parsing propagate to the
        // caller.
        return servers;
    }

    /**
     * Takes a JSON array string, serializes each element back to a string and parses it with
     * parseLocationLatLongs; if the input is not an array, an empty list is returned.
     */
    public static ArrayList<OrderList> parseListOfLocationsLatLongs(String response) {
        ArrayList<OrderList> list = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                list.add(parseLocationLatLongs(jsonObject.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Every key is optional: a point without "index" gets -1 and missing coordinates stay 0.0, so
     * an OrderList is always returned.
     */
    public static OrderList parseLocationLatLongs(String response) {
        int index = -1;
        Double lat = 0.0;
        Double lng = 0.0;

        try {
            JSONObject jsonObject = new JSONObject(response);


            if (jsonObject.has("index"))
                index = jsonObject.getInt("index");
            if (jsonObject.has("latitude"))
                lat = jsonObject.getDouble("latitude");
            if (jsonObject.has("longitude"))
                lng = jsonObject.getDouble("longitude");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new OrderList(index, lat, lng);
    }

    /**
     * Builds a DriverTracking from the driver's position, the "coarse" value and the remaining
     * route points; the result is never null, but its position is null when latitude or longitude
     * is missing.
     */
    public static DriverTracking parseDriverTracking(String response) {
        LatLng latLng = null;
        double coarse = 0.0;
        ArrayList<OrderList> order_list = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);

            // Hands the raw response to parseLatLong, which parses it again and reads the same
            // top-level keys.
            latLng = parseLatLong(response);
            if (jsonObject.has("coarse"))
                coarse = jsonObject.getDouble("coarse");
            if (jsonObject.has("order_list"))
                order_list = parseListOfLocationsLatLongs(jsonObject.getJSONArray("order_list").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "coarse" defaults to 0 and is narrowed from double to float for the model.
        return new DriverTracking(latLng, order_list, (float) coarse);
    }

    /**
     * Reads a bounds object's "northeast" corner, which uses the keys "lat" and "lng" rather than
     * latitude and longitude; returns null when the corner or either coordinate is missing.
     */
    public static LatLng parseBoundsOfNorthEast(String response) {
        LatLng latLng = null;

        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.has("northeast")) {
                JSONObject northeast = jsonObject.getJSONObject("northeast");
                latLng = new LatLng(northeast.getDouble("lat"), northeast.getDouble("lng"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return latLng;
    }

    /**
     * Same as parseBoundsOfNorthEast for the "southwest" corner, with the same null cases.
     */
    public static LatLng parseBoundsOfSouthWest(String response) {
        LatLng latLng = null;

        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.has("southwest")) {
                JSONObject southwest = jsonObject.getJSONObject("southwest");
                latLng = new LatLng(southwest.getDouble("lat"), southwest.getDouble("lng"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return latLng;
    }

    /**
     * Reads success, message and rest_error_code, each optional with default false, "" and 0, so a
     * ValidationModel is always returned.
     */
    public static ValidationModel parseValidation(String response) {
        boolean success = false;
        String message = "";
        int rest_error_code = 0;

        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.has("success"))
                success = jsonObject.getBoolean("success");
            if (jsonObject.has("message"))
                message = jsonObject.getString("message");
            if (jsonObject.has("rest_error_code"))
                rest_error_code = jsonObject.getInt("rest_error_code");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ValidationModel(success, message, rest_error_code);
    }

    /**
     * Parses "city_list" into City objects and reads the response's error code.
     */
    public static MatchedCities parseCityList(String response) {
        ArrayList<City> cities = new ArrayList<>();
        int error_code = 0;

        try {
            JSONObject jsonObject = new JSONObject(response);

            JSONArray array = jsonObject.getJSONArray("city_list");

            for (int i = 0; i < array.length(); i++) {
                cities.add(parseCity(array.getJSONObject(i).toString()));
            }

            // The code is read after the list, so a missing or malformed "city_list" leaves
            // error_code at 0 even when the response contains one.
            if (jsonObject.has("rest_error_code"))
                error_code = jsonObject.getInt("rest_error_code");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new MatchedCities(cities, error_code);
    }

    /**
     * Builds one City; since the catch is inside, a missing key leaves it and every later field at
     * its default, for example without "country" the country, image and id are "", "" and 0.
     */
    public static City parseCity(String response) {
        int id = 0;
        String city_name = "";
        String city_short_name = "";
        String country = "";
        String image = "";

        try {
            JSONObject jsonObject = new JSONObject(response);

            city_name = jsonObject.getString("city");
            city_short_name = jsonObject.getString("city_short_name");
            country = jsonObject.getString("country");
            image = jsonObject.getString("image");
            id = jsonObject.getInt("id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new City(city_name + "", city_short_name + "", country + "", image + "", id);
    }

    /**
     * Builds a PendingRating from a rating response; every field starts at a default and a
     * PendingRating is always returned, filled up to the first missing key.
     */
    public static PendingRating parsePendingRating(String response) {
        int rating_id = 0;
        int dispensary_rating_id = 0;
        int status = 0;
        String order_id = "";
        String total_price = "";
        String tax_price = "";
        String created_on = "";
        String payment_method = "";
        String shipping_cost = "";
        String tax_percentage = "";

        String dispensary_name = "";

        ArrayList<Product> products = new ArrayList<>();
        DriverProfile driver = null;
        double dispensary_rating = 0.0;

        try {
            JSONObject jsonObject = new JSONObject(response);

            rating_id = jsonObject.getInt("rating_id");
            dispensary_rating_id = jsonObject.getInt("dispensary_rating_id");
            status = jsonObject.getInt("status");
            order_id = jsonObject.getString("order_id");
            total_price = jsonObject.getString("total_price");
            tax_price = jsonObject.getString("tax_price");
            created_on = jsonObject.getString("created_on");
            payment_method = jsonObject.getString("payment_method");
            shipping_cost = jsonObject.getString("shipping_cost");
            tax_percentage = jsonObject.getString("tax_percentage");
            dispensary_name = jsonObject.getString("dispensary_name");
            // A malformed driver_profile gives a null driver from parseDriverProfile rather than
            // an exception, but a missing driver_profile key throws and stops parsing here.
            driver = parseDriverProfile(jsonObject.getJSONObject("driver_profile").toString());

            JSONArray jsonArray = jsonObject.getJSONArray("variant_list");
            // dispensary_rating is read after variant_list is fetched but before any product is
            // parsed, so it is set whenever the array exists, even if a later line item fails.
            dispensary_rating = jsonObject.getDouble("dispensary_rating");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                JSONObject variant = object.getJSONObject("variant");
                String quantity = object.getString("quantity");

                products.add(parseProduct(variant.toString(), quantity, object.getString("sub_total")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new PendingRating(rating_id, dispensary_rating_id, status, order_id, total_price, tax_price, created_on, payment_method, shipping_cost, tax_percentage, dispensary_name, driver, products, dispensary_rating);
    }

    /**
     * Parses categories under "items", each with its name, id and products, into FeaturedProducts,
     * and returns the categories parsed before any failure.
     */
    public static ArrayList<FeaturedProducts> parseFeaturedProducts(String response) {
        ArrayList<FeaturedProducts> featuredProducts = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("items");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                JSONObject category = object.getJSONObject("category");
                String category_name = category.getString("category_name");
                int id = category.getInt("id");

                // parseDispensaryProducts catches its own errors, so a bad product shortens that
                // category's list instead of dropping the category.
                ArrayList<DispensaryFeaturedProduct> products = parseDispensaryProducts(object.getJSONArray("products"));

                featuredProducts.add(new FeaturedProducts(category_name, id, products));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "parseFeaturedProducts: " + e.getMessage());
        }

        return featuredProducts;
    }

    /**
     * Builds products from the array until the first malformed one, which ends the loop and is
     * logged; the products before it are returned.
     */
    public static ArrayList<DispensaryFeaturedProduct> parseDispensaryProducts(JSONArray array) {
        ArrayList<DispensaryFeaturedProduct> products = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);

                String vendor = jsonObject.getString("vendor");
                String description = jsonObject.getString("description");
                String image = jsonObject.getString("image");
                String type = jsonObject.getString("product_type");
                String name = jsonObject.getString("name");
                int id = jsonObject.getInt("id");
                boolean tax_exempt = jsonObject.getBoolean("tax_exempt");

                ArrayList<Variant> variants = parseVariants(jsonObject.getJSONArray("variant"));

                products.add(new DispensaryFeaturedProduct(vendor, description, image, type, name, id, tax_exempt, variants));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "parseDispensaryProducts: " + e.getMessage());
        }

        return products;
    }

    /**
     * Builds Variant objects until the first malformed one; image is optional and an entry without
     * one reuses the previous variant's image, or "" for the first.
     */
    public static ArrayList<Variant> parseVariants(JSONArray jsonArray) {
        ArrayList<Variant> variants = new ArrayList<>();
        // Keeps the last seen image for variants that have none
        String image = "";

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject variantObject = jsonArray.getJSONObject(i);

                String sku = variantObject.getString("sku");
                String policy = variantObject.getString("policy");
                String option_name = variantObject.getString("option_name");
                String bar_code = variantObject.getString("bar_code");
                String product_name = variantObject.getString("product_name");
                if (variantObject.has("image"))
                    image = variantObject.getString("image");
                int compare_price = variantObject.getInt("compare_price");
                double option_value = variantObject.getDouble("option_value");
                int inventory_count = variantObject.getInt("inventory_count");
                int id = variantObject.getInt("id");
                double price = variantObject.getDouble("price");

                variants.add(new Variant(sku, policy, option_name, bar_code, product_name, compare_price, option_value, inventory_count, id, price, image));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "parseVariants: " + e.getMessage());
        }

        return variants;
    }

    /**
     * Builds a DispensaryDetail in which every field is required, including the address object;
     * returns null if any is missing.
     */
    public static DispensaryDetail parseDispensaryDetail(String response) {
        DispensaryDetail dispensaryDetail = null;

        try {
            JSONObject jsonObject = new JSONObject(response);

            String phone_number = jsonObject.getString("phone_number");
            String image = jsonObject.getString("image");
            String manager_name = jsonObject.getString("manager_name");
            String time_zone = jsonObject.getString("time_zone");
            String manager_email = jsonObject.getString("manager_email");
            String country_code = jsonObject.getString("country_code");
            String open_time = jsonObject.getString("open_time");
            String about = jsonObject.getString("about");
            String name = jsonObject.getString("name");
            String alias = jsonObject.getString("alias");
            String state = jsonObject.getString("state");
            String square_image = jsonObject.getString("square_image");
            String square_logo_image = jsonObject.getString("square_logo_image");

            String email = jsonObject.getString("email");
            String dispensary_closing_time = jsonObject.getString("close_time");
            int product_count = jsonObject.getInt("product_count");
            int id = jsonObject.getInt("id");
            int status = jsonObject.getInt("status");
            boolean is_web = jsonObject.getBoolean("is_web");
            boolean is_mobile = jsonObject.getBoolean("is_mobile");

            Address address = parseAddress(jsonObject.getJSONObject("address"));

            dispensaryDetail = new DispensaryDetail(phone_number, image, manager_name, time_zone, manager_email, country_code, open_time, about, name, alias, state, square_image, email, dispensary_closing_time, product_count, id, status, is_web, is_mobile, address, square_logo_image);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "parseDispensaryDetail: " + e.getMessage());
        }

        return dispensaryDetail;
    }

    /**
     * Builds a ProductDetail; image is optional and defaults to "", every other field is required
     * and a missing one gives null.
     */
    public static ProductDetail parseProductDetail(String response) {
        ProductDetail productDetail = null;

        try {
            JSONObject jsonObject = new JSONObject(response);

            String vendor = jsonObject.getString("vendor");
            String description = jsonObject.getString("description");
            String title = jsonObject.getString("title");
            String collection = jsonObject.getString("collection");
            String image = "";
            if (jsonObject.has("image"))
                image = jsonObject.getString("image");
            String type = jsonObject.getString("type");
            int type_id = jsonObject.getInt("type_id");
            int vendor_id = jsonObject.getInt("vendor_id");
            boolean tax_exempt = jsonObject.getBoolean("tax_exempt");

            ArrayList<Variant> variants = parseVariants(jsonObject.getJSONArray("variant"));

            productDetail = new ProductDetail(vendor, description, title, collection, image, type, type_id, vendor_id, tax_exempt, variants);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return productDetail;
    }

    /**
     * Builds a BusinessListModel for each entry in "business_list" and returns those parsed before
     * the first malformed entry.
     */
    public static ArrayList<BusinessListModel> parseBusinessCategory(String response) {
        ArrayList<BusinessListModel> businesses = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(response);
            JSONArray jsonArray = object.getJSONArray("business_list");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String image = jsonObject.getString("image");
                String name = jsonObject.getString("name");
                int id = jsonObject.getInt("id");

                businesses.add(new BusinessListModel(image, name, id));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "parseBusinessCategory: " + e.getMessage());
        }

        return businesses;
    }

    /**
     * Builds an OutofStockModel for each entry in "out_of_stock_list", pairing its flags and
     * dispensary_id with its product list; stops at the first entry missing a required key.
     */
    public static ArrayList<OutofStockModel> parseOutofStock(String response) {
        ArrayList<OutofStockModel> modelArrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("out_of_stock_list");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                boolean order_update_required = object.getBoolean("order_update_required");
                String dispensary_id = object.getString("dispensary_id");

                ArrayList<OutofStockProductModel> products = parseOutofStockProduct(object.getJSONArray("product"));
                modelArrayList.add(new OutofStockModel(order_update_required, products, dispensary_id));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "parseOutofStock: " + e.getMessage());
        }

        return modelArrayList;
    }

    /**
     * Unlike the other list parsers, the try sits inside the loop, so a malformed entry is logged
     * and skipped while the rest are kept.
     */
    private static ArrayList<OutofStockProductModel> parseOutofStockProduct(JSONArray jsonArray) {
        ArrayList<OutofStockProductModel> modelArrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // For example, with three entries where the second lacks "quantity", the result holds
            // the first and third.
            try {
                JSONObject object = jsonArray.getJSONObject(i);

                int product_id = object.getInt("product_id");
                int variant_id = object.getInt("variant_id");
                int available_quantity = object.getInt("available_quantity");
                int quantity = object.getInt("quantity");
                boolean order_quantity_is_zero = object.getBoolean("order_quantity_is_zero");
                boolean out_of_stock = object.getBoolean("out_of_stock");

                modelArrayList.add(new OutofStockProductModel(product_id, variant_id, available_quantity, quantity, order_quantity_is_zero, out_of_stock));
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "parseOutofStockProduct: " + e.getMessage());
            }
        }

        return modelArrayList;
    }

    /**
     * Same input shape as parseServers, but builds AvailableServerModel with link first and name
     * second.
     */
    public static ArrayList<AvailableServerModel> parseAvailableServers(String response) {
        // Stops at the first entry missing "link" or "name" and returns the servers built before
        // it; only JSONException is caught.
        ArrayList<AvailableServerModel> servers = new ArrayList<>();

        try {
            JSONObject jObject = new JSONObject(response);
            JSONArray jArray = jObject.getJSONArray("items");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject object = jArray.getJSONObject(i);

                String link = object.getString("link");
                String server_name = object.getString("name");

                AvailableServerModel server = new AvailableServerModel(link, server_name);

                servers.add(server);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return servers;
    }
}
