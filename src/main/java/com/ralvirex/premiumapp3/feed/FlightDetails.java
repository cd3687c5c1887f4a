/*
 * Holds one flight record that Gson fills from the keyed fields below. It shows the record as a
 * row in the flight pickup autocomplete list and turns its arrival airport into a CustomAddress.
 * As a BoundData item it supplies its layout and view type, and writeData fills that layout from
 * the flight number, the airport codes and the HH:mm parts of the departure and arrival dates.
 * Parcelable support writes and reads every field in one fixed order so the record can pass
 * between Android components.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.utils.CustomAddress;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("UnusedDeclaration")
public class FlightDetails implements BoundData, Parcelable {

    /**
     * Constant view type that getViewType returns for every instance, paired with the layout from
     * getViewResource.
     */
    private static final int VIEW_TYPE = 1;

    @SerializedName("Airline")
    public FlightAirline flightAirline;

    @SerializedName("ArrivalAirport")
    public FlightAirport arrivalAirport;

    @SerializedName("ArrivalAirportCode")
    public String arrivalAirportCode;

    @SuppressWarnings("unused")
    @SerializedName("ArrivalDate")
    public String arrivalDate;

    @SerializedName("ArrivalDateLocal")
    public String arrivalDateLocal;

    @SuppressWarnings("unused")
    @SerializedName("ArrivalDateUtc")
    public String arrivalDateUtc;

    @SerializedName("ArrivalGate")
    public String arrivalGate;

    @SerializedName("ArrivalTerminal")
    public String arrivalTerminal;

    @SerializedName("DepartureAirport")
    public FlightAirport departureAirport;

    @SerializedName("DepartureAirportCode")
            public String departureAirportCode;

    @SuppressWarnings("unused")
    @SerializedName("DepartureDate")
    public String departureDate;

    @SerializedName("DepartureDateLocal")
    public String departureDateLocal;

    @SuppressWarnings("unused")
    @SerializedName("DepartureDateUtc")
    public String departureDateUtc;

    @SerializedName("DepartureGate")
    public String departureGate;

    @SerializedName("DepartureTerminal")
    public String departureTerminal;

    @SuppressWarnings("unused")
    @SerializedName("FlightDirection")
    public String flightDirection;

    @SuppressWarnings("unused")
    @SerializedName("FlightId")
    public String flightId;

    @SerializedName("FlightNumber")
    public String flightNumber;

    @SuppressWarnings("unused")
    @SerializedName("ReferenceCode")
    public String referenceCode;

    @SuppressWarnings("unused")
    @SerializedName("Status")
    public String status;

    /**
     * DepartureDate / ArrivalDate strings start with yyyy-MM-dd HH:mm
     * Pull the HH:mm only
     */
    private static final Pattern TIME_PATTERN = Pattern.compile("\\d{4}-\\d{2}-\\d{2} (\\d{2}:\\d{2}).*");


    public FlightDetails() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and the nested airline and
     * airports are read as Parcelables with their own class loaders. Adding, removing or
     * reordering a field on one side without the other shifts every later value.
     */
    public FlightDetails(Parcel in) {

        flightAirline = in.readParcelable(FlightAirline.class.getClassLoader());
        arrivalAirport = in.readParcelable(FlightAirport.class.getClassLoader());
        arrivalAirportCode = in.readString();
        arrivalDate = in.readString();
        arrivalDateLocal = in.readString();
        arrivalDateUtc = in.readString();
        arrivalGate = in.readString();
        arrivalTerminal = in.readString();
        departureAirport = in.readParcelable(FlightAirport.class.getClassLoader());
        departureAirportCode = in.readString();
        departureDate = in.readString();
        departureDateLocal = in.readString();
        departureDateUtc = in.readString();
        departureGate = in.readString();
        departureTerminal = in.readString();
        flightDirection = in.readString();
        flightId = in.readString();
        flightNumber = in.readString();
        referenceCode = in.readString();
        status = in.readString();
    }

    /**
     * The loader-aware overload ignores the supplied loader and delegates to the plain one,
     * because the constructor already picks the class loaders for its nested objects.
     */
    public static Creator<FlightDetails> CREATOR = new ClassLoaderCreator<FlightDetails>() {
        @Override
        public FlightDetails createFromParcel(Parcel source, ClassLoader loader) {
            return createFromParcel(source);
        }

        @Override
        public FlightDetails createFromParcel(Parcel source) {
            return new FlightDetails(source);
        }

        @Override
        public FlightDetails[] newArray(int size) {
            return new FlightDetails[size];
        }
    };

    /**
     * Nested objects go through writeParcelable, which records their class so the constructor's
     * readParcelable can rebuild them. Null strings and objects are still written as markers, so
     * the sequence stays aligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(flightAirline, flags);
        dest.writeParcelable(arrivalAirport, flags);
        dest.writeString(arrivalAirportCode);
        dest.writeString(arrivalDate);
        dest.writeString(arrivalDateLocal);
        dest.writeString(arrivalDateUtc);
        dest.writeString(arrivalGate);
        dest.writeString(arrivalTerminal);
        dest.writeParcelable(departureAirport, flags);
        dest.writeString(departureAirportCode);
        dest.writeString(departureDate);
        dest.writeString(departureDateLocal);
        dest.writeString(departureDateUtc);
        dest.writeString(departureGate);
        dest.writeString(departureTerminal);
        dest.writeString(flightDirection);
        dest.writeString(flightId);
        dest.writeString(flightNumber);
        dest.writeString(referenceCode);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getViewResource() {
        return R.layout.flight_pickup_autocomplete_result;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    public String getDepartureTime() {
        // find() searches anywhere in the string, and group 1 is the HH:mm right after the date
        // part, so a value whose time portion reads "14:35:00" returns "14:35". Without a match
        // the result is the empty string.
        final Matcher matches = TIME_PATTERN.matcher(departureDate);
        String value = "";

        if (matches.find()) {
            value = matches.group(1);
        }

        return value;
    }

    public String getArrivalTime() {
        // Same extraction as getDepartureTime, applied to arrivalDate for the arrival time column.
        final Matcher matches = TIME_PATTERN.matcher(arrivalDate);
        String value = "";

        if (matches.find()) {
            value = matches.group(1);
        }

        return value;
    }

    @Override
    public void writeData(final View rootView) {
        // The five views are looked up by id in the row inflated from getViewResource's layout, so
        // that layout must contain all of them.
        final TextView txtFlightNumber = (TextView) rootView.findViewById(R.id.txtFlightNumber);
        final TextView txtDepartureAirport = (TextView) rootView.findViewById(R.id.txtDepartureAirport);
        final TextView txtDepartureTime = (TextView) rootView.findViewById(R.id.txtDepartureTime);
        final TextView txtArrivalAirport = (TextView) rootView.findViewById(R.id.txtArrivalAirport);
        final TextView txtArrivalTime = (TextView) rootView.findViewById(R.id.txtArrivalTime);

        // The label is the airline code followed directly by the number: code "XY" and number
        // "123" show as "XY123", the same text toString returns.
        txtFlightNumber.setText(flightAirline.code + flightNumber);
        txtDepartureAirport.setText(departureAirportCode);
        txtDepartureTime.setText(getDepartureTime());
        txtArrivalAirport.setText(arrivalAirportCode);
        txtArrivalTime.setText(getArrivalTime());
    }

    @Override
    public String toString() {
        // filterText returns this same string, so list filtering matches exactly the label shown
        // in the row.
        return flightAirline.code + flightNumber;
    }

    @Override
    public String filterText() {
        return toString();
    }

    /**
     * Gets a custom address object populated with flight information
     */
    public CustomAddress getAddress() {
        // Only the arrival side feeds the address; no departure field is read here.
        final CustomAddress value = new CustomAddress();

        String name = arrivalAirport.name + (Utility.StringIsNullOrEmpty(arrivalTerminal) ? "" : " Terminal " + arrivalTerminal);

        value.setAddressLine(0, name);
        value.setAddressLine(1, arrivalAirport.cityName + ", " + arrivalAirport.countryName);
        value.setCountryCode(arrivalAirport.countryCode);
        value.setCountryName(arrivalAirport.countryName);
        value.setLatitude(arrivalAirport.latitude);
        value.setLongitude(arrivalAirport.longitude);

        return value;
    }
}
