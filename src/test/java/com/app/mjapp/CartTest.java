/*
 * The tests drive the cart through the app's own views. fillCart adds variants from a dispensary
 * page's variant dialog and opens the cart. section expands the first dispensary section so its
 * totals can be read. swipeController takes the swipe callback out of the list's ItemTouchHelper.
 * The tests cover totals and fees, quantity changes and swipe removal, the guest redirect at
 * checkout, and a signed-in checkout that first trims a line to stock and then places the order.
 */
package com.app.mjapp;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.app.mjapp.Utils.Cart;
import com.app.mjapp.Utils.SwipeController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 2400dp-tall screen lays out more list rows at once, and the tests reach rows through
 * getChildAt, which finds only rows that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CartTest extends AppTest {


    @Before
    public void setUp() {
        // JUnit runs AppTest's @Before first, so the backend already exists when this is set.
        backend.pageSize = 10;
    }

    /** On Green Leaf's page: adds the first product's variants (one each, or three of the first) and opens the cart. */
    static CartActivity fillCart(DispensaryDetailActivity page, int product, int firstCount, boolean both) throws Exception {
        // itemsOfCategory is checked for null because the list may not be built yet when polling
        // starts.
        Harness.waitFor(() -> ProductsTest.itemsOfCategory(page, 0) != null && ProductsTest.itemsOfCategory(page, 0).getChildCount() == 2);
        RecyclerView variants = ProductsTest.variantsDialog(ProductsTest.itemsOfCategory(page, 0), product);
        variants.getChildAt(0).findViewById(R.id.tvAddToCart).performClick();
        // The first tap adds one, and each further tap adds one more: firstCount 3 gives one add
        // plus two increments, three in all.
        for (int i = 1; i < firstCount; i++) variants.getChildAt(0).findViewById(R.id.tvAdd).performClick();
        if (both) variants.getChildAt(1).findViewById(R.id.tvAddToCart).performClick();
        // The latest dialog is still the variants dialog, whose Done closes it before the cart
        // icon is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDone).performClick();
        page.findViewById(R.id.rlCart).performClick();
        // The cast to CartActivity holds only if the cart icon started CartActivity.
        return Harness.next(page);
    }

    static View section(CartActivity cart) {
        RecyclerView sections = cart.findViewById(R.id.rv_cart);
        View section = sections.getChildAt(0);
        // Tapping the header toggles the section, so it is tapped only when collapsed; tapping an
        // open one would close it.
        if (section.findViewById(R.id.collapsingLayout).getVisibility() != View.VISIBLE) section.findViewById(R.id.rlCartHeader).performClick();
        Harness.idleFor(100);
        return section;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void cartShowsTotalsFollowsQuantitiesRemovesSwipedLinesAndSaysWhenEmpty() throws Exception {
        // Page of dispensary 4, product 0: one of the first variant and one of the second.
        CartActivity cart = fillCart(ProductsTest.openDispensary(4), 0, 1, true);
        View section = section(cart);
        assertEquals("Green Leaf", text(section, R.id.tvCartHeader));
        // 25 + 45 = 70, 10 % tax 7, charges 5.
        assertEquals("$70.00", text(section, R.id.tvDispensarySubTotalFooter));
        assertEquals("$5.00", text(section, R.id.tv_shipment));
        assertEquals("$7.00", text(section, R.id.tv_tax_value));
        assertEquals("$82.00", text(section, R.id.tvDispensaryTotalFooter));

        RecyclerView lines = section.findViewById(R.id.rvCartItems);
        lines.getChildAt(0).findViewById(R.id.tvAdd).performClick();
        // The section is looked up again because the tap re-binds the rows.
        section = section(cart);
        // One more at 25: 70 + 25 = 95, with tax 9.50 and charges 5 giving 109.50.
        assertEquals("$95.00", text(section, R.id.tvDispensarySubTotalFooter));
        assertEquals("$109.50", text(section, R.id.tvDispensaryTotalFooter));

        section.findViewById(R.id.ivInfo).performClick();
        Dialog fees = ShadowDialog.getLatestDialog();
        // The fee dialog shows plain double text ("$2.0"), unlike the totals, and 2 + 3 = 5.
        assertEquals("$2.0", text(fees.getWindow().getDecorView(), R.id.tvPlatformFeeAmount));
        assertEquals("$3.0", text(fees.getWindow().getDecorView(), R.id.tvDeliveryFeeAmount));
        assertEquals("$5.0", text(fees.getWindow().getDecorView(), R.id.tvTotalFeeAmount));
        fees.dismiss();

        // A swipe to the left removes the line, through the swipe controller.
        for (int left = 2; left > 0; left--) {
            RecyclerView items = section(cart).findViewById(R.id.rvCartItems);
            // onSwiped is called directly, so no drag gesture is needed.
            swipeController(items).onSwiped(items.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
            Harness.idleFor(100);
            assertEquals(left - 1, Cart.getCartCount());
        }
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_empty_cart).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.tv_checkout).getVisibility());
    }

    static SwipeController swipeController(RecyclerView items) throws Exception {
        for (int i = 0; i < items.getItemDecorationCount(); i++) {
            if (items.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // Reads the private mCallback field by reflection, so this depends on that field
                // name inside ItemTouchHelper.
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (SwipeController) callback.get(items.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no swipe controller");
    }

    @Test
    public void guestIsSentToSignInAtCheckout() throws Exception {
        // No one is signed in here, so checkout must start the phone screen rather than place an
        // order.
        CartActivity cart = fillCart(ProductsTest.openDispensary(4), 0, 1, false);
        cart.findViewById(R.id.tv_checkout).performClick();
        Harness.assertStarted(cart, PhoneNumberActivity.class, null);
        assertTrue(backend.orders().isEmpty());
    }

    @Test
    public void checkoutTrimsShortLinesThenPlacesTheOrderAndOpensRunningOrders() throws Exception {
        // Signs in a user seeded on the backend through the real phone and code screens.
        StoreActivity store = Harness.signIn(backend, "2135550101", "+12135550101");
        RecyclerView cities = StoreTest.shown(store).getView().findViewById(R.id.cities);
        // The list is read only once its adapter holds all three cities.
        Harness.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getItemCount() == 3);
        Harness.clickRow(cities, 0);
        Harness.waitFor(() -> StoreTest.shownNames(store).size() == 8);
        Harness.clickRow(StoreTest.shown(store).getView().findViewById(R.id.rv_dispensary), 4);
        // Sour Diesel: three asked for, two in stock.
        CartActivity cart = fillCart(Harness.next(store), 1, 3, false);
        cart.findViewById(R.id.tv_checkout).performClick();
        // The first tap only lowers the line to 2, the stock, and places no order.
        Harness.waitFor(() -> Cart.getVariantFromCart("101", 50021) != null && Cart.getVariantFromCart("101", 50021).getQuantity() == 2);
        assertTrue(backend.orders().isEmpty());

        // The second tap, with the line now within stock, places the order.
        cart.findViewById(R.id.tv_checkout).performClick();
        Harness.waitFor(() -> cart.isFinishing());
        assertTrue(Cart.isCartEmpty());
        Intent orders = shadowOf(cart).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), orders.getComponent().getClassName());
        // The store is opened with from_push set, which the test takes as the running-orders view.
        assertTrue(orders.getBooleanExtra("from_push", false));
        assertEquals(1, backend.orders().size());
        JSONObject order = backend.orders().get(0);
        assertEquals("Green Leaf", order.getString("dispensary_name"));
        // The trimmed line, as the app sent it.
        assertEquals(1, order.getJSONArray("variant_list").length());
        assertEquals("2", order.getJSONArray("variant_list").getJSONObject(0).getString("quantity"));
    }
}
