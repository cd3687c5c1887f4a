/*
 * Holds one booking as Gson maps it from JSON through the SerializedName keys, and carries it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must handle
 * the same fields in the same order, so a field added to one must be added to the other at the
 * same position. The getters derive values from the raw strings and numbers: short reference
 * numbers via regular expressions, Calendar values from date strings, a localized payment label,
 * the effective price, and whether the booking is active or upcoming. The setBooking methods
 * change status and statusLabel together.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookingContent implements Parcelable{

    /**
     * Key strings, added to those of BaseClass.MetaData, under which a booking and related values
     * can be stored; one of them can serve as the key passed to getBookingIdAsBundle.
     */
    public static class MetaData extends BaseClass.MetaData {
        public static final String BOOKING_ID = "BookingId";
        public static final String BOOKING_RECORD = "BOOKING_RECORD";
        public static final String TRACKING_RECORD = "TRACKING_RECORD";
        public static final String ORIGIN_ADDRESS = "originAddress";
        public static final String DESTINATION_ADDRESS = "destinationAddress";
    }

    /**
     * Kept as text and turned into a number only through Utility.getDateAsNumber.
     */
    @SerializedName("BookingDate")
    String bookingDate;

    @SerializedName("BookingId")
    int bookingId;

    @SerializedName("BookingReference")
    String bookingReference;

    /**
     * Kept as a string; getVendorId and isNational parse it with Integer.parseInt, so a null or
     * non-numeric value makes them throw NumberFormatException.
     */
    @SerializedName("CabExchangeVendorId")
    String cabExchangeVendorId;

    /**
     * Takes precedence over price in getPrice whenever it is above zero.
     */
    @SerializedName("ConfirmedPrice")
    float confirmedPrice;

    @SerializedName("Currency")
    String currency;

    @SerializedName("FromAddress")
    public BookingAddress fromAddress;

    @SerializedName("ToAddress")
    BookingAddress toAddress;

    @SerializedName("VehicleDetails")
    VehicleDetails vehicleDetails;

    @SerializedName("IsAvailable")
    boolean isAvailable;

    @SerializedName("IsChanged")
    boolean isChanged;

    @SerializedName("JobNumber")
    int jobNumber;

    @SerializedName("PaymentMethod")
    PaymentMethod paymentMethod;

    /**
     * Ordinal into GetPaymentMethods.PaymentType, looked up by getPaymentType, so it must lie
     * within that enum's range.
     */
    @SerializedName("PaymentType")
    int paymentType;

    @SerializedName("PickUpASAP")
    boolean pickUpASAP;

    /**
     * Parsed with the pattern yyyy-MM-dd HH:mm:ss by getPickupDateValue and isUpcoming.
     */
    @SerializedName("PickUpDate")
    String pickUpDate;

    /**
     * Parsed with the same pattern by getLocalPickupDateValue; equals does not compare it.
     */
    @SerializedName("LocalPickupDate")
    String localPickupDate;

    @SerializedName("PickupMessage")
    String pickupMessage;

    @SerializedName("PickupMessageLabel")
    String pickupMessageLabel;

    @SerializedName("Price")
    float price;

    @SerializedName("PricingMethod")
    PricingMethod pricingMethod;

    /**
     * May be null after deserialization; getBookingStatus reads null as Unknown, while equals
     * treats a null status on this object as a mismatch.
     */
    @SerializedName("Status")
    BookingStatus status;

    /**
     * The setBooking methods overwrite this with the enum constant's name, not with the localized
     * text from BookingStatus.getStatusAsString.
     */
    @SerializedName("StatusLabel")
    String statusLabel;

    @SerializedName("VehicleSpecification")
    String vehicleSpecification;

    @SerializedName("VendorName")
    String vendorName;

    @SerializedName("VendorPhone")
    String vendorPhone;

    @SerializedName("utcBookingDate")
    String utcBookingDate;

    @SerializedName("utcPickUpDate")
    String utcPickUpDate;

    /**
     * Read by getAuthorizationReferenceShort, which looks for three hyphen-joined digit groups.
     */
    @SerializedName("AuthorizationReference")
    String authorizationReference;

    @SerializedName("ThreeDAuthResult")
    ThreeDSecureResult threeDSecureResult;

    @SerializedName("HasLoyalty")
    boolean hasLoyalty;

    /**
     * Wraps the whole booking, not only its id, as a Parcelable under the caller's key, so the
     * receiver reads it back with getParcelable and that same key.
     */
    public Bundle getBookingIdAsBundle(String bookingType){
        Bundle parameters = new Bundle();
        parameters.putParcelable(bookingType, this);
        return parameters;
    }

    /**
     * Overloads rather than overrides equals(Object), so it is chosen only where the argument's
     * static type is BookingContent. Addresses match when both are null or when either side's
     * equals accepts the other. vehicleDetails, paymentMethod, paymentType, localPickupDate,
     * authorizationReference, threeDSecureResult and hasLoyalty take no part, so bookings that
     * differ only in those fields compare equal.
     */
    public boolean equals(BookingContent o){
        boolean retval;

        if(this != null &&
                o != null &&
                Utility.compareString(bookingDate,o.bookingDate) &&
                bookingId == o.bookingId &&
                Utility.compareString(bookingReference,o.bookingReference) &&
                Utility.compareString(cabExchangeVendorId,o.cabExchangeVendorId) &&
                confirmedPrice == o.confirmedPrice &&
                Utility.compareString(currency,o.currency) &&
                ((fromAddress == null && o.fromAddress == null) ||
                        fromAddress != null && fromAddress.equals(o.fromAddress) ||
                        o.fromAddress != null && o.fromAddress.equals(fromAddress)) &&
                ((toAddress == null && o.toAddress == null) ||
                        toAddress != null && toAddress.equals(o.toAddress) ||
                        o.toAddress != null && o.toAddress.equals(toAddress)) &&
                isAvailable == o.isAvailable &&
                isChanged == o.isChanged &&
                jobNumber == o.jobNumber &&
                pickUpASAP == o.pickUpASAP &&
                Utility.compareString(pickUpDate,o.pickUpDate) &&
                Utility.compareString(pickupMessage,o.pickupMessage) &&
                Utility.compareString(pickupMessageLabel,o.pickupMessageLabel) &&
                price == o.price &&
                pricingMethod != null && pricingMethod.equals(o.pricingMethod) &&
                status != null && status.equals(o.status) &&
                Utility.compareString(statusLabel,o.statusLabel) &&
                Utility.compareString(vehicleSpecification,o.vehicleSpecification) &&
                Utility.compareString(vendorName,o.vendorName) &&
                Utility.compareString(vendorPhone,o.vendorPhone) &&
                Utility.compareString(utcBookingDate,o.utcBookingDate) &&
                Utility.compareString(utcPickUpDate,o.utcPickUpDate)){

            retval = true;
        }
        else{
            retval = false;
        }

        return retval;
    }

    /**
     * Restores fields in exactly the order writeToParcel writes them; booleans come back from
     * single bytes, except hasLoyalty, which is stored as an int 1 or 0.
     */
    protected BookingContent(Parcel in) {
        bookingDate = in.readString();
        bookingId = in.readInt();
        bookingReference = in.readString();
        cabExchangeVendorId = in.readString();
        confirmedPrice = in.readFloat();
        currency = in.readString();
        // readValue pairs with writeValue, which records a type tag, so a null address survives
        // the round trip.
        fromAddress = (BookingAddress) in.readValue(BookingAddress.class.getClassLoader());
        toAddress  = (BookingAddress) in.readValue(BookingAddress.class.getClassLoader());
        // readParcelable gives back null when writeParcelable was given null.
        vehicleDetails = in.readParcelable(VehicleDetails.class.getClassLoader());
        isAvailable = in.readByte() != 0x00;
        isChanged = in.readByte() != 0x00;
        jobNumber = in.readInt();
        paymentMethod = in.readParcelable(PaymentMethod.class.getClassLoader());
        paymentType = in.readInt();
        pickUpASAP = in.readByte() != 0x00;
        pickUpDate = in.readString();
        localPickupDate = in.readString();
        pickupMessage = in.readString();
        pickupMessageLabel = in.readString();
        price = in.readFloat();
        pricingMethod = (PricingMethod) in.readValue(PricingMethod.class.getClassLoader());
        status = (BookingStatus) in.readValue(BookingStatus.class.getClassLoader());
        statusLabel = in.readString();
        vehicleSpecification = in.readString();
        vendorName = in.readString();
        vendorPhone = in.readString();
        utcBookingDate = in.readString();
        utcPickUpDate = in.readString();
        threeDSecureResult = in.readParcelable(ThreeDSecureResult.class.getClassLoader());
        hasLoyalty = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the fixed order the Parcel constructor reads them; reordering or skipping
     * one shifts every read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookingDate);
        dest.writeInt(bookingId);
        dest.writeString(bookingReference);
        dest.writeString(cabExchangeVendorId);
        dest.writeFloat(confirmedPrice);
        dest.writeString(currency);
        dest.writeValue(fromAddress);
        dest.writeValue(toAddress);
        dest.writeParcelable(vehicleDetails,0);
        dest.writeByte((byte) (isAvailable ? 0x01 : 0x00));
        dest.writeByte((byte) (isChanged ? 0x01 : 0x00));
        dest.writeInt(jobNumber);
        dest.writeParcelable(paymentMethod, 0);
        dest.writeInt(paymentType);
        dest.writeByte((byte) (pickUpASAP ? 0x01 : 0x00));
        dest.writeString(pickUpDate);
        dest.writeString(localPickupDate);
        dest.writeString(pickupMessage);
        dest.writeString(pickupMessageLabel);
        dest.writeFloat(price);
        dest.writeValue(pricingMethod);
        dest.writeValue(status);
        dest.writeString(statusLabel);
        dest.writeString(vehicleSpecification);
        dest.writeString(vendorName);
        dest.writeString(vendorPhone);
        dest.writeString(utcBookingDate);
        dest.writeString(utcPickUpDate);
        // Only this nested object receives the caller's flags; vehicleDetails and paymentMethod
        // were written with zero.
        dest.writeParcelable(threeDSecureResult, flags);
        dest.writeInt(hasLoyalty==true?1:0);
    }

    /**
     * Lets Android rebuild bookings, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<BookingContent> CREATOR = new Parcelable.Creator<BookingContent>() {
        @Override
        public BookingContent createFromParcel(Parcel in) {
            return new BookingContent(in);
        }

        @Override
        public BookingContent[] newArray(int size) {
            return new BookingContent[size];
        }
    };

    public int getBookingId() {
        return bookingId;
    }

    /**
     * Returns the trailing digits of a reference shaped as V, digits, -A, digits, hyphen, digits:
     * V12-A34-5678 gives 5678. Any other shape is returned unchanged. bookingReference must not be
     * null, since the matcher is built from it.
     */
    public String getBookingReferenceShort(){
        Pattern bookingReferenceRegEx = Pattern.compile("^V[0-9]+-A[0-9]+-([0-9]+)$");
        Matcher matches = bookingReferenceRegEx.matcher(bookingReference);

        if(matches.find()){
            return matches.group(1);
        }
        else{
            return bookingReference;
        }
    }

    /**
     * A short form that differs from the full reference means the pattern matched, so its digits
     * are parsed: V12-A34-5678 gives 5678. An unmatched or empty reference falls back to the
     * booking id. Digits beyond the int range make Integer.valueOf throw NumberFormatException.
     */
    public long getBookingReferenceAsNumber(){
        long retval = 0;

        String reference = getBookingReferenceShort();
        if(reference.length() > 0 && !bookingReference.equals(reference)){
            retval = Integer.valueOf(reference);
        }
        else{
            retval = getBookingId();
        }
        return retval;
    }

    public String getAuthorizationReference() {
        return authorizationReference;
    }

    /**
     * Same idea for three hyphen-joined digit groups: 1-2-345 gives 345. A null reference gives an
     * empty string, and any other shape is returned as it is.
     */
    public String getAuthorizationReferenceShort(){
        Pattern bookingReferenceRegEx = Pattern.compile("^[0-9]+-[0-9]+-([0-9]+)$");
        String value = "";

        if(authorizationReference != null){
            Matcher matches = bookingReferenceRegEx.matcher(authorizationReference);

            if(matches.find()){
                value = matches.group(1);
            }
            else{
                value = authorizationReference;
            }
        }
        return value;
    }

    /**
     * An empty short form, from a null or empty reference, stops the check before equals runs and
     * falls back to the booking id, as does a reference that did not match; otherwise 1-2-345
     * yields 345.
     */
    public long getAuthorizationReferenceAsNumber(){
        long retval = 0;

        String reference = getAuthorizationReferenceShort();
        if(reference.length() > 0 && !authorizationReference.equals(reference)){
            retval = Integer.valueOf(reference);
        }
        else{
            retval = getBookingId();
        }
        return retval;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public String getPickupDate() {
        return pickUpDate;
    }

    /**
     * Parses in the default time zone. Any failure, a null date included, leaves the Calendar at
     * the current time, so a caller cannot tell a bad date from now.
     */
    public Calendar getPickupDateValue() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();

        try {
            calendar.setTime(fmt.parse(pickUpDate));
        } catch (Exception e) {
        }

        return calendar;
    }

    public String getLocalPickupDate() {
        return localPickupDate;
    }

    /**
     * Same parsing and same fallback to the current time, applied to localPickupDate.
     */
    public Calendar getLocalPickupDateValue() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();

        try {
            calendar.setTime(fmt.parse(localPickupDate));
        } catch (Exception e) {
        }

        return calendar;
    }

    public String getCurrency(){
        return currency;
    }

    public String getVendorName(){
        return vendorName;
    }

    public int getVendorId(){
        return Integer.parseInt(cabExchangeVendorId);
    }

    public long getBookingDateAsNumber(){
        return Utility.getDateAsNumber(bookingDate);
    }

    public long getPickupDateAsNumber(){
        return Utility.getDateAsNumber(pickUpDate);
    }

    public BookingAddress getFromAddress(){
        return fromAddress;
    }

    public BookingAddress getToAddress(){
        return toAddress;
    }

    public PaymentMethod getPaymentMethod(){
        return paymentMethod;
    }

    /**
     * Maps the paymentType ordinal to a label from the application's string resources. A value
     * outside the PaymentType range throws ArrayIndexOutOfBoundsException before the switch is
     * reached; constants not listed get the cash label.
     */
    public String getPaymentType(){
        String value;

        switch(GetPaymentMethods.PaymentType.values()[paymentType]){
            case CASH:
                value = ApplicationInstance.getContext().getString(R.string.booking_details_cash);
                break;

            case CREDIT_CARD:
                value = ApplicationInstance.getContext().getString(R.string.booking_details_credit_card);
                break;

            case PAYPAL:
                value = ApplicationInstance.getContext().getString(R.string.booking_details_paypal);
                break;

            case PERSONAL_ACCOUNT:
                value = ApplicationInstance.getContext().getString(R.string.booking_details_personal_account);
                break;

            case PURSE_ACCOUNT:
                value = ApplicationInstance.getContext().getString(R.string.booking_details_purse_account);
                break;

            default:
                value = ApplicationInstance.getContext().getString(R.string.booking_details_cash);
                break;
        }

        return value;
    }

    /**
     * A missing status reads as Unknown, so callers that switch on the result never receive null.
     */
    public BookingStatus getBookingStatus(){
        return status == null ? BookingStatus.Unknown : status;
    }

    /**
     * Each of these setters changes status and statusLabel together so they stay in step; the
     * label is the constant's name, for example Cancelled.
     */
    public void setBookingCancelled(){
        status = BookingStatus.Cancelled;
        statusLabel = BookingStatus.Cancelled.toString();
    }

    public void setBookingDispatched(){
        status = BookingStatus.Dispatched;
        statusLabel = BookingStatus.Dispatched.toString();
    }

    public void setBookingCompleted(){
        status = BookingStatus.Completed;
        statusLabel = BookingStatus.Completed.toString();
    }

    public void setBookingPassengerOnBoard(){
        status = BookingStatus.PassengerOnBoard;
        statusLabel = BookingStatus.PassengerOnBoard.toString();
    }

    public void setBookingVehicleArrived(){
        status = BookingStatus.VehicleArrived;
        statusLabel = BookingStatus.VehicleArrived.toString();
    }

    /**
     * Null when there is no pickup address, otherwise that address's own coordinates.
     */
    public LatLng getFromAddressLatLng(){
        LatLng returnLatLng = null;

        BookingAddress fromAddress = getFromAddress();
        if(fromAddress != null){
            returnLatLng = getFromAddress().getLatLong();
        }

        return returnLatLng;
    }

    public LatLng getToAddressLatLng(){
        LatLng returnLatLng = null;

        BookingAddress toAddress = getToAddress();
        if(toAddress != null){
            returnLatLng = getToAddress().getLatLong();
        }

        return returnLatLng;
    }

    /**
     * True when there is no destination address or its first line is empty.
     */
    public boolean isAsDirected(){
        boolean retval;

        if(toAddress == null || toAddress.getAddressFirstLine().length() == 0){
            retval = true;
        }
        else{
            retval = false;
        }

        return retval;
    }

    public String getVehicleSpecification(){
        return vehicleSpecification;
    }

    public boolean hasVehicleDetails() {
        return vehicleDetails != null;
    }

    public VehicleDetails getVehicleDetails() {
        return vehicleDetails;
    }

    /**
     * Prefers the confirmed price only when it is above zero: confirmed 0 with price 12.5 gives
     * 12.5, and confirmed 14 gives 14. A negative confirmed price also falls back to price.
     */
    public Float getPrice(){
        return confirmedPrice > (float)0.0 ? (Float)confirmedPrice : (Float)price;
    }

    /**
     * Formats the effective price from getPrice together with the booking's currency.
     */
    public String getFormattedPrice(){
        return Utility.getFormattedPrice(currency, getPrice());
    }

    public PricingMethod getPricingMethod(){
        return pricingMethod;
    }

    public String getFormattedPricingMethod(){
        return PricingMethod.getPricingMethodAsString(pricingMethod);
    }

    /**
     * Unknown (which a null status also yields), Cancelled, NoFare and Completed count as
     * inactive; every other status, including Any, Stopped and BookedNotActive, counts as active.
     */
    public boolean isActive(){
        boolean retval = true;

        switch(getBookingStatus()){
            case Unknown:
            case Cancelled:
            case NoFare:
            case Completed:
                retval = false;
                break;

            default:
                break;
        }

        return retval;
    }

    public String getPickupMessage() {
        return pickupMessage;
    }

    public void setPickupMessage(String pickupMessage) {
        this.pickupMessage = pickupMessage;
    }

    public ThreeDSecureResult getThreeDSecureResult(){
        return threeDSecureResult;
    }

    public void setThreeDSecureResult(ThreeDSecureResult threeDSecureResult){
        this.threeDSecureResult = threeDSecureResult;
    }

    /**
     * Get vendor phone number
     * @return string value of phone number if found else null
     */
    public String getVendorPhone(){
        return vendorPhone;
    }

    public void setVendorPhone(String phoneNumber){
        this.vendorPhone = phoneNumber;
    }

    /**
     * False only when the vendor id equals the fixed id below; parseInt throws if the vendor id is
     * null or non-numeric.
     */
    public boolean isNational(){
        return Integer.parseInt("71392") != Integer.parseInt(cabExchangeVendorId);
    }

    public boolean isAsap(){
        return pickUpASAP;
    }

    public boolean hasLoyalty(){
        return hasLoyalty;
    }

    /**
     * Uses the same date pattern as getPickupDateValue; a ParseException prints its trace and
     * yields false. A booking is upcoming when its pickup is later than now or it is Confirmed or
     * Dispatched, and it is neither Cancelled nor NoFare. A past pickup that is Dispatched counts
     * as upcoming, and a future pickup that is Cancelled does not.
     */
    public boolean isUpcoming(){
        boolean retval = false;

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date pickupDateAsDate;

        try {
            pickupDateAsDate = fmt.parse(pickUpDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return retval;
        }

        if((pickupDateAsDate.compareTo(new Date()) > 0 ||
                status == BookingStatus.Confirmed ||
                status == BookingStatus.Dispatched) &&
                status != BookingStatus.Cancelled &&
                status != BookingStatus.NoFare){
            retval = true;
        }

        return retval;
    }
}
