/*
 * Checkout result: an error, whether everything is in stock, and the out-of-stock items.
 */
package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.OutofStockModel;

import java.util.ArrayList;

public interface CheckOutInterface {

    void checkOutResponse(String error, boolean inStock, ArrayList<OutofStockModel> outofStockList);
}
