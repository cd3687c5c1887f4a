package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.JourneyDetails;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

/**
 * Booking search (book now, pre-book or quote). The request bundle from
 * ServiceAPI.sendGetBestOfferRequest goes over the wire mapped through JourneyDetails; the reply is
 * read from "SearchBestOfferPapp3Result". The values that only the confirm step needs (security
 * check, device data, flight details) and the quotation flag are kept from the request, so the
 * offer carries them, Parcelable, to ProcessingService and BusinessLogic.performConfirmBestOffer.
 */
public class GetSearchBestOfferPapp3 extends BaseClass implements AcknowledgementInterface, Parcelable
{

    /**
     * Used as bit flags by BookingFragment (ordinals ORed together) and as a value by
     * JourneyDetails (ordinal sent as "bookingType"). Now has ordinal 0, so it is the booking with
     * no flag set; ASAP (1) and National (2) are the two flags; PreBook (3) is the pre-booking,
     * and BookingFragment's fallback for a combination that matches no single type.
     */
    public enum BookingType
    {
        Now,
        ASAP,
        National,
        PreBook
    }

    @SerializedName("SearchBestOfferPapp3Result")
    public SearchBestOfferPapp3Result payload;

    // Taken from the request, not from the reply, so Gson skips them.
    private transient boolean quotationOnly;
    private transient String securityCheck;
    private transient String deviceData;
    private transient FlightDetails flightDetails;

    public GetSearchBestOfferPapp3()
    {
    }

    public static class MetaData extends BaseClass.MetaData
    {
        public static final String URL = Utility.getUri("SearchBestOfferPapp3");

        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_BEST_OFFER_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages ERROR = MessageTypes.InternalMessages.GET_BEST_OFFER_ERROR;
        public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.GET_BEST_OFFER_TIMEOUT;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_BEST_OFFER_CANCELLED;

        public static final String PICKUP_ADDRESS = "pickupAddress";
        public static final String PICKUP_ADDRESS_EDITED = "pickupAddressEdited";
        public static final String PICKUP_DATE = "pickUpDate";
        public static final String DESTINATION_ADDRESS = "destinationAddress";
        public static final String BOOKING_TYPE = "bookingType";
        public static final String DRIVER_NOTE = "driverNote";
        public static final String LOYALTY_CARD_NUMBER = "loyaltyCardNumber";
        public static final String PAYMENT_TYPE = "paymentType";
        public static final String ROUTE_ETA = "routeETA";
        public static final String PUBLISHED_ETA = "publishedETA";
        public static final String VEHICLE_SPECIFICATION = "vehicleSpecification";
        public static final String AVERAGE_ETA = "averageETA";
        public static final String USE_LOYALTY = "useLoyalty";
        public static final String SECURITY_CHECK = "SECURITY_CHECK";
        public static final String FLIGHT_DETAILS = "flightDetails";
        public static final String QUOTATION_ONLY = "QUOTATION_ONLY";
        public static final String DEVICE_DATA = "DEVICE_DATA";
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getErrorMessage()
    {
        return MetaData.ERROR;
    }

    /**
     * ProcessingService answers GET_BEST_OFFER_TIMEOUT by resending the stored request.
     */
    @Override
    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        return MetaData.TIMEOUT;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_SEARCH_BEST_OFFER_RESPONSE(this);
    }

    /**
     * The error event does not post itself.
     */
    @Override
    public Object getEventTypeError()
    {
        return new EVENT_SEARCH_BEST_OFFER_ERROR(this);
    }

    @Override
    public Object getEventTypeTimeout()
    {
        return null;
    }

    public static MessageTypes.InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

