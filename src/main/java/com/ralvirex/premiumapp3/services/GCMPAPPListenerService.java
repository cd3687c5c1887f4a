/*
 * Handles each incoming cloud message by wrapping its data bundle in an event. Unless the event is
 * a marketing message, it asks the service layer for the user's app events. It then either posts a
 * system notification, or, when notifications are not to be shown, creates a marketing-message
 * event.
 */
package com.ralvirex.premiumapp3.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_MARKETING_MESSAGE_RECEIVED;
import com.ralvirex.premiumapp3.feed.GCMEvent;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.gcm.GcmListenerService;

public class GCMPAPPListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {

        Debug.info();
        GCMEvent gcmEvent = new GCMEvent(data);
        if (gcmEvent != null && !gcmEvent.isMarketingMessage()) {
            ServiceAPI.sendGetAppEventsForUserRequest();
        }

        if (Utility.shouldShowNotication()) {

            // A fixed id means each new notification replaces the one already shown rather than
            // stacking beside it.
            final int mNotificationId = 1;

            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            Notification notification = gcmEvent.getNotification(this);

            if (notification != null) {
                // DEFAULT_ALL applies the default sound, vibration and lights to the notification.
                notification.defaults = Notification.DEFAULT_ALL;
                notification.defaults = Notification.DEFAULT_ALL;
                mNotifyMgr.notify(mNotificationId, notification);
            }
        } else  if (gcmEvent.isMarketingMessage()) {
            // The object is only constructed and not kept, so any effect comes from its
            // constructor.
            new EVENT_MARKETING_MESSAGE_RECEIVED(gcmEvent.getMarketingMessage());
        }
    }
}
