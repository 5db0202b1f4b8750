/*
 * Reports the outcome of a profile update as a boolean flag.
 */
package com.app.mjapp.Interfaces;

public interface UpdateProfileInterface {

    void profileUpdated(boolean isCreated);
}
