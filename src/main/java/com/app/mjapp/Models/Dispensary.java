/*
 * Holds one business with its nested Address, contact fields, images, charges and rating, and
 * carries it between screens as a Parcelable. FeaturedProductDetailActivity reads it from its
 * Intent, and CartActivity sends its String id as dispensary_id in the order JSON. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.app.mjapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A business of the listing, with its address and charges; passed between screens as a Parcelable.
 */
public class Dispensary implements Parcelable {

    private String name, phone_number, country_code, img_url, id, about, square_image, square_logo_image;
    /**
     * These are boxed Doubles, so a missing distance or charge stays null instead of becoming 0,
     * and callers that unbox it must handle null.
     */
    private Double distance, total_charges, platform_fee, delivery_charge;
    private Address address;
    private float rating;

    /**
     * The address comes third, between distance and phone number, which differs from the order the
     * fields are declared in.
     */
    public Dispensary(String name, Double distance, Address address, String phone_number,
                      String country_code, String img_url, String id, String about,
                      String square_image, String square_logo_image, Double total_charges,
                      Double platform_fee, Double delivery_charge, float rating) {
        this.name = name;
        this.distance = distance;
        this.address = address;
        this.phone_number = phone_number;
        this.country_code = country_code;
        this.img_url = img_url;
        this.id = id;
        this.about = about;
        this.square_image = square_image;
        this.square_logo_image = square_logo_image;
        this.total_charges = total_charges;
        this.platform_fee = platform_fee;
        this.delivery_charge = delivery_charge;
        this.rating = rating;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with rating, the one primitive,
     * last.
     */
    protected Dispensary(Parcel in) {
        name = in.readString();
        distance = (Double) in.readValue(Double.class.getClassLoader());
        // readParcelable needs Address's class loader to find its CREATOR. A null address written
        // by writeParcelable comes back as null.
        address = in.readParcelable(Address.class.getClassLoader());
        phone_number = in.readString();
        country_code = in.readString();
        img_url = in.readString();
        id = in.readString();
        about = in.readString();
        square_image = in.readString();
        square_logo_image = in.readString();
        total_charges = (Double) in.readValue(Double.class.getClassLoader());
        platform_fee = (Double) in.readValue(Double.class.getClassLoader());
        delivery_charge = (Double) in.readValue(Double.class.getClassLoader());
        rating = in.readFloat();
    }

    public static final Creator<Dispensary> CREATOR = new Creator<Dispensary>() {
        @Override
        public Dispensary createFromParcel(Parcel in) {
            return new Dispensary(in);
        }

        @Override
        public Dispensary[] newArray(int size) {
            return new Dispensary[size];
        }
    };

    /**
     * The flags are passed on to the nested Address.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeValue(distance);
        dest.writeParcelable(address, flags);
        dest.writeString(phone_number);
        dest.writeString(country_code);
        dest.writeString(img_url);
        dest.writeString(id);
        dest.writeString(about);
        dest.writeString(square_image);
        dest.writeString(square_logo_image);
        dest.writeValue(total_charges);
        dest.writeValue(platform_fee);
        dest.writeValue(delivery_charge);
        dest.writeFloat(rating);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public Double getDistance() {
        return distance;
    }

    public Address getAddress() {
        return address;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getId() {
        return id;
    }

    public String getSquare_image() {
        return square_image;
    }

    public Double getTotal_charges() {
        return total_charges;
    }

    public Double getPlatform_fee() {
        return platform_fee;
    }

    public Double getDelivery_charge() {
        return delivery_charge;
    }

    public float getRating() {
        return rating;
    }
}
