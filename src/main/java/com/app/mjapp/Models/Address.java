/*
 * Holds an address and its coordinates, with getters only, and carries them through Intents or
 * nested in another Parcelable, as Dispensary does. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order, so a field added to one must be added to the other
 * in the same place.
 */
package com.app.mjapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A postal address with its coordinates. The constructor takes the longitude before the latitude,
 * in the order Parser passes them.
 */
public class Address implements Parcelable {

    private String street, city, state, zip, area, address_line1, address_line2, apart_no;
    private Double longitude, latitude;

    public Address(String street, String city, String state, String zip, String area,
                   String address_line1, String address_line2, String apart_no,
                   Double longitude, Double latitude) {
        this.street = street;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.area = area;
        this.address_line1 = address_line1;
        this.address_line2 = address_line2;
        this.apart_no = apart_no;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Reads in the order writeToParcel writes: the eight strings, then longitude, then latitude.
     */
    protected Address(Parcel in) {
        street = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        area = in.readString();
        address_line1 = in.readString();
        address_line2 = in.readString();
        apart_no = in.readString();
        // readValue paired with writeValue lets a null coordinate come back as null, which a plain
        // double read could not.
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        latitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR to rebuild an Address from a Parcel, for example when
     * Dispensary reads its nested address.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(area);
        dest.writeString(address_line1);
        dest.writeString(address_line2);
        dest.writeString(apart_no);
        dest.writeValue(longitude);
        dest.writeValue(latitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getArea() {
        return area;
    }

    public String getAddress_line1() {
        return address_line1;
    }

    public String getAddress_line2() {
        return address_line2;
    }

    public String getApart_no() {
        return apart_no;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }
}
