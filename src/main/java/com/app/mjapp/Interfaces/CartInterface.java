/*
 * Callbacks for adding, removing or updating a variant in the cart.
 */
package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.Variant;

public interface CartInterface {

    void addToCart(Variant variant);

    void removeFromCart(Variant variant);

    void updateCart(Variant variant);
}
