/*
 * Stand-in for the app's own server and for the Google web APIs it calls (Places autocomplete and
 * details, Directions), which can't be had here. A small HTTP server on this machine (the JDK's
 * HttpServer and org.json): every app route is a POST of JSON under "<server>/client/", answered
 * with HTTP 200 and JSON in the shapes the app's Parser reads. Cities, business categories,
 * dispensaries, products and a driver are seeded from data.json beside this file; users, codes,
 * auth tokens, push tokens and orders live in memory. Each verification code "sent" is printed to
 * the log, in place of an SMS. Orders move on by themselves as time passes.
 *
 * Alone: mvn -q compile exec:java -Dexec.mainClass=backend.StandInBackend -Dexec.args=8080
 */
package backend;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StandInBackend {

    /** Settings a run may change. */
    public volatile int pageSize = 5;
    public volatile long stepMillis = 60000;
    public volatile boolean forceUpdate = false;
    public volatile String storeLink = "market://details?id=com.app.mjapp";

    private final HttpServer server;
    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();
    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();      // by E.164 phone number
    private final Map<String, String> tokens = new HashMap<>();                // auth token -> phone
    private final Map<String, String> codes = new HashMap<>();                 // phone or e-mail key -> code
    private final Map<String, Integer> stock = new HashMap<>();                // variant id -> count
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<String> deviceTokens = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final byte[] placeholder;
    private long clockOffset;

    public StandInBackend(int port) throws IOException, JSONException {
        data = new JSONObject(read(StandInBackend.class.getResourceAsStream("data.json")));
        placeholder = readBytes(StandInBackend.class.getResourceAsStream("placeholder.png"));
        JSONArray seeded = data.getJSONArray("users");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject user = seeded.getJSONObject(i);
            user.put("img_url", "");
            users.put(user.getString("phone_number"), user);
        }
        for (JSONObject product : list(data.getJSONArray("products"))) {
            for (JSONObject variant : list(product.getJSONArray("variants"))) {
                stock.put(variant.getString("id"), variant.getInt("inventory_count"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        StandInBackend backend = new StandInBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        backend.start();
        System.out.println("Stand-in backend: " + backend.clientUrl() + " (Google routes under " + backend.baseUrl() + "maps/api/)");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The app's server setting for the live server of this backend. */
    public String clientUrl() {
        return baseUrl() + "client/";
    }

    /** The code sent last to a phone number or e-mail address, as the log shows it. */
    public synchronized String lastCode(String key) {
        return codes.get(key);
    }

    /** The paths asked for so far, such as "/staging/client/login". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized JSONObject user(String phone) {
        return users.get(phone);
    }

    public synchronized List<String> deviceTokens() {
        return new ArrayList<>(deviceTokens);
    }

    public synchronized List<JSONObject> orders() {
        return new ArrayList<>(orders);
    }

    /** Moves the backend's clock on, as if that much time had passed. */
    public synchronized void advance(long millis) {
        clockOffset += millis;
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    // ---------------------------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        byte[] reply;
        String type = "application/json";
        try {
            if (path.startsWith("/images/")) {
                byte[] image;
                synchronized (this) {
                    image = images.get(path.substring("/images/".length()));
                }
                reply = image != null ? image : placeholder;
                type = image != null ? "image/jpeg" : "image/png";
            } else if (path.startsWith("/maps/api/")) {
                reply = google(path, query(exchange.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.contains("/client/")) {
                String body = read(exchange.getRequestBody());
                JSONObject request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
                String route = path.substring(path.lastIndexOf('/') + 1);
                String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                Object answer;
                synchronized (this) {
                    answer = forceUpdate ? error(-2, "A new version of the app is out. Update to go on.").put("android_app_url", storeLink)
                            : route(route, request, host, path.substring(0, path.indexOf("/client/") + 1));
                }
                reply = answer.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(1, "Stand-in backend: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private Object route(String route, JSONObject req, String host, String serverPath) throws JSONException {
        switch (route) {
            case "available_servers": {
                JSONArray items = new JSONArray();
                for (JSONObject server : list(data.getJSONArray("servers"))) {
                    items.put(new JSONObject().put("name", server.getString("name")).put("link", host + server.getString("path")));
                }
                return new JSONObject().put("items", items);
            }
            case "login":
                return login(req);
            case "send_verification_code":
                sendCode(req.getString("phone_number"));
                return new JSONObject().put("success", true);
            case "validate_phone":
                return validatePhone(req, req.optBoolean("register_new"));
            case "register":
                return validatePhone(req, true);
            case "register_fcm_token": {
                String phone = tokens.get(req.optString("auth_token"));
                if (phone != null) users.get(phone).put("fcm_token", req.optString("fcm_token"));
                if (!deviceTokens.contains(req.optString("fcm_token"))) deviceTokens.add(req.optString("fcm_token"));
                return new JSONObject().put("success", true);
            }
            case "validate_zip":
                return validateZip(req.getInt("zip"));
            case "get_business_category":
                return businessCategories(req.getInt("city_id"), host);
            case "get_business_outlets":
            case "get_dispensary_listing":
                return outlets(req, host);
            case "get_dispensary_detail":
                return dispensaryDetail(req.getString("dispensary_id"), host);
            case "get_dispensary_product":
                return dispensaryProducts(req, host);
            case "search_product": {
                JSONArray found = new JSONArray();
                for (JSONObject product : products(req.getString("dispensary_id"), null, req.optString("search_string"))) {
                    found.put(productJson(product, host));
                }
                return found;
            }
            case "get_product_detail":
                return productDetail(req.getInt("product_id"), host);
            default:
                return signedIn(route, req, host);
        }
    }

    /** The routes of a signed-in user: an unknown auth token ends the session (code 2). */
    private Object signedIn(String route, JSONObject req, String host) throws JSONException {
        String token = req.optString("auth_token");
        if (token.isEmpty()) {
            return route.equals("get_pending_rating") ? error(4, "does not exist") : error(1, "Sign in first.");
        }
        String phone = tokens.get(token);
        if (phone == null) return error(2, "Your session has ended. Sign in again.");
        JSONObject user = users.get(phone);
        switch (route) {
            case "logout":
                tokens.remove(token);
                return new JSONObject().put("success", true);
            case "get_client_profile":
                return profile(user, null, host);
            case "update_profile":
                for (String key : new String[]{"first_name", "last_name", "date_of_birth"}) {
                    if (req.has(key)) user.put(key, req.getString(key));
                }
                if (req.has("zip")) {
                    JSONObject address = new JSONObject();
                    for (String key : new String[]{"address_line1", "street", "city", "state", "zip", "area", "apart_no", "latitude", "longitude"}) {
                        address.put(key, req.opt(key));
                    }
                    user.put("address", address);
                }
                return new JSONObject().put("success", true);
            case "update_settings":
                user.put("is_sms_active", req.getBoolean("sms"));
                return new JSONObject().put("success", true);
            case "update_image": {
                String name = "user-" + UUID.randomUUID() + ".jpg";
                images.put(name, Base64.getMimeDecoder().decode(req.getString("file")));
                user.put("img_url", host + "images/" + name);
                return new JSONObject().put("success", true).put("img_url", user.getString("img_url"));
            }
            case "update_email":
                sendCode(req.getString("email"));
                return new JSONObject().put("success", true).put("sms_sent", true);
            case "validate_email":
                if (!checkCode(req.getString("email"), req.optString("verification_code"))) {
                    return new JSONObject().put("success", false).put("rest_error_code", 4);
                }
                user.put("email", req.getString("email"));
                return new JSONObject().put("success", true);
            case "update_phone": {
                String number = req.getString("phone_number");
                if (users.containsKey(number) && !number.equals(phone)) {
                    return new JSONObject().put("sms_sent", false).put("rest_error_code", 3).put("message", "Another user has this number.");
                }
                sendCode(number);
                return new JSONObject().put("sms_sent", true).put("can_retry", true);
            }
            case "validate_code": {
                String number = req.getString("phone_number");
                if (!checkCode(number, req.optString("verification_code"))) return new JSONObject().put("success", false);
                users.remove(phone);
                user.put("phone_number", number);
                users.put(number, user);
                tokens.put(token, number);
                return new JSONObject().put("success", true).put("is_driver", false);
            }
            case "checkout":
                return checkout(user, req, host);
            case "get_order_listing":
                return orderListing(phone, req.getInt("type"), req.getInt("page"), req.optInt("limit", 10), host);
            case "track_order":
                return trackOrder(order(phone, req.getString("order_id")), host);
            case "get_driver_position": {
                JSONObject order = order(phone, req.getString("order_id"));
                if (order == null) return error(4, "does not exist");
                double[] position = driverPosition(order);
                return new JSONObject().put("latitude", position[0]).put("longitude", position[1]).put("coarse", position[2])
                        .put("order_list", status(order) == 5 ? new JSONArray() : stops(order));
            }
            case "get_pending_rating":
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JSONObject order = orders.get(i);
                    if (order.getString("phone").equals(phone) && status(order) == 5 && !order.has("rating_state")) {
                        return pendingRating(order, host);
                    }
                }
                return error(4, "does not exist");
            case "rate_driver":
            case "cancel_rating": {
                JSONObject order = orderByRating(phone, req.getInt("rating_id"));
                if (order == null) return new JSONObject().put("success", false).put("message", "No such rating.");
                order.put("rating_state", route.equals("rate_driver") ? "rated" : "cancelled");
                if (route.equals("rate_driver")) {
                    order.put("driver_rating", req.getDouble("rating")).put("dispensary_rating", req.getDouble("dispensary_rating"))
                            .put("comment", req.optString("comment"));
                }
                return new JSONObject().put("success", true);
            }
            default:
                return error(1, "Unknown route " + route);
        }
    }

    // ------------------------------------------------------------------------ sign-in and users

    private JSONObject login(JSONObject req) throws JSONException {
        String phone = req.getString("phone_number");
        sendCode(phone);
        JSONObject reply = new JSONObject().put("sms_sent", true).put("can_retry", true);
        // A new number is told apart by code 4, without "success", which would hide sms_sent.
        return users.containsKey(phone) ? reply.put("success", true) : reply.put("rest_error_code", 4);
    }

    private Object validatePhone(JSONObject req, boolean register) throws JSONException {
        String phone = req.getString("phone_number");
        if (!checkCode(phone, req.optString("verification_code"))) return error(12, "Invalid code");
        if (register && users.containsKey(phone)) return error(10, "This number is already registered.");
        if (!register && !users.containsKey(phone)) return error(11, "No user has this number.");
        if (register) {
            JSONObject address = new JSONObject().put("city", "").put("state", "").put("zip", "");
            users.put(phone, new JSONObject().put("phone_number", phone).put("first_name", req.getString("first_name"))
                    .put("last_name", req.getString("last_name")).put("date_of_birth", req.getString("date_of_birth"))
                    .put("email", "").put("img_url", "").put("is_sms_active", true).put("address", address));
        }
        codes.remove(phone);
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        return profile(users.get(phone), token, null);
    }

    private void sendCode(String key) {
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        codes.put(key, code);
        System.out.println("[stand-in SMS] code for " + key + ": " + code);
    }

    private boolean checkCode(String key, String code) {
        return code.equals(codes.get(key));
    }

    private JSONObject profile(JSONObject user, String token, String host) throws JSONException {
        String national = user.getString("phone_number"), countryCode = "+1";
        try {
            Phonenumber.PhoneNumber number = phoneUtil.parse(user.getString("phone_number"), "US");
            national = String.valueOf(number.getNationalNumber());
            countryCode = "+" + number.getCountryCode();
        } catch (Exception e) {
            // kept as given
        }
        JSONObject profile = new JSONObject().put("first_name", user.getString("first_name")).put("last_name", user.getString("last_name"))
                .put("date_of_birth", user.getString("date_of_birth")).put("img_url", user.optString("img_url"))
                .put("phone_number", national).put("country_code", countryCode).put("email", user.optString("email"))
                .put("is_sms_active", user.optBoolean("is_sms_active", true)).put("address", user.getJSONObject("address"));
        return new JSONObject().put("auth_token", token == null ? "" : token).put("profile", profile);
    }

    // ------------------------------------------------------------------------------ the store

    private JSONObject validateZip(int zip) throws JSONException {
        JSONArray found = new JSONArray();
        for (JSONObject city : list(data.getJSONArray("cities"))) {
            boolean match = zip == -1;
            for (int i = 0; i < city.getJSONArray("zips").length() && !match; i++) {
                match = city.getJSONArray("zips").getString(i).startsWith(String.valueOf(zip));
            }
            if (match) {
                found.put(new JSONObject().put("city", city.getString("city")).put("city_short_name", city.getString("city_short_name"))
                        .put("country", city.getString("country")).put("image", "").put("id", city.getInt("id")));
            }
        }
        return new JSONObject().put("city_list", found).put("rest_error_code", found.length() == 0 ? 4 : 0);
    }

    private JSONObject businessCategories(int cityId, String host) throws JSONException {
        JSONArray found = new JSONArray();
        for (JSONObject category : list(data.getJSONArray("categories"))) {
            for (JSONObject dispensary : list(data.getJSONArray("dispensaries"))) {
                if (dispensary.getInt("city_id") == cityId && dispensary.getInt("category_id") == category.getInt("id")) {
                    found.put(new JSONObject().put("image", host + "images/category-" + category.getInt("id") + ".png")
                            .put("name", category.getString("name")).put("id", category.getInt("id")));
                    break;
                }
            }
        }
        return new JSONObject().put("business_list", found);
    }

    /** Filters by city, category and name, sorts by the filter type, and pages. */
    private JSONObject outlets(JSONObject req, String host) throws JSONException {
        final double latitude = req.optDouble("latitude", 34.0522), longitude = req.optDouble("longitude", -118.2437);
        List<JSONObject> found = new ArrayList<>();
        String search = req.optString("search_string").toLowerCase(Locale.US);
        for (JSONObject dispensary : list(data.getJSONArray("dispensaries"))) {
            if (dispensary.getInt("city_id") == req.optInt("city_id") && dispensary.getInt("category_id") == req.optInt("business_category_id")
                    && dispensary.getString("name").toLowerCase(Locale.US).contains(search)) {
                JSONObject address = dispensary.getJSONObject("address");
                found.add(new JSONObject(dispensary.toString()).put("distance",
                        miles(latitude, longitude, address.getDouble("latitude"), address.getDouble("longitude"))));
            }
        }
        final int filter = req.optInt("filter_type", 1);
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                switch (filter) {
                    case 0:
                        return Double.compare(a.optDouble("distance"), b.optDouble("distance"));
                    case 2:
                        return b.optInt("updated") - a.optInt("updated");
                    case 3:
                        return b.optInt("popularity") - a.optInt("popularity");
                    default:
                        return a.optString("name").compareToIgnoreCase(b.optString("name"));
                }
            }
        });
        int page = req.optInt("page"), size = pageSize;
        int pages = Math.max(1, (found.size() + size - 1) / size);
        JSONArray items = new JSONArray();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            JSONObject d = found.get(i);
            items.put(new JSONObject().put("id", d.getString("id")).put("name", d.getString("name"))
                    .put("distance", Math.round(d.getDouble("distance") * 10) / 10.0).put("address", d.getJSONObject("address"))
                    .put("img_url", host + "images/business-" + d.getString("id") + ".png").put("phone_number", "5550100" + d.getString("id"))
                    .put("country_code", "+1").put("about", d.getString("about"))
                    .put("square_image", host + "images/square-" + d.getString("id") + ".png")
                    .put("square_logo_image", host + "images/logo-" + d.getString("id") + ".png")
                    .put("total_charges", d.getDouble("total_charges")).put("platform_fee", d.getDouble("platform_fee"))
                    .put("delivery_charges", d.getDouble("delivery_charges")).put("rating", d.getDouble("rating")));
        }
        return new JSONObject().put("page", page).put("last_page", page >= pages - 1).put("page_count", pages).put("items", items);
    }

    private JSONObject dispensary(String id) throws JSONException {
        for (JSONObject dispensary : list(data.getJSONArray("dispensaries"))) {
            if (dispensary.getString("id").equals(id)) return dispensary;
        }
        return null;
    }

    private Object dispensaryDetail(String id, String host) throws JSONException {
        JSONObject d = dispensary(id);
        if (d == null) return error(4, "does not exist");
        return new JSONObject().put("id", Integer.parseInt(id)).put("name", d.getString("name")).put("alias", d.getString("name"))
                .put("about", d.getString("about")).put("phone_number", "5550100" + id).put("country_code", "+1")
                .put("image", host + "images/business-" + id + ".png").put("square_image", host + "images/square-" + id + ".png")
                .put("square_logo_image", host + "images/logo-" + id + ".png").put("manager_name", "Store manager")
                .put("manager_email", "manager" + id + "@example.com").put("email", "store" + id + "@example.com")
                .put("state", d.getJSONObject("address").getString("state")).put("time_zone", d.getString("time_zone"))
                .put("open_time", d.getString("open_time")).put("close_time", d.getString("close_time"))
                .put("product_count", products(id, null, "").size()).put("status", 1).put("is_web", d.getBoolean("is_web"))
                .put("is_mobile", d.getBoolean("is_mobile")).put("address", d.getJSONObject("address"));
    }

    private List<JSONObject> products(String dispensaryId, Integer categoryId, String search) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : list(data.getJSONArray("products"))) {
            if (product.getString("dispensary_id").equals(dispensaryId)
                    && (categoryId == null || product.getJSONObject("category").getInt("id") == categoryId)
                    && product.getString("name").toLowerCase(Locale.US).contains(search.trim().toLowerCase(Locale.US))) {
                found.add(product);
            }
        }
        return found;
    }

    private JSONObject productJson(JSONObject product, String host) throws JSONException {
        return new JSONObject().put("id", product.getInt("id")).put("name", product.getString("name")).put("vendor", product.getString("vendor"))
                .put("description", product.getString("description")).put("image", host + "images/product-" + product.getInt("id") + ".png")
                .put("product_type", product.getString("product_type")).put("tax_exempt", product.getBoolean("tax_exempt"))
                .put("variant", variants(product, host));
    }

    private JSONArray variants(JSONObject product, String host) throws JSONException {
        JSONArray variants = new JSONArray();
        for (JSONObject v : list(product.getJSONArray("variants"))) {
            variants.put(new JSONObject().put("id", v.getInt("id")).put("sku", v.getString("sku")).put("policy", "deny")
                    .put("option_name", v.getString("option_name")).put("bar_code", v.getString("sku")).put("product_name", product.getString("name"))
                    .put("image", host + "images/product-" + product.getInt("id") + ".png").put("compare_price", v.getInt("compare_price"))
                    .put("option_value", v.getDouble("option_value")).put("inventory_count", stock.get(v.getString("id")))
                    .put("price", v.getDouble("price")));
        }
        return variants;
    }

    /** Featured products grouped by category, or one category's products paged by limit. */
    private JSONObject dispensaryProducts(JSONObject req, String host) throws JSONException {
        String dispensaryId = req.getString("dispensary_id");
        JSONArray items = new JSONArray();
        int page = req.optInt("page"), limit = req.optInt("limit", 25);
        boolean lastPage = true;
        if (req.optBoolean("is_featured")) {
            Map<Integer, JSONObject> byCategory = new LinkedHashMap<>();
            for (JSONObject product : products(dispensaryId, null, "")) {
                if (!product.getBoolean("featured")) continue;
                JSONObject category = product.getJSONObject("category");
                if (!byCategory.containsKey(category.getInt("id"))) {
                    byCategory.put(category.getInt("id"), new JSONObject().put("category", category).put("products", new JSONArray()));
                }
                byCategory.get(category.getInt("id")).getJSONArray("products").put(productJson(product, host));
            }
            for (JSONObject item : byCategory.values()) items.put(item);
        } else {
            Integer categoryId = Integer.valueOf(req.getString("category_id"));
            List<JSONObject> found = products(dispensaryId, categoryId, req.optString("search_string"));
            JSONArray products = new JSONArray();
            for (int i = page * limit; i < Math.min(found.size(), (page + 1) * limit); i++) products.put(productJson(found.get(i), host));
            lastPage = (page + 1) * limit >= found.size();
            // A page that finds nothing has no category in it.
            if (products.length() > 0) items.put(new JSONObject().put("category", found.get(0).getJSONObject("category")).put("products", products));
        }
        return new JSONObject().put("page", page).put("last_page", lastPage).put("items", items);
    }

    private Object productDetail(int productId, String host) throws JSONException {
        for (JSONObject product : list(data.getJSONArray("products"))) {
            if (product.getInt("id") == productId) {
                return new JSONObject().put("vendor", product.getString("vendor")).put("description", product.getString("description"))
                        .put("title", product.getString("name")).put("collection", product.getJSONObject("category").getString("category_name"))
                        .put("image", host + "images/product-" + productId + ".png").put("type", product.getString("product_type"))
                        .put("type_id", product.getJSONObject("category").getInt("id")).put("vendor_id", Math.abs(product.getString("vendor").hashCode() % 1000))
                        .put("tax_exempt", product.getBoolean("tax_exempt")).put("variant", variants(product, host));
            }
        }
        return error(4, "does not exist");
    }

    // ------------------------------------------------------------------------------- orders

    /** Checks every line against the stock; either all orders are placed or none. */
    private JSONObject checkout(JSONObject user, JSONObject req, String host) throws JSONException {
        JSONArray shortList = new JSONArray();
        for (JSONObject order : list(req.getJSONArray("orders"))) {
            JSONArray shortLines = new JSONArray();
            for (JSONObject line : list(order.getJSONArray("products"))) {
                int available = stock.containsKey(line.getString("variant_id")) ? stock.get(line.getString("variant_id")) : 0;
                if (line.getInt("quantity") > available) {
                    shortLines.put(new JSONObject().put("product_id", line.getInt("product_id")).put("variant_id", line.getInt("variant_id"))
                            .put("available_quantity", available).put("quantity", line.getInt("quantity"))
                            .put("order_quantity_is_zero", available == 0).put("out_of_stock", available == 0));
                }
            }
            if (shortLines.length() > 0) {
                shortList.put(new JSONObject().put("dispensary_id", order.getString("dispensary_id")).put("order_update_required", true)
                        .put("product", shortLines));
            }
        }
        if (shortList.length() > 0) return new JSONObject().put("success", false).put("out_of_stock_list", shortList);

        for (JSONObject order : list(req.getJSONArray("orders"))) {
            JSONObject d = dispensary(order.getString("dispensary_id"));
            double subTotal = 0;
            JSONArray lines = new JSONArray();
            for (JSONObject line : list(order.getJSONArray("products"))) {
                JSONObject[] found = variant(line.getInt("variant_id"));
                int quantity = line.getInt("quantity");
                stock.put(line.getString("variant_id"), stock.get(line.getString("variant_id")) - quantity);
                double price = found[1].getDouble("price");
                subTotal += price * quantity;
                lines.put(new JSONObject().put("variant", new JSONObject().put("name", found[0].getString("name"))
                        .put("variant_description", found[1].getDouble("option_value") + " " + found[1].getString("option_name"))
                        .put("unit_price", money(price)).put("img_url", host + "images/product-" + found[0].getInt("id") + ".png")
                        .put("is_on_sale", false)).put("quantity", String.valueOf(quantity)).put("sub_total", money(price * quantity)));
            }
            double tax = subTotal * 0.10, charges = d.getDouble("total_charges");
            JSONObject dropOff = user.getJSONObject("address");
            if (!dropOff.has("latitude") || dropOff.isNull("latitude")) dropOff = d.getJSONObject("address");
            orders.add(new JSONObject().put("order_id", String.valueOf(1000 + orders.size() + 1)).put("phone", user.getString("phone_number"))
                    .put("created", now()).put("dispensary_id", d.getString("id")).put("dispensary_name", d.getString("name"))
                    .put("variant_list", lines).put("shipping_cost", money(charges)).put("platform_fee", money(d.getDouble("platform_fee")))
                    .put("delivery_charge", money(d.getDouble("delivery_charges"))).put("tax_percentage", "10.00")
                    .put("tax_price", money(tax)).put("total_price", money(subTotal + tax + charges)).put("payment_method", "Cash on delivery")
                    .put("pickup", d.getJSONObject("address")).put("drop_off", dropOff));
        }
        return new JSONObject().put("success", true);
    }

    private JSONObject[] variant(int variantId) throws JSONException {
        for (JSONObject product : list(data.getJSONArray("products"))) {
            for (JSONObject v : list(product.getJSONArray("variants"))) {
                if (v.getInt("id") == variantId) return new JSONObject[]{product, v};
            }
        }
        throw new JSONException("no variant " + variantId);
    }

    /** 0 processing, 1 packaging, 2 ready, 4 on its way, 5 delivered: one step each stepMillis. */
    private int status(JSONObject order) throws JSONException {
        long step = (now() - order.getLong("created")) / stepMillis;
        return step <= 2 ? (int) step : step == 3 ? 4 : 5;
    }

    private JSONObject orderListing(String phone, int type, int page, int limit, String host) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.get(i);
            if (order.getString("phone").equals(phone) && (status(order) < 5) == (type == 1)) found.add(order);
        }
        JSONArray items = new JSONArray();
        for (int i = page * limit; i < Math.min(found.size(), (page + 1) * limit); i++) {
            JSONObject order = found.get(i);
            JSONObject dropOff = order.getJSONObject("drop_off");
            items.put(orderJson(order).put("total_price", order.getString("total_price")).put("variant_list", order.getJSONArray("variant_list"))
                    .put("latitude", dropOff.optDouble("latitude")).put("longitude", dropOff.optDouble("longitude")));
        }
        return new JSONObject().put("page", page).put("last_page", (page + 1) * limit >= found.size()).put("items", items);
    }

    private JSONObject orderJson(JSONObject order) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : new String[]{"order_id", "dispensary_name", "shipping_cost", "platform_fee", "delivery_charge", "tax_percentage", "tax_price", "payment_method"}) {
            json.put(key, order.get(key));
        }
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
        return json.put("status", status(order)).put("created_on", format.format(new Date(order.getLong("created"))))
                .put("delivery_date", format.format(new Date(order.getLong("created") + 4 * stepMillis)));
    }

    private JSONObject order(String phone, String orderId) throws JSONException {
        for (JSONObject order : orders) {
            if (order.getString("phone").equals(phone) && order.getString("order_id").equals(orderId)) return order;
        }
        return null;
    }

    private JSONObject orderByRating(String phone, int ratingId) throws JSONException {
        return order(phone, String.valueOf(ratingId));
    }

    private Object trackOrder(JSONObject order, String host) throws JSONException {
        if (order == null) return error(4, "does not exist");
        int status = status(order);
        return new JSONObject().put("order", orderJson(order).put("total", order.getString("total_price")))
                .put("drop_off_address", order.getJSONObject("drop_off")).put("picup_address", order.getJSONObject("pickup"))
                .put("variant_list", order.getJSONArray("variant_list"))
                .put("driver", status >= 2 ? driver(host) : new JSONObject()).put("order_list", stops(order));
    }

    private JSONObject driver(String host) throws JSONException {
        return new JSONObject(data.getJSONObject("driver").toString()).put("img_url", host + "images/driver.png");
    }

    private JSONArray stops(JSONObject order) throws JSONException {
        JSONObject dropOff = order.getJSONObject("drop_off");
        return new JSONArray().put(new JSONObject().put("index", 0).put("latitude", dropOff.getDouble("latitude"))
                .put("longitude", dropOff.getDouble("longitude")));
    }

    /** At the pickup until the order is on its way, then along the straight way to the drop-off. */
    private double[] driverPosition(JSONObject order) throws JSONException {
        JSONObject from = order.getJSONObject("pickup"), to = order.getJSONObject("drop_off");
        double fraction = Math.max(0, Math.min(1, ((now() - order.getLong("created")) - 3.0 * stepMillis) / stepMillis));
        double lat1 = from.getDouble("latitude"), lng1 = from.getDouble("longitude");
        double lat2 = to.getDouble("latitude"), lng2 = to.getDouble("longitude");
        double bearing = (Math.toDegrees(Math.atan2(lng2 - lng1, lat2 - lat1)) + 360) % 360;
        return new double[]{lat1 + (lat2 - lat1) * fraction, lng1 + (lng2 - lng1) * fraction, bearing};
    }

    private JSONObject pendingRating(JSONObject order, String host) throws JSONException {
        int id = Integer.parseInt(order.getString("order_id"));
        JSONObject driver = driver(host);
        return orderJson(order).put("rating_id", id).put("dispensary_rating_id", id).put("total_price", order.getString("total_price"))
                .put("driver_profile", driver).put("variant_list", order.getJSONArray("variant_list"))
                .put("dispensary_rating", dispensary(order.getString("dispensary_id")).getDouble("rating"));
    }

    // ---------------------------------------------------------------------- Google web APIs

    private JSONObject google(String path, Map<String, String> query) throws JSONException {
        // Only the input parameter is read; no API key is needed here, while Google answers
        // REQUEST_DENIED without a valid one, and matching is a plain substring test over the
        // seeded places instead of Google's own prediction ranking.
        if (path.endsWith("/place/autocomplete/json")) {
            JSONArray predictions = new JSONArray();
            String input = query.containsKey("input") ? query.get("input").toLowerCase(Locale.US) : "";
            for (JSONObject place : list(data.getJSONArray("places"))) {
                String main = place.getString("street_number") + " " + place.getString("route");
                String secondary = place.getString("city") + ", " + place.getString("state_short") + ", " + place.getString("country");
                if (!input.isEmpty() && (main + " " + secondary).toLowerCase(Locale.US).contains(input)) {
                    predictions.put(new JSONObject().put("place_id", place.getString("place_id")).put("description", main + ", " + secondary)
                            .put("structured_formatting", new JSONObject().put("main_text", main).put("secondary_text", secondary)));
                }
            }
            return new JSONObject().put("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS").put("predictions", predictions);
        }
        if (path.endsWith("/place/details/json")) {
            for (JSONObject place : list(data.getJSONArray("places"))) {
                if (place.getString("place_id").equals(query.get("placeid"))) {
                    JSONArray components = new JSONArray()
                            .put(component(place.getString("street_number"), place.getString("street_number"), "street_number"))
                            .put(component(place.getString("route"), place.getString("route"), "route"))
                            .put(component(place.getString("city"), place.getString("city"), "locality"))
                            .put(component(place.getString("state"), place.getString("state_short"), "administrative_area_level_1"))
                            .put(component(place.getString("country"), "US", "country"));
                    if (!place.getString("zip").isEmpty()) components.put(component(place.getString("zip"), place.getString("zip"), "postal_code"));
                    return new JSONObject().put("status", "OK").put("result", new JSONObject().put("address_components", components)
                            .put("geometry", new JSONObject().put("location", new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng")))));
                }
            }
            return new JSONObject().put("status", "NOT_FOUND");
        }
        if (path.endsWith("/directions/json")) return directions(query);
        return new JSONObject().put("status", "INVALID_REQUEST");
    }

    private JSONObject component(String longName, String shortName, String type) throws JSONException {
        return new JSONObject().put("long_name", longName).put("short_name", shortName).put("types", new JSONArray().put(type));
    }

    /** A driving route through the points in order: straight legs at 30 km/h. */
    private JSONObject directions(Map<String, String> query) throws JSONException {
        List<double[]> points = new ArrayList<>();
        points.add(point(query.get("origin")));
        if (query.containsKey("waypoints")) {
            for (String waypoint : query.get("waypoints").split("\\|")) {
                if (!waypoint.trim().isEmpty() && !waypoint.startsWith("optimize")) points.add(point(waypoint));
            }
        }
        points.add(point(query.get("destination")));
        JSONArray legs = new JSONArray();
        for (int i = 0; i + 1 < points.size(); i++) {
            double[] a = points.get(i), b = points.get(i + 1);
            double km = miles(a[0], a[1], b[0], b[1]) * 1.609344;
            int seconds = (int) Math.round(km / 30.0 * 3600);
            JSONObject step = new JSONObject().put("polyline", new JSONObject().put("points", encode(a, b)));
            legs.put(new JSONObject().put("distance", new JSONObject().put("text", String.format(Locale.US, "%.1f km", km)).put("value", (int) (km * 1000)))
                    .put("duration", new JSONObject().put("text", Math.max(1, seconds / 60) + " mins").put("value", seconds))
                    .put("steps", new JSONArray().put(step)));
        }
        return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(new JSONObject().put("legs", legs)));
    }

    private double[] point(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Google's encoded polyline of the points from a to b, ten steps along the way. */
    private String encode(double[] a, double[] b) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (int i = 0; i <= 10; i++) {
            long lat = Math.round((a[0] + (b[0] - a[0]) * i / 10.0) * 1e5), lng = Math.round((a[1] + (b[1] - a[1]) * i / 10.0) * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    out.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                out.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    // ------------------------------------------------------------------------------ helpers

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("rest_error_code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "$%.2f", value);
    }

    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) items.add(array.getJSONObject(i));
        return items;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
