/*
 * Reports, for one dispensary identified by a string id, whether the order must be updated and
 * which products are out of stock. The constructor fills all three fields through the setters and
 * keeps the list by reference.
 */
package com.app.mjapp.Models;

import java.util.ArrayList;

public class OutofStockModel {
    /**
     * This flag is independent of the list: nothing here checks that a true value comes with a
     * non-empty list, or the reverse.
     */
    private boolean orderUpdateRequired;
    private ArrayList<OutofStockProductModel> mOutofStockProductModelArrayList;
    private String dispensaryId;

    public OutofStockModel(boolean required,
                           ArrayList<OutofStockProductModel> productModels,
                           String dispensaryId) {
        setOrderUpdateRequired(required);
        setOutofStockProductModelArrayList(productModels);
        setDispensaryId(dispensaryId);
    }

    public boolean isOrderUpdateRequired() {
        return orderUpdateRequired;
    }

    public void setOrderUpdateRequired(boolean orderUpdateRequired) {
        this.orderUpdateRequired = orderUpdateRequired;
    }

    public ArrayList<OutofStockProductModel> getOutofStockProductModelArrayList() {
        return mOutofStockProductModelArrayList;
    }

    public void setOutofStockProductModelArrayList(
            ArrayList<OutofStockProductModel> outofStockProductModelArrayList) {
        this.mOutofStockProductModelArrayList = outofStockProductModelArrayList;
    }

    public String getDispensaryId() {
        return dispensaryId;
    }

    public void setDispensaryId(String dispensaryId) {
        this.dispensaryId = dispensaryId;
    }
}
