/*
 * Carries one featured product from a dispensary, including its variants, and lets Android pass it
 * between components by writing it to and reading it from a Parcel. The public constructor fills
 * every field except the removed flag through the setters. The Parcel constructor rebuilds all
 * fields in exactly the order writeToParcel wrote them, and CREATOR ties the two together for the
 * platform.
 */
package com.app.mjapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DispensaryFeaturedProduct implements Parcelable {
    private String vendor;
    private String description;
    private String img;
    private String productType;
    private String name;
    private int id;
    private boolean taxExempt;
    /**
     * This list is public and also reachable through getVariants and setVariants; the setter
     * stores the given reference rather than a copy.
     */
    public ArrayList<Variant> mVariants;
    /**
     * The public constructor does not set this flag, so it starts false there. It is the only
     * field the Parcel keeps that callers must set afterwards with setRemoved.
     */
    private boolean isRemoved;

    public DispensaryFeaturedProduct(String vendor, String description,
                                     String img, String productType,
                                     String name, int id, boolean taxExempt,
                                     ArrayList<Variant> variants) {
        setVendor(vendor);
        setDescription(description);
        setImg(img);
        setProductType(productType);
        setName(name);
        setId(id);
        setTaxExempt(taxExempt);
        setVariants(variants);
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isTaxExempt() {
        return taxExempt;
    }

    public void setTaxExempt(boolean taxExempt) {
        this.taxExempt = taxExempt;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public void setRemoved(boolean removed) {
        isRemoved = removed;
    }

    public ArrayList<Variant> getVariants() {
        return mVariants;
    }

    public void setVariants(ArrayList<Variant> mVariants) {
        this.mVariants = mVariants;
    }

    /**
     * Returns the same static CREATOR instance that the platform looks up by field name.
     */
    public static Creator<DispensaryFeaturedProduct> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DispensaryFeaturedProduct> CREATOR = new Creator<DispensaryFeaturedProduct>() {
        @Override
        public DispensaryFeaturedProduct createFromParcel(Parcel in) {
            return new DispensaryFeaturedProduct(in);
        }

        @Override
        public DispensaryFeaturedProduct[] newArray(int size) {
            return new DispensaryFeaturedProduct[size];
        }
    };

    /**
     * Reads must keep the same sequence and types as writeToParcel: five strings, an int, two flag
     * bytes, then the variant list. Moving or adding a field on only one side shifts every later
     * read.
     */
    protected DispensaryFeaturedProduct(Parcel in) {
        vendor = in.readString();
        description = in.readString();
        img = in.readString();
        productType = in.readString();
        name = in.readString();
        id = in.readInt();
        // Any byte other than 0 means true, matching the 1 or 0 written for each flag.
        taxExempt = in.readByte() != 0;
        isRemoved = in.readByte() != 0 ;
        // Rebuilds each variant through Variant.CREATOR, so Variant must stay Parcelable with a
        // matching reader and writer.
        mVariants = in.createTypedArrayList(Variant.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vendor);
        dest.writeString(description);
        dest.writeString(img);
        dest.writeString(productType);
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeByte((byte) (taxExempt ? 1 : 0));
        dest.writeByte((byte) (isRemoved ? 1 : 0));
        dest.writeTypedList(mVariants);
    }
}
