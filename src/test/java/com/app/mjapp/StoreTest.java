/*
 * Robolectric tests of the store as a guest or a signed-in user: the city picker and its zip
 * search, the dispensary list with category tabs, search, sort orders, paging and nearby sort from
 * a simulated GPS fix, the drawer's screens, logout and the pending-rating dialog. The static
 * helpers open the store, read the fragment in R.id.fragment_container, collect the visible row
 * names and count listing calls in the backend's request log. The tall screen qualifier lets every
 * row of a short list lay out at once, so each page that arrives is on screen and asks for the
 * next.
 */
package com.app.mjapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.mjapp.Fragments.OrderFragment;
import com.app.mjapp.Fragments.StatesFragment;
import com.app.mjapp.Fragments.StoreFragment;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.Variant;
import com.app.mjapp.Utils.Cart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StoreTest extends AppTest {


    /**
     * Tapping guest on the landing page opens StoreActivity; with no city chosen it first shows
     * StatesFragment.
     */
    static StoreActivity openStoreAsGuest() {
        IntermediateActivity landing = (IntermediateActivity) Harness.launch();
        landing.findViewById(R.id.tv_guest).performClick();
        return Harness.next(landing);
    }

    static Fragment shown(StoreActivity store) {
        return store.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Only rows the RecyclerView has laid out are read, not every adapter item, and a row without
     * a view of that id is skipped rather than added as null.
     */
    static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void pullToRefreshOfflineStopsItsSpinner() throws Exception {
        chooseLosAngeles();
        StoreActivity store = openStoreAsGuest();
        // At least five rows means the first page is in, since five is the backend's default page
        // size.
        Harness.waitFor(() -> shownNames(store).size() >= 5);
        // The current network is saved so it can be put back at the end; setting it to null makes
        // the device offline for the pull.
        android.net.NetworkInfo online = OrdersTest.network();
        OrdersTest.setOnline(null);
        android.support.v4.widget.SwipeRefreshLayout refresh = shown(store).getView().findViewById(R.id.swipeRefreshLayoutHome);
        OrdersTest.pull(refresh);
        // The spinner must stop on its own, since no reply comes back while offline.
        Harness.idleFor(100);
        assertFalse(refresh.isRefreshing());
        OrdersTest.setOnline(online);
    }

    @Test
    public void aSearchStillWaitingWhenTheStoreIsLeftIsDropped() throws Exception {
        chooseLosAngeles();
        StoreActivity store = openStoreAsGuest();
        Harness.waitFor(() -> shownNames(store).size() >= 5);
        ((EditText) shown(store).getView().findViewById(R.id.etSearch)).setText("park");
        // The search runs only after a delay (other tests idle 1600 ms after typing), so leaving
        // for the order screen at once leaves it pending; after that delay the order screen must
        // still be shown.
        store.findViewById(R.id.order_ll).performClick();
        Harness.idleFor(1600);
        assertTrue(shown(store) instanceof OrderFragment);
    }

    @Test
    public void cityPickerListsFiltersAndOpensTheStore() throws Exception {
        StoreActivity store = openStoreAsGuest();
        assertTrue(shown(store) instanceof StatesFragment);
        View states = shown(store).getView();
        RecyclerView cities = states.findViewById(R.id.cities);
        // All three cities are listed before any zip is typed.
        Harness.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getItemCount() == 3);

        EditText zip = states.findViewById(R.id.et_zip);
        // No city has a zip that starts with "99", so the backend returns an empty list with code
        // 4 and the "no city found" view shows.
        zip.setText("99");
        zip.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Harness.waitFor(() -> states.findViewById(R.id.no_city_found).getVisibility() == View.VISIBLE);

        // "9" is a prefix of a zip in each of the three cities, so all three rows come back and
        // row 1 can be tapped.
        zip.setText("9");
        zip.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Harness.waitFor(() -> states.findViewById(R.id.no_city_found).getVisibility() == View.GONE && cities.getChildCount() == 3);
        Harness.clickRow(cities, 1);
        Harness.waitFor(() -> shown(store) instanceof StoreFragment);
        assertEquals("San Francisco", prefs.getValue("selected_city", ""));

        store.findViewById(R.id.ivHome).performClick();
        // The idle gives the move back to the city picker time to finish.
        Harness.idleFor(1100);
        assertTrue(shown(store) instanceof StatesFragment);
        View again = shown(store).getView();
        EditText zip2 = again.findViewById(R.id.et_zip);
        // "900" matches only Los Angeles, and a single match opens its store without a tap on a
        // row.
        zip2.setText("900");
        zip2.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Harness.waitFor(() -> shown(store) instanceof StoreFragment);
        assertEquals("Los Angeles", prefs.getValue("selected_city", ""));
    }

    /**
     * Position 0 is Los Angeles and position 1 San Francisco, following the order of the full
     * list.
     */
    static StoreActivity openCity(int position) throws Exception {
        StoreActivity store = openStoreAsGuest();
        RecyclerView cities = shown(store).getView().findViewById(R.id.cities);
        Harness.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getItemCount() == 3);
        Harness.clickRow(cities, position);
        Harness.waitFor(() -> shown(store) instanceof StoreFragment);
        return store;
    }

    static List<String> shownNames(StoreActivity store) {
        // Gives an empty list while another fragment is shown, so waitFor can poll through
        // fragment changes.
        return shown(store) instanceof StoreFragment ? names(shown(store).getView().findViewById(R.id.rv_dispensary)) : new ArrayList<>();
    }

    /** The names shown, as a user sees them scrolling to the end of the list. */
    static List<String> names(RecyclerView list) {
        // Scrolling to the last item makes the list lay out its end rows, which also lets an
        // end-of-list load fire.
        if (list.getAdapter() != null) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return rowTexts(list, R.id.dispensary_name);
    }

    static long listingRequests(StandInBackend backend) {
        // Both route names count, as either may be called for a listing.
        return backend.requests().stream().filter(p -> p.endsWith("get_business_outlets") || p.endsWith("get_dispensary_listing")).count();
    }

    /**
     * Opens the sort sheet, waits for it to show, taps the chosen order, then waits out the
     * reload.
     */
    static void sortBy(StoreActivity store, int layout) {
        shown(store).getView().findViewById(R.id.ivSortBy).performClick();
        Harness.idleFor(500);
        shown(store).getView().findViewById(layout).performClick();
        Harness.idleFor(1600);
    }

    /** The list comes to show these names, and still shows them once every reload and page is in. */
    static void assertSettles(StoreActivity store, List<String> expected) throws Exception {
        Harness.waitFor(() -> shownNames(store).equals(expected), () -> shownNames(store));
        // After the first match, rounds of a real sleep and an idle let replies from the backend's
        // own threads and any late pages arrive; a list that changes after matching fails the
        // final check.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            Harness.idleFor(1500);
        }
        assertEquals(expected, shownNames(store));
    }

    @Test
    public void categoriesAreTabsAndTheirDispensariesAreListedSearchedSortedAndPaged() throws Exception {
        // With pages of three, the eight Los Angeles dispensaries in this category come in ceil(8
        // / 3) = 3 pages, hence three listing calls below.
        backend.pageSize = 3;
        StoreActivity store = openCity(0);
        View view = shown(store).getView();
        TabLayout tabs = view.findViewById(R.id.tabLayoutCategory);
        Harness.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Dispensaries", tabs.getTabAt(0).getCustomView().<TextView>findViewById(R.id.tvBusinessCategory).getText().toString());
        RecyclerView list = view.findViewById(R.id.rv_dispensary);
        // The rows all show, so each page that arrives asks for the next, up to the last.
        List<String> byName = Arrays.asList("Amber Valley", "Blue Ridge Botanicals", "Canyon Care", "Echo Park Wellness",
                "Green Leaf", "Harbor Greens", "Sunset Remedies", "Westside Relief");
        // With no sort chosen the list is in name order.
        Harness.waitFor(() -> names(list).equals(byName));
        Harness.idleFor(1100);
        assertEquals(3, listingRequests(backend));

        EditText search = view.findViewById(R.id.etSearch);
        search.setText("park");
        Harness.idleFor(1600);
        // "park" matches one name, which fits in one page and takes one listing call.
        Harness.waitFor(() -> names(list).equals(Arrays.asList("Echo Park Wellness")));
        search.setText("");
        Harness.idleFor(1600);
        Harness.waitFor(() -> names(list).equals(byName));
        Harness.idleFor(1100);
        // Three pages, then one for the search, then three again once the search is cleared.
        assertEquals(3 + 1 + 3, listingRequests(backend));

        // Each order from the sort screen, in pages of three that do not fill the screen.
        sortBy(store, R.id.layoutMostPopular);
        assertSettles(store, Arrays.asList("Amber Valley", "Green Leaf", "Canyon Care", "Westside Relief",
                "Blue Ridge Botanicals", "Sunset Remedies", "Harbor Greens", "Echo Park Wellness"));
        sortBy(store, R.id.layoutRecentUpdated);
        assertSettles(store, Arrays.asList("Westside Relief", "Sunset Remedies", "Echo Park Wellness",
                "Harbor Greens", "Green Leaf", "Canyon Care", "Blue Ridge Botanicals", "Amber Valley"));
        sortBy(store, R.id.layoutAZ);
        assertSettles(store, byName);
        ((TabLayout) shown(store).getView().findViewById(R.id.tabLayoutCategory)).getTabAt(1).select();
        Harness.waitFor(() -> shownNames(store).equals(Arrays.asList("Downtown Express")));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aScrollToTheEndAsksForOnePageAfterTheListWasRebuilt() throws Exception {
        backend.pageSize = 3;
        StoreActivity store = openCity(0);
        View view = shown(store).getView();
        TabLayout tabs = view.findViewById(R.id.tabLayoutCategory);
        RecyclerView list = view.findViewById(R.id.rv_dispensary);
        Harness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        tabs.getTabAt(1).select();
        Harness.idleFor(1600);
        // Switching tabs rebuilds the list with the other category's single row, and switching
        // back rebuilds it with three.
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 1);
        tabs.getTabAt(0).select();
        Harness.idleFor(1600);
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.scrollToPosition(2);
        // Scrolling to row 2 asks for page 1, taking the list from three rows to six.
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 6);
        Harness.idleFor(1500);
        // Of every load in this test (the first one, both tab switches and the scroll) only one
        // may go to get_dispensary_listing, so the rebuilt list must not ask for a page twice.
        assertEquals(1, backend.requests().stream().filter(p -> p.endsWith("get_dispensary_listing")).count());
    }

    static void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stamped with the current time so it counts as fresh.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void nearbySortUsesTheDeviceLocation() throws Exception {
        backend.pageSize = 3;
        // The GPS provider is turned on and both location permissions granted before the store
        // opens, so the nearby sort can read a location.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        StoreActivity store = openCity(0);
        // Eight names means all three pages of three are in before the sort changes.
        Harness.waitFor(() -> shownNames(store).size() == 8);
        // The device knows where it is at once.
        shown(store).getView().findViewById(R.id.ivSortBy).performClick();
        Harness.idleFor(500);
        shown(store).getView().findViewById(R.id.layoutNearBy).performClick();
        Harness.idleFor(100);
        // The fix comes just after nearby is chosen; the list is then sorted by distance from this
        // point, closest first, and the latitude is saved in prefs.
        fix(34.0779, -118.2610);
        assertSettles(store, Arrays.asList("Echo Park Wellness", "Amber Valley", "Westside Relief", "Green Leaf",
                "Blue Ridge Botanicals", "Canyon Care", "Sunset Remedies", "Harbor Greens"));
        assertEquals("34.0779", prefs.getValue("latitude", ""));

        // The fix comes while the list reloads from the last known point, as a real one takes a moment.
        sortBy(store, R.id.layoutNearBy);
        // A point farther south; the list first reloads from the saved point, then again from this
        // fix, and only the final order is checked.
        fix(33.74, -118.28);
        assertSettles(store, Arrays.asList("Harbor Greens", "Westside Relief", "Green Leaf", "Amber Valley",
                "Echo Park Wellness", "Sunset Remedies", "Blue Ridge Botanicals", "Canyon Care"));
    }

    @Test
    public void tappedDispensaryOpensItsPageAndTheDrawerOpensEachScreen() throws Exception {
        // San Francisco has two dispensaries, the first being Bay Bloom.
        StoreActivity store = openCity(1);
        RecyclerView list = shown(store).getView().findViewById(R.id.rv_dispensary);
        Harness.waitFor(() -> names(list).size() == 2);
        Harness.clickRow(list, 0);
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(DispensaryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the tapped row's Dispensary as the Parcelable "model" extra.
        assertEquals("Bay Bloom", detail.<Dispensary>getParcelableExtra("model").getName());

        store.findViewById(R.id.order_ll).performClick();
        Harness.idleFor(100);
        assertTrue(shown(store) instanceof OrderFragment);
        store.findViewById(R.id.history_ll).performClick();
        Harness.idleFor(100);
        // The history item opens the order fragment on its tab 1.
        assertEquals(1, shown(store).getArguments().getInt("tab"));
        store.findViewById(R.id.home_ll).performClick();
        Harness.idleFor(100);
        assertTrue(shown(store) instanceof StoreFragment);
        Intent[] started = new Intent[1];
        store.findViewById(R.id.rl_privacy_policy).performClick();
        Harness.assertStarted(store, BrowserActivity.class, started);
        assertEquals("Privacy Policy", started[0].getStringExtra("title"));
        store.findViewById(R.id.rl_terms_conditions).performClick();
        Harness.assertStarted(store, BrowserActivity.class, started);
        assertEquals("Terms & Conditions", started[0].getStringExtra("title"));
        // A guest's settings lead to sign-in.
        store.findViewById(R.id.settings_ll).performClick();
        Harness.assertStarted(store, PhoneNumberActivity.class, null);
    }

    @Test
    public void logoutWarnsAboutARunningOrderThenSignsOutAndEmptiesTheCart() throws Exception {
        StoreActivity store = Harness.signIn(backend, "4155550102", "+14155550102");
        // A placed order that is still running is why the logout dialog shows its warning.
        Harness.placeOrder("201", 1007, 50071);
        // Something is put in the cart so the check after logout shows the cart was emptied.
        Cart.addToCart(new Dispensary("Bay Bloom", 1.0, null, "", "+1", "", "202", "", "", "", 5.0, 2.0, 3.0, 4f),
                new Variant("s", "p", "g", "b", "n", 1, 3.5, 2, 50099, 10.0, ""));
        store.findViewById(R.id.logout_ll).performClick();
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(store.getString(R.string.stringAlertLogout), message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Harness.waitFor(() -> store.isFinishing());
        Harness.assertStarted(store, IntermediateActivity.class, null);
        assertEquals("", prefs.getValue("auth_token", ""));
        assertFalse(prefs.getBool("islogin", false));
        assertTrue(Cart.isCartEmpty());
        // Logout also resets the saved server to the backend's live client URL.
        assertEquals(backend.clientUrl(), prefs.getValue("server", ""));
    }

    @Test
    public void pendingRatingShowsTheRatingDialogOnTheStore() throws Exception {
        chooseLosAngeles();
        StoreActivity store = Harness.signIn(backend, "2135550101", "+12135550101");
        // The test waits until the app has asked for a pending rating; with no delivered order the
        // backend answers code 4, so no dialog may show.
        Harness.waitFor(() -> backend.requests().contains("/client/get_pending_rating"));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        Harness.placeOrder("101", 1001, 50011);
        Harness.placeOrder("102", 1006, 50061);
        // Five steps after placing, (now - created) / stepMillis = 5, so both orders count as
        // delivered and both can be rated.
        backend.advance(5 * backend.stepMillis);

        // Submitting sends the driver's and the business's ratings.
        StoreActivity again = Robolectric.buildActivity(StoreActivity.class).setup().get();
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog rating = ShadowDialog.getLatestDialog();
        // The driver's bar is touched at three quarters of its width to set a rating before
        // submitting.
        Harness.touch(rating.findViewById(R.id.ratingBarDriver), 0.75f);
        Harness.touch(rating.findViewById(R.id.submitRating), 0.5f);
        Harness.waitFor(() -> backend.orders().stream().filter(o -> "rated".equals(o.optString("rating_state"))).count() == 1);

        // The other one: dismissed once it stays pending, dismissed twice it is cancelled.
        Robolectric.buildActivity(StoreActivity.class).setup();
        // A new dialog object means the other order's rating is shown.
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != rating && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss).performClick();
        Robolectric.buildActivity(StoreActivity.class).setup();
        Harness.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss).performClick();
        Harness.waitFor(() -> backend.orders().stream().filter(o -> "cancelled".equals(o.optString("rating_state"))).count() == 1);
    }
}
