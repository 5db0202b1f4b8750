package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.AvailableServerModel;

import java.util.ArrayList;

/**
 * Callback with the result flag and the list of available servers.
 */
public interface AvailableServerInterface {

    public void availableServerResponse(String isSuccess, ArrayList<AvailableServerModel> response);
}
