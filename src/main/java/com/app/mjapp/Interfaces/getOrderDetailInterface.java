/*
 * Delivers an order listing together with its driver profile, or the error of the request.
 */
package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.DriverProfile;
import com.app.mjapp.Models.OrderListing;

public interface getOrderDetailInterface {

    void getOrderDetail(OrderListing orderListing, DriverProfile driverProfile, String error);
}
