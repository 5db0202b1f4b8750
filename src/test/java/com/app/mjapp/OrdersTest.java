/*
 * Robolectric tests of the running orders, past orders, tracking and rating screens, driven
 * through sign-in and a backend whose clock is moved on with backend.advance in multiples of
 * stepMillis so orders move through their statuses. Static helpers find the running or past tab
 * attached under the shown fragment, read card texts from its list, pull to refresh, scroll to the
 * end to make paging run, and switch the active network off and on. Tests often count the request
 * paths the backend recorded before an action, then wait for that count to grow, so they know a
 * reply was asked for before checking the screen.
 */
package com.app.mjapp;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.mjapp.Fragments.OrderFragment;
import com.app.mjapp.Fragments.PastOrderFragment;
import com.app.mjapp.Fragments.RunningOrderFragment;
import com.app.mjapp.Fragments.StoreFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen qualifier lets a RecyclerView lay out many rows as children at once, which the
 * row-text helpers read; one test overrides it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class OrdersTest extends AppTest {


    @Before
    public void setUp() {
        // Each test starts with Los Angeles chosen, before signing in or opening any screen.
        chooseLosAngeles();
    }

    /**
     * Walks the child fragments of whatever fragment the store shows and returns the first of the
     * given class, so it only finds a tab that is already attached; if none matches, the test
     * fails with an AssertionError naming the class.
     */
    static <T extends Fragment> T tab(StoreActivity store, Class<T> type) {
        Fragment orders = StoreTest.shown(store);
        for (Fragment child : orders.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) return type.cast(child);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Both the running and the past tab keep their cards in a list with the rv_running_orders id,
     * so this one helper serves both; it returns the text of the given view id from each laid-out
     * row.
     */
    static List<String> cards(Fragment list, int id) {
        RecyclerView cards = list.getView().findViewById(R.id.rv_running_orders);
        return StoreTest.rowTexts(cards, id);
    }

    /**
     * Signs in with the local and the international form of the same number, opens the orders tab
     * and idles 200 ms so its fragments attach before tab() looks for them.
     */
    static StoreActivity openOrders(StandInBackend backend) throws Exception {
        StoreActivity store = Harness.signIn(backend, "2135550101", "+12135550101");
        store.findViewById(R.id.order_ll).performClick();
        Harness.idleFor(200);
        return store;
    }

    /** Pulls the list down, as a finger does, for its refresh. */
    static void pull(SwipeRefreshLayout refresh) throws Exception {
        // setRefreshing alone does not call the listener, so the spinner is shown first and then
        // the private mListener is read by reflection and called, the same order a real swipe
        // gives; renaming that field in the support library breaks this helper.
        refresh.setRefreshing(true);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    static void scrollToEnd(Fragment list) throws Exception {
        NestedScrollView scroll = list.getView().findViewById(R.id.nestedScrollView);
        // Scrolls so the bottom of the scroll view's only child meets the bottom of the viewport;
        // e.g. a child 3000 tall in a view 2400 tall scrolls to y 600.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        // What the window does after a scroll, at its next frame.
        java.lang.reflect.Method changed = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        // dispatchOnScrollChanged is not public, so it is made accessible and invoked to run any
        // scroll-changed listener, such as one that asks for the next page, at once.
        changed.setAccessible(true);
        changed.invoke(scroll.getViewTreeObserver());
    }

    /**
     * Sets the network ConnectivityManager reports as active; passing null makes the app see no
     * connection.
     */
    static void setOnline(android.net.NetworkInfo network) {
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(network);
    }

    /**
     * Returns the current active network so a test can restore it after going offline.
     */
    static android.net.NetworkInfo network() {
        return ((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /**
     * Counts recorded requests whose path ends in get_order_listing; tests take this count before
     * an action and wait for it to grow to know a listing was asked for.
     */
    static long listings(StandInBackend backend) {
        return backend.requests().stream().filter(path -> path.endsWith("get_order_listing")).count();
    }

    @Test
    public void runningOrdersPageOnAfterAnOfflineScrollARefreshAndAnEmptyLaterPage() throws Exception {
        StoreActivity store = Harness.signIn(backend, "2135550101", "+12135550101");
        // Orders 1001 to 1011 use product 1005 and variant 50051, the last ten use 1001 and 50011;
        // at ten per page, as the waits expect, that gives pages of 10, 10 and 1.
        for (int i = 0; i < 21; i++) Harness.placeOrder("101", i < 11 ? 1005 : 1001, i < 11 ? 50051 : 50011);
        store.findViewById(R.id.order_ll).performClick();
        Harness.idleFor(200);
        RunningOrderFragment running = tab(store, RunningOrderFragment.class);
        Harness.waitFor(() -> cards(running, R.id.tv_order_number).size() == 10);

        // Goes offline, scrolls to the end and idles 1100 ms before restoring the network, so the
        // first attempt at the second page is made with no connection.
        android.net.NetworkInfo online = network();
        setOnline(null);
        scrollToEnd(running);
        Harness.idleFor(1100);
        setOnline(online);
        // Scrolling inside the condition repeats the trigger on every poll until the second page
        // has landed.
        Harness.waitFor(() -> {
            scrollToEnd(running);
            return cards(running, R.id.tv_order_number).size() == 20;
        });

        // A refresh while the next page waits starts again from the first page, and paging goes on.
        scrollToEnd(running);
        SwipeRefreshLayout refresh = running.getView().findViewById(R.id.swipeRefreshLayoutOrders);
        pull(refresh);
        // After the spinner stops and 1500 ms pass, only the first page is shown again, led by
        // 1021, the last of the 21 placed, so the list is newest first.
        Harness.waitFor(() -> !refresh.isRefreshing());
        Harness.idleFor(1500);
        assertEquals(10, cards(running, R.id.tv_order_number).size());
        assertEquals("1021", cards(running, R.id.tv_order_number).get(0));
        Harness.waitFor(() -> {
            scrollToEnd(running);
            return cards(running, R.id.tv_order_number).size() == 20;
        });

        // All are delivered meanwhile: the next page comes back empty and the cards shown stay.
        backend.advance(5 * backend.stepMillis);
        // Taken before the scroll so the wait below proves the next-page request went out.
        long asked = listings(backend);
        scrollToEnd(running);
        Harness.waitFor(() -> listings(backend) > asked);
        // Gives the reply time to arrive, then idles the main looper so anything it posts has run
        // before the checks.
        Thread.sleep(300);
        Harness.idleFor(100);
        // The empty page neither clears the 20 cards nor shows the empty layout.
        assertEquals(20, cards(running, R.id.tv_order_number).size());
        assertTrue(running.getView().findViewById(R.id.empty_order_layout).getVisibility() != View.VISIBLE);
    }

    @Test
    public void anOrderListedWithoutPaymentOrDateTakesNoneFromTheOrderBefore() throws Exception {
        // An order item with status 0 and zero prices; it has no payment_method or delivery_date
        // yet.
        org.json.JSONObject first = new org.json.JSONObject().put("order_id", "1").put("status", 0).put("created_on", "x").put("dispensary_name", "Green Leaf")
                .put("variant_list", new org.json.JSONArray()).put("shipping_cost", "0").put("platform_fee", "0").put("delivery_charge", "0")
                .put("tax_percentage", "0").put("tax_price", "0").put("total_price", "0");
        // Copied through its JSON text before those two keys are put on the first, so the second
        // item lacks both.
        org.json.JSONObject second = new org.json.JSONObject(first.toString()).put("order_id", "2");
        first.put("payment_method", "Cash").put("delivery_date", "03/05/2026");
        String reply = new org.json.JSONObject().put("items", new org.json.JSONArray().put(first).put(second)).toString();
        // Takes the second running order; its payment method and date must be empty, not Cash or
        // the first order's date carried over.
        com.app.mjapp.Models.Order later = com.app.mjapp.Utils.Parser.parseOrders(reply, "1").getRunning_orders().get(1);
        assertEquals("", later.getPayment_method());
        assertEquals("", later.getDelivery_date());
    }

    @Test
    public void runningOrdersShowEmptyStateThenCardsRefreshedAndPaged() throws Exception {
        StoreActivity store = openOrders(backend);
        RunningOrderFragment running = tab(store, RunningOrderFragment.class);
        View empty = running.getView().findViewById(R.id.empty_order_layout);
        Harness.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // Registers a handler for ACTION_DIAL with the tel scheme so the click can start an
        // activity that getNextStartedActivity returns.
        Harness.installHandler(Intent.ACTION_DIAL, "tel");
        running.getView().findViewById(R.id.tv_call_number).performClick();
        assertTrue(shadowOf(store).getNextStartedActivity().getData().toString().endsWith("5550100100"));

        // Eleven orders fill the first page and leave one for the next.
        for (int i = 0; i < 11; i++) Harness.placeOrder("101", 1005, 50051);
        // A refresh picks up orders placed after the tab first loaded.
        pull(running.getView().findViewById(R.id.swipeRefreshLayoutOrders));
        Harness.waitFor(() -> cards(running, R.id.tv_order_number).size() == 10);
        // The first card is the newest of the eleven, 1011, still Processing, with a $21.50 total.
        assertEquals("1011", cards(running, R.id.tv_order_number).get(0));
        assertEquals("Processing", cards(running, R.id.tv_order_status).get(0));
        assertEquals("$21.50", cards(running, R.id.total).get(0));
        // getChildAt(0) is the first laid-out card; its nested rv_products lists the ordered
        // items.
        RecyclerView products = ((RecyclerView) running.getView().findViewById(R.id.rv_running_orders)).getChildAt(0).findViewById(R.id.rv_products);
        assertEquals("Berry Gummies", StoreTest.rowTexts(products, R.id.tv_product_name).get(0));

        // One more page brings the eleventh order.
        Harness.waitFor(() -> {
            scrollToEnd(running);
            return cards(running, R.id.tv_order_number).size() == 11;
        });

        // ivInfo opens a fees dialog, read through the latest dialog's decor view.
        running.getView().findViewById(R.id.ivInfo).performClick();
        View fees = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("$2.00", ((TextView) fees.findViewById(R.id.tvPlatformFeeAmount)).getText().toString());
        assertEquals("$5.00", ((TextView) fees.findViewById(R.id.tvTotalFeeAmount)).getText().toString());
    }

    @Test
    public void pastOrdersListDeliveredOnesAndEmptyActionsLeadToTheStore() throws Exception {
        Harness.signIn(backend, "2135550101", "+12135550101");
        // Two orders are advanced five steps to delivered, then a third is placed after the
        // advance so it is still running.
        Harness.placeOrder("101", 1003, 50031);
        Harness.placeOrder("102", 1006, 50061);
        backend.advance(5 * backend.stepMillis);
        Harness.placeOrder("101", 1001, 50011);
        // A fresh store is launched after the orders exist, rather than reusing the signed-in one.
        StoreActivity store = (StoreActivity) Harness.launch();
        store.findViewById(R.id.history_ll).performClick();
        Harness.idleFor(200);
        PastOrderFragment past = tab(store, PastOrderFragment.class);
        // The history tab lists only the two delivered orders.
        Harness.waitFor(() -> cards(past, R.id.tv_order_number).size() == 2);
        assertEquals("Delivered", cards(past, R.id.tv_order_status).get(0));
        // The running tab is attached under the same parent and holds the third order.
        RunningOrderFragment running = tab(store, RunningOrderFragment.class);
        Harness.waitFor(() -> cards(running, R.id.tv_order_number).size() == 1);

        // Five more steps deliver the third, so the orders tab shows its empty layout, and browse
        // stores switches the shown fragment to StoreFragment.
        backend.advance(5 * backend.stepMillis);
        store.findViewById(R.id.order_ll).performClick();
        Harness.idleFor(200);
        RunningOrderFragment none = tab(store, RunningOrderFragment.class);
        Harness.waitFor(() -> none.getView().findViewById(R.id.empty_order_layout).getVisibility() == View.VISIBLE);
        none.getView().findViewById(R.id.tv_browse_stores).performClick();
        Harness.idleFor(200);
        assertTrue(StoreTest.shown(store) instanceof StoreFragment);
        Harness.waitFor(() -> StoreTest.shownNames(store).size() >= 5);
    }

    /**
     * getMapAsync hands the map to a callback, so it goes into a one-slot array the lambda can
     * write; after idling 10 ms the slot is read, and null comes back if the callback has not run.
     * RefineLocationActivity keeps its map fragment under refine_map, other activities under map.
     */
    static GoogleMap map(android.support.v4.app.FragmentActivity track) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) track.getSupportFragmentManager().findFragmentById(track instanceof RefineLocationActivity ? R.id.refine_map : R.id.map)).getMapAsync(m -> map[0] = m);
        Harness.idleFor(10);
        return map[0];
    }

    /**
     * Returns the first marker whose icon was made from the given drawable resource, or null;
     * markers with no icon are skipped.
     */
    static Marker markerWithIcon(GoogleMap map, int icon) {
        for (Marker marker : map.getMarkers()) if (marker.getIcon() != null && marker.getIcon().resourceId == icon) return marker;
        return null;
    }

    /**
     * Opens the orders tab, waits for exactly one running card, taps its track link and returns
     * the activity started next.
     */
    static TrackOrderActivity track(StoreActivity store) throws Exception {
        store.findViewById(R.id.order_ll).performClick();
        Harness.idleFor(200);
        RunningOrderFragment running = tab(store, RunningOrderFragment.class);
        Harness.waitFor(() -> cards(running, R.id.tv_order_number).size() == 1);
        running.getView().findViewById(R.id.tv_track).performClick();
        return Harness.next(store);
    }

    /** Signs in, places an order ready for delivery and opens its tracking once the order is shown. */
    static TrackOrderActivity trackReadyOrder(StandInBackend backend) throws Exception {
        StoreActivity store = Harness.signIn(backend, "2135550101", "+12135550101");
        Harness.placeOrder("101", 1001, 50011);
        // Two steps plus one second puts the backend clock just past this order's second step.
        backend.advance(2 * backend.stepMillis + 1000);
        TrackOrderActivity track = track(store);
        TextView status = track.findViewById(R.id.order_status_track);
        // A non-empty status shows the tracking reply has been drawn.
        Harness.waitFor(() -> status.getText().length() > 0);
        return track;
    }

    @Test
    public void trackingShowsTheOrderThePickupMarkerAndTheSheet() throws Exception {
        TrackOrderActivity track = trackReadyOrder(backend);
        assertEquals("1001", ((TextView) track.findViewById(R.id.oder_num_track)).getText().toString());
        assertTrue(((TextView) track.findViewById(R.id.tv_delivery_address_value)).getText().toString().contains("250 S Grand Ave"));
        assertEquals("Dana Reyes", ((TextView) track.findViewById(R.id.driver_name)).getText().toString());

        // The pickup marker carries the dispensary name as its snippet and its info window is
        // already open, with that name in the custom snippet view.
        Marker pickup = markerWithIcon(map(track), R.drawable.ic_marker_pickup);
        assertNotNull(pickup);
        assertEquals("Green Leaf", pickup.getSnippet());
        assertTrue(pickup.isInfoWindowShown());
        assertEquals("Green Leaf", ((TextView) map(track).getShownInfoWindow().findViewById(R.id.tv_info_snippet)).getText().toString());

        // The check only needs the sheet's state to change on the button, whichever way.
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(track.findViewById(R.id.bottom_sheet_layout));
        int before = sheet.getState();
        track.findViewById(R.id.sheet_button).performClick();
        Harness.idleFor(500);
        assertTrue(sheet.getState() != before);

        Harness.installHandler(Intent.ACTION_DIAL, "tel");
        track.findViewById(R.id.call_driver).performClick();
        // The driver's number is dialled in full tel: form.
        assertEquals("tel:+15550109999", shadowOf(track).getNextStartedActivity().getData().toString());
    }

    @Test
    public void liveTrackingMovesTheDriverDrawsTheRouteAndClosesOnDelivery() throws Exception {
        StoreActivity store = Harness.signIn(backend, "2135550101", "+12135550101");
        Harness.placeOrder("101", 1001, 50011);
        // Three and a quarter steps put the driver a quarter of the way along, which the latitude
        // check below expects.
        backend.advance(3 * backend.stepMillis + backend.stepMillis / 4);
        TrackOrderActivity track = track(store);
        Harness.waitFor(() -> ((TextView) track.findViewById(R.id.order_status_track)).getText().length() > 0);
        // Asks for the driver position once by hand instead of waiting for a poll.
        track.getDriverPosition();
        GoogleMap map = map(track);
        // Waits for both the driver marker and a drawn route.
        Harness.waitFor(() -> markerWithIcon(map, R.drawable.ic_marker_driver) != null && !map.getPolylines().isEmpty());
        Marker driver = markerWithIcon(map, R.drawable.ic_marker_driver);
        double first = driver.getPosition().latitude;
        // A quarter of the way from Green Leaf (34.0505) to the customer (34.0537).
        assertEquals(34.0505 + 0.0032 / 4, first, 0.0002);
        // The dropoff marker's title ends in " away" once a distance is known.
        Harness.waitFor(() -> markerWithIcon(map, R.drawable.ic_marker_dropoff) != null
                && markerWithIcon(map, R.drawable.ic_marker_dropoff).getTitle().endsWith(" away"));

        // Half a step more moves the driver to three quarters: 34.0505 + 0.0024 = 34.0529, past
        // the first 34.0513 plus 0.001.
        backend.advance(backend.stepMillis / 2);
        track.getDriverPosition();
        Harness.waitFor(() -> driver.getPosition().latitude > first + 0.001);
        List<?> route = map.getPolylines().get(0).getPoints();
        // The route has more than its two end points.
        assertTrue(route.size() > 2);

        // A full step more ends the order; the static refresh callback reloads the screen, which
        // then finishes and sets OrderFragment.should_replace.
        backend.advance(backend.stepMillis);
        TrackOrderActivity.refreshView.updateView("track");
        Harness.waitFor(track::isFinishing);
        assertTrue(OrderFragment.should_replace);
    }

    /**
     * Counts recorded requests whose path ends in get_driver_position.
     */
    static long driverPolls(StandInBackend backend) {
        return backend.requests().stream().filter(path -> path.endsWith("get_driver_position")).count();
    }

    @Test
    public void trackingRepliesBeforeTheMapIsReadyAreDrawnOnceItIs() throws Exception {
        TrackOrderActivity track = trackReadyOrder(backend);
        TextView status = track.findViewById(R.id.order_status_track);
        GoogleMap map = map(track);

        // The map is still loading while the order and the driver's position come in.
        track.mMap = null;
        // Clearing the status lets the wait below know a fresh reply was drawn.
        status.setText("");
        TrackOrderActivity.refreshView.updateView("track");
        Harness.waitFor(() -> status.getText().length() > 0);
        // One more step moves the order on; the status reads On Its way after the reload, still
        // with no map.
        backend.advance(backend.stepMillis);
        TrackOrderActivity.refreshView.updateView("track");
        Harness.waitFor(() -> "On Its way".equals(status.getText().toString()));
        // Taken first so the wait proves the manual poll went out while mMap was null.
        long polls = driverPolls(backend);
        track.getDriverPosition();
        Harness.waitFor(() -> driverPolls(backend) > polls);
        Thread.sleep(300);
        Harness.idleFor(100);

        // Handing the map back through onMapReady must draw what comes after it: the stops marker
        // on a reload and the driver marker on a poll.
        track.onMapReady(map);
        TrackOrderActivity.refreshView.updateView("track");
        Harness.waitFor(() -> markerWithIcon(map, R.drawable.ic_marker_stops) != null);
        track.getDriverPosition();
        Harness.waitFor(() -> markerWithIcon(map, R.drawable.ic_marker_driver) != null);
        // Another step and reload end tracking, as in the live test.
        backend.advance(backend.stepMillis);
        TrackOrderActivity.refreshView.updateView("track");
        Harness.waitFor(track::isFinishing);
    }

    @Test
    public void ratingAskedForByOrdersThatWereLeftAtOnceComesAtTheNextVisit() throws Exception {
        StoreActivity store = Harness.signIn(backend, "2135550101", "+12135550101");
        Harness.placeOrder("101", 1001, 50011);
        // Five steps deliver the order, leaving a rating to ask for.
        backend.advance(5 * backend.stepMillis);
        // Counted before the visits so the wait proves the pending-rating request went out.
        long asked = backend.requests().stream().filter(path -> path.endsWith("get_pending_rating")).count();
        // Orders is opened and at once left for settings, each transaction run straight away, so
        // the reply arrives after the orders screen is gone.
        store.findViewById(R.id.order_ll).performClick();
        store.getSupportFragmentManager().executePendingTransactions();
        store.findViewById(R.id.settings_ll).performClick();
        store.getSupportFragmentManager().executePendingTransactions();
        Harness.waitFor(() -> backend.requests().stream().filter(path -> path.endsWith("get_pending_rating")).count() > asked);
        Thread.sleep(300);
        Harness.idleFor(100);
        // Passes whether no dialog was ever shown or the last one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // Coming back to orders asks again, and now the rating dialog shows.
        store.findViewById(R.id.order_ll).performClick();
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * This test overrides the class's tall screen with a 640dp height.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void ratingFromTheOrdersScreenSubmitsOrCancels() throws Exception {
        StoreActivity store = Harness.signIn(backend, "2135550101", "+12135550101");
        // Two delivered orders from two dispensaries, so two ratings are pending.
        Harness.placeOrder("101", 1001, 50011);
        Harness.placeOrder("102", 1006, 50061);
        backend.advance(5 * backend.stepMillis);
        store.findViewById(R.id.order_ll).performClick();
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog rating = ShadowDialog.getLatestDialog();
        // Touching at 95% of the bar's width must give the driver 5 stars and at 55% the business
        // 3, as the backend check below expects.
        Harness.touch(rating.findViewById(R.id.ratingBarDriver), 0.95f);
        Harness.touch(rating.findViewById(R.id.ratingBarBusiness), 0.55f);
        Harness.touch(rating.findViewById(R.id.submitRating), 0.5f);
        Harness.waitFor(() -> "Rating Submitted!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.orders().stream().anyMatch(o -> o.optDouble("driver_rating") == 5.0 && o.optDouble("dispensary_rating") == 3.0));

        // The other order's dialog is dismissed on two visits to history; after that exactly one
        // order has rating_state cancelled.
        for (int dismissal = 0; dismissal < 2; dismissal++) {
            store.findViewById(R.id.history_ll).performClick();
            // Each visit must show a dialog other than the one already submitted.
            Harness.waitFor(() -> ShadowDialog.getLatestDialog() != rating && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.dismiss).performClick();
            Harness.idleFor(200);
        }
        Harness.waitFor(() -> backend.orders().stream().filter(o -> "cancelled".equals(o.optString("rating_state"))).count() == 1);
    }
}
