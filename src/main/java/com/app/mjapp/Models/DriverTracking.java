/*
 * Bundles a driver's map position, the stops as OrderList entries and a float named coarse into
 * one object. The constructor stores the position and the list by reference and passes coarse
 * through its setter, so the field's 0.0 starting value is always overwritten when the object is
 * built.
 */
package com.app.mjapp.Models;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class DriverTracking {
    LatLng driver_position;
    ArrayList<OrderList> stop_points;
    float coarse = 0.0f;

    public DriverTracking(LatLng driver_position, ArrayList<OrderList> stop_points, float coarse) {
        this.driver_position = driver_position;
        this.stop_points = stop_points;
        setCoarse(coarse);
    }

    public LatLng getDriver_position() {
        return driver_position;
    }

    public void setDriver_position(LatLng driver_position) {
        this.driver_position = driver_position;
    }

    public ArrayList<OrderList> getStop_points() {
        return stop_points;
    }

    public void setStop_points(ArrayList<OrderList> stop_points) {
        this.stop_points = stop_points;
    }

    public float getCoarse() {
        return coarse;
    }

    public void setCoarse(float coarse) {
        this.coarse = coarse;
    }
}
