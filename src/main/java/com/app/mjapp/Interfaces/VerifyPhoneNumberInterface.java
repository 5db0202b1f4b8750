package com.app.mjapp.Interfaces;

/**
 * Phone verification outcome, with an error string and whether the user already exists.
 */
public interface VerifyPhoneNumberInterface {

    void getStatus(boolean response, String error, boolean existingUser);
}
