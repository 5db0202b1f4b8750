package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.DispensaryFeaturedProduct;

import java.util.ArrayList;

/**
 * Delivers the product search results along with the success flag.
 */
public interface SearchProductsInterface {

    void searchProductsResponse(String isSuccess, ArrayList<DispensaryFeaturedProduct> dispensaryProducts);
}
