/*
 * Robolectric tests of a dispensary's page and its product screens, entered as a guest from the
 * first city's list at the dispensary in row 4. Helpers open that page, read row texts, find the
 * items list nested in a category row and open the variants dialog; tests then follow the cart
 * through Cart's static counts and the screens' cart badges. Before each test the backend's page
 * size is set to 10, and after each the default time zone is reset because one test fixes it to
 * GMT-08:00.
 */
package com.app.mjapp;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.mjapp.Utils.Cart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ProductsTest extends AppTest {


    @Before
    public void setUp() {
        // Set before any screen asks the backend for data.
        backend.pageSize = 10;
    }

    @After
    public void tearDown() {
        // TimeZone.setDefault(null) returns to the JVM's own default zone, so the GMT-08:00 one
        // test sets does not carry into later tests.
        TimeZone.setDefault(null);
    }

    /** From the app's start, as a guest: Los Angeles, then the dispensary at that row. */
    static DispensaryDetailActivity openDispensary(int row) throws Exception {
        StoreActivity store = StoreTest.openCity(0);
        // Waiting for all eight dispensaries first keeps the clicked row index stable.
        Harness.waitFor(() -> StoreTest.shownNames(store).size() == 8);
        Harness.clickRow(StoreTest.shown(store).getView().findViewById(R.id.rv_dispensary), row);
        return Harness.next(store);
    }

    static List<String> texts(RecyclerView list, int id) {
        return StoreTest.rowTexts(list, id);
    }

    /**
     * row counts laid-out category children, not adapter positions; each category row holds its
     * own nested items list.
     */
    static RecyclerView itemsOfCategory(DispensaryDetailActivity page, int row) {
        RecyclerView categories = page.findViewById(R.id.rvFeaturedProduct);
        return categories.getChildAt(row).findViewById(R.id.rvFeaturedItems);
    }

    @Test
    public void dispensaryPageShowsDetailsHoursFeaturedProductsAndOptions() throws Exception {
        // Fixed so the expected opening state below is worked out in the same zone the page uses.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-08:00"));
        DispensaryDetailActivity page = openDispensary(4);
        TextView name = page.findViewById(R.id.tv_dispensary_name);
        Harness.waitFor(() -> name.getText().toString().equals("Green Leaf"));
        RecyclerView categories = page.findViewById(R.id.rvFeaturedProduct);
        Harness.waitFor(() -> texts(categories, R.id.tvCategory).equals(Arrays.asList("Flower", "Edibles")));
        Harness.waitFor(() -> texts(itemsOfCategory(page, 0), R.id.tvItemName).equals(Arrays.asList("Blue Dream", "Sour Diesel")));

        // Green Leaf opens 08:00 to 22:00 at GMT-08:00, the customer's own time zone.
        int now = LocalTime.now(ZoneOffset.ofHours(-8)).toSecondOfDay() / 60;
        // Minutes since midnight choose the state: 21:00 to 22:00 is Closing soon, 08:00 to 21:00
        // Open, 07:00 to 08:00 Opening soon, else Closed; e.g. 21:30 is 1290, between 1260 and
        // 1320, so Closing soon.
        String expected = now >= 8 * 60 && now < 22 * 60 ? (now >= 21 * 60 ? "Closing soon" : "Open")
                : (now < 8 * 60 && now >= 7 * 60 ? "Opening soon" : "Closed");
        assertEquals(expected, ((TextView) page.findViewById(R.id.tv_time)).getText().toString());

        // Handlers for dial, geo and https intents let each click start an activity that
        // getNextStartedActivity returns.
        Harness.installHandler(Intent.ACTION_DIAL, "tel");
        Harness.installHandler(Intent.ACTION_VIEW, "geo");
        Harness.installHandler(Intent.ACTION_VIEW, "https");
        page.findViewById(R.id.ivOptions).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.btnCallBusiness).performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertTrue(call.getData().toString().endsWith("5550100101"));
        page.findViewById(R.id.ivOptions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGetDirections).performClick();
        // Directions go through a chooser whose EXTRA_INTENT holds a geo URI with the dispensary's
        // coordinates.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData().toString().startsWith("geo:34.0505,-118.242"));
        page.findViewById(R.id.layoutWeb).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getData().toString().startsWith("https://"));
    }

    @Test
    public void seeAllPagesACategoryAndSearchesIt() throws Exception {
        DispensaryDetailActivity page = openDispensary(4);
        RecyclerView categories = page.findViewById(R.id.rvFeaturedProduct);
        Harness.waitFor(() -> texts(categories, R.id.tvCategory).size() == 2);
        // See all on the first category opens the full Flower list, three items where the page
        // showed two.
        categories.getChildAt(0).findViewById(R.id.tvSeeAll).performClick();
        AllProductsActivity all = Harness.next(page);
        RecyclerView grid = all.findViewById(R.id.rvProducts);
        Harness.waitFor(() -> texts(grid, R.id.tvItemName).equals(Arrays.asList("Blue Dream", "Sour Diesel", "Northern Lights")));
        ((EditText) all.findViewById(R.id.etSearch)).setText("north");
        // Lower-case "north" matches Northern Lights; empty text brings all three back, and text
        // with no match shows the placeholder and hides the grid.
        Harness.waitFor(() -> texts(grid, R.id.tvItemName).equals(Arrays.asList("Northern Lights")));
        ((EditText) all.findViewById(R.id.etSearch)).setText("");
        Harness.waitFor(() -> texts(grid, R.id.tvItemName).equals(Arrays.asList("Blue Dream", "Sour Diesel", "Northern Lights")));
        ((EditText) all.findViewById(R.id.etSearch)).setText("zzz");
        Harness.waitFor(() -> all.findViewById(R.id.tvPlaceholder).getVisibility() == View.VISIBLE);
        assertFalse(grid.isShown());
    }

    @Test
    public void searchInADispensaryListsMatchesOrThePlaceholder() throws Exception {
        DispensaryDetailActivity page = openDispensary(4);
        Harness.waitFor(() -> ((TextView) page.findViewById(R.id.tv_dispensary_name)).getText().length() > 0);
        page.findViewById(R.id.ivSearch).performClick();
        SearchProductActivity search = Harness.next(page);
        RecyclerView grid = search.findViewById(R.id.rvProducts);
        // All five of the dispensary's products are listed before typing.
        Harness.waitFor(() -> texts(grid, R.id.tvItemName).size() == 5);
        ((EditText) search.findViewById(R.id.etSearch)).setText("gummies");
        Harness.waitFor(() -> texts(grid, R.id.tvItemName).equals(Arrays.asList("Berry Gummies")));
        // Typing on while a search is out sends the new text too.
        ((EditText) search.findViewById(R.id.etSearch)).setText("gum");
        // Idles 1600 ms with the shorter text out before the no-match text is typed.
        Harness.idleFor(1600);
        ((EditText) search.findViewById(R.id.etSearch)).setText("zzz");
        Harness.waitFor(() -> search.findViewById(R.id.tvPlaceholder).getVisibility() == View.VISIBLE);
    }

    /** Opens the variants of the product at that place and returns the dialog's list. */
    static RecyclerView variantsDialog(RecyclerView items, int position) {
        // Idles before the touch so the list is laid out, and after it so the dialog has opened.
        Harness.idleFor(100);
        Harness.touch(items.getChildAt(position).findViewById(R.id.tvAddToCart), 0.5f);
        Harness.idleFor(100);
        return ShadowDialog.getLatestDialog().findViewById(R.id.rvVariants);
    }

    @Test
    public void variantsDialogAddsRaisesAndLowersQuantitiesAndTheCartButtonFollows() throws Exception {
        DispensaryDetailActivity page = openDispensary(4);
        Harness.waitFor(() -> itemsOfCategory(page, 0) != null && itemsOfCategory(page, 0).getChildCount() == 2);
        RecyclerView variants = variantsDialog(itemsOfCategory(page, 0), 0);
        // Blue Dream has two variants, in this order.
        assertEquals(Arrays.asList("3.5 g", "7.0 g"), texts(variants, R.id.tvVariantName));
        View first = variants.getChildAt(0);
        // Add, two raises and one lower leave 3.5 g at quantity 2; the 7.0 g is then added once.
        first.findViewById(R.id.tvAddToCart).performClick();
        first.findViewById(R.id.tvAdd).performClick();
        first.findViewById(R.id.tvAdd).performClick();
        first.findViewById(R.id.tvRemove).performClick();
        variants.getChildAt(1).findViewById(R.id.tvAddToCart).performClick();
        assertEquals("$95.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvSubTotalValue)).getText().toString());
        // The count is 2 with three units in the cart, so it counts variants, not units.
        assertEquals(2, Cart.getCartCount());
        assertEquals(2, Cart.getVariantFromCart("101", 50011).getQuantity());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDone).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlCart).getVisibility());
        assertEquals("2", ((TextView) page.findViewById(R.id.rlCart).findViewById(R.id.tvCartCount)).getText().toString());

        // The reopened dialog shows the cart's quantities: lowering 7.0 g from 1 removes it and
        // the badge drops to 1, then two lowers take 3.5 g from 2 to 0 and empty the cart.
        variants = variantsDialog(itemsOfCategory(page, 0), 0);
        variants.getChildAt(1).findViewById(R.id.tvRemove).performClick();
        assertEquals("1", ((TextView) page.findViewById(R.id.rlCart).findViewById(R.id.tvCartCount)).getText().toString());
        variants.getChildAt(0).findViewById(R.id.tvRemove).performClick();
        variants.getChildAt(0).findViewById(R.id.tvRemove).performClick();
        assertTrue(Cart.isCartEmpty());
    }

    @Test
    public void productDetailLoadsTheProductAndAddsItToTheCart() throws Exception {
        DispensaryDetailActivity page = openDispensary(4);
        // The second category, Edibles, has one item.
        Harness.waitFor(() -> itemsOfCategory(page, 1) != null && itemsOfCategory(page, 1).getChildCount() == 1);
        itemsOfCategory(page, 1).getChildAt(0).performClick();
        FeaturedProductDetailActivity detail = Harness.next(page);
        // Waits for the detail request before waiting for the progress bar to be GONE, so the bar
        // is not read before loading starts.
        Harness.waitFor(() -> backend.requests().contains("/client/get_product_detail"));
        Harness.waitFor(() -> detail.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("Mint Chocolate Bar", ((TextView) detail.findViewById(R.id.tvProductName)).getText().toString());
        assertEquals("Ten pieces of 10 mg.", ((TextView) detail.findViewById(R.id.tvDescription)).getText().toString());
        detail.findViewById(R.id.tvAddToCart).performClick();
        Harness.idleFor(100);
        RecyclerView variants = ShadowDialog.getLatestDialog().findViewById(R.id.rvVariants);
        // The second variant row is variant 50042 of product 1004.
        variants.getChildAt(1).findViewById(R.id.tvAddToCart).performClick();
        assertEquals(1, Cart.getVariantFromCart("101", 50042).getQuantity());
        assertEquals(1004, Cart.getVariantFromCart("101", 50042).getProductId());
        // The detail screen has its own cart badge, which shows 1.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tvCartCount)).getText().toString());
    }
}
