/*
 * Carries a flat subset of a FlightDetails: flight number and direction, local departure and
 * arrival dates, airport codes and names, terminals, and airline code and name. Each field has a
 * Gson key that matches its field name. It is filled either by copying from a FlightDetails or by
 * reading a Parcel. It writes itself to a Parcel in the same order it reads, so it travels between
 * components as plain strings without the nested airline and airport objects.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("UnusedDeclaration")
public class FlightPickupDetails implements Parcelable {
	
	@SerializedName("FlightNumber")
	public String FlightNumber;

	@SuppressWarnings("unused")
	@SerializedName("FlightDirection")
	public String FlightDirection;
    
    @SerializedName("DepartureDateLocal")
    public String DepartureDateLocal;
    
    @SerializedName("ArrivalDateLocal")
    public String ArrivalDateLocal;
    
    @SerializedName("DepartureAirportCode")
    public String DepartureAirportCode;
     
    @SerializedName("DepartureAirportName")

    public String DepartureAirportName;
    
    @SerializedName("ArrivalAirportCode")
    public String ArrivalAirportCode;
    
    @SerializedName("ArrivalAirportName")
    public String ArrivalAirportName;
    
    @SerializedName("DepartureTerminal")
    public String DepartureTerminal;
    
    @SerializedName("ArrivalTerminal")
    public String ArrivalTerminal;
    
    @SerializedName("AirlineCode")
    public String AirlineCode;
    
    @SerializedName("AirlineName")
    public String AirlineName;
    
    public FlightPickupDetails() {
    	
    }
    
    /**
     * Reads names through details.departureAirport, details.arrivalAirport and
     * details.flightAirline, so all three must be non-null. The UTC and unlocalised dates, gates,
     * flight id, reference code and status are not copied.
     */
    public FlightPickupDetails(FlightDetails details) {
		FlightNumber = details.flightNumber;
	    FlightDirection = details.flightDirection;
	    DepartureDateLocal = details.departureDateLocal;
	    ArrivalDateLocal = details.arrivalDateLocal;
	    DepartureAirportCode = details.departureAirportCode;
	    DepartureAirportName = details.departureAirport.name;
	    ArrivalAirportCode = details.arrivalAirportCode;
	    ArrivalAirportName = details.arrivalAirport.name;
	    DepartureTerminal = details.departureTerminal;
	    ArrivalTerminal = details.arrivalTerminal;
	    AirlineCode = details.flightAirline.code;
	    AirlineName = details.flightAirline.name;
    }
    
	/**
	 * Reads twelve strings in the exact order writeToParcel emits them; changing one side alone
	 * misaligns every following field.
	 */
	public FlightPickupDetails(Parcel in) {
		FlightNumber = in.readString();
		FlightDirection = in.readString();
		DepartureDateLocal = in.readString();
		ArrivalDateLocal = in.readString();
		DepartureAirportCode = in.readString();
		DepartureAirportName = in.readString();
		ArrivalAirportCode = in.readString();
		ArrivalAirportName = in.readString();
		DepartureTerminal = in.readString();
		ArrivalTerminal = in.readString();
		AirlineCode = in.readString();
		AirlineName = in.readString();
	}
	
	@Override
    public int describeContents() {
        return 0;
    }

	@Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(FlightNumber);
        dest.writeString(FlightDirection);
        dest.writeString(DepartureDateLocal);
        dest.writeString(ArrivalDateLocal);
        dest.writeString(DepartureAirportCode);
        dest.writeString(DepartureAirportName);
        dest.writeString(ArrivalAirportCode);
        dest.writeString(ArrivalAirportName);
        dest.writeString(DepartureTerminal);
        dest.writeString(ArrivalTerminal);
        dest.writeString(AirlineCode);
        dest.writeString(AirlineName);
    }
    
    /**
     * The loader overload simply delegates, since every field is a plain string and no class
     * loader is needed.
     */
    public static Parcelable.Creator<FlightPickupDetails> CREATOR = new ClassLoaderCreator<FlightPickupDetails>() {
		@Override
        public FlightPickupDetails createFromParcel(Parcel source, ClassLoader loader) {
            return createFromParcel(source);
        }

		@Override
        public FlightPickupDetails createFromParcel(Parcel source) {
            return new FlightPickupDetails(source);
        }

		@Override
		public FlightPickupDetails[] newArray(int size) {
			return new FlightPickupDetails[size];
		}
    };
}
