/*
 * Confirms a current-address update. The nested MetaData supplies the acknowledgement and
 * cancellation message codes. Only the success event is produced, and it carries this object
 * itself; the timeout message and the error and timeout events are all null.
 */
package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_UPDATE;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;

public class GetLocationAddressConfirm extends BaseClass implements AcknowledgementInterface
{
    @Override
    public InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public InternalMessages getTimeoutMessage()
    {
        return null;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_ADDRESS_UPDATE(this);
    }

    @Override
    public Object getEventTypeError()
    {
        return null;
    }

    @Override
    public Object getEventTypeTimeout()
    {
        return null;
    }

    public static InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

    public static class MetaData extends BaseClass.MetaData
    {
        public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.CURRENT_ADDRESS_ACKNOWLEDGE;
        public static final InternalMessages CANCELLATION = InternalMessages.CURRENT_ADDRESS_CANCELLED;
    }

    /**
     * This is a public flag that nothing in this class reads or writes, so callers set and read it
     * directly.
     */
    public boolean status;
}
