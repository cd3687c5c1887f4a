package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.services.MessageTypes;

/**
 * What a download result tells the completion handler: the message sent to the service for each
 * outcome and the event posted on success. A null message or event means nothing is sent.
 */
public interface AcknowledgementInterface {

    MessageTypes.InternalMessages getAcknowledgement();

    MessageTypes.InternalMessages getTimeoutMessage();

    /**
     * BaseClass answers null, so only results with an error message of their own override it.
     */
    MessageTypes.InternalMessages getErrorMessage();

    Object getEventTypeSuccess();

    Object getEventTypeError();

    Object getEventTypeTimeout();
}
