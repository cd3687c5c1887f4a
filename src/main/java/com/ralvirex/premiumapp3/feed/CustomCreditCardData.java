/*
 * Card and billing details entered for a payment card, all held as strings. Gson maps the JSON
 * keys, including CVCCode, onto the fields. The Parcelable members carry the twelve fields between
 * components in a fixed order, and writeToBundle copies them into a caller's Bundle under the
 * MetaData keys.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomCreditCardData implements Parcelable {
    @SerializedName("creditCardNumber")
    public String creditCardNumber;
    /**
     * The creditCardType key holds a type name string here, unlike the int CreditCardType in
     * CreditCardData.
     */
    @SerializedName("creditCardType")
    public String creditCardTypeName;
    @SerializedName("CVCCode")
    public String cvcCode;
    @SerializedName("expirationMonth")
    public String expirationMonth;
    @SerializedName("expirationYear")
    public String expirationYear;
    @SerializedName("firstName")
    public String firstName;
    @SerializedName("lastName")
    public String lastName;
    @SerializedName("address1")
    public String address1;
    @SerializedName("address2")
    public String address2;
    @SerializedName("country")
    public String country;
    @SerializedName("city")
    public String city;
    @SerializedName("postCode")
    public String postcode;

    /**
     * Reads the twelve strings in exactly the order writeToParcel writes them. A new field must go
     * at the same position in both methods, or every later field is read into the wrong member.
     */
    protected CustomCreditCardData(Parcel in) {
        creditCardNumber = in.readString();
        creditCardTypeName = in.readString();
        cvcCode = in.readString();
        expirationMonth = in.readString();
        expirationYear = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        country = in.readString();
        city = in.readString();
        postcode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(creditCardNumber);
        dest.writeString(creditCardTypeName);
        dest.writeString(cvcCode);
        dest.writeString(expirationMonth);
        dest.writeString(expirationYear);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(country);
        dest.writeString(city);
        dest.writeString(postcode);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CustomCreditCardData> CREATOR = new Parcelable.Creator<CustomCreditCardData>() {
        @Override
        public CustomCreditCardData createFromParcel(Parcel in) {
            return new CustomCreditCardData(in);
        }

        @Override
        public CustomCreditCardData[] newArray(int size) {
            return new CustomCreditCardData[size];
        }
    };

    /**
     * No-argument constructor for filling the fields directly.
     */
    public CustomCreditCardData() {
        super();
    }

    /**
     * Writes into the given bundle and returns that same bundle, so the call can be chained. Null
     * fields are stored as null values, and existing entries under the same keys are replaced.
     */
    public Bundle writeToBundle(Bundle results) {
        results.putString(MetaData.CREDIT_CARD_NUMBER, creditCardNumber);
        results.putString(MetaData.CREDIT_CARD_TYPE, creditCardTypeName);
        results.putString(MetaData.CVC_CODE, cvcCode);
        results.putString(MetaData.EXPIRATION_MONTH, expirationMonth);
        results.putString(MetaData.EXPIRATION_YEAR, expirationYear);
        results.putString(MetaData.FIRST_NAME, firstName);
        results.putString(MetaData.LAST_NAME, lastName);
        results.putString(MetaData.ADDRESS1, address1);
        results.putString(MetaData.ADDRESS2, address2);
        results.putString(MetaData.COUNTRY, country);
        results.putString(MetaData.CITY, city);
        results.putString(MetaData.POSTCODE, postcode);

        return (results);
    }

    /**
     * Bundle keys; the twelve that writeToBundle uses equal the fields' SerializedName values.
     * DESCRIPTION, PHONE, IS_DEFAULT and STATE have no matching field in this class.
     */
    public static class MetaData extends BaseClass.MetaData {
        public static final String ADDRESS1 = "address1";
        public static final String ADDRESS2 = "address2";
        public static final String CITY = "city";
        public static final String COUNTRY = "country";
        public static final String CREDIT_CARD_NUMBER = "creditCardNumber";
        public static final String CREDIT_CARD_TYPE = "creditCardType";
        public static final String CVC_CODE = "CVCCode";
        public static final String DESCRIPTION = "description";
        public static final String EXPIRATION_MONTH = "expirationMonth";
        public static final String EXPIRATION_YEAR = "expirationYear";
        public static final String FIRST_NAME = "firstName";
        public static final String LAST_NAME = "lastName";
        public static final String PHONE = "phone";
        public static final String IS_DEFAULT = "isDefault";
        public static final String POSTCODE = "postCode";
        public static final String STATE = "state";
    }
}
