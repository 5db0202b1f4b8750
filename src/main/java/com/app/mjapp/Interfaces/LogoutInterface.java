package com.app.mjapp.Interfaces;

/**
 * Reports the logout outcome together with the error, if any.
 */
public interface LogoutInterface {
    void isLogout(boolean isLogout, String error);
}
