package com.app.mjapp.Models;

/**
 * A business category shown as a tab of the store.
 */
public class BusinessListModel {

    private String img;
    private String name;
    private int id;

    /**
     * The id is an int here, while Dispensary keeps its id as a String.
     */
    public BusinessListModel(String img, String name, int id) {
        this.img = img;
        this.name = name;
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
