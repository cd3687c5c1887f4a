/*
 * Requests vehicle markers around a point through a JSON download on the internet thread pool. It
 * then stamps the parsed response with the request's coordinates and vehicle specification and
 * hands it to a CompleteInterface. performDownload builds the task, getDefaults adds the base
 * defaults and a token to the request bundle, and isSuccess chooses between the complete and error
 * callbacks. Only a success event is supplied: the error and timeout events and the timeout
 * message are null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_VEHICLE_MARKERS_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class GetVehicleMarkers extends BaseClass implements AcknowledgementInterface {

    // Stores vehicle request params.
    private LatLng centrePoint;

    /**
     * Copied from the parsed content on success, so getSpecificationId can answer without going
     * through the payload; 0 until then.
     */
    private int specificationId;

    /**
     * Gson fills this from the GetVehicleMarkersResult member of the JSON body; if that member is
     * absent it stays null, which isSuccess treats as failure.
     */
    @SerializedName("GetVehicleMarkersResult")
    public GetVehicleMarkersResult payload;

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return null;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_GET_VEHICLE_MARKERS_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        return null;
    }

    public static MessageTypes.InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

    /**
     * Starts the download and returns the running AsyncTask so the caller can cancel it.
     * parameters should carry LATITUDE, LONGITUDE and VEHICLE_SPECIFICATION, because Bundle
     * getters return 0.0 or 0 for missing keys.
     */
    public static AsyncTask performDownload(final Bundle parameters, final CompleteInterface completeInterface)
    {
        AsyncTask retVal;
        Tasks.DownloadJSON<GetVehicleMarkers> downloadJSON = new Tasks.DownloadJSON<GetVehicleMarkers>() {
            @Override
            protected void onPostExecute(GetVehicleMarkers result, int httpResponseCode) {

                Debug.info("http response = " + httpResponseCode);

                if (result != null) {

                    // On success the request centre and specification are written onto the content
                    // and mirrored into this object's fields before complete runs, so listeners
                    // can read them from either place.
                    if (result.isSuccess(parameters)) {
                        result.payload.content.setRouteEta(-2L, new LatLng(parameters.getDouble(MetaData.LATITUDE), parameters.getDouble(MetaData.LONGITUDE)));
                        result.payload.content.setVehicleCentrePoint(new LatLng(parameters.getDouble(MetaData.LATITUDE), parameters.getDouble(MetaData.LONGITUDE)));
                        result.payload.content.setVehicleSpecificationId(parameters.getInt(MetaData.VEHICLE_SPECIFICATION));
                        result.centrePoint = result.payload.content.getVehicleCentrePoint();
                        result.specificationId = result.payload.content.getVehicleSpecificationId();
                        completeInterface.complete(result);
                    }
                    else {
                        completeInterface.error(result);
                    }
                }
                else {
                    Debug.info("result is null!!!");

                    // A null parse result is replaced by an empty instance, so error never
                    // receives null, but that instance's payload is null.
                    completeInterface.error(new GetVehicleMarkers());
                }

            }

            @Override
            protected void onCancelled(GetVehicleMarkers result)
            {
                Debug.info();
                super.onCancelled(result);

                // Cancellation goes to the cancelled callback with the CANCELLATION message, not
                // to error.
                completeInterface.cancelled(GetVehicleMarkers.getCancelled());
            }
        };
		retVal = downloadJSON.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL, GetVehicleMarkers.class, getDefaults(parameters)));

        return retVal;
    }

    public static Bundle getDefaults(Bundle parameters) {

        Bundle retVal;
        retVal = BaseClass.getDefaults(parameters);

        // The token is added to the bundle that the base defaults return, so it sits alongside
        // those defaults.
        retVal = BaseClass.getToken(retVal);

        return retVal;
    }

    public class GetVehicleMarkersResult extends BaseResult
    {
        @SerializedName("Content")
        public VehicleMarkerList content;
    }

    /**
     * True only when payload and content exist. If the SUPPRESS_ZERO_SIZE key is present, whatever
     * its value, the marker list must also be non-empty. Example: key present and 0 markers gives
     * false and the error callback; key absent and 0 markers gives true.
     */
    private boolean isSuccess(Bundle parameters) {

        boolean retVal = false;

        if (payload != null && payload.content != null) {
            if (parameters.containsKey(MetaData.SUPPRESS_ZERO_SIZE)) {
                if (payload.content.getVehicleMarkers().size() > 0) {
                    retVal = true;
                }
            }
            else {
                retVal = true;
            }
        }

        return retVal;
    }

    /**
     * Returns the centre stored on success and does not read the bundle argument; null before a
     * successful download.
     */
    public LatLng getRequestLatLng(Bundle parameters)
    {
        return centrePoint;
    }

    public int getSpecificationId()
    {
        return specificationId;
    }

    /**
     * Bundle keys for the request, together with the endpoint URL and message ids. Of these keys,
     * only LATITUDE, LONGITUDE, VEHICLE_SPECIFICATION and SUPPRESS_ZERO_SIZE are read in this
     * class.
     */
    public static class MetaData extends BaseClass.MetaData {
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_VEHICLE_MARKERS_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_VEHICLE_MARKERS_CANCELLED;
        /**
         * Computed once, when the class is initialised.
         */
        public static final String URL = Utility.getUri("GetVehicleMarkers");

        public static final String RADIUS = "radius";
        public static final String NUMBER = "number";
        public static final String VEHICLE_SPECIFICATION = "vehicleSpecification";
        public static final String INCLUDE_ETA = "includeEta";
        /**
         * Used only as a presence flag by isSuccess.
         */
        public static final String SUPPRESS_ZERO_SIZE = "supressZeroSize";

        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
    }

}
