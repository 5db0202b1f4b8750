/*
 * Holds one route stop as an index with a latitude and a longitude; only the coordinates can be
 * read back, and both are boxed Doubles that may be null.
 */
package com.app.mjapp.Models;

/**
 * A stop on the driver's route.
 */
public class OrderList {

    private int index;
    private Double latitude;
    private Double longitude;

    public OrderList(int index, Double latitude, Double longitude) {
        this.index = index;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
