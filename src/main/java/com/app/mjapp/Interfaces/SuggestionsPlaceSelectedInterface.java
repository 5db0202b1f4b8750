package com.app.mjapp.Interfaces;

/**
 * Fired when the user picks a place suggestion; position names the field that asked for it.
 */
public interface SuggestionsPlaceSelectedInterface {

    public void placeSelected(String placeId,String position,String address);
}
