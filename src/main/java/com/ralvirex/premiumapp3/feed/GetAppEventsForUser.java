/*
 * Requests the current user's app events and passes the parsed response to a completion callback.
 * performDownload builds parameters through getDefaults, which adds the secure token and the last
 * event update time from UserProfile. It then runs a JSON download on the internet download pool.
 * When the task finishes, it first posts a delayed cyclic refresh message if the service is
 * running, and only then dispatches the result. The response is nested as payload, then
 * appEventsForUser, then events and lastEvent, and the getters walk down that chain.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_APP_EVENTS_FOR_USER_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAppEventsForUser extends BaseClass implements AcknowledgementInterface, Parcelable {

    // needed for GSON
    @SerializedName("GetAppEventsForUserResult")
    public GetAppEventsForUserResult payload;

    public static final Creator<GetAppEventsForUser> CREATOR = new Creator<GetAppEventsForUser>() {
        @Override
        public GetAppEventsForUser createFromParcel(Parcel in) {
            return new GetAppEventsForUser(in);
        }

        @Override
        public GetAppEventsForUser[] newArray(int size) {
            return new GetAppEventsForUser[size];
        }
    };

    public static class MetaData extends BaseClass.MetaData {

        public static String TOKEN = "token";
        public static String LAST_UPDATE = "lastUpdate";

        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_APP_EVENTS_FOR_USER_ACKNOWLEDGEMENT;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_APP_EVENTS_FOR_USER_CANCELLED;

        public final static String URL = Utility.getUri("GetAppEventsForUser");
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_APP_EVENTS_FOR_USER_RESPONSE();
    }

    /**
     * This request supplies no error event, timeout event or timeout message, so callers get null
     * from each of those getters.
     */
    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        return null;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return null;
    }

    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    /**
     * Returns the running task, which the caller may cancel. A cancellation reaches
     * completeInterface through onCancelled.
     */
    public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<GetAppEventsForUser> retVal;

        Debug.info();

        retVal = new Tasks.DownloadJSON<GetAppEventsForUser>() {
            @Override
            protected void onPostExecute(GetAppEventsForUser result, int httpResponseCode) {

                Debug.info("http response = " + httpResponseCode);
                // The refresh is posted before the result is checked, so the next poll is queued
                // whether this request succeeded, failed or returned no events.
                if (ServiceAPI.isRunning()) {
                    // Only schedule if the service is still running.
                    ProcessingService.sendMessageDelayed(MessageTypes.InternalMessages.CYCLIC_REFRESH_EVENT_ACTION, ProcessingService.CYCLIC_REFRESH_EVENT_PERIOD);
                }

                if (result != null) {

                    // A parsed result whose event list is missing or empty calls neither complete
                    // nor error.
                    if (result.hasUserEvents()) {
                        completeInterface.complete(result);
                    }

                } else {

                    Debug.info("result is null!!!");
                    // Passes the null result itself, so the error callback receives null.
                    completeInterface.error(result);
                }

            }
            @Override
            protected void onCancelled(GetAppEventsForUser result) {
                Debug.info();
                // This override only sends the cancellation message; it does not post the cyclic
                // refresh.
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }
        };

        retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
                new ResultType(MetaData.URL, GetAppEventsForUser.class, getDefaults(parameters)));

        return retVal;

    }

    public static Bundle getDefaults(Bundle parameters) {

        Bundle defaults;

        defaults = BaseClass.getDefaults(parameters);
        // Adds the token and the last update time to the base defaults. Bundle replaces any
        // existing value that has the same key.
        defaults.putString(MetaData.TOKEN, UserProfile.getSecureToken());
        defaults.putLong(MetaData.LAST_UPDATE, UserProfile.getInstance().getLastEventUpdate() );

        return defaults;
    }

    protected GetAppEventsForUser(Parcel in) {
        payload = (GetAppEventsForUserResult) in.readValue(GetAppEventsForUserResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(payload);
    }

    /**
     * Reads lastEvent without any null checks, so payload and its content must both be present.
     */
    public long getLastEvent() {
        return payload.appEventsForUser.lastEvent;
    }

    public List<AppEvent> getUserEvents() {

        List<AppEvent> retVal = null;

        // Checks each level of the chain, so a missing level gives null instead of throwing.
        if (payload != null &&
                payload.appEventsForUser != null &&
                payload.appEventsForUser.events != null) {
            retVal = payload.appEventsForUser.events;
        }

        return retVal;
    }

    public boolean hasUserEvents() {

        boolean retVal = false;

        // True only for a non-null list with at least one entry. For example, an empty list gives
        // false.
        List<AppEvent> appEvents = getUserEvents();

        if (appEvents != null) {
            if (getUserEvents().size() > 0) {
                retVal = true;
            } else {
                retVal = false;
            }
        }

        return retVal;
    }
}
