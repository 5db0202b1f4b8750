/*
 * Single click callback fired from a message dialog's button.
 */
package com.app.mjapp.Interfaces;

public interface DialogMessageClickInterface {

    void dialogMessageOnClick();
}
