package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.ProductDetail;

/**
 * Delivers one product's detail together with the success flag of the request.
 */
public interface ProductDetailInterface {

    void productDetailResponse(String isSuccess, ProductDetail product);
}
