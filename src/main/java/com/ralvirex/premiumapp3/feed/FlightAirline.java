/*
 * Airline entry with a code and a name, used as a row in an auto-complete list. It inflates
 * flight_pickup_airline_auto_complete_result as view type 2, shows the name, and offers the name
 * as filter text, while toString gives the code. It is parcelled as its two strings, in order.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.ralvirex.premiumapp3.R;
import com.google.gson.annotations.SerializedName;

public class FlightAirline implements BoundData, Parcelable {
    private static final int VIEW_TYPE = 2;

    @SerializedName("Code")
    public String code;
    @SerializedName("Name")
    public String name;

    public FlightAirline() {
        super();
    }

    /**
     * Reads code and then name, the order writeToParcel writes them.
     */
    public FlightAirline(Parcel in) {
         code = in.readString();
         name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    /**
     * Returns the code, not the name, so text built from toString shows the code while the row and
     * the filter use the name.
     */
    @Override
    public String toString() {
        return code;
    }

    public String filterText() {
        return (name);
    }

    @Override
    public int getViewType() {
        return (VIEW_TYPE);
    }

    @Override
    public int getViewResource() {
        return R.layout.flight_pickup_airline_auto_complete_result;
    }

    @Override
    public void writeData(View rootView) {
        ((TextView) rootView.findViewById(R.id.txtAirlineName)).setText(name);
    }

    /**
     * A ClassLoaderCreator; the loader overload ignores the loader, because both fields are plain
     * strings.
     */
    public static Parcelable.Creator<FlightAirline> CREATOR = new Parcelable.ClassLoaderCreator<FlightAirline>() {
        public FlightAirline createFromParcel(Parcel source) {
            return new FlightAirline(source);
        }

        @Override
        public FlightAirline createFromParcel(Parcel source, ClassLoader loader) {
            return (createFromParcel(source));
        }

        public FlightAirline[] newArray(int size) {
            return new FlightAirline[size];
        }
    };
}
