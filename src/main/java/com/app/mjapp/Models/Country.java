package com.app.mjapp.Models;

/**
 * A country of raw/countries, with its ISO code and its dialling code: the phone input's Country.
 */
public class Country extends net.rimoto.intlphoneinput.Country {

    /**
     * This only forwards to the phone input's Country, so instances can go wherever the library
     * expects one.
     */
    public Country(String name, String iso, int dialCode) {
        super(name, iso, dialCode);
    }
}
