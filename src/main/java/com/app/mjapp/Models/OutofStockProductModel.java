/*
 * Describes one cart line after a stock check: its product and variant ids, the quantity asked
 * for, the quantity left, and two flags for a zero order quantity and for no stock. Of the ids
 * only the variant id can be read back, so that is the only key for finding the matching cart
 * line.
 */
package com.app.mjapp.Models;

/**
 * A cart line that the checkout found short of stock.
 */
public class OutofStockProductModel {

    private int product_id;
    private int variant_id;
    private int available_quantity;
    private int quantity;
    private boolean order_quantity_is_zero;
    private boolean out_of_stock;

    public OutofStockProductModel(int product_id, int variant_id, int available_quantity, int quantity, boolean order_quantity_is_zero, boolean out_of_stock) {
        this.product_id = product_id;
        this.variant_id = variant_id;
        this.available_quantity = available_quantity;
        this.quantity = quantity;
        this.order_quantity_is_zero = order_quantity_is_zero;
        this.out_of_stock = out_of_stock;
    }

    public int getVariant_id() {
        return variant_id;
    }

    public int getAvailable_quantity() {
        return available_quantity;
    }

    public boolean isOrder_quantity_is_zero() {
        return order_quantity_is_zero;
    }

    public boolean isOut_of_stock() {
        return out_of_stock;
    }
}
