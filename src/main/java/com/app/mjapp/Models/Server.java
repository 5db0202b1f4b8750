package com.app.mjapp.Models;

/**
 * A server the app can switch to: its name and the link of its client API.
 */
public class Server {

    private String name;
    /**
     * The link is held and returned as given. Nothing here adds or checks the trailing "client/".
     */
    private String url;
    private boolean selected;

    public Server(String name, String url, boolean selected) {
        this.name = name;
        this.url = url;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
