/*
 * Holds the details of an order still awaiting a rating: the rating ids, status, order id,
 * amounts, timestamp, payment method, dispensary name and rating, driver profile, and a list of
 * Product items. A single positional constructor sets every field at once, and plain getters and
 * setters read or replace them. Nothing here parses, checks or derives any value.
 */
package com.app.mjapp.Models;

import java.util.ArrayList;

public class PendingRating {
    int rating_id;
    int dispensary_rating_id;
    /**
     * An integer status; this class defines no meanings for its values.
     */
    int status;
    String order_id;
    /**
     * Price, tax, shipping, tax percentage and creation time are kept as strings exactly as given,
     * so any arithmetic or date handling has to parse them first. Only dispensary_rating is
     * numeric.
     */
    String total_price;
    String tax_price;
    String created_on;
    String payment_method;
    String shipping_cost;
    String tax_percentage;
    String dispensary_name;
    double dispensary_rating;

    /**
     * Takes 14 arguments by position, eight of them String, so swapping two string arguments still
     * compiles and silently stores values in the wrong fields. Every caller must follow the order
     * shown here.
     */
    public PendingRating(int rating_id, int dispensary_rating_id, int status, String order_id, String total_price, String tax_price, String created_on, String payment_method, String shipping_cost, String tax_percentage, String dispensary_name, DriverProfile driver_profile, ArrayList<Product> variant_list, double dispensary_rating) {
        this.rating_id = rating_id;
        this.dispensary_rating_id = dispensary_rating_id;
        this.status = status;
        this.order_id = order_id;
        this.total_price = total_price;
        this.tax_price = tax_price;
        this.created_on = created_on;
        this.payment_method = payment_method;
        this.shipping_cost = shipping_cost;
        this.tax_percentage = tax_percentage;
        this.dispensary_name = dispensary_name;
        this.driver_profile = driver_profile;
        // Holds Product items and keeps the caller's list reference, so later changes to that list
        // show up here.
        this.variant_list = variant_list;
        this.dispensary_rating = dispensary_rating;
    }

    public int getRating_id() {
        return rating_id;
    }

    public void setRating_id(int rating_id) {
        this.rating_id = rating_id;
    }

    public int getDispensary_rating_id() {
        return dispensary_rating_id;
    }

    public void setDispensary_rating_id(int dispensary_rating_id) {
        this.dispensary_rating_id = dispensary_rating_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getTax_price() {
        return tax_price;
    }

    public void setTax_price(String tax_price) {
        this.tax_price = tax_price;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getShipping_cost() {
        return shipping_cost;
    }

    public void setShipping_cost(String shipping_cost) {
        this.shipping_cost = shipping_cost;
    }

    public String getTax_percentage() {
        return tax_percentage;
    }

    public void setTax_percentage(String tax_percentage) {
        this.tax_percentage = tax_percentage;
    }

    public String getDispensary_name() {
        return dispensary_name;
    }

    public void setDispensary_name(String dispensary_name) {
        this.dispensary_name = dispensary_name;
    }

    public DriverProfile getDriver_profile() {
        return driver_profile;
    }

    public void setDriver_profile(DriverProfile driver_profile) {
        this.driver_profile = driver_profile;
    }

    public ArrayList<Product> getVariant_list() {
        return variant_list;
    }

    public void setVariant_list(ArrayList<Product> variant_list) {
        this.variant_list = variant_list;
    }

    public double getDispensary_rating() {
        return dispensary_rating;
    }

    public void setDispensary_rating(double dispensary_rating) {
        this.dispensary_rating = dispensary_rating;
    }

    /**
     * These fields are declared after the methods, which Java allows anywhere in the class body,
     * and the constructor above assigns both.
     */
    DriverProfile driver_profile;
    ArrayList<Product> variant_list;

}
