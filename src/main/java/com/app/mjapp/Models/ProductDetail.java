/*
 * Holds a product's full detail: vendor, title, description, image, type and the list of variants
 * to choose from. The ids, collection and tax flag travel in through the constructor, but the
 * getters expose only the text fields and the variant list.
 */
package com.app.mjapp.Models;

import java.util.ArrayList;

/**
 * The full detail of one product, with its variants.
 */
public class ProductDetail {

    private String vendor;
    private String description;
    private String title;
    private String collection;
    private String image;
    private String type;
    private int type_id;
    private int vendor_id;
    private boolean tax_exempt;
    private ArrayList<Variant> variants;

    public ProductDetail(String vendor, String description, String title, String collection, String image, String type, int type_id, int vendor_id, boolean tax_exempt, ArrayList<Variant> variants) {
        this.vendor = vendor;
        this.description = description;
        this.title = title;
        this.collection = collection;
        this.image = image;
        this.type = type;
        this.type_id = type_id;
        this.vendor_id = vendor_id;
        this.tax_exempt = tax_exempt;
        this.variants = variants;
    }

    public String getVendor() {
        return vendor;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the caller's list itself, so adding or removing a variant through it changes this
     * product's detail too.
     */
    public ArrayList<Variant> getVariants() {
        return variants;
    }
}
