/*
 * Holds the details of a journey booking and moves them between a Bundle of screen extras, a
 * Bundle of request parameters and a Parcel. The Bundle constructor turns raw extras, such as
 * Address objects and a pickup time in milliseconds, into PickupAddress values and formatted date
 * strings. getParameters writes the fields back out under key names matching the fields.
 * writeToParcel and the Parcel constructor must list the fields in the same order for CREATOR to
 * rebuild an instance.
 */
package com.ralvirex.premiumapp3.feed;

import android.location.Address;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.utils.PickupAddress;
import com.ralvirex.premiumapp3.utils.Utility;

import java.util.Calendar;

public class JourneyDetails implements Parcelable{
    public PickupAddress pickupAddress;
    public PickupAddress destinationAddress;
    public String flight;
    public String driverNote;
    public String localPickupDate;
    public String luggage;
    public int vehicleSpecification;
    public String clientApplication;
    public int bookingType;
    public PaymentMethod paymentType;
    public String pickUpDate;
    public String pickupSelectedCity;
    public String destinationSelectedCity;
    public String loyaltyCardNumber;
    public ETADetails etaDetails;
    public int publishedETA;
    public int routeETA;

    /**
     * flight, clientApplication, pickupSelectedCity and destinationSelectedCity are not set here
     * and stay null; int extras that are missing read as 0.
     */
    public JourneyDetails(Bundle extras) {

        Address tempPickupAddress = extras.getParcelable("pickupAddress");

        // Falls back to an empty string when no edited first line was passed.
        String tempPickupAddressFirstLine = extras.getString("pickupAddressEdited","");

        // The pickUpDate extra holds epoch milliseconds and is formatted with the timezone;
        // without it the current time is formatted instead.
        if (extras.containsKey("pickUpDate")) {
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTimeInMillis(extras.getLong("pickUpDate"));
            this.pickUpDate = Utility.getFormattedDateFromDateObjectWithTimezone(tempCal.getTime());
            this.bookingType = GetSearchBestOfferPapp3.BookingType.PreBook.ordinal();
        }
        else {
            this.pickUpDate = Utility.getCurrentFormattedDate();
        }

        // The bookingType extra must be a BookingType enum or absent, since it is cast. Its
        // ordinal is stored, and ASAP's ordinal is used when it is absent.
        GetSearchBestOfferPapp3.BookingType tempBookingType = (GetSearchBestOfferPapp3.BookingType)extras.get("bookingType");
        if (tempBookingType==null) {
            this.bookingType = GetSearchBestOfferPapp3.BookingType.ASAP.ordinal();
        }
        else {
            this.bookingType = tempBookingType.ordinal();
        }

        // After construction, localPickupDate always equals pickUpDate.
        this.localPickupDate = this.pickUpDate;

        this.driverNote = extras.getString("driverNote");
        this.pickupAddress = new PickupAddress(tempPickupAddress, tempPickupAddressFirstLine);
        // Luggage is fixed at "0" for every journey built from extras.
        this.luggage = "0";
        this.vehicleSpecification = extras.getInt("vehicleSpecification");
        this.paymentType = extras.getParcelable("paymentType");
        this.loyaltyCardNumber = extras.getString("loyaltyCardNumber");

        Address tempDestinationAddress = extras.getParcelable("destinationAddress");

        Debug.debug(String.format("Has Address: {%s}", extras.containsKey("destinationAddress")));
        Debug.debug(String.format("2Pickup Address: \"%s\"", (null == tempPickupAddress) ? "null" : tempPickupAddress.getAddressLine(0)));
        Debug.debug(String.format("2Destination Address: \"%s\"", (null == tempDestinationAddress) ? "null" : tempDestinationAddress.getAddressLine(0)));

        // destinationAddress stays null when no destination was passed.
        if (tempDestinationAddress!= null) {
            this.destinationAddress = new PickupAddress(tempDestinationAddress);
        }

        // ETA details arrive under the key averageETA, and getParameters writes them back under
        // the same key.
        this.etaDetails = extras.getParcelable("averageETA");

        this.publishedETA = extras.getInt("publishedETA");

        this.routeETA = extras.getInt("routeETA");
    }
    
    /**
     * Reads the fields in exactly the order writeToParcel writes them. readValue restores the
     * nullable objects, so a null address, payment method or ETA details survive the round trip.
     */
    protected JourneyDetails(Parcel in) {
        pickupAddress = (PickupAddress) in.readValue(PickupAddress.class.getClassLoader());
        destinationAddress = (PickupAddress) in.readValue(PickupAddress.class.getClassLoader());
        flight = in.readString();
        driverNote = in.readString();
        localPickupDate = in.readString();
        luggage = in.readString();
        vehicleSpecification = in.readInt();
        clientApplication = in.readString();
        bookingType = in.readInt();
        paymentType = (PaymentMethod) in.readValue(PaymentMethod.class.getClassLoader());
        pickUpDate = in.readString();
        pickupSelectedCity = in.readString();
        destinationSelectedCity = in.readString();
        loyaltyCardNumber = in.readString();
        etaDetails = (ETADetails) in.readValue(ETADetails.class.getClassLoader());
        publishedETA = in.readInt();
        routeETA = in.readInt();
    }

    /**
     * Key names match those the Bundle constructor reads, but some values differ in kind:
     * pickupAddress holds a PickupAddress rather than an Address, pickUpDate a formatted string
     * rather than milliseconds, and bookingType an ordinal int rather than an enum.
     */
    public Bundle getParameters() {
        Bundle retVal = new Bundle();

        retVal.putParcelable("pickupAddress", this.pickupAddress);
        retVal.putParcelable("destinationAddress", this.destinationAddress);
        retVal.putString("flight", this.flight);
        retVal.putString("driverNote", this.driverNote);
        retVal.putString("localPickupDate", this.localPickupDate);
        retVal.putString("luggage", this.luggage);
        retVal.putInt("vehicleSpecification", this.vehicleSpecification);
        retVal.putInt("bookingType", this.bookingType);
        retVal.putParcelable("paymentType", this.paymentType);
        retVal.putString("pickUpDate", this.pickUpDate);
        retVal.putString("pickupSelectedCity", this.pickupSelectedCity);
        retVal.putString("destinationSelectedCity", this.destinationSelectedCity);
        retVal.putString("loyaltyCardNumber", this.loyaltyCardNumber);
        retVal.putParcelable("averageETA", this.etaDetails);
        retVal.putInt("publishedETA", this.publishedETA);
        retVal.putInt("routeETA", this.routeETA);

        return retVal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added to the class must be written here and read in the Parcel constructor at the
     * same position, or every later field is read shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(pickupAddress);
        dest.writeValue(destinationAddress);
        dest.writeString(flight);
        dest.writeString(driverNote);
        dest.writeString(localPickupDate);
        dest.writeString(luggage);
        dest.writeInt(vehicleSpecification);
        dest.writeString(clientApplication);
        dest.writeInt(bookingType);
        dest.writeValue(paymentType);
        dest.writeString(pickUpDate);
        dest.writeString(pickupSelectedCity);
        dest.writeString(destinationSelectedCity);
        dest.writeString(loyaltyCardNumber);
        dest.writeValue(etaDetails);
        dest.writeInt(publishedETA);
        dest.writeInt(routeETA);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<JourneyDetails> CREATOR = new Parcelable.Creator<JourneyDetails>() {
        @Override
        public JourneyDetails createFromParcel(Parcel in) {
            return new JourneyDetails(in);
        }

        @Override
        public JourneyDetails[] newArray(int size) {
            return new JourneyDetails[size];
        }
    };

}
