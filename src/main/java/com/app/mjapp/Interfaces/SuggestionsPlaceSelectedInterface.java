package com.app.mjapp.Interfaces;

/**
 * Fired when the user picks a place suggestion, with its main and secondary text and its place id.
 */
public interface SuggestionsPlaceSelectedInterface {

    public void placeSelected(String mainText,String secondaryText,String placeId);
}
