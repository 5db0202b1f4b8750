/*
 * Asks the implementer to update its view with the given text.
 */
package com.app.mjapp.Interfaces;

public interface RefreshViewInterface {

    void updateView(String txt);
}
