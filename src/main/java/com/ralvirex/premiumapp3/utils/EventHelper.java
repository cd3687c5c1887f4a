package com.ralvirex.premiumapp3.utils;

import android.graphics.Color;
import android.support.design.widget.BaseTransientBottomBar;
import android.view.View;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_SNACKBAR;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_SNACKBAR;
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.AppEventType;
import com.ralvirex.premiumapp3.feed.UserProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This class provides the ability to register for alerts from the rest of the
 * app that will be displayed to the user in a user-friendly way when the app
 * is in the foreground.
 */

public class EventHelper {

    /**
     * Pending events in arrival order; the worker thread reads and rewrites it only while holding
     * its monitor.
     */
    private final Queue<AppEvent> mAppEventQueue = new LinkedList<>();
    private Tasks.BackgroundTask mEventCheckerTask;
    private EventInterface mEventInterface = null;
    /**
     * Monitor used only to pause the worker between polling passes.
     */
    private Object mLock = new Object();
    /**
     * Set when an event has been handled or shown, and cleared by the snackbar button handlers.
     */
    private boolean mIsEventShown = false;
    /**
     * Booking IDs whose cancellation message has been shown; nothing in this class clears it, so
     * each booking gets the message at most once for the helper's lifetime.
     */
    private List<Integer> mCancelationShownList = new ArrayList<>();

    private boolean isEventShown() {
        return mIsEventShown;
    }

