/*
 * Turns one push-message Bundle into an Android notification for a booking event. The constructor
 * parses the numeric ids and type, a JSON list of parameters and, when present, a marketing
 * message. getNotification then picks the text for the event type, taking vehicle and booking
 * details from the parameter list by fixed positions. It attaches an intent that opens
 * MapViewActivity and a delete intent built from the event id. Four event types yield no
 * notification, and a marketing message skips the type switch because its type is forced to -1.
 */
package com.ralvirex.premiumapp3.feed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("UnusedDeclaration")
public class GCMEvent {
	
	public static class MetaData extends BaseClass.MetaData {
		public static final String NOTIFICATION_TITLE = "Premium App 3 Event";
		
		/**
		 * These keys are read from the push Bundle; the id and type values arrive as strings and
		 * are parsed to int.
		 */
		public static final String EVENT_ID = "event_id";
		public static final String EVENT_TYPE = "event_type";
		public static final String EVENT_MARKETING_MESSAGE = "marketingMessage";
		public static final String EVENT_TIME = "event_time";
		public static final String EVENT_PARAMETERS = "parameters";
		public static final String EVENT_BOOKING_ID = "booking_id";
		
		/**
		 * Positions of vehicle and booking details inside the parameters list of a dispatch event.
		 */
		public static class BOOKING_DISPATCH {
			private static final int VEHICLE_DETAILS_REGISTRATION_INDEX = 0;
			private static final int VEHICLE_DETAILS_ETA_IN_SECONDS_INDEX = 1;
			private static final int VEHICLE_DETAILS_MAKE_INDEX = 2;
			private static final int VEHICLE_DETAILS_MODEL_INDEX = 3;
			private static final int VEHICLE_DETAILS_COLOUR_INDEX = 4;
			private static final int BOOKING_DETAILS_TIME_INDEX = 5;
		}
		/**
		 * For a cancellation, index 0 is not read; the address, time and date sit at positions 1,
		 * 2 and 3.
		 */
		public static class BOOKING_CANCELLED {
			private static final int BOOKING_CANCELLED_ADDRESS_FIRST_LINE_INDEX = 1; 
			private static final int BOOKING_CANCELLED_TIME_INDEX = 2;
			private static final int BOOKING_CANCELLED_DATE_INDEX = 3;
		}	
	}
	
	private String mEventTime;
	private List<String> mParameters = new ArrayList<String>();
	private String mBookingAddressFirstLine;
	private String mVehicleRegistration;
	private String mVehicleMake;
	private String mVehicleModel;
	/**
	 * Time and date are filled from the parameters inside getNotification and then read by
	 * getFriendlyCancellationNotificationDate, so they are set only after the matching case has
	 * run.
	 */
	private String mBookingTime;
	private String mBookingDate;
	private String mMarketingMessage;
	private int mEventType;
	private int mEventId;
	private int mBookingId;
	private boolean marketingMessage;
	
	public GCMEvent(Bundle data) {
		
		if (data.containsKey(MetaData.EVENT_BOOKING_ID)) {
			// An absent key leaves the field at 0. A present but null or non-numeric value makes
			// Integer.parseInt throw NumberFormatException out of the constructor.
			mBookingId = Integer.parseInt(data.getString(MetaData.EVENT_BOOKING_ID));
		}
		
		if (data.containsKey(MetaData.EVENT_ID)) {
			mEventId = Integer.parseInt(data.getString(MetaData.EVENT_ID));
		}	
		
		if (data.containsKey(MetaData.EVENT_TYPE)) {
			mEventType = Integer.parseInt(data.getString(MetaData.EVENT_TYPE));
		}
	        
		if (data.containsKey(MetaData.EVENT_MARKETING_MESSAGE)) {
			mMarketingMessage = data.getString(MetaData.EVENT_MARKETING_MESSAGE);
			// -1 makes getNotification bypass the type switch, so both lines stay "Not Configured"
			// while the text is kept in mMarketingMessage.
			mEventType = -1; //special case for marketing messages
			marketingMessage = true;
		} else {
			marketingMessage = false;
		}
		
		mEventTime = data.getString(MetaData.EVENT_TIME);
		// Gson receives the runtime class of the initial ArrayList, so the JSON array becomes a
		// raw ArrayList. A missing parameters key makes fromJson return null, which
		// getNotification checks before reading.
		mParameters = new Gson().fromJson(data.getString(MetaData.EVENT_PARAMETERS), mParameters.getClass());
	}
	
	private String getFriendlyCancellationNotificationDate(Context context) {
		
		String friendlyLine1 = "";
		Resources res = context.getResources();
		
		try {
			SimpleDateFormat ft = 
				    new SimpleDateFormat ("dd/MM/yyyy HH:mm", Locale.UK);
			
			// The date and time are joined and parsed as "dd/MM/yyyy HH:mm" in UK form. If either
			// was never set, the text contains "null", parsing fails, and the method returns the
			// empty string.
			Date date = ft.parse (mBookingDate + " " + mBookingTime);
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			
			// Utility.daysBetween gives the day offset from now. An offset of 0 selects the
			// "today" text with the time, 1 the "tomorrow" text, and any other value the text with
			// both time and date.
			int parsedDayOffset = Utility.daysBetween(new GregorianCalendar(), calendar);
			
			if (parsedDayOffset == 0) {
				friendlyLine1 =  String.format(res.getString(R.string.notification_text_cancelled_today), mBookingTime);
			} else if (parsedDayOffset == 1) {
				friendlyLine1 =  String.format(res.getString(R.string.notification_text_cancelled_tomorrow), mBookingTime);
			} else {
				friendlyLine1 =  String.format(res.getString(R.string.notification_text_cancelled_beyond), mBookingTime, mBookingDate);
			}
			
		} catch (ParseException pex) {
			pex.printStackTrace();
		}
		
		return friendlyLine1;
	}
	
