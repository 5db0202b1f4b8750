/*
 * Delivers a user profile, or the error of the request.
 */
package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.Profile;

public interface ProfileInterface {

    void getProfile(Profile response, String error);
}
