package com.ralvirex.premiumapp3.feed;

import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.events.EVENT_RECENT_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the recent destinations request (endpoint GetAppRecents, see LocationAddress.MetaData,
 * which also runs the download). Its success event is saved by Prefs, which then posts the
 * recent destinations.
 */
public class GetRecentDestinationAddresses extends BaseClass implements AcknowledgementInterface {

    @SerializedName("GetAppRecentsResult")
    public GetRecentDestinationAddressesResult payload;

    public static class GetRecentDestinationAddressesResult extends BaseResult {

        @SerializedName("Content")
        public List<AppAddressContent> content;
    }

    public static class MetaData extends BaseClass.MetaData {
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_RECENT_DESTINATION_ADDRESSES_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_RECENT_DESTINATION_ADDRESSES_CANCELLED;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return null;
    }

    /**
     * Not self-posting; complete posts it and Prefs saves it.
     */
    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_RECENT_ADDRESSES_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        return null;
    }

    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    public static Bundle getDefaults(Bundle parameters) {
        return getToken(BaseClass.getDefaults(parameters));
    }

    /**
     * The recent destinations last saved, or null when none were saved.
     */
    public static GetRecentDestinationAddressesResult getRecentLocations() {
        return Prefs.getInstance(ApplicationInstance.getContext()).getRecentLocations();
    }

    public static void sendGetRecentDestinationAddresses() {
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_RECENT_DESTINATION_ADDRESSES_REQUEST);
    }
}
