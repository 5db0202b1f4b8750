package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.Dispensary;

import java.util.ArrayList;

/**
 * Delivers a list of dispensaries or the error of the request.
 */
public interface DispensariesInterface {

    void getDispensaries(ArrayList<Dispensary> dispensaries_array, String error);
}
