/*
 * Holds everything about one booking journey: addresses, pickup time, booking type, payment,
 * loyalty and ETA values. It is built from an incoming Bundle, turned back into a new Bundle by
 * getParameters, and passed between components as a Parcelable. getParameters writes bookingType
 * as an int ordinal and the addresses as PickupAddress, while the Bundle constructor reads
 * bookingType as a BookingType enum and the addresses as Address. The Parcel constructor and
 * writeToParcel must read and write fields in the same order.
 */
package com.ralvirex.premiumapp3;

import android.location.Address;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.feed.ETADetails;
import com.ralvirex.premiumapp3.feed.GetSearchBestOfferPapp3;
import com.ralvirex.premiumapp3.feed.PaymentMethod;
import com.ralvirex.premiumapp3.utils.PickupAddress;
import com.ralvirex.premiumapp3.utils.Utility;

import java.util.Calendar;

public class JourneyDetails
implements Parcelable
{
    public PickupAddress pickupAddress;
    public String flight;

    public String driverNote;
    public String localPickupDate;
    public String luggage;
    public int vehicleSpecification;
    public String clientApplication;
    /**
     * Stores the ordinal of GetSearchBestOfferPapp3.BookingType, not the enum itself.
     */
    public int bookingType;
    public PaymentMethod paymentType;
    public String pickUpDate;
    public String pickupSelectedCity;
    public String destinationSelectedCity;
    public String loyaltyCardNumber;
    public boolean useLoyalty;
    public ETADetails etaDetails;
    public int publishedETA;

    public PickupAddress destinationAddress;
    public int routeETA;

    public JourneyDetails(Bundle incomingParameters)
    {
        final Address pickupAddress = (Address) incomingParameters.getParcelable("pickupAddress");
        // Defaults to an empty string when the key is absent.
        String pickupAddressFirstLine = incomingParameters.getString("pickupAddressEdited", "");

        // A pickUpDate in milliseconds always makes the booking PreBook; e.g. a bundle with both
        // pickUpDate and a bookingType of ASAP still ends up PreBook.
        if(incomingParameters.containsKey("pickUpDate"))
        {
            final Calendar pickupCalendar = Calendar.getInstance();
            pickupCalendar.setTimeInMillis(incomingParameters.getLong("pickUpDate"));

            pickUpDate = Utility.getFormattedDateFromDateObjectWithTimezone(pickupCalendar.getTime());

            bookingType = GetSearchBestOfferPapp3.BookingType.PreBook.ordinal();
        }
        else
        {
            pickUpDate = Utility.getCurrentFormattedDate();

            // A missing key or a null value both fall back to ASAP; a value of another type would
            // fail the BookingType cast with ClassCastException.
            if(incomingParameters.containsKey("bookingType") && incomingParameters.get("bookingType") != null)
            {
                bookingType = ((GetSearchBestOfferPapp3.BookingType)incomingParameters.getSerializable("bookingType")).ordinal();
            }
            else
            {
                bookingType = GetSearchBestOfferPapp3.BookingType.ASAP.ordinal();
            }
        }
        // Mirrors pickUpDate at construction; the two fields are independent after this.
        localPickupDate = this.pickUpDate;

        this.driverNote = incomingParameters.getString("driverNote");

        // Built even when the bundle had no pickupAddress, unlike the destination below, which
        // stays null when absent.
        this.pickupAddress = new PickupAddress(pickupAddress, pickupAddressFirstLine);

        // Always "0"; the bundle is not consulted for luggage.
        this.luggage = "0";
        // Missing int keys give 0 here and for publishedETA and routeETA; a missing useLoyalty
        // gives false.
        this.vehicleSpecification = incomingParameters.getInt("vehicleSpecification");
        this.paymentType = (PaymentMethod) incomingParameters.getParcelable("paymentType");
        this.loyaltyCardNumber = incomingParameters.getString("loyaltyCardNumber");
        this.useLoyalty = incomingParameters.getBoolean("useLoyalty");

        final Address destinationAddress = (Address)incomingParameters.getParcelable("destinationAddress");

        Debug.debug(String.format("Has Address: {%s}" , incomingParameters.containsKey("destinationAddress")));
        Debug.debug(String.format("2Pickup Address: \"%s\"" , pickupAddress == null ? "null" : pickupAddress.getAddressLine(0)));
        Debug.debug(String.format("2Destination Address: \"%s\"" , destinationAddress == null ? "null" : destinationAddress.getAddressLine(0)));

        if(destinationAddress != null)
        {
            this.destinationAddress = new PickupAddress(destinationAddress);
        }

        // ETA details arrive under the key "averageETA", and getParameters writes them back under
        // the same key.
        this.etaDetails = (ETADetails) incomingParameters.getParcelable("averageETA");
        this.publishedETA = incomingParameters.getInt("publishedETA");
        this.routeETA = incomingParameters.getInt("routeETA");
    }

    /**
     * Returns a fresh Bundle on each call; clientApplication is not included.
     */
    public Bundle getParameters()
    {
        Bundle parameters = new Bundle();

        parameters.putParcelable("pickupAddress", pickupAddress);
        parameters.putParcelable("destinationAddress", this.destinationAddress);

        parameters.putString("flight", this.flight);
        parameters.putString("driverNote", this.driverNote);
        parameters.putString("localPickupDate", this.localPickupDate);
        parameters.putString("luggage", this.luggage);

        parameters.putInt("vehicleSpecification", this.vehicleSpecification);
        parameters.putInt("bookingType", this.bookingType);
        parameters.putParcelable("paymentType", this.paymentType);
        parameters.putString("pickUpDate", this.pickUpDate);

        parameters.putString("pickupSelectedCity", this.pickupSelectedCity);
        parameters.putString("destinationSelectedCity", this.destinationSelectedCity);
        parameters.putString("loyaltyCardNumber", this.loyaltyCardNumber);

        parameters.putParcelable("averageETA", this.etaDetails);
        parameters.putInt("publishedETA", this.publishedETA);
        parameters.putInt("routeETA", this.routeETA);
        parameters.putBoolean("useLoyalty", this.useLoyalty);

        return parameters;
    }

    /**
     * Reads must follow writeToParcel exactly; any reorder shifts every later field.
     */
    protected JourneyDetails(Parcel in)
    {
        // readValue needs the class loader so the custom Parcelable types can be instantiated.
        pickupAddress = ((PickupAddress) in.readValue(PickupAddress.class.getClassLoader()));
        destinationAddress = ((PickupAddress) in.readValue(PickupAddress.class.getClassLoader()));
        flight = in.readString();
        driverNote = in.readString();
        localPickupDate = in.readString();
        luggage = in.readString();
        vehicleSpecification = in.readInt();
        clientApplication = in.readString();
        bookingType = in.readInt();
        paymentType = ((PaymentMethod) in.readValue(PaymentMethod.class.getClassLoader()));
        pickUpDate = in.readString();
        pickupSelectedCity = in.readString();
        destinationSelectedCity = in.readString();
        loyaltyCardNumber = in.readString();
        etaDetails = ((ETADetails) in.readValue(ETADetails.class.getClassLoader()));
        publishedETA = in.readInt();
        routeETA = in.readInt();
        // The boolean travels as an int, and any nonzero value counts as true.
        useLoyalty = in.readInt() != 0;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeValue writes a type tag before the object, so null addresses, payment and ETA
        // objects read back as null.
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
        // Written as 1 for true and 0 for false to match the int read in the Parcel constructor.
        int val = useLoyalty == true ? 1 : 0;
        dest.writeInt(val);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel and to create
     * typed arrays.
     */
    public static final Parcelable.Creator<JourneyDetails> CREATOR = new Parcelable.Creator<JourneyDetails>()
    {
        @Override
        public JourneyDetails createFromParcel(Parcel in)
        {
            return new JourneyDetails(in);
        }

        @Override
        public JourneyDetails[] newArray(int size)
        {
            return new JourneyDetails[size];
        }
    };
}