    /**
     * wait() needs the monitor held, or it throws IllegalMonitorStateException. An interrupt from
     * cancel(true) is caught and printed here; the polling loop then ends on its isCancelled()
     * check.
     */
    private void synchronisedWait(long timeDelay) {
        synchronized (mLock) {
            try {
                mLock.wait(timeDelay);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Remove all but latest events. This method runs through the FIFO list of events and removes all old events
     * on the same booking (based upon booking ID).
     */
    private void removeAllButLatestEvents() {
        // Walks from newest to oldest and keeps the first event seen per booking ID, which is that
        // booking's newest. Kept events are prepended, so the result stays in arrival order. For
        // example, [A1, B1, A2] becomes [B1, A2].
        if (mAppEventQueue.size() > 0) {
            // Used as an ordered set of booking IDs already kept; the values are unused.
            Map<Integer, Void> uniqueBookingIds = new LinkedHashMap<>();
            LinkedList<AppEvent> newAppEventQueue = new LinkedList<>();
            synchronized (mAppEventQueue) {
                for (int i = mAppEventQueue.size() - 1; i >= 0; i--) {
                    // This cast depends on mAppEventQueue being created as a LinkedList.
                    AppEvent appEvent = ((LinkedList<AppEvent>) mAppEventQueue).get(i);
                    if (!uniqueBookingIds.containsKey(appEvent.getBookingId())) {
                        uniqueBookingIds.put(appEvent.getBookingId(), null);
                        newAppEventQueue.addFirst(appEvent);
                    }
                }
                // Transfer the events back to the app event queue.
                mAppEventQueue.clear();
                // Clear and refill under the same lock, so the worker never sees a half-rebuilt
                // queue.
                mAppEventQueue.addAll(newAppEventQueue);
            }
        }
    }

    /**
     * Starts a polling loop on the shared thread pool. Each pass deduplicates, handles at most one
     * event, then waits about one second. Events stay queued while the app is in the background.
     */
    public void startEventProcessing() {
        // Create the task that will perform the work
        mEventCheckerTask = new Tasks.BackgroundTask() {
            @Override
            protected Void doInBackground(Void... params) {
                while (!isCancelled()) {
                    // Remove all but the latest events relating to the same booking.
                    removeAllButLatestEvents();
                    // Find out if there are any events.
                    synchronized (mAppEventQueue) {
                        if (mAppEventQueue.size() > 0) {
                            // If there are events, work out if the app is in the foreground.
                            if (mEventInterface.isAppInForeground()) {
                                // After deduplication the head is the oldest remaining event.
                                // It is processed while the queue lock is still held.
                                processAppEvent(mAppEventQueue.remove());
                            }
                        }
                    }
                    synchronisedWait(1000);
                }
                return null;
            }
        };
        // Runs on the shared internet download pool and holds one of its threads until cancelled.
        mEventCheckerTask.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor());
    }

    public void stopEventProcessing() {
        // startEventProcessing must have run first, or mEventCheckerTask is null. Passing true
        // interrupts the one-second wait, so the loop ends promptly.
        mEventCheckerTask.cancel(true);
    }

    private void hideSnackbarIfPrevious() {
        if (isEventShown()) {
            new EVENT_UI_HIDE_SNACKBAR();
            mIsEventShown = false;
        }
    }

    /**
     * Runs on the worker thread. The booking cache is updated for every event type before the
     * type-specific handling.
     */
    private void processAppEvent(AppEvent appEvent) {
        // Update the local profile info based upon the new event.
        UserProfile.getInstance().updateBookingListCache(appEvent);
        Debug.info("eventType = " + appEvent.getEventType().toString());
        switch (appEvent.getEventType()) {
            // Nothing is displayed here, but the event is still marked as shown.
            case BookingCompleted:
                // For this event we don't do anything other than the housekeeping earlier in
                // this method.
                mIsEventShown = true;
                break;
            // The message shows only when the event asks for display and this booking has not had
            // one yet. The shown flag is set either way.
            case BookingCancelled:
                // Display the cancellation message once per booking if necessary.
                if (appEvent.getDisplayEventToUser() &&
                        !mCancelationShownList.contains(appEvent.getBookingId())) {
                    mCancelationShownList.add(appEvent.getBookingId());
                    // LENGTH_INDEFINITE keeps the snackbar up until the user taps OK.
                    new EVENT_UI_SHOW_SNACKBAR(R.string.event_booking_cancelled, BaseTransientBottomBar.LENGTH_INDEFINITE)
                            .setMainMessageTextColour(Color.BLACK)
                            .setAction2TextColor(Color.WHITE)
                            .setAction2(R.string.event_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mEventInterface.performOK();
                                    mIsEventShown = false;
                                }
                            })
                            .build();
                }
                mIsEventShown = true;
                break;
            // exitTracking is called directly on the worker thread. The completion callback is
            // sent to the main thread.
            case PassengerOnBoard:
                // Leave the tracking screen.
                mEventInterface.exitTracking();
                // Preform the same logic as the booking completed event.
                performBookingCompletedLogic(appEvent);
                mIsEventShown = true;

                break;
            case VehicleArrived:
                // Display the vehicle arrived message.
                new EVENT_UI_SHOW_SNACKBAR(R.string.event_vehicle_arrived, BaseTransientBottomBar.LENGTH_INDEFINITE)
                        .setMainMessageTextColour(Color.BLACK)
                        .setAction2TextColor(Color.WHITE)
                        .setAction2(R.string.event_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mEventInterface.performOK();
                                mIsEventShown = false;
                            }
                        })
                        .build();
                mIsEventShown = true;
                break;
            // The shown flag for this case is set inside performVehicleDispatchedLogic.
            case BookingDispatched:
                // Display the vehicle dispatched message.
                performVehicleDispatchedLogic(appEvent);
                break;
            default:
                break;
        }
    }

    /**
     * Shows two actions. Close calls performOK and Track calls enterTracking; both clear the shown
     * flag.
     */
    private void performVehicleDispatchedLogic(final AppEvent appEvent) {
        new EVENT_UI_SHOW_SNACKBAR(R.string.event_booking_vehicle_dispatched, BaseTransientBottomBar.LENGTH_INDEFINITE)
                .setMainMessageTextColour(Color.BLACK)
                .setAction1TextColor(Color.BLACK)
                .setAction1(R.string.event_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEventInterface.performOK();
                        mIsEventShown = false;
                    }
                })
                .setAction2TextColor(Color.WHITE)
                .setAction2(R.string.event_track, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEventInterface.enterTracking();
                        mIsEventShown = false;
                    }
                })
                .build();
        mIsEventShown = true;
    }

    /**
     * Delivers bookingCompleted on the Android main thread. Errors and completion are ignored.
     */
    private void performBookingCompletedLogic(AppEvent appEvent) {
        Observable.just(appEvent)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(AppEvent bookingCompletedAppEvent) {
                        mEventInterface.bookingCompleted(bookingCompletedAppEvent);
                    }
                });
    }

    /**
     * Appends in the given order. Later processing keeps only the newest event per booking.
     */
    private void addToQueue(Collection collection) {
        synchronized (mAppEventQueue) {
            mAppEventQueue.addAll(collection);
        }
    }

    public void showEvent(EVENT_UI_USER_EVENT_MESSAGE eventMessage) {
        addToQueue(eventMessage.getEvents());
    }

    /**
     * Queues a fixed sequence of every handled event type, twice over.
     */
    public void simulateEvents() {
        List<AppEvent> simulatedEventList = new ArrayList<>();
        simulatedEventList.add(new AppEvent(1, 1, "Hello this is a problem", "status label", "1", AppEventType.BookingDispatched));
        simulatedEventList.add(new AppEvent(1, 1, "Hello this is a problem", "status label", "1", AppEventType.VehicleArrived));
        simulatedEventList.add(new AppEvent(1, 1, "Hello this is a problem", "status label", "1", AppEventType.PassengerOnBoard));
        simulatedEventList.add(new AppEvent(1, 1, "Hello this is a problem", "status label", "1", AppEventType.BookingCompleted));
        simulatedEventList.add(new AppEvent(2, 1, "Hello this is a problem", "status label", "1", AppEventType.BookingDispatched));
        simulatedEventList.add(new AppEvent(2, 1, "Hello this is a problem", "status label", "1", AppEventType.VehicleArrived));
        simulatedEventList.add(new AppEvent(2, 1, "Hello this is a problem", "status label", "1", AppEventType.PassengerOnBoard));
        simulatedEventList.add(new AppEvent(2, 1, "Hello this is a problem", "status label", "1", AppEventType.BookingCompleted));
        addToQueue(simulatedEventList);
    }

    /**
     * eventInterface must be non-null. The worker and the click handlers call it without checking.
     */
    public EventHelper(EventInterface eventInterface) {
        mEventInterface = eventInterface;
    }

    /**
     * This interface is used to perform events in the owning class.
     */
    public interface EventInterface {
        void performOK();

        void bookingCompleted(AppEvent appEvent);

        void exitTracking();

        void enterTracking();

        boolean isAppInForeground();
    }
}
