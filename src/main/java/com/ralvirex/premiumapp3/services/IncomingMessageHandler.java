/*
 * Bridges broadcast intents and this Handler's queue through the InternalMessages enum. An
 * incoming intent's action names the enum constant, whose ordinal becomes Message.what, and the
 * intent extras travel as the message data; getInternalMessage turns what back into the constant.
 * Outgoing broadcasts take the reverse route: the action comes from InternalMessages.getAction and
 * the bundle is copied into the extras. Subclasses use these helpers to queue and broadcast
 * messages.
 */
package com.ralvirex.premiumapp3.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;

public class IncomingMessageHandler extends Handler {

    protected boolean hasMessages(InternalMessages incommingMessage) {
        return hasMessages(incommingMessage.ordinal());
    }

    protected void removeMessages(InternalMessages incommingMessage) {
        removeMessages(incommingMessage.ordinal());
    }

    protected static InternalMessages getIncommingMessage(Intent intent) {
        String action = intent.getAction();
        // valueOf needs the action to be the exact constant name; any other string throws
        // IllegalArgumentException, and a null action throws NullPointerException.
        InternalMessages incomingMessage = InternalMessages.valueOf(action);
        return incomingMessage;
    }

    protected void sendMessage(InternalMessages internalMessage) {
        sendMessage(internalMessage, null);
    }

    protected void sendMessage(InternalMessages internalMessages, Bundle dataPayload) {
        // A delay of zero queues the message to run as soon as the handler reaches it.
        sendMessageDelayed(internalMessages, dataPayload, 0);
    }

    protected void sendMessageDelayed(InternalMessages incommingMessage, long millisecondsToDelay) {
        sendMessageDelayed(incommingMessage, null, millisecondsToDelay);
    }

    protected void sendMessageDelayed(InternalMessages incommingMessage, Bundle dataPayload, long millisecondsToDelay) {
        Message message = new Message();
        // getInternalMessage indexes values() with this ordinal, so the two stay in step only
        // while both use the same enum.
        message.what = incommingMessage.ordinal();
        message.setData(dataPayload);
        sendMessageDelayed(message, millisecondsToDelay);
    }

    private Intent getBroadcastMessage(InternalMessages broadcastMessage, Bundle dataPayload) {

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(InternalMessages.getAction(broadcastMessage));
        if (dataPayload != null) {
            broadcastIntent.putExtras(dataPayload);
        }
        return broadcastIntent;
    }

    protected void sendBroadcast(MessageTypes.InternalMessages broadcastMessage, Bundle dataPayload) {
        ApplicationInstance.getContext().sendBroadcast(getBroadcastMessage(broadcastMessage, dataPayload));
    }

    protected void sendBroadcast(InternalMessages broadcastMessage) {
        sendBroadcast(broadcastMessage, null);
    }

    public static InternalMessages getInternalMessage(Message msg) {
        // A what value outside the enum's range, such as one from a message posted by other code,
        // throws ArrayIndexOutOfBoundsException.
        return InternalMessages.values()[msg.what];
    }

    public void placeMessageOnInternalEventQueue(Intent intent) {

        InternalMessages incommingMessage = getIncommingMessage(intent);
        // An intent with no extras gives null here, so the queued message then carries no data.
        Bundle dataPayload = intent.getExtras();

        sendMessage(incommingMessage, dataPayload);
    }
}
