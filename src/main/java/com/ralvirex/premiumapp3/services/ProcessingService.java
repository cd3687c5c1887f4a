/*
 * Runs as a started Android service that receives each request as a start intent and hands it, by
 * message type, to business-logic calls, retries or follow-up messages on an internal message
 * handler. Callers use the static send methods. These post to the main looper and, after the
 * delay, call startService with an intent from getServiceIntent. onStartCommand then places the
 * intent on the handler's queue, and handleMessage switches on its type. State is kept between
 * messages: the last request payloads and timeout counts for best-offer and booking-cancellation
 * retries, and a static timeout count for the app-preferences download. Once a shutdown request
 * sets the halt flag, the handler ignores each message that reaches it after that.
 */
package com.ralvirex.premiumapp3.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_UNABLE_TO_DOWNLOAD;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS;
import com.ralvirex.premiumapp3.events.EVENT_GET_BEST_OFFER_CANCELLED;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_LOYALTY_ERROR;
import com.ralvirex.premiumapp3.feed.GetSearchBestOfferPapp3;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.Settings;
import com.squareup.otto.Subscribe;

/**
 * ProcessingService handles background event processing: incoming internal event messages are
 * dispatched to the business logic.
 */
public class ProcessingService extends Service {
	
	/**
	 * When run, stops the service through stopSelf, without the queue clearing or business-logic
	 * cleanup that shutdownCleanup does.
	 */
	Runnable cleanupRunnable = new Runnable() {

		@Override
		public void run() {
			stopSelf();
		}
	};


	
	/** initial delay before the first cyclic refresh action */
	public static final int CYCLIC_REFRESH_EVENT_START_PERIOD = 5000;

	public static final int CYCLIC_REFRESH_EVENT_PERIOD = 30 * 1000;

	/** used to track current timeout count */
	private static int mTimeoutCount = 0;
	
	/**how many retries before we try and reset the process?*/
	private static final int APP_PREFS_RETRY_COUNT = 5;
	
	/**how long to wait before trying to download app preferences again*/
	private static final int APP_PREFS_TIMEOUT_DELAY = 2000;
	
	/** Helper that handles business logic */
	private BusinessLogic mBusinessLogic = new BusinessLogic();
	
	/**
	 * Consecutive timeout counts for the best-offer request, the best-offer confirm and the
	 * booking cancellation. The request and cancellation counts cap retries at three and are reset
	 * to zero by the matching acknowledge or cancel message.
	 */
	int mGetBestOfferTimeoutCount = 0;
	int mGetBestOfferConfirmTimeoutCount = 0;
	int mCancellationTimeoutCount = 0;

	/**
	 * Payload of the most recent request of each kind, kept so a timeout can resend the same
	 * bundle; each stays null until the first request of its kind arrives.
	 */
	Bundle mLastGetBestOfferRequestPayload = null;
	Bundle mLastConfirmBestOfferRequestPayload = null;
	Bundle mLastBookingCancellationRequestPayload = null;
	
