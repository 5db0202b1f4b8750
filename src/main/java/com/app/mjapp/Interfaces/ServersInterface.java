/*
 * Delivers a list of servers, or the error of the request.
 */
package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.Server;

import java.util.ArrayList;

public interface ServersInterface {

    void getServers(ArrayList<Server> servers, String error);
}
