/*
 * Describes one coverage area: a centre with a radius, plus id, name, rating, reference and time.
 * Gson fills it from the JSON keys, and it travels between components as a Parcelable. The Parcel
 * constructor reads fields in the order writeToParcel writes them, and only centre, radius and id
 * are exposed through getters.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CabXCoverageElement  implements Parcelable {

    /**
     * Written with writeValue and read with readValue, so a null centre survives the round trip.
     */
    @SerializedName("Centre")
    CabXOperatorCoverageCentre centre;

    @SerializedName("Id")
    int id;

    @SerializedName("Name")
    String name;

    @SerializedName("Radius")
    int radius;

    @SerializedName("Rating")
    int rating;

    @SerializedName("Reference")
    String reference;

    @SerializedName("Time")
    String time;

    /**
     * Field order must match writeToParcel exactly, since a mismatch shifts every later read.
     */
    protected CabXCoverageElement(Parcel in) {
        centre = (CabXOperatorCoverageCentre) in.readValue(CabXOperatorCoverageCentre.class.getClassLoader());
        id = in.readInt();
        name = in.readString();
        radius = in.readInt();
        rating = in.readInt();
        reference = in.readString();
        time = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(centre);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(radius);
        dest.writeInt(rating);
        dest.writeString(reference);
        dest.writeString(time);
    }

    /**
     * Rebuilds elements, and arrays of them, from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CabXCoverageElement> CREATOR = new Parcelable.Creator<CabXCoverageElement>() {
        @Override
        public CabXCoverageElement createFromParcel(Parcel in) {
            return new CabXCoverageElement(in);
        }

        @Override
        public CabXCoverageElement[] newArray(int size) {
            return new CabXCoverageElement[size];
        }
    };

    public CabXOperatorCoverageCentre getCentre() {
        return centre;
    }

    public int getRadius() {
        return radius;
    }

    public int getId() {
        return id;
    }
}
