/*
 * Holds the running and past order lists together with a single is_last_page flag. The constructor
 * and setters store the list references as given, and Container can hold one shared instance
 * through setOrderListing and getOrderListing.
 */
package com.app.mjapp.Models;

import java.util.ArrayList;

public class OrderListing {

    ArrayList<Order> running_orders;
    ArrayList<Order> past_orders;
    /**
     * One flag covers both lists.
     */
    boolean is_last_page;

    public OrderListing(ArrayList<Order> running_orders, ArrayList<Order> past_orders, boolean is_last_page) {
        this.running_orders = running_orders;
        this.past_orders = past_orders;
        this.is_last_page = is_last_page;
    }

    public ArrayList<Order> getRunning_orders() {
        return running_orders;
    }

    public void setRunning_orders(ArrayList<Order> running_orders) {
        this.running_orders = running_orders;
    }

    public ArrayList<Order> getPast_orders() {
        return past_orders;
    }

    public void setPast_orders(ArrayList<Order> past_orders) {
        this.past_orders = past_orders;
    }

    public boolean isIs_last_page() {
        return is_last_page;
    }

    public void setIs_last_page(boolean is_last_page) {
        this.is_last_page = is_last_page;
    }
}