	/** Incoming internal event messages handler */
	private IncomingMessageHandler mIncomingMessageHandler = new IncomingMessageHandler() {

		// Runs once per queued message. dataPayload is the message's Bundle, which Message.getData
		// creates empty when none was set, so the containsKey checks below never see null.
		public void handleMessage(Message msg) {
			InternalMessages incommingMessage = this.getInternalMessage(msg);
			
			Bundle dataPayload = msg.getData();
			Debug.info("Service Event Received: " + incommingMessage.toString());
			
			// While mHaltExecution is set by shutdownCleanup, delivered messages are logged above
			// but otherwise dropped.
			if (mHaltExecution == false) { // if we're not in the process of shutting down anyway..
			
				switch (incommingMessage) { // Process by notification type
	
				// Startup starts the cyclic refresh, then asks for a GCM device token and for the
				// CabX operator coverage.
				case APPLICATION_STARTUP: {
					
					// Explicit this sends through the handler's own sendMessage, not the static
					// one of the service.
					this.sendMessage(InternalMessages.CYCLIC_REFRESH_EVENT_START);
					
					// Fetch GCM Token - This will be used later to register this device for remote notifications 
					ServiceAPI.sendGCMFetchDeviceToken();
					
					// Fetch Available CabX Operator Coverage Areas
					
					ServiceAPI.sendGetCabXOperatorCoverage();
					
				}
					break;
	
				case SEND_PASSWORD_REQUEST: {
					mBusinessLogic.performSendPasswordEmail(dataPayload);
				}
					break;
					
				case GET_CAB_X_OPERATOR_COVERAGE_REQUEST: {
					mBusinessLogic.performCabXCoverageRequest(dataPayload);
				}
					break;
	
				case GET_CAB_X_OPERATOR_COVERAGE_ACKNOWLEDGE: {
					mBusinessLogic.handleCabXCoverageUpdate(dataPayload);
				}
					break;
	
				// Acknowledgements, cancellations and timeouts that need no follow-up in this
				// service; listing them keeps them out of the default branch's not-handled log.
				// GET_BEST_OFFER_CONFIRM_TIMEOUT is one of them, so a confirm timeout does not
				// lead to a resend here.
				case GET_CAB_X_OPERATOR_COVERAGE_CANCELLED:
				case GET_ADDRESSES_BY_QUERY_ACKNOWLEDGE:
				case GET_ADDRESSES_BY_QUERY_CANCELLED:
				case GET_ADDRESSES_BY_QUERY_TIMEOUT:
				case GET_NEAREST_ADDRESSES_ACKNOWLEDGE:
				case GET_NEAREST_ADDRESSES_CANCELLED:
				case GET_NEAREST_ADDRESSES_TIMEOUT:
				case REGISTER_FOR_NOTIFICATIONS_ACKNOWLEDGE:
				case REGISTER_FOR_NOTIFICATIONS_CANCELLED:
				case RATE_JOURNEY_ACKNOWLEDGE:
				case SEND_PASSWORD_ACKNOWLEDGE:
				case DELETE_PAYMENT_METHOD_ACKNOWLEDGE:
				case DELETE_PAYMENT_METHOD_CANCELLED:
				case DELETE_PAYMENT_METHOD_TIMEOUT:
				case SAVE_TALRONO_CREDIT_CARD_USING_TOKEN_ACKNOWLEDGE:
				case SAVE_TALRONO_CREDIT_CARD_USING_TOKEN_CANCELLED:
				case UI_STATE_ACKNOWLEDGE:
				case REGISTER_CANCELLED:
				case REGISTER_ACKNOWLEDGE:
				case VALIDATE_PHONE_NUMBER_ACKNOWLEDGE:
				case VALIDATE_PHONE_NUMBER_CANCELLED:		
				case LOGIN_REQUEST_ACKNOWLEDGE:
				case LOGIN_REQUEST_CANCELLED:
				case GET_APP_PREFERNCES_CANCELLED:
				case GET_APP_PREFERENCES_PROGRESS_UPDATE:
				case CURRENT_LOCATION_ACKNOWLEDGE:
				case CURRENT_ADDRESS_ACKNOWLEDGE:
				case CURRENT_ADDRESS_CANCELLED:
				case GET_GOOGLE_ROUTE_ACKNOWLEDGEMENT:
				case GET_GOOGLE_ROUTE_CANCELLED:		
				case GET_CAR_DETAILS_ACKNOWLEDGEMENT:
				case GET_CAR_DETAILS_CANCELLED:
				case GET_CAR_LOCATION_ACKNOWLEDGEMENT:
				case GET_CAR_LOCATION_CANCELLED:
				case GET_VEHICLE_MARKERS_ACKNOWLEDGE:
				case GET_VEHICLE_MARKERS_CANCELLED:
				case GET_BEST_OFFER_CONFIRM_TIMEOUT:
				case BOOKING_PROCESS_CANCELLATION_ACKNOWLEDGEMENT:
				case GET_PAYMENT_METHODS_ACKNOWLEDGE:
				case GET_PAYMENT_METHODS_CANCELLED:
				case GET_APP_BOOKING_LIST_FOR_USER_ACKNOWLEDGEMENT:
				case GET_APP_BOOKING_LIST_FOR_USER_CANCELLED:
				case GET_APP_EVENTS_FOR_USER_CANCELLED:
					// ignore!
					break;
	
				// Re-requests coverage 30 s (30 * 1000 ms) later, with no retry limit; the
				// hasMessages check keeps repeated timeouts from stacking several pending
				// requests.
				case GET_CAB_X_OPERATOR_COVERAGE_TIMEOUT: {
					if (!hasMessages(InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_REQUEST)) {
						sendMessageDelayed(InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_REQUEST, 30 * 1000);
					}
				}
					break;
	
				case GET_ADDRESSES_BY_QUERY_REQUEST: {
					mBusinessLogic.performGetAddressesByQuery(dataPayload);
				}
					break;
	
				case GET_NEAREST_ADDRESSES_REQUEST: {						
						mBusinessLogic.performGetNearestAddresses(dataPayload);
				}
					break;
	
				case NOTIFICATION_UPDATE_LAST_EVENT: {
					mBusinessLogic.performLastEventUpdate(dataPayload);
				}
					break;
	
				// Token fetch for registration: the request fetches the token, and its
				// acknowledgement passes the payload on to register the device for notifications.
				case GCM_TOKEN_REQUEST: {
					mBusinessLogic.performGCMFetchToken();
				}
					break;
	
				case GCM_TOKEN_ACKNOWLEDGE: {
					mBusinessLogic.registerForNotifications(dataPayload);
				}
					break;
	
				// Token fetch for unregistering, mirroring the registration pair above; its
				// acknowledgement passes the payload on to unregister the device.
				case GCM_TOKEN_UNREGISTER_REQUEST: {
					mBusinessLogic.performGCMFetchTokenForUnregister();
				}
					break;
	
				case GCM_TOKEN_UNREGISTER_ACKNOWLEDGE: {
					mBusinessLogic.unregisterForNotifications(dataPayload);
				}
					break;
	
				case REGISTER_FOR_NOTIFICATIONS_REQUEST: {
					mBusinessLogic.performRegisterDeviceForNotifications(dataPayload);
				}
					break;
	
				// A registration timeout restarts the chain from the token fetch 10 s later, with
				// no retry limit.
				case REGISTER_FOR_NOTIFICATIONS_TIMEOUT: {
					sendMessageDelayed(InternalMessages.GCM_TOKEN_REQUEST, 10 * 1000);
				}
					break;
	
				case UNREGISTER_FOR_NOTIFICATIONS_REQUEST: {
					mBusinessLogic.performUnregisterDeviceForNotifications(dataPayload);
				}
					break;
	
				// Last step of the unregister chain: once the device is unregistered, the logout
				// is finalised.
				case UNREGISTER_FOR_NOTIFICATIONS_ACKNOWLEDGE: {
					UserProfile.finaliseLogout();
				}
					break;
	
				// An unregister timeout restarts the unregister chain from its token fetch 10 s
				// later, with no retry limit.
				case UNREGISTER_FOR_NOTIFICATIONS_TIMEOUT: {
					sendMessageDelayed(InternalMessages.GCM_TOKEN_UNREGISTER_REQUEST, 10 * 1000);
				}
					break;
	
				case RATE_JOURNEY_REQUEST: {
					mBusinessLogic.performRatingJourney(dataPayload);
				}
					break;
	
				case DELETE_PAYMENT_METHOD_REQUEST: {
					mBusinessLogic.performDeletePaymentMethod(dataPayload);
				}
					break;

				case SET_DEFAULT_PAYMENT_METHOD_REQUEST: {
					mBusinessLogic.performSetDefaultPaymentMethod(dataPayload);
				}
				break;

				case SAVE_TALRONO_CREDIT_CARD_USING_TOKEN_REQUEST: {
					mBusinessLogic.performTalroNoSaveCreditCardUsingToken(dataPayload);
				}
					break;
	
				case UI_STATE_REQUEST: {
					mBusinessLogic.performUIStateRequest();
				}
					break;
	
				// Fires after the start delay. When the business logic reports the system ready,
				// it asks for the user's app events; otherwise this tick does nothing. Nothing in
				// this case schedules a next tick.
				case CYCLIC_REFRESH_EVENT_ACTION:{
					if (mBusinessLogic.isSystemReady()){
						this.sendMessage(com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.GET_APP_EVENTS_FOR_USER_REQUEST);
					}
				}
					break;
				
				// Schedules one action CYCLIC_REFRESH_EVENT_START_PERIOD (5000 ms) later, but only
				// when neither a start nor an action is already pending. Example: startup sends
				// START and an action is queued for 5 s later; a second START within those 5 s
				// finds the action pending and adds nothing.
				case CYCLIC_REFRESH_EVENT_START: {
					if (!(this.hasMessages(InternalMessages.CYCLIC_REFRESH_EVENT_START) || this.hasMessages(InternalMessages.CYCLIC_REFRESH_EVENT_ACTION))){
						sendMessageDelayed(InternalMessages.CYCLIC_REFRESH_EVENT_ACTION, CYCLIC_REFRESH_EVENT_START_PERIOD);
					}
				}
				
					break;
					
				// Removes both pending action and start messages, so no tick runs until a new
				// START arrives.
				case CYCLIC_REFRESH_EVENT_STOP: {					
					removeMessages(InternalMessages.CYCLIC_REFRESH_EVENT_ACTION);
					removeMessages(InternalMessages.CYCLIC_REFRESH_EVENT_START);
				}
					break;		
					
				case REGISTER_REQUEST: {
					mBusinessLogic.performRegister(dataPayload);
				}
					break;
	
				case VALIDATE_PHONE_NUMBER_REQUEST: {
					mBusinessLogic.performValidatePhoneNumber(dataPayload);
				}
					break;
	
				case VALIDATE_EMAIL_REQUEST: {
					mBusinessLogic.performValidateEmail(dataPayload);
				}
					break;
	
				case LOGIN_REQUEST: {		
					
					Prefs.getInstance(ApplicationInstance.getContext()).resetVZeroToken();
					
					mBusinessLogic.performLoginRequest(dataPayload);
				}
					break;
	
				// The message being handled has already left the queue, so hasMessages sees only
				// another pending request, such as the 2000 ms retry from handleTimeoutAndRetry.
				// In that case this one is dropped and the pending one does the download.
				case GET_APP_PREFERENCES_REQUEST: {
					Debug.info();
					
					if (!(hasMessages(InternalMessages.GET_APP_PREFERENCES_REQUEST))) {
						
						// if not already queued!
						downloadNextPreferencesStage();
					
					}
				}
					break;
					
				// Lets Prefs process the download first and reads the preferences state only after
				// that, so the check sees the state that call leaves. When stage-2 binaries are
				// still required, their download starts at once with the handler passed along.
				case GET_APP_PREFERENCES_ACKNOWLEDGE: {
					
					EVENT_APP_PREFERENCES_DOWNLOADED event = new EVENT_APP_PREFERENCES_DOWNLOADED(dataPayload);
					
					Prefs.getInstance(getApplicationContext()).handleAppPreferencesDownloaded();
					
					Settings.PreferencesState state = Settings.getInstance().getPreferenceState();
					
					if(state == Settings.PreferencesState.PREFERENCES_STAGE_2_BOOTSTRAP_REQUIRED_BINARIES) {
						mBusinessLogic.performDownloadStage2BinariesPicassoVersion(mIncomingMessageHandler);
					}
				}
					break;
	
				// Each timeout goes through handleTimeoutAndRetry, which schedules a delayed retry
				// or, past the limit, GET_APP_PREFERENCES_ALL_TIMEOUT.
				case GET_APP_PREFERENCES_TIMEOUT: {					
					handleTimeoutAndRetry();					
				}
					break;
	
				// Gives up on the preferences download: drops any pending retry request and resets
				// the static timeout count to zero, so a later request starts again with a full
				// five retries.
				case GET_APP_PREFERENCES_ALL_TIMEOUT: {									
					EVENT_APP_PREFERENCES_UNABLE_TO_DOWNLOAD event = new EVENT_APP_PREFERENCES_UNABLE_TO_DOWNLOAD();
					
					// remove from message Q:
					
					removeMessages(InternalMessages.GET_APP_PREFERENCES_REQUEST);
					
					handleResetTimeout();	
				}
					break;
	
				// Re-enters through GET_APP_PREFERENCES_REQUEST so the duplicate-request check
				// there applies.
				case GET_APP_PREFERENCES_REFRESH_REQUEST_DELAYED: {
					sendMessage(InternalMessages.GET_APP_PREFERENCES_REQUEST);
				}
					break;
	
				case GET_RECENT_DESTINATION_ADDRESSES_REQUEST: {
					Debug.info();
					
					mBusinessLogic.performGetRecentDestinationAddresses(dataPayload);
				}
					break;

				case GET_POPULAR_ADDRESSES_REQUEST: {
					Debug.info();

					mBusinessLogic.performGetPopularAddresses(dataPayload);
				}
				break;
	
				case GET_RECENT_DESTINATION_ADDRESSES_ACKNOWLEDGE:{
					Debug.info();
				}
					break;
	
				case GET_RECENT_DESTINATION_ADDRESSES_CANCELLED: {
					Debug.info();
				}
					break;
					
				// Only prods the location client; no reply is built here.
				case CURRENT_LOCATION_REQUEST:	{
					
					// we just need the location manager to post its location asap:
					
					LocationClient.getInstance().poke();
				}
					break;
					
				case CURRENT_ADDRESS_REQUEST: {
					
					// Both keys only select a log line; performDoAddresses receives the whole
					// payload in every case, including when neither key is present.
					if (dataPayload.containsKey("local_address_lookup_by_lat_long")){
						Debug.info("looking up lat/long logic...");
					}else if (dataPayload.containsKey("local_address_lookup_byname")){
						Debug.info("trying to lookup by name...");
					}
					
					mBusinessLogic.performDoAddresses(dataPayload);
				}
					break;
	
				case GET_GOOGLE_ROUTE_REQUEST: {
					mBusinessLogic.performGetGoogleRoute(dataPayload);
				}
					break;
	
				case GET_CAR_DETAILS_REQUEST: {
					mBusinessLogic.performGetCarDetails(dataPayload);
				}
					break;
	
				case GET_CAR_DETAILS_ERROR: {
					mBusinessLogic.performGetCarDetailsError(dataPayload);
				}
					break;
	
				case GET_CAR_DETAILS_TIMEOUT: {
					mBusinessLogic.performGetCarDetailsTimeout(dataPayload);
				}
					break;
	
				case GET_CAR_LOCATION_REQUEST: {
					mBusinessLogic.performGetCarLocation(dataPayload);
				}
					break;
	
				case GET_CAR_LOCATION_TIMEOUT: {
					mBusinessLogic.performGetCarLocationTimeout(dataPayload);
				}
					break;

				case GET_VEHICLE_MARKERS_REQUEST: {
					mBusinessLogic.performGetVehicleMarkers(dataPayload);
				}
					break;

				case GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE_REQUEST: {
					mBusinessLogic.performGetFlightsByAirportAndAirline(dataPayload);
				}
					break;

				case GET_AIRLINES_REQUEST: {
					mBusinessLogic.performGetAirlines(dataPayload);
				}
					break;

				case GET_BEST_OFFER_REQUEST: {
					// The payload is kept so GET_BEST_OFFER_TIMEOUT can resend the same search.
					mLastGetBestOfferRequestPayload = dataPayload;
					mBusinessLogic.performDownloadSearchBestOffer(dataPayload);
				}
					break;

				case GET_BEST_OFFER_ACKNOWLEDGE: {
					// Expects a GetSearchBestOfferPapp3 parcelable under resultBundle, and resets
					// the timeout count first in both outcomes. A quotation-only result or an
					// offer id of zero or below posts that result's own error event on the bus;
					// otherwise the same bundle goes on as GET_BEST_OFFER_CONFIRM. Example: offer
					// id 0 posts the error, while offer id 17 with isQuotationOnly false is
					// confirmed.
					mGetBestOfferTimeoutCount = 0;

					GetSearchBestOfferPapp3 rawRo = dataPayload.getParcelable("resultBundle");

					if ((rawRo.isQuotationOnly() == true) || (rawRo.getOfferId() <= 0)) {
						// we can't continue with this booking!

						ApplicationInstance.mBus.post(rawRo.getEventTypeError());

					} else {
						// we can still go with this booking...
						Bundle payload = dataPayload;

						// send confirm event....
						sendMessage(InternalMessages.GET_BEST_OFFER_CONFIRM, payload);
					}
				}
				break;

				case GET_BEST_OFFER_CANCELLED: {
					mGetBestOfferTimeoutCount = 0;

					EVENT_GET_BEST_OFFER_CANCELLED cEvent = new EVENT_GET_BEST_OFFER_CANCELLED();
				}
					break;

				case GET_BEST_OFFER_TIMEOUT: {
					// Retries with the stored payload while the count is at most 3: timeouts 1, 2
					// and 3 each resend the request, and the fourth sends nothing. Only an
					// acknowledge or cancel message resets the count.
					mGetBestOfferTimeoutCount++;

					if (mGetBestOfferTimeoutCount <= 3) {
						// we can try three times:

						sendMessage(InternalMessages.GET_BEST_OFFER_REQUEST, mLastGetBestOfferRequestPayload);

					}
				}
				break;

				case GET_BEST_OFFER_CONFIRM: {
					// Stores the confirm payload, which arrives from the best-offer acknowledge
					// branch, and passes it to the business logic.
					mLastConfirmBestOfferRequestPayload = dataPayload;
					mBusinessLogic.performConfirmBestOffer(dataPayload);
				}
				break;

				case GET_BEST_OFFER_CONFIRM_ACKNOWLEDGE: {

					mGetBestOfferConfirmTimeoutCount = 0;

				}
					break;

				case GET_BEST_OFFER_CONFIRM_CANCELLED: {

					mGetBestOfferConfirmTimeoutCount = 0;

				}
					break;

				case BOOKING_CANCELATION_REQUEST: {
					mGetBestOfferConfirmTimeoutCount = 0;
					// Stores the payload so BOOKING_CANCELLATION_REQUEST_TIMEOUT can resend it.
					mLastBookingCancellationRequestPayload = dataPayload;

					mBusinessLogic.performBookingCancellationRequest(dataPayload);
				}
					break;

				case BOOKING_CANCELLATION_ACKNOWLEDGE: {
					// Resets the cancellation retry count and updates the cached booking from the
					// acknowledgement.
					mCancellationTimeoutCount = 0;

					mBusinessLogic.performBookingCancellationCacheUpdate(dataPayload);
				}
					break;

				case BOOKING_CANCELLATION_REQUEST_CANCELLED: {
					mGetBestOfferConfirmTimeoutCount = 0;
					mCancellationTimeoutCount = 0;
				}
					break;

				case BOOKING_CANCELLATION_REQUEST_TIMEOUT: {
					// Same three-retry rule as the best-offer timeout: timeouts 1 to 3 resend the
					// stored cancellation request, and later ones are dropped until an acknowledge
					// or cancel message resets the count.
					mCancellationTimeoutCount++;

					if (mCancellationTimeoutCount <= 3) { // retry 3 times
						sendMessage(InternalMessages.BOOKING_CANCELATION_REQUEST, mLastBookingCancellationRequestPayload);
					}

				}
					break;

				case BOOKING_CANCELLATION_REQUEST_UI_TIMEOUT: {
					// A separate UI timeout that leaves the retry count alone; it is handed to the
					// business logic with its payload.
					Debug.info();
					
					mBusinessLogic.performBookingCancellationRequestTimeout(dataPayload);

				}
					break;

				case BOOKING_PROCESS_CANCELLATION_REQUEST: {
					mBusinessLogic.performBookingProcessCancellationRequest();
				}
					break;

				case GET_BOOKING_RELEASE_REQUEST: {
					mBusinessLogic.performBookingReleaseRequest(dataPayload);
				}
					break;

				case GET_PAYMENT_METHODS_REQUEST: {					
					Debug.info("GET PAYMENT METHODS..");					
					mBusinessLogic.performGetPaymentMethods(dataPayload);
				}
					break;
					
				case GET_LOYALTY_REQUEST: {
					
					mBusinessLogic.performGetLoyalty(dataPayload);
					
				}
					break;		
					
				case GET_VZERO_TOKEN_REQUEST:{
					mBusinessLogic.performGetVZeroToken(dataPayload);	
				}
				
				break;
				
				case ADD_VZERO_PAYMENT_METHOD_REQUEST:{
					mBusinessLogic.performAddVZeroPaymentMethod(dataPayload);
				}
				
				break;
					
				case GET_APP_BOOKING_LIST_FOR_USER_REQUEST: {
					
					mBusinessLogic.performGetBookingListRequestForUser(dataPayload);
					
				}
					break;
					
				case REFRESH_BOOKING_REQUEST: {
					
					mBusinessLogic.performRefreshBooking(dataPayload);
					
				}
				break;
					
				case GET_APP_EVENTS_FOR_USER_REQUEST: {
					
					mBusinessLogic.performGetAppEventsForUser(dataPayload);
					
				}
					break;
					
				case GET_APP_EVENTS_FOR_USER_ACKNOWLEDGEMENT: {
					
					mBusinessLogic.distributeIncomingAppUserEvents(dataPayload);
					
					
				}
					break;
					
				case SERVICE_SHUTDOWN_REQUEST: {
					
					// Asks for the cyclic refresh to stop, then runs shutdownCleanup, which sets
					// the halt flag, clears the queue and stops the service.
					sendMessage(InternalMessages.CYCLIC_REFRESH_EVENT_STOP); // stop recurring events!
					
					shutdownCleanup();
					
				}
				break;	
				
				case VALIDATE_ACCOUNT_REQUEST: {
					
					mBusinessLogic.performValidateAccount(dataPayload);
					
				}
				break;
				
				case SAVE_ACCOUNT_REQUEST: {
					mBusinessLogic.performSaveAccount(dataPayload);
				}
				break;
				case SAVE_CREDIT_CARD_REQUEST: {
					mBusinessLogic.performSaveCreditCard(dataPayload);
				}
				break;
				case SAVE_CREDIT_CARD_ERROR: {
					mBusinessLogic.performSaveCreditCardError(dataPayload);
				}
				break;
				case SAVE_PROFILE_REQUEST: {
					mBusinessLogic.performSaveProfile(dataPayload);
				}
				break;
				
				case CHANGE_PASSWORD_REQUEST: {
					mBusinessLogic.performChangePassword(dataPayload);
				}
				break;
				
				case VALIDATE_EMAIL_ADDRESS: {
					mBusinessLogic.performValidateEmailAddress(dataPayload);
				}
				break;

				case GET_LOYALTY_CARD_TRANSACTIONS: {
					mBusinessLogic.getLoyaltyCardTransactions(dataPayload);
				}
				break;

				case TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION: {
					mBusinessLogic.performLoyaltyTopUpTransaction(dataPayload);
				}
				break;

				case TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION_ERROR: {
					// Error cases that only post a new error event on the bus for subscribers; the
					// payload is not read.
					ApplicationInstance.mBus.post(new EVENT_TOP_UP_LOYALTY_ERROR());
				}
				break;

				case SAVE_TALRONO_CREDIT_CARD_USING_TOKEN_ERROR: {
					ApplicationInstance.mBus.post(new EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR());
				}
				break;

				case REVERSE_GEOCODE:
                        mBusinessLogic.performReverseGeocode(dataPayload);
			    break;

                case AUTOCOMPLETE:
                        mBusinessLogic.performAutocompleteLookup(dataPayload);
			    break;

				case GOOGLE_PLACE_LOOKUP: {
						mBusinessLogic.performGooglePlacesLookup(dataPayload);
				}
				break;

				// Any message type not matched above is logged and otherwise ignored.
				default: {
					// this event has not yet been implemented:
					Debug.info("Message of Type: " + incommingMessage.toString() + " Not Currently Handled.");
					
				}
					break;
			}
			
			}
		}
	};

