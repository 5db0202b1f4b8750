/*
 * Holds the full detail of one business: contact details, images, opening and closing times with a
 * time zone, counts and status, web and mobile flags, and an Address. Every field is set once in
 * the constructor, and values are only read back through getters.
 */
package com.app.mjapp.Models;

/**
 * The detail page of one business.
 */
public class DispensaryDetail {

    private String phoneNumber;
    private String image;
    private String managerName;
    private String timeZone;
    private String managerEmail;
    private String countryCode;
    /**
     * Opening and closing times are kept as plain strings next to timeZone. Nothing here parses
     * them.
     */
    private String openTime;
    private String about;
    private String name;
    private String alias;
    private String state;
    private String squareImage;
    private String email;
    private String closeTime;
    private int productCount;
    private int id;
    private int status;
    private boolean web;
    private boolean mobile;
    private Address address;
    private String squareImageLogo;

    /**
     * All 21 arguments are positional, and 14 of them are strings, so the compiler can't catch two
     * swapped strings. Callers must keep this order: the strings from phoneNumber to closeTime,
     * then productCount, id, status, web, mobile, address, and squareImageLogo last.
     */
    public DispensaryDetail(String phoneNumber, String image, String managerName, String timeZone, String managerEmail, String countryCode, String openTime, String about, String name, String alias, String state, String squareImage, String email, String closeTime, int productCount, int id, int status, boolean web, boolean mobile, Address address, String squareImageLogo) {
        this.phoneNumber = phoneNumber;
        this.image = image;
        this.managerName = managerName;
        this.timeZone = timeZone;
        this.managerEmail = managerEmail;
        this.countryCode = countryCode;
        this.openTime = openTime;
        this.about = about;
        this.name = name;
        this.alias = alias;
        this.state = state;
        this.squareImage = squareImage;
        this.email = email;
        this.closeTime = closeTime;
        this.productCount = productCount;
        this.id = id;
        this.status = status;
        this.web = web;
        this.mobile = mobile;
        this.address = address;
        this.squareImageLogo = squareImageLogo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getImage() {
        return image;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getAbout() {
        return about;
    }

    public String getName() {
        return name;
    }

    public String getSquareImage() {
        return squareImage;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public int getId() {
        return id;
    }

    public boolean isWeb() {
        return web;
    }

    public boolean isMobile() {
        return mobile;
    }

    public Address getAddress() {
        return address;
    }

    public String getSquareImageLogo() {
        return squareImageLogo;
    }
}
