/*
 * Holds a driver's name, photo URL, phone number with its country code, rating, email and date of
 * birth. Every value is set once in the constructor.
 */
package com.app.mjapp.Models;

/**
 * The driver who delivers an order.
 */
public class DriverProfile {

    private String first_name;
    private String last_name;
    private String img_url;
    private String number;
    private String country_code;
    /**
     * A boxed Double, so it may be null, and unboxing it into a double would then throw.
     */
    private Double rating;
    private String email;
    private String dob;

    public DriverProfile(String first_name, String last_name, String img_url, String number, String country_code, Double rating, String email, String dob) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.img_url = img_url;
        this.number = number;
        this.country_code = country_code;
        this.rating = rating;
        this.email = email;
        this.dob = dob;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getNumber() {
        return number;
    }

    public String getCountry_code() {
        return country_code;
    }

    public Double getRating() {
        return rating;
    }

}
