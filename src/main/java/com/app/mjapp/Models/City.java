/*
 * Holds one city's name, short name, country, image and numeric id. Every value is set once in the
 * constructor and is only read through getters after that.
 */
package com.app.mjapp.Models;

/**
 * A city the store serves, as the zip search lists it.
 */
public class City {

    private String city;
    private String city_short_name;
    private String country;
    private String image;
    private int id;

    public City(String city, String city_short_name, String country, String image, int id) {
        this.city = city;
        this.city_short_name = city_short_name;
        this.country = country;
        this.image = image;
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public String getCity_short_name() {
        return city_short_name;
    }

    public String getCountry() {
        return country;
    }

    public String getImage() {
        return image;
    }

    public int getId() {
        return id;
    }
}
