package com.app.mjapp.Models;

/**
 * One entry of the available_servers list; the link comes first, as Parser passes it.
 */
public class AvailableServerModel {

    private String url;
    private String name;

    /**
     * Both are Strings, so swapped arguments compile without notice.
     */
    public AvailableServerModel(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
