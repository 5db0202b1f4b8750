/*
 * Builds the country picker from a bundled JSON array. getCountries reads the whole resource into
 * Country objects, and the saved "country_code" preference decides which entry CountryAdapter
 * marks.
 */
package com.app.mjapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.app.mjapp.Adapters.CountryAdapter;
import com.app.mjapp.Models.Country;
import com.app.mjapp.Utils.Prefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Lists the countries of raw/countries; CountryAdapter returns the tapped one's code (result 11).
 */
public class CountryListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        RecyclerView rvCountries = (RecyclerView) findViewById(R.id.rv_countries);
        rvCountries.setLayoutManager(new LinearLayoutManager(this));
        // The callers pass no code, so the check mark goes on the saved one, else on "+1".
        String selectedCode = new Prefs(this).getValue("country_code", "+1");
        rvCountries.setAdapter(new CountryAdapter(this, getCountries(), selectedCode));
    }

    private ArrayList<Country> getCountries() {
        ArrayList<Country> countries = new ArrayList<>();
        InputStream in = getResources().openRawResource(R.raw.countries);
        try {
            // The "\\A" delimiter makes Scanner return the whole stream as one token, so the full
            // JSON array is parsed at once. Each entry needs name, iso2 and an integer dialCode.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject country = array.getJSONObject(i);
                countries.add(new Country(country.getString("name"), country.getString("iso2"), country.getInt("dialCode")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return countries;
    }
}
