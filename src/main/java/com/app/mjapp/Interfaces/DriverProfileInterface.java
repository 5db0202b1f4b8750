/*
 * Delivers a driver profile, or the error of the request.
 */
package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.DriverProfile;

public interface DriverProfileInterface {

    void getDriverProfile(DriverProfile response, String error);
}