    /**
     * Any parsed reply goes to complete, including one that is not a success, so the UI can show
     * the failure reason and ProcessingService sees an offer id of 0. A missing reply goes to
     * timeout on HTTP 408 (every failed request is reported as 408) and to error otherwise.
     */
    public static AsyncTask performDownload(final Bundle parameters, final CompleteInterface completeInterface)
    {
        Debug.info();

        Tasks.DownloadJSON<GetSearchBestOfferPapp3> retVal = new Tasks.DownloadJSON<GetSearchBestOfferPapp3>()
        {
            @Override
            protected void onPostExecute(GetSearchBestOfferPapp3 result, int httpResponseCode)
            {
                Debug.info("http response = " + httpResponseCode);

                if (result != null)
                {
                    result.setRequestDetails(parameters);

                    if (result.payload != null && result.payload.content != null)
                    {
                        Debug.info(result.payload.content.toString());
                    }

                    completeInterface.complete(result);
                }
                else
                {
                    Debug.info("result is null!!!");

                    if (httpResponseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
                    {
                        completeInterface.timeout(new GetSearchBestOfferPapp3());
                    }
                    else
                    {
                        completeInterface.error(new GetSearchBestOfferPapp3());
                    }
                }
            }

            @Override
            protected void onCancelled(GetSearchBestOfferPapp3 result)
            {
                Debug.info();
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }
        };

        retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
                new ResultType(MetaData.URL, GetSearchBestOfferPapp3.class, getDefaults(parameters)));

        return retVal;
    }

    /**
     * Builds a new bundle from the journey (the caller's bundle is left as it is, so it can be
     * sent again on a timeout), then adds the defaults and the token.
     */
    public static Bundle getDefaults(Bundle parameters)
    {
        JourneyDetails journeyDetails = new JourneyDetails(parameters);

        return getToken(BaseClass.getDefaults(journeyDetails.getParameters()));
    }

    private void setRequestDetails(Bundle parameters)
    {
        quotationOnly = parameters.getBoolean(MetaData.QUOTATION_ONLY, false);
        securityCheck = parameters.getString(MetaData.SECURITY_CHECK);
        deviceData = parameters.getString(MetaData.DEVICE_DATA);
        flightDetails = parameters.getParcelable(MetaData.FLIGHT_DETAILS);
    }

    /**
     * Needs a payload with content and a SUCCESS status.
     */
    public boolean isSuccess()
    {
        return payload != null && payload.content != null && payload.isSuccess();
    }

    public boolean isQuotationOnly()
    {
        return quotationOnly;
    }

    /**
     * 0 when the reply held no offer.
     */
    public int getOfferId()
    {
        return (payload != null && payload.content != null) ? payload.content.offerId : 0;
    }

    public double getPrice()
    {
        return (payload != null && payload.content != null) ? payload.content.price : 0;
    }

    public double getPreAuthPrice()
    {
        return (payload != null && payload.content != null) ? payload.content.preAuthPrice : 0;
    }

    public String getSecurityCheck()
    {
        return securityCheck;
    }

    public String getDeviceData()
    {
        return deviceData;
    }

    public FlightDetails getFlightDetails()
    {
        return flightDetails;
    }

    /**
     * Reads in the order writeToParcel writes. The payload carries only its content.
     */
    protected GetSearchBestOfferPapp3(Parcel in)
    {
        payload = (SearchBestOfferPapp3Result) in.readValue(SearchBestOfferPapp3Result.class.getClassLoader());
        quotationOnly = in.readByte() != 0;
        securityCheck = in.readString();
        deviceData = in.readString();
        flightDetails = (FlightDetails) in.readValue(FlightDetails.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(payload);
        dest.writeByte((byte) (quotationOnly ? 1 : 0));
        dest.writeString(securityCheck);
        dest.writeString(deviceData);
        dest.writeValue(flightDetails);
    }

    public static final Parcelable.Creator<GetSearchBestOfferPapp3> CREATOR = new Parcelable.Creator<GetSearchBestOfferPapp3>()
    {
        @Override
        public GetSearchBestOfferPapp3 createFromParcel(Parcel in)
        {
            return new GetSearchBestOfferPapp3(in);
        }

        @Override
        public GetSearchBestOfferPapp3[] newArray(int size)
        {
            return new GetSearchBestOfferPapp3[size];
        }
    };
}
