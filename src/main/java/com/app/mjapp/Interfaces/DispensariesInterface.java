package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.Dispensary;

import java.util.ArrayList;

/**
 * Delivers a list of dispensaries together with a status string from the request.
 */
public interface DispensariesInterface {

    void getDispensaries(ArrayList<Dispensary> dispensaries_array, String status);
}
