package com.app.mjapp.Interfaces;

import java.util.ArrayList;

/**
 * Delivers suggestion texts and their place ids as parallel lists, or an error.
 */
public interface SuggestionsResultsInterface {

    public void getSuggestions(ArrayList suggestions_list,ArrayList place_ids_array,String error);
}
