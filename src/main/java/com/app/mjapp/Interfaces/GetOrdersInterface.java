/*
 * Delivers an order listing, or the error of the request.
 */
package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.OrderListing;

public interface GetOrdersInterface {

    void getOrder(OrderListing order, String error);
}
