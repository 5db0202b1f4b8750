package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.BusinessListModel;

import java.util.ArrayList;

/**
 * Delivers the business categories list with the response string.
 */
public interface businessListInterface {

    public void businessCategoryResponse(String res, ArrayList<BusinessListModel> list);
}
