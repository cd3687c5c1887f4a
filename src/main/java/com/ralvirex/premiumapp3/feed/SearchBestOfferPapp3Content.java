/*
 * Holds one offer from a best-offer search, as read from the Content object of the reply, and
 * carries it between Android components as a Parcelable. Each public field maps to one JSON key
 * through @SerializedName. Most values are kept as strings; only price, preAuthPrice, offerId,
 * luggage, isAvailable and paymentIsSecuredOnline have numeric or boolean types. writeToParcel and
 * the Parcel constructor walk the same fields in the same alphabetical order, and getPricingMethod
 * turns the pricingMethod string into an enum.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchBestOfferPapp3Content implements Parcelable {
    /**
     * Builds a dump of the fields for logs by string concatenation, so a null field appears as the
     * text null.
     */
    @Override
    public String toString() {
        String ret="";
        ret+="agentFleetId = "+agentFleetId+"\n";
        ret+="allowCabXBookings = "+allowCabXBookings+"\n";
        ret+="bookingId = "+bookingId+"\n";
        ret+="bookingReference = "+bookingReference+"\n";
        ret+="cabExchangeVendorId = "+cabExchangeVendorId+"\n";
        ret+="currency = "+currency+"\n";
        ret+="etaInSeconds = "+etaInSeconds+"\n";
        ret+="etaSeconds = "+etaSeconds+"\n";
        ret+="failureCode = "+failureCode+"\n";
        ret+="failureReason = "+failureReason+"\n";
        ret+="isAvailable = "+isAvailable+"\n";
        ret+="isChanged = "+isChanged+"\n";
        ret+="jobNumber = "+jobNumber;
        ret+="offerId = "+offerId;
        ret+="paymentIsSecuredOnline = "+paymentIsSecuredOnline+"\n";
        ret+="pickupMessage = "+pickupMessage+"\n";
        ret+="preAuthPrice = "+preAuthPrice+"\n";
        ret+="previousPrice = "+previousPrice+"\n";
        ret+="price = "+price+"\n";
        ret+="pricingMethod = "+pricingMethod;
        ret+="promotions = "+promotions+"\n";
        ret+="sagePayThreeDAuthResult = "+sagePayThreeDAuthResult;
        ret+="searchId = "+searchId+"\n";
        ret+="surcharge = "+surcharge+"\n";
        ret+="vehicleCategory = "+vehicleCategory+"\n";
        ret+="vehicleType = "+vehicleType+"\n";
        ret+="vendorName = "+vendorName;
        ret+="vendorPhone = "+vendorPhone;
        return ret;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel;
     * newArray only allocates, leaving every slot null.
     */
    public static final Creator<SearchBestOfferPapp3Content> CREATOR = new Creator<SearchBestOfferPapp3Content>() {
        @Override
        public SearchBestOfferPapp3Content createFromParcel(Parcel in) {
            return new SearchBestOfferPapp3Content(in);
        }

        @Override
        public SearchBestOfferPapp3Content[] newArray(int size) {
            return new SearchBestOfferPapp3Content[size];
        }
    };

    /**
     * Compared with pricingMethod ignoring case; any other value counts as estimated.
     */
    private static final String FIXED_PAYMENT_METHOD = "fixed";

    @SerializedName("OfferId")
    public int offerId;

    @SerializedName("Price")
    public double price;

    @SerializedName("Gratuitity")
    public String gratuitity;

    @SerializedName("Surcharge")
    public String surcharge;

    @SerializedName("Luggage")
    public int luggage;

    @SerializedName("PreviousPrice")
    public String previousPrice;

    @SerializedName("AgentFleetId")
    public String agentFleetId;

    @SerializedName("VendorName")
    public String vendorName;

    @SerializedName("AllowCabXBookings")
    public String allowCabXBookings;

    @SerializedName("Promotions")
    public String promotions;

    @SerializedName("SearchId")
    public String searchId;

    @SerializedName("EtaSeconds")
    public String etaSeconds;

    @SerializedName("Currency")
    public String currency;


    /**
     * Derives the enum from the raw string: null, or any value not equal to fixed when case is
     * ignored, gives ESTIMATED. For example, "FIXED" or "Fixed" gives FIXED, while "metered" or a
     * missing key gives ESTIMATED.
     */
    public PricingMethod getPricingMethod() {
        final boolean isFixedPrice = (pricingMethod != null) &&
                                     pricingMethod.equalsIgnoreCase(FIXED_PAYMENT_METHOD);
        return isFixedPrice
                ? PricingMethod.FIXED
                : PricingMethod.ESTIMATED;
    }

    public enum PricingMethod {
        FIXED, ESTIMATED
    }


    @SerializedName("PreAuthPrice")
    public double preAuthPrice;

    @SerializedName("PickupMessage")
    public String pickupMessage;

    @SerializedName("CabExchangeVendorId")
    public String cabExchangeVendorId;

    @SerializedName("FailureReason")
    public String failureReason;

    @SerializedName("PaymentIsSecuredOnline")
    public boolean paymentIsSecuredOnline;

    @SerializedName("FailureCode")
    public String failureCode;

    @SerializedName("VendorPhone")
    public String vendorPhone;

    @SerializedName("EtaInSeconds")
    public String etaInSeconds;

    /**
     * Raw pricing label from the reply; read it through getPricingMethod, which handles null.
     */
    @SerializedName("PricingMethod")
    public String pricingMethod;

    @SerializedName("BookingId")
    public String bookingId;

    @SerializedName("BookingReference")
    public String bookingReference;

    @SerializedName("JobNumber")
    public String jobNumber;

    @SerializedName("VehicleType")
    public String vehicleType;

    @SerializedName("VehicleCategory")
    public String vehicleCategory;

    @SerializedName("IsAvailable")
    public boolean isAvailable;

    @SerializedName("IsChanged")
    public String isChanged;

    @SerializedName("SagePayThreeDAuthResult")
    public String sagePayThreeDAuthResult;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel values carry no
     * names, so adding, removing or reordering a field in one method without the other shifts
     * every later value into the wrong field.
     */
    protected SearchBestOfferPapp3Content(Parcel in) {
        agentFleetId = in.readString();
        allowCabXBookings = in.readString();
        bookingId = in.readString();
        bookingReference = in.readString();
        cabExchangeVendorId = in.readString();
        currency = in.readString();
        etaInSeconds = in.readString();
        etaSeconds = in.readString();
        failureCode = in.readString();
        failureReason = in.readString();
        gratuitity = in.readString();
        // Booleans travel as one byte, and any non-zero byte reads back as true.
        isAvailable = in.readByte() != 0;
        isChanged = in.readString();
        jobNumber = in.readString();
        luggage = in.readInt();
        offerId = in.readInt();
        paymentIsSecuredOnline = in.readByte() != 0;
        pickupMessage = in.readString();
        preAuthPrice = in.readDouble();
        previousPrice = in.readString();
        price = in.readDouble();
        pricingMethod = in.readString();
        promotions = in.readString();
        sagePayThreeDAuthResult = in.readString();
        searchId = in.readString();
        surcharge = in.readString();
        vehicleCategory = in.readString();
        vehicleType = in.readString();
        vendorName = in.readString();
        vendorPhone = in.readString();
    }

    /**
     * No file descriptors are written, so the content flags are zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes strings, ints, doubles and boolean bytes in a fixed alphabetical sequence that the
     * Parcel constructor mirrors; a null string is written as null and read back as null by
     * readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(agentFleetId);
        dest.writeString(allowCabXBookings);
        dest.writeString(bookingId);
        dest.writeString(bookingReference);
        dest.writeString(cabExchangeVendorId);
        dest.writeString(currency);
        dest.writeString(etaInSeconds);
        dest.writeString(etaSeconds);
        dest.writeString(failureCode);
        dest.writeString(failureReason);
        dest.writeString(gratuitity);
        // Encoded as 1 for true and 0 for false, matching the readByte != 0 test in the
        // constructor.
        dest.writeByte((byte) (isAvailable ? 1 : 0));
        dest.writeString(isChanged);
        dest.writeString(jobNumber);
        dest.writeInt(luggage);
        dest.writeInt(offerId);
        dest.writeByte((byte) (paymentIsSecuredOnline ? 1 : 0));
        dest.writeString(pickupMessage);
        dest.writeDouble(preAuthPrice);
        dest.writeString(previousPrice);
        dest.writeDouble(price);
        dest.writeString(pricingMethod);
        dest.writeString(promotions);
        dest.writeString(sagePayThreeDAuthResult);
        dest.writeString(searchId);
        dest.writeString(surcharge);
        dest.writeString(vehicleCategory);
        dest.writeString(vehicleType);
        dest.writeString(vendorName);
        dest.writeString(vendorPhone);
    }
}
