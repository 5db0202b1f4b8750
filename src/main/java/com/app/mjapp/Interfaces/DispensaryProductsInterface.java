package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.FeaturedProducts;

import java.util.ArrayList;

/**
 * Callback for a page of one dispensary's products, or an error, with the page number and a flag
 * for whether it was the last.
 */
public interface DispensaryProductsInterface {

    void dispensaryProductsResponse(String error, ArrayList<FeaturedProducts> dispensaryProducts, int page, boolean lastPage);
}
