package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.BusinessListModel;

import java.util.ArrayList;

/**
 * Delivers the business categories list or the error of the request.
 */
public interface businessListInterface {

    public void businessCategoryResponse(String error, ArrayList<BusinessListModel> list);
}
