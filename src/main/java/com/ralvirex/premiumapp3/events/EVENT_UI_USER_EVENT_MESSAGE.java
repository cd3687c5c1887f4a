/*
 * Carries AppEvent items meant for the user and posts itself on ApplicationInstance.mBus from
 * either constructor, so creating one also sends it.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.AppEvent;

import java.util.ArrayList;
import java.util.List;

public class EVENT_UI_USER_EVENT_MESSAGE {

    public EVENT_UI_USER_EVENT_MESSAGE(final AppEvent aEvent) {
        mUserEvents = new ArrayList<>();
        mUserEvents.add(aEvent);
        ApplicationInstance.mBus.post(this);
    }

    /**
     * Keeps the caller's list reference as it is, unlike the single-event constructor, which
     * builds a new one-item ArrayList.
     */
    public EVENT_UI_USER_EVENT_MESSAGE(final List<AppEvent> aEventList) {
        mUserEvents = aEventList;
        ApplicationInstance.mBus.post(this);
    }

    /**
     * The events to be presented to the user.
     */
    final List<AppEvent> mUserEvents;

    public List<AppEvent> getEvents() {return mUserEvents;}


}
