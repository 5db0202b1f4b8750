/*
 * Holds one order line for showing: the product's name, potencies, image link, quantity and
 * prices, all as text, with a sale flag.
 */
package com.app.mjapp.Models;

/**
 * A line of an order: a product variant with its quantity and prices.
 */
public class Product {

    private String name;
    private String potencies;
    private String total_price;
    private String quantity;
    private String price_per_unit;
    private String img_url;
    private boolean is_on_sale;

    /**
     * The values are stored unchanged, with no parsing, so an empty or non-numeric price or
     * quantity reaches the screen as it arrived.
     */
    public Product(String name, String potencies, String total_price, String quantity, String price_per_unit, String img_url, boolean is_on_sale) {
        this.name = name;
        this.potencies = potencies;
        this.total_price = total_price;
        this.quantity = quantity;
        this.price_per_unit = price_per_unit;
        this.img_url = img_url;
        this.is_on_sale = is_on_sale;
    }

    public String getName() {
        return name;
    }

    public String getPotencies() {
        return potencies;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice_per_unit() {
        return price_per_unit;
    }

    public String getImg_url() {
        return img_url;
    }
}
