package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.AvailableServerModel;

import java.util.ArrayList;

/**
 * Callback with the error, if any, and the list of available servers.
 */
public interface AvailableServerInterface {

    public void availableServerResponse(String error, ArrayList<AvailableServerModel> response);
}
