/*
 * Supplies the span size that a loading list item takes up.
 */
package com.app.mjapp.Interfaces;

public interface LoadingListItemSpanLookup {
    int getSpanSize();
}
