/*
 * Holds the signed-in customer's details as read from a reply: name, birth date, contact fields,
 * an image link, the auth token the reply carries, a nested Address and whether SMS is active.
 * Every field is set once in the constructor and only read afterwards.
 */
package com.app.mjapp.Models;

/**
 * The signed-in customer's profile.
 */
public class Profile {

    private String first_name;
    private String last_name;
    private String dob;
    private String auth_token;
    private String img_url;
    private String phone_number;
    private String country_code;
    private String email;
    private Address address;
    private boolean is_sms_active;

    public Profile(String first_name, String last_name, String dob, String auth_token, String img_url, String phone_number, String country_code, String email, Address address, boolean is_sms_active) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.dob = dob;
        this.auth_token = auth_token;
        this.img_url = img_url;
        this.phone_number = phone_number;
        this.country_code = country_code;
        this.email = email;
        this.address = address;
        this.is_sms_active = is_sms_active;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getDob() {
        return dob;
    }

    /**
     * Returns the token as stored here; Util.getAuthToken reads its own copy from Prefs under
     * "auth_token", not from this object.
     */
    public String getAuth_token() {
        return auth_token;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getEmail() {
        return email;
    }

    public Address getAddress() {
        return address;
    }

    public boolean isIs_sms_active() {
        return is_sms_active;
    }
}
