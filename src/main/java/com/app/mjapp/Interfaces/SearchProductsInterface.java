package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.DispensaryFeaturedProduct;

import java.util.ArrayList;

/**
 * Delivers the product search results or the error of the request.
 */
public interface SearchProductsInterface {

    void searchProductsResponse(String error, ArrayList<DispensaryFeaturedProduct> dispensaryProducts);
}
