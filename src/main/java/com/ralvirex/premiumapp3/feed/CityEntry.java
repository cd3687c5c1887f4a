/*
 * List entry for a city and its county, shown as view type 1 in a row inflated from
 * cities_list_entry and filled in by writeData.
 */
package com.ralvirex.premiumapp3.feed;

import android.view.View;
import android.widget.TextView;

import com.ralvirex.premiumapp3.R;

public class CityEntry implements BoundData {

    private String city;
    private String county;

    public CityEntry() {
        super();
    }

    public CityEntry(String cityData) {
        super();
        if (cityData != null) {
            // split takes a regex, so the pipe is escaped. "Leeds|West Yorkshire" gives city Leeds
            // and county West Yorkshire. Null or pipe-less input leaves both fields null, "Leeds|"
            // also has length 1 once trailing empties are dropped, and any parts after the second
            // are ignored.
            String[] splitData = cityData.split("\\|");
            if (splitData.length > 1) {
                city = splitData[0];
                county = splitData[1];
            }
        }
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public int getViewResource() {
        return R.layout.cities_list_entry;
    }

    @Override
    public String filterText() {
        // Offers null rather than a string to filter on.
        return null;
    }

    @Override
    public void writeData(View rootView) {
        ((TextView) rootView.findViewById(R.id.txtCity)).setText(city);
        ((TextView) rootView.findViewById(R.id.txtCounty)).setText(county);
    }
}
