/*
 * Wraps the single offer found by a best-offer search, taken from the Content key of the reply,
 * and makes it Parcelable so it can move between components.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;


public class SearchBestOfferPapp3Result extends BaseResult implements Parcelable {
    /**
     * Key names for the offer id and price values.
     */
    public static class MetaData extends BaseClass.MetaData{
        public static final String OFFER_ID = "offerId";
        public static final String PRICE = "price";
    }

    /**
     * readValue uses the content class's loader to rebuild the nested Parcelable that
     * writeToParcel stored with writeValue; a null content round-trips as null.
     */
    protected SearchBestOfferPapp3Result(Parcel in) {
        content = (SearchBestOfferPapp3Content) in.readValue(SearchBestOfferPapp3Content.class.getClassLoader());
    }

    public static final Creator<SearchBestOfferPapp3Result> CREATOR = new Creator<SearchBestOfferPapp3Result>() {
        @Override
        public SearchBestOfferPapp3Result createFromParcel(Parcel in) {
            return new SearchBestOfferPapp3Result(in);
        }

        @Override
        public SearchBestOfferPapp3Result[] newArray(int size) {
            return new SearchBestOfferPapp3Result[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(content);
    }

    @SerializedName("Content")
    public SearchBestOfferPapp3Content content;


}
