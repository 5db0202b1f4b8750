/*
 * Receives the matched cities of a zip lookup; StatesFragment builds one implementation.
 */
package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.MatchedCities;

public interface GetCitiesInterface {

    public void getCitites(MatchedCities cities);
}
