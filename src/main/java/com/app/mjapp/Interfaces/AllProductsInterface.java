package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.DispensaryFeaturedProduct;

import java.util.ArrayList;

/**
 * Callback for a products page; loadMoreProducts tells the receiver whether another page can be
 * requested.
 */
public interface AllProductsInterface {

    void allProductsResponse(String message, ArrayList<DispensaryFeaturedProduct> dispensaryProducts, int total, boolean loadMoreProducts);
}
