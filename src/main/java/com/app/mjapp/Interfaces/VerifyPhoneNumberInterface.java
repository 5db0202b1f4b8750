package com.app.mjapp.Interfaces;

/**
 * Phone verification outcome, with an error string and whether the number belongs to a driver.
 */
public interface VerifyPhoneNumberInterface {

    void getStatus(boolean response, String error, boolean isDriver);
}
