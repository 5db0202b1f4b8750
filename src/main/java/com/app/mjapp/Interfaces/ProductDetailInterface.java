package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.ProductDetail;

/**
 * Delivers one product's detail or the error of the request.
 */
public interface ProductDetailInterface {

    void productDetailResponse(String error, ProductDetail product);
}
