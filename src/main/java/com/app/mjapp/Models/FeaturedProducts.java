/*
 * Groups a category name and id with its list of featured dispensary products, and makes the whole
 * group Parcelable so it can travel between Android components. writeToParcel writes the category,
 * then the id, then the list, and the Parcel constructor reads them back in the same order. Each
 * product in the list is written and rebuilt through its own Parcelable methods via
 * DispensaryFeaturedProduct.CREATOR.
 */
package com.app.mjapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FeaturedProducts implements Parcelable {
    private String category;
    private int categoryId;
    private ArrayList<DispensaryFeaturedProduct> mDispensaryFeaturedProducts;

    public FeaturedProducts(String category, int categoryId, ArrayList<DispensaryFeaturedProduct> products){
        setCategory(category);
        setCategoryId(categoryId);
        setDispensaryFeaturedProducts(products);
    }

    /**
     * Reads must match writeToParcel exactly: a string, an int, then the typed list. Any other
     * order leaves later values misaligned.
     */
    protected FeaturedProducts(Parcel in) {
        category = in.readString();
        categoryId = in.readInt();
        mDispensaryFeaturedProducts = in.createTypedArrayList(DispensaryFeaturedProduct.CREATOR);
    }

    public static final Creator<FeaturedProducts> CREATOR = new Creator<FeaturedProducts>() {
        @Override
        public FeaturedProducts createFromParcel(Parcel in) {
            return new FeaturedProducts(in);
        }

        @Override
        public FeaturedProducts[] newArray(int size) {
            return new FeaturedProducts[size];
        }
    };

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public ArrayList<DispensaryFeaturedProduct> getDispensaryFeaturedProducts() {
        return mDispensaryFeaturedProducts;
    }

    public void setDispensaryFeaturedProducts(ArrayList<DispensaryFeaturedProduct> products) {
        this.mDispensaryFeaturedProducts = products;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeInt(categoryId);
        dest.writeTypedList(mDispensaryFeaturedProducts);
    }
}
