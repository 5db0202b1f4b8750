package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.FeaturedProducts;

import java.util.ArrayList;

/**
 * Callback for a page of one dispensary's products, with the total count and a flag for whether
 * more can be loaded.
 */
public interface DispensaryProductsInterface {

    void dispensaryProductsResponse(String isSuccess, ArrayList<FeaturedProducts> dispensaryProducts, int total, boolean loadMoreProducts);
}
