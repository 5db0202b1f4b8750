/*
 * Holds one order as the server describes it, with its money amounts kept as text and its status
 * as an int. The constructor builds it once and the getters only read it back. Its lines are
 * Product objects, and its pickup and delivery ends are separate Address objects.
 */
package com.app.mjapp.Models;

import java.util.ArrayList;

/**
 * An order of the customer, as the order list and the tracking screen show it.
 */
public class Order {

    private String order_number;
    private String date;
    private int status;
    private String tax_percentage;
    private String tax_value;
    private String shipment_cost;
    private String total_price;
    private String pharmacy_name;
    private String pick_up_date;
    private String delivery_date;
    /**
     * Coordinates are boxed Doubles, so either may be null when the reply has none. Longitude
     * comes before latitude here and in the constructor, the reverse of OrderList.
     */
    private Double longitude;
    private Double latitude;
    private String payment_method;
    private ArrayList<Product> list;
    private Address delivery_address;
    private Address pick_up_address;
    private String platform_fee;
    private String delivery_charge;

    /**
     * Every argument is stored as passed, with no checks or conversions. The product list and both
     * addresses are the caller's own objects, so changing them later changes this order too.
     */
    public Order(String order_number, String date, int status, String tax_percentage, String tax_value, String shipment_cost, String total_price, String pharmacy_name, String pick_up_date, String delivery_date, Double longitude, Double latitude, String payment_method, ArrayList<Product> list, Address delivery_address, Address pick_up_address, String platform_fee, String delivery_charge) {
        this.order_number = order_number;
        this.date = date;
        this.status = status;
        this.tax_percentage = tax_percentage;
        this.tax_value = tax_value;
        this.shipment_cost = shipment_cost;
        this.total_price = total_price;
        this.pharmacy_name = pharmacy_name;
        this.pick_up_date = pick_up_date;
        this.delivery_date = delivery_date;
        this.longitude = longitude;
        this.latitude = latitude;
        this.payment_method = payment_method;
        this.list = list;
        this.delivery_address = delivery_address;
        this.pick_up_address = pick_up_address;
        this.platform_fee = platform_fee;
        this.delivery_charge = delivery_charge;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public String getTax_percentage() {
        return tax_percentage;
    }

    public String getTax_value() {
        return tax_value;
    }

    public String getShipment_cost() {
        return shipment_cost;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getPharmacy_name() {
        return pharmacy_name;
    }

    public String getPick_up_date() {
        return pick_up_date;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public String getPayment_method() {
        return payment_method;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it edits the order.
     */
    public ArrayList<Product> getList() {
        return list;
    }

    public Address getDelivery_address() {
        return delivery_address;
    }

    public Address getPick_up_address() {
        return pick_up_address;
    }

    public String getPlatform_fee() {
        return platform_fee;
    }

    public String getDelivery_charge() {
        return delivery_charge;
    }
}
