package com.app.mjapp.Models;

/**
 * A country of raw/countries, with its ISO code and its dialling code.
 */
public class Country {

    private String name;
    private String iso;
    private int dialCode;

    public Country(String name, String iso, int dialCode) {
        this.name = name;
        this.iso = iso;
        this.dialCode = dialCode;
    }

    public String getName() {
        return name;
    }

    public String getIso() {
        return iso;
    }

    public int getDialCode() {
        return dialCode;
    }
}