	public Notification getNotification(Context context) {
		
		Resources res = context.getResources();
		
		String notificationLine1 = "Not Configured";
		String notificationLine2 = "Not Configured";
		
		if (mEventType >= 0) {
			// AppEventType.getEventType maps the numeric type to its enum. Types not listed fall
			// to default and keep the "Not Configured" lines.
			switch (AppEventType.getEventType(mEventType)) {
			case BookingDispatched:
				if ((null != mParameters) && (mParameters.size() > 0)) {
					mVehicleRegistration = mParameters.get(MetaData.BOOKING_DISPATCH.VEHICLE_DETAILS_REGISTRATION_INDEX);
					mVehicleMake = mParameters.get(MetaData.BOOKING_DISPATCH.VEHICLE_DETAILS_MAKE_INDEX);
					mVehicleModel = mParameters.get(MetaData.BOOKING_DISPATCH.VEHICLE_DETAILS_MODEL_INDEX);
					mBookingTime = mParameters.get(MetaData.BOOKING_DISPATCH.BOOKING_DETAILS_TIME_INDEX);
				}
				notificationLine1 = String.format(res.getString(R.string.notification_text_dispatched_top_line), mBookingTime);
				notificationLine2 = String.format(res.getString(R.string.notification_text_bottom_line_car_details_track), mVehicleMake + " " + mVehicleModel, mVehicleRegistration);
				break;
			case VehicleArrived:
				// The booking is looked up in UserProfile by mBookingId. Without a match, the
				// generic arrival text replaces the one that shows the pickup date.
				BookingContent booking = UserProfile.getInstance().findBookingById(mBookingId);
				if (booking != null) {
					notificationLine1 = String.format(res.getString(R.string.notification_text_arrival_top_line), booking.getLocalPickupDate());
				} else {
					notificationLine1 = res.getString(R.string.notification_text_generic_arrival_top_line);
				}
				
				notificationLine2 = res.getString(R.string.notification_text_bottom_line_more_details);
				break;
			case PassengerOnBoard:
				notificationLine1 = res.getString(R.string.notification_passenger_on_board_title);
				notificationLine2 = res.getString(R.string.notification_text_bottom_line_more_details);
				break;
			case BookingCancelled:
				// Needs at least four entries, because the highest position read is
				// BOOKING_CANCELLED_DATE_INDEX, which is 3.
				if ((null != mParameters) && (mParameters.size() > MetaData.BOOKING_CANCELLED.BOOKING_CANCELLED_DATE_INDEX)) {
					mBookingTime = mParameters.get(MetaData.BOOKING_CANCELLED.BOOKING_CANCELLED_TIME_INDEX);
					mBookingDate = mParameters.get(MetaData.BOOKING_CANCELLED.BOOKING_CANCELLED_DATE_INDEX);
					mBookingAddressFirstLine = mParameters.get(MetaData.BOOKING_CANCELLED.BOOKING_CANCELLED_ADDRESS_FIRST_LINE_INDEX);
				}
				// Must come after the assignments above, because the text is built from
				// mBookingTime and mBookingDate.
				notificationLine1 = getFriendlyCancellationNotificationDate(context);
				notificationLine2 = res.getString(R.string.notification_text_bottom_line_more_details);
				break;
			case BookingCompleted:
				notificationLine1 = res.getString(R.string.notification_booking_completed_title);
				notificationLine2 = res.getString(R.string.notification_booking_completed_info);
				break;
			case PaymentAuthorization:
			case PaymentCancellation:
			case NoFare:
			case LocationUpdate:
				// these events produce no notification
				return null;
			default:
				break;
			}
		}

		//Generate the Pending Intent for the top of the notification
    	Intent resultIntent = new Intent(context, MapViewActivity.class);
		
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
		// PendingIntent, with its extras replaced by the newest one.
		PendingIntent resultPendingIntent =
		    PendingIntent.getActivity(
		    context,
		    0,
		    resultIntent,
		    PendingIntent.FLAG_UPDATE_CURRENT
		);
        
		// Android sends this intent when the user dismisses the notification; ServiceAPI builds it
		// from mEventId.
		PendingIntent deletedPendingIntent = ServiceAPI.getUpdateLastEventPendingIntent(context, mEventId);
		
		String title = Settings.getInstance().getAppTitle();
		
		//Build the notification!
	    NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.ic_cancel_taxi)
        .setContentTitle(title)
        .setContentText(notificationLine1)
        .setSubText(notificationLine2)
        .setContentIntent(resultPendingIntent)
        .setDeleteIntent(deletedPendingIntent);
	    
	    return mBuilder.build();
	}

	public boolean isMarketingMessage() {
		return marketingMessage;
	}

	public String getMarketingMessage() {
		return mMarketingMessage;
	}
}
