/*
 * Stand-in for Google Play services base: names an API a GoogleApiClient uses.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
