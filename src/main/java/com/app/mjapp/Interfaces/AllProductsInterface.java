package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.DispensaryFeaturedProduct;

import java.util.ArrayList;

/**
 * Callback for a products page, or an error; lastPage tells the receiver that no further page can
 * be requested.
 */
public interface AllProductsInterface {

    void allProductsResponse(String error, ArrayList<DispensaryFeaturedProduct> dispensaryProducts, int page, boolean lastPage);
}
