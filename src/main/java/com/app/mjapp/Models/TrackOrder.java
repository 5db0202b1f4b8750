/*
 * Bundles an Order, its DriverProfile and a list of OrderList entries into one object. The
 * constructor and setters store each reference as given, without checks, so any of them is null if
 * the caller passes null.
 */
package com.app.mjapp.Models;

import java.util.ArrayList;

public class TrackOrder {
    Order order;
    DriverProfile driver_profile;
    ArrayList<OrderList> orderLists;

    public TrackOrder(Order order, DriverProfile driver_profile,ArrayList<OrderList> orderLists) {
        this.order = order;
        this.driver_profile = driver_profile;
        this.orderLists = orderLists;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public DriverProfile getDriver_profile() {
        return driver_profile;
    }

    public void setDriver_profile(DriverProfile driver_profile) {
        this.driver_profile = driver_profile;
    }

    public ArrayList<OrderList> getOrderLists() {
        return orderLists;
    }

    public void setOrderLists(ArrayList<OrderList> orderLists) {
        this.orderLists = orderLists;
    }
}
