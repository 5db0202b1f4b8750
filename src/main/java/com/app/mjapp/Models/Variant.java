/*
 * Holds one purchasable variant of a product, along with its cart state (quantity and subtotal),
 * and passes it between Android components as a Parcelable. The public constructor fills the
 * catalogue fields through the setters. Quantity, subtotal and productId keep their defaults until
 * they are set later. setQuantity derives subTotal from the current price, and the two string
 * getters format price and subtotal for display. writeToParcel and the Parcel constructor must
 * list the fields in the same order and types, because Parcel values are read back by position,
 * not by name.
 */
package com.app.mjapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class Variant implements Parcelable {
    private String sku;
    private String policy;
    private String optionName;
    private String barCode;
    private String productName;
    private String image;
    private int comparePrice;
    private double optionValue;
    private int inventoryCount;
    private int id;
    private double price;
    /**
     * Only stored and carried through the parcel; getStrSubTotal builds its text from subTotal and
     * never reads this field.
     */
    private String strSubTotal;
    private int quantity;
    private double subTotal;
    private int productId;

    /**
     * The url argument becomes the image field. quantity, subTotal, strSubTotal and productId are
     * not set here, so they stay 0 or null until their setters run.
     */
    public Variant(String sku, String policy, String optionName,
                   String barCode, String productName, int comparePrice,
                   double optionValue, int inventoryCount, int id, double price, String url) {
        setSku(sku);
        setPolicy(policy);
        setOptionName(optionName);
        setBarCode(barCode);
        setProductName(productName);
        setImage(url);
        setComparePrice(comparePrice);
        setOptionValue(optionValue);
        setId(id);
        setInventoryCount(inventoryCount);
        setPrice(price);
    }

    /**
     * CREATOR uses this to rebuild a Variant. It reads the fields in exactly the sequence
     * writeToParcel writes them, so reordering either side shifts every later value into the wrong
     * field.
     */
    protected Variant(Parcel in) {
        sku = in.readString();
        policy = in.readString();
        optionName = in.readString();
        barCode = in.readString();
        productName = in.readString();
        image = in.readString();
        comparePrice = in.readInt();
        optionValue = in.readDouble();
        inventoryCount = in.readInt();
        id = in.readInt();
        price = in.readDouble();
        strSubTotal = in.readString();
        quantity = in.readInt();
        subTotal = in.readDouble();
        productId = in.readInt();
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getComparePrice() {
        return comparePrice;
    }

    public void setComparePrice(int comparePrice) {
        this.comparePrice = comparePrice;
    }

    public double getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(double optionValue) {
        this.optionValue = optionValue;
    }

    public int getInventoryCount() {
        return inventoryCount;
    }

    public void setInventoryCount(int inventoryCount) {
        this.inventoryCount = inventoryCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getPrice() {
        return price;
    }

    public String getStringPrice() {
        // Formats with two decimals using the default locale, e.g. price 12.5 gives "$12.50".
        return String.format("$%.2f",getPrice());
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getStrSubTotal() {
        // Rebuilt from subTotal on each call, e.g. subTotal 37.5 gives "Sub total $37.50".
        return String.format("Sub total $%.2f",getSubTotal());
    }

    public void setStrSubTotal(String strSubTotal) {
        this.strSubTotal = strSubTotal;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * subTotal is recalculated only here, so the price must be set before the quantity; a later
     * setPrice leaves subTotal unchanged. Example: price 12.5 and quantity 3 give subTotal 37.5.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
        setSubTotal(quantity * getPrice());
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public static Creator<Variant> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<Variant> CREATOR = new Creator<Variant>() {
        @Override
        public Variant createFromParcel(Parcel in) {
            return new Variant(in);
        }

        @Override
        public Variant[] newArray(int size) {
            return new Variant[size];
        }
    };

    @Override
    public int describeContents() {
        // Only strings, ints and doubles are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the format the Parcel constructor reads back; a new field must
        // go at the same position on both sides.
        dest.writeString(sku);
        dest.writeString(policy);
        dest.writeString(optionName);
        dest.writeString(barCode);
        dest.writeString(productName);
        dest.writeString(image);
        dest.writeInt(comparePrice);
        dest.writeDouble(optionValue);
        dest.writeInt(inventoryCount);
        dest.writeInt(id);
        dest.writeDouble(price);
        dest.writeString(strSubTotal);
        dest.writeInt(quantity);
        dest.writeDouble(subTotal);
        dest.writeInt(productId);
    }
}
