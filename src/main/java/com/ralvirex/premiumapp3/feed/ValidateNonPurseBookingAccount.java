package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.services.MessageTypes;

/**
 * Has no URL, no download and no result payload of its own. Every AcknowledgementInterface getter
 * here returns null.
 */
public class ValidateNonPurseBookingAccount extends BaseClass implements AcknowledgementInterface {

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        // This is a stub implementation for now
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        // This is a stub implementation for now
        return null;
    }

    @Override
    public Object getEventTypeSuccess() {
        // This is a stub implementation for now
        return null;
    }

    @Override
    public Object getEventTypeError() {
        // This is a stub implementation for now
        return null;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        // This is a stub implementation for now
        return null;
    }

}
