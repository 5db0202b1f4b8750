package com.app.mjapp.Models;

import java.util.ArrayList;

/**
 * The cities that a zip search matched, with the reply's error code.
 */
public class MatchedCities {

    /**
     * The list is stored as passed, so the caller and this object share one list.
     */
    private ArrayList<City> cities;
    private int rest_error_code;

    public MatchedCities(ArrayList<City> cities, int rest_error_code) {
        this.cities = cities;
        this.rest_error_code = rest_error_code;
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    public int getRest_error_code() {
        return rest_error_code;
    }
}