	/**
	 * Set only by shutdownCleanup and never cleared in this instance; handleMessage checks it
	 * before dispatching.
	 */
	boolean mHaltExecution = false;
	
	/**
	 * Downloads the next preferences stage depending on the current preferences state
	 */
	private void downloadNextPreferencesStage(){
		Debug.info();

		// Chooses the download from the stored preferences state. Stage 1 downloads the app
		// preferences, stage 2 downloads the required binaries with the handler passed along, and
		// when all are loaded the app preferences are downloaded again. Any other state downloads
		// nothing.
		Settings.PreferencesState state = Settings.getInstance().getPreferenceState();

		Debug.info("prefs stage = " + state.toString());

		switch(state) {
			case PREFERENCES_STAGE_1_BOOTSTRAP:
				mBusinessLogic.performDownloadGetAppPreferences();
				break;
			case PREFERENCES_STAGE_2_BOOTSTRAP_REQUIRED_BINARIES:
				mBusinessLogic.performDownloadStage2BinariesPicassoVersion(mIncomingMessageHandler);
				break;
			case PREFERENCES_ALL_LOADED: {
				mBusinessLogic.performDownloadGetAppPreferences();

				Prefs prefs = Prefs.getInstance(ApplicationInstance.getContext());
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Zeroes the app-preferences timeout count. The count is static, so it is shared by every
	 * instance of this service in the process and survives the service being stopped and created
	 * again.
	 */
	private void handleResetTimeout(){
		mTimeoutCount = 0;
	}
	
	/**
	 * Bus subscriber: preference download progress restarts the retry budget, so only timeouts
	 * with no progress between them count toward the limit of five.
	 */
	@Subscribe
	public void handleResetTimeout(EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS event){
		Debug.info("reset timeout!!");
		handleResetTimeout();
	}
	
	/**
	 * Bus subscriber: a completed preferences download also zeroes the count. These subscriptions
	 * are live only between registerNow in onCreate and unregisterNow in onDestroy.
	 */
	@Subscribe
	public void handleResetTimeout(EVENT_APP_PREFERENCES_DOWNLOADED event){
		Debug.info("reset timeout!!");
		handleResetTimeout();
	}
	
	/**
	 * Counts a preferences timeout and picks the next step. Up to APP_PREFS_RETRY_COUNT (5)
	 * timeouts each schedule a request APP_PREFS_TIMEOUT_DELAY (2000 ms) later, unless one is
	 * already pending. The sixth sends GET_APP_PREFERENCES_ALL_TIMEOUT at once, unless that is
	 * already pending. Example: counts 1 to 5 retry, count 6 gives up, and ALL_TIMEOUT then zeroes
	 * the count.
	 */
	public void handleTimeoutAndRetry(){
		mTimeoutCount++;
		
		if (mTimeoutCount <= APP_PREFS_RETRY_COUNT){
			if (!mIncomingMessageHandler.hasMessages(InternalMessages.GET_APP_PREFERENCES_REQUEST)){
				
				Debug.info("sending delayed GET APP PREFERENCES REQUEST 2000ms");
				
				mIncomingMessageHandler.sendMessageDelayed(InternalMessages.GET_APP_PREFERENCES_REQUEST, APP_PREFS_TIMEOUT_DELAY);
			}				
		}else{
			if (!mIncomingMessageHandler.hasMessages(InternalMessages.GET_APP_PREFERENCES_ALL_TIMEOUT)){
				
				Debug.info("sending ALL TIMEOUT right now");
				
				mIncomingMessageHandler.sendMessage(InternalMessages.GET_APP_PREFERENCES_ALL_TIMEOUT);				
			}				
		}
	}
	
	@Override
	public void onCreate() {
		Debug.info();
		
		// Registers for bus events before requesting application startup, so the
		// preference-download subscribers are in place before any startup work begins.
		ApplicationInstance.mBus.registerNow(this);

		/* Instantiate Application Start Up Process: */
		ServiceAPI.sendApplicationStartup();
	}

	@Override
	public void onDestroy() {
		Debug.info();		
		
		// Unregisters from the bus, pairing the registration in onCreate, before the platform
		// teardown.
		ApplicationInstance.mBus.unregisterNow(this);

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start intent is handed to the handler's queue. A null intent, which Android passes
		// when restarting a sticky service with no pending intents, is skipped. Extras are only
		// logged, with the flight extra defaulting to "0" when absent.
		if (intent != null){
			
			Bundle Extras = intent.getExtras();
			
			if (Extras != null){
				Debug.info("extras : " + Extras.toString());
				
				String test = Extras.getString("flight", "0");
				
				Debug.info("EventInterface = " + test);
			}
			
			mIncomingMessageHandler.placeMessageOnInternalEventQueue(intent);
		}
						
		return START_STICKY; // always start,  even after a kill!
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients reach the service only through start intents.
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	/**
	 * Used for cleanup and shutdown operations: halts message processing, clears the queue and stops the service
	 */
	public void shutdownCleanup(){
		
		Debug.info();
				
		// Sets the halt flag first so any message still delivered is ignored. It then removes
		// every pending message and callback (the null token matches all), runs the business-logic
		// cleanup and stops the service.
		mHaltExecution = true;
		
		mIncomingMessageHandler.removeCallbacksAndMessages(null);
		        
		/* Call Business Logic Shutdown Operations: */
		mBusinessLogic.shutdownCleanup();

		stopSelf();                
	}

	/**
	 * Build Service Intent for Operating System, from incoming Event Based Requesta.
	 * Used to send service events over the commonly known Android Intent interface; e.g. to start, interact with, or stop an Android Service instance.
	 */
	public static Intent getServiceIntent(InternalMessages message, Bundle datapayload){
		// Builds an explicit intent for this service from the application context. The message
		// type travels as the intent action and the payload, when not null, as extras, which
		// onStartCommand hands to the handler.
		Intent serviceIntent = new Intent(ApplicationInstance.getContext(), ProcessingService.class);
		serviceIntent.setAction(InternalMessages.getAction(message));

		if (datapayload != null) {
			serviceIntent.putExtras(datapayload);
		}
		
		return serviceIntent;
	}
	
	/**
	 * Delivers a message by posting, on the main looper, a runnable that calls startService after
	 * delayMS, so it can be called from any thread and starts the service if it is not running.
	 * The delay passes before the service is reached, not on the service's queue.
	 */
	public static void sendMessageDelayed(final InternalMessages message, final Bundle datapayload, int delayMS){
			
		final Runnable launchRunnable = new Runnable() {
			
			@Override
			public void run() {
				ApplicationInstance.getContext().startService(ProcessingService.getServiceIntent(message, datapayload));
				
			}
		};
		
		final Handler handler = new Handler(Looper.getMainLooper());
		
		handler.postDelayed(launchRunnable,delayMS);
	}
	
	/**
	 * Same delivery as sendMessageDelayed, but the intent is built inline and the Handler is
	 * created without a looper argument, so it uses the calling thread's looper. Calling it from a
	 * thread without a prepared Looper makes the Handler constructor throw.
	 */
	public static void sendMessageDelayedDebug(final InternalMessages message, final Bundle datapayload, int delayMS){
			
		final Runnable launchRunnable = new Runnable() {
			
			@Override
			public void run() {
				Intent serviceIntent = new Intent(ApplicationInstance.getContext(), ProcessingService.class);
				serviceIntent.setAction(InternalMessages.getAction(message));

				if (datapayload != null) {
					serviceIntent.putExtras(datapayload);
				}
				
				ApplicationInstance.getContext().startService(serviceIntent);				
			}
		};
		
		final Handler handler = new Handler();
		
		handler.postDelayed(launchRunnable,delayMS);		 
		
		
	}

	/**
	 * Zero-delay variant of sendMessageDelayedDebug, with the same looper requirement.
	 */
	public static void sendMessageDebug(final InternalMessages message, final Bundle datapayload){
		
		sendMessageDelayedDebug(message, datapayload, 0);
	}
	
	/**
	 * Zero-delay delivery. A delay of 0 still goes through the main-looper post, so the message
	 * reaches the service only after the current main-thread work finishes.
	 */
	public static void sendMessage(InternalMessages message, Bundle datapayload){		
		sendMessageDelayed(message, datapayload, 0);
	}
	
	/**
	 * Same as above with no payload, so the intent carries no extras.
	 */
	public static void sendMessage(InternalMessages message){
		sendMessageDelayed(message, null, 0);
	}
	
	/**
	 * Delayed delivery with no payload.
	 */
	public static void sendMessageDelayed(InternalMessages message, int delayMS){
		sendMessageDelayed(message, null, delayMS);
	}
	
	/**
	 * Takes the delay before the payload and forwards both to the main overload in its order.
	 */
	public static void sendMessageDelayed(InternalMessages message, int delayMS, Bundle datapayload){
		sendMessageDelayed(message, datapayload, delayMS);
	}
	
	

}
