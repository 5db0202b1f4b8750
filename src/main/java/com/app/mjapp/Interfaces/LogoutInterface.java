package com.app.mjapp.Interfaces;

/**
 * Reports the logout outcome together with a message for the user.
 */
public interface LogoutInterface {
    void isLogout(boolean isLogout, String logoutmsg);
}
