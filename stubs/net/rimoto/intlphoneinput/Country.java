/*
 * Stand-in for the IntlPhoneInput fork the app was written against (not published): a country
 * with its ISO code and dialling code.
 */
package net.rimoto.intlphoneinput;

public class Country {

    private final String name;
    private final String iso;
    private final int dialCode;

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
