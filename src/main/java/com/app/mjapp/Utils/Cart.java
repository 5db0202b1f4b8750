package com.app.mjapp.Utils;

import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.DispensaryOrder;
import com.app.mjapp.Models.Variant;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The cart of this app run: one DispensaryOrder per dispensary, keyed by the dispensary's id and
 * kept in the order they were first added. Variants are matched by id, since screens hold Parcel
 * copies of the same dispensary and variant.
 */
public class Cart {

    /**
     * The map is static, so the cart lasts as long as the app process and every screen shares it.
     */
    private static LinkedHashMap<String, DispensaryOrder> sCart = new LinkedHashMap<>();

    /**
     * This is the live map, not a copy. Edits made through it skip the removal of emptied
     * dispensaries.
     */
    public static LinkedHashMap<String, DispensaryOrder> getCart() {
        return sCart;
    }

    public static boolean isCartEmpty() {
        return sCart.isEmpty();
    }

    /**
     * The number of lines (variants) in the cart, over all dispensaries.
     */
    public static int getCartCount() {
        int count = 0;
        for (DispensaryOrder order : sCart.values()) {
            // Counts lines, not units: a variant counts as 1 however many of it are ordered.
            count += order.getVariantsInCart().size();
        }
        return count;
    }

    public static void addToCart(Dispensary dispensary, Variant variant) {
        DispensaryOrder order = sCart.get(dispensary.getId());
        if (order == null) {
            sCart.put(dispensary.getId(), new DispensaryOrder(dispensary, new ArrayList<Variant>()));
            // Read back from the map so that order is the instance the map holds.
            order = sCart.get(dispensary.getId());
        }
        // Matching by id means a Parcel copy of a variant already here replaces that line instead
        // of adding a second one. Quantities are not summed.
        int index = indexOf(order, variant.getId());
        if (index == -1) {
            order.getVariantsInCart().add(variant);
        } else {
            order.getVariantsInCart().set(index, variant);
        }
    }

    /**
     * The variant's quantity has changed: the cart keeps the given object for that variant.
     */
    public static void updateCart(Dispensary dispensary, Variant variant) {
        addToCart(dispensary, variant);
    }

    public static void removeVariantFromCart(Dispensary dispensary, Variant variant) {
        DispensaryOrder order = sCart.get(dispensary.getId());
        if (order == null) return;
        int index = indexOf(order, variant.getId());
        if (index != -1) order.getVariantsInCart().remove(index);
        // An emptied dispensary is dropped, so isCartEmpty() turns true once the last line goes.
        if (order.getVariantsInCart().isEmpty()) sCart.remove(dispensary.getId());
    }

    public static boolean isVariantInCart(String dispensaryId, int variantId) {
        return getVariantFromCart(dispensaryId, variantId) != null;
    }

    public static Variant getVariantFromCart(String dispensaryId, int variantId) {
        DispensaryOrder order = sCart.get(dispensaryId);
        if (order == null) return null;
        int index = indexOf(order, variantId);
        return index == -1 ? null : order.getVariantsInCart().get(index);
    }

    public static void clearCart() {
        sCart.clear();
    }

    private static int indexOf(DispensaryOrder order, int variantId) {
        ArrayList<Variant> variants = order.getVariantsInCart();
        for (int i = 0; i < variants.size(); i++) {
            if (variants.get(i).getId() == variantId) return i;
        }
        return -1;
    }
}
