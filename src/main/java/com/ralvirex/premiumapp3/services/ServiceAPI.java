package com.ralvirex.premiumapp3.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_SHUTDOWN_REQUEST;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.CustomCreditCardData;
import com.ralvirex.premiumapp3.feed.ETADetails;
import com.ralvirex.premiumapp3.feed.FlightDetails;
import com.ralvirex.premiumapp3.feed.GetAddressByQuery;
import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;
import com.ralvirex.premiumapp3.feed.GetNearestAddresses;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.GetSearchBestOfferPapp3;
import com.ralvirex.premiumapp3.feed.PaymentMethod;
import com.ralvirex.premiumapp3.feed.RefreshBookingDetails;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.ui.fragments.CustomMessageDialogFragment;
import com.ralvirex.premiumapp3.utils.PlacesAddress;
import com.ralvirex.premiumapp3.utils.Settings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.talrono.model.Receipt;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers that post requests to the processing service.
 */

public class ServiceAPI {

	/**
	 * Static flag that is shared by the whole process. sendShutdownSignal clears it. Otherwise it
	 * changes only through setRunning.
	 */
	private static boolean running;

	public static void sendGetAddressByQuery(String query, LatLng latLng)
	{
		Debug.info();
		// A null location drops the query: nothing is queued and the caller gets no signal.
		if (latLng != null){
			Bundle data = new Bundle();
			// Keys come from GetAddressByQuery.MetaData, so the reader of this message must use
			// the same constants.
			data.putString(GetAddressByQuery.MetaData.QUERY, query);
			data.putDouble(GetAddressByQuery.MetaData.LATITUDE, latLng.latitude);
			data.putDouble(GetAddressByQuery.MetaData.LONGITUDE, latLng.longitude);
			
			ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_ADDRESSES_BY_QUERY_REQUEST, data);
		}
	}

	public static void sendPasswordEmail(String emailaddress)
	{
		Debug.info();
		Bundle data = new Bundle();
		data.putString("email", emailaddress);
		ProcessingService.sendMessage(InternalMessages.SEND_PASSWORD_REQUEST, data);
	}

	public static void sendGetCabXOperatorCoverage()
	{
		Debug.info();
		ProcessingService.sendMessage(InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_REQUEST);
	}

	/**
	 * latLng must not be null, because it is dereferenced before anything is queued.
	 */
	public static void sendGetNearestAddresses(LatLng latLng) {
		Bundle data = new Bundle();
		data.putDouble(GetNearestAddresses.MetaData.LATITUDE, latLng.latitude);
		data.putDouble(GetNearestAddresses.MetaData.LONGITUDE, latLng.longitude);
		
		ProcessingService.sendMessage(InternalMessages.GET_NEAREST_ADDRESSES_REQUEST, data);		
	}

	/**
	 * Gets the pending intent to be fired when the user dismisses the notification.
	 */
	public static PendingIntent getUpdateLastEventPendingIntent(Context context, int lastEventID)
	{
		Bundle b = new Bundle();
		b.putInt("event_id", lastEventID);
		
		Intent in = ProcessingService.getServiceIntent(InternalMessages.NOTIFICATION_UPDATE_LAST_EVENT, b);
		// Request code 1 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent that matches
		// this intent and request code, and replaces its extras with this event id.
		PendingIntent pi = PendingIntent.getService(context, 1, in, PendingIntent.FLAG_UPDATE_CURRENT);
		
		return pi;
	}

	/**
	 * Sends request for gcm device token retreival.
	 */
	public static void sendGCMFetchDeviceToken() {
		ProcessingService.sendMessage(MessageTypes.InternalMessages.GCM_TOKEN_REQUEST);
	}
	
	public static void sendRegisterForNotications(String token)
	{
		Bundle b = new Bundle();
		b.putString("deviceToken", token);
		
		ProcessingService.sendMessage(InternalMessages.REGISTER_FOR_NOTIFICATIONS_REQUEST, b);
	}

	public static void sendGCMFetchDeviceTokenForUnregister() {
		ProcessingService.sendMessage(MessageTypes.InternalMessages.GCM_TOKEN_UNREGISTER_REQUEST);
	}

	public static void sendUnregisterForNotications(String token) {
		Bundle b = new Bundle();
		b.putString("deviceToken", token);
		
		ProcessingService.sendMessage(InternalMessages.UNREGISTER_FOR_NOTIFICATIONS_REQUEST, b);
	}
	
	public static void sendJourneyRating(int bookingId, int rating, String feedbackMessage) {
		Bundle b = new Bundle();
		b.putInt("bookingId", bookingId);
		b.putInt("rating", rating);
		b.putString("feedback", feedbackMessage);
		
		ProcessingService.sendMessage(InternalMessages.RATE_JOURNEY_REQUEST, b);
	}
	
	/**
	 * 
	 * Requests deletion of the given payment method.
	 * 
	 * @param paymentTypeId The id of the payment method
	 * @param paymentTypeSubId The subid of the payment method
	 */
	public static void sendDeletePaymentMethod(int paymentTypeId, int paymentTypeSubId) {
		// The capacity argument is only a sizing hint. The bundle holds the single PaymentMethod
		// parcelable.
		Bundle b = new Bundle(1);
		PaymentMethod paymentMethod = new PaymentMethod(paymentTypeId, paymentTypeSubId);
		b.putParcelable("paymentMethod", paymentMethod);
		ProcessingService.sendMessage(InternalMessages.DELETE_PAYMENT_METHOD_REQUEST, b);
	}
	
	/**
	 * 
	 * Sets paymentTypeId and paymentTypeSubId as default payment method
	 * 
	 * @param paymentTypeId The id of the payment method
	 * @param paymentTypeSubId The subid of the payment method
	 */
	public static void sendSetDefaultPaymentMethod(int paymentTypeId, int paymentTypeSubId) {
		Bundle b = new Bundle(1);		
		PaymentMethod paymentMethod = new PaymentMethod(paymentTypeId, paymentTypeSubId);
		b.putParcelable("paymentMethod", paymentMethod);
		ProcessingService.sendMessage(InternalMessages.SET_DEFAULT_PAYMENT_METHOD_REQUEST, b);
	}
	
	/**
	 * Sends a request to the server to return the list of payment methods associated to the current authenticated user.
	 */
	public static void sendGetPaymentMethodsRequest() {
		ProcessingService.sendMessage(InternalMessages.GET_PAYMENT_METHODS_REQUEST);
	}
	
	/**
	 * Sends a request to the server to return the list of loyalty cards associated to the current authenticated user. 
	 */
	public static void sendGetLoyaltyRequest() {
		ProcessingService.sendMessage(InternalMessages.GET_LOYALTY_REQUEST);
	}
	
	/**
	 * Sends a request to the server to return a vzero token
	 */
	public static void sendGetVZeroTokenRequest() {
		ProcessingService.sendMessage(InternalMessages.GET_VZERO_TOKEN_REQUEST);
	}
	
	/**
	 * Sends a request to the server to add a vzero payment method
	 */
	public static void sendAddVZeroPaymentMethodRequest(String nonce, String cardDetails) {
		Bundle b = new Bundle();
		b.putString("paymentMethodNonce", nonce);
		b.putString("description", cardDetails);
		ProcessingService.sendMessage(InternalMessages.ADD_VZERO_PAYMENT_METHOD_REQUEST, b);
	}
	
	public static void sendGetGoogleRoute(LatLng fromLatLng, LatLng toLatLng, boolean traffic)
	{
		Debug.info();
		// Sized for the three entries below.
		Bundle b = new Bundle(3);
		
		b.putParcelable("origin", fromLatLng);
		b.putParcelable("destination", toLatLng);
		b.putBoolean("traffic", traffic);
		
		ProcessingService.sendMessage(InternalMessages.GET_GOOGLE_ROUTE_REQUEST, b);
	}
	
	public static void sendGetCarLocation(long bookingId, double longitude, double latitude, int accuracy)
	{
		Debug.info();
		
		Bundle b = new Bundle();
		// Longitude comes before latitude in this method's parameters, unlike LatLng order
		// elsewhere.
		b.putLong("bookingId", bookingId);
		// Locale.UK keeps a '.' decimal separator whatever the device locale. %f gives six
		// decimals, so 51.5 becomes "51.500000".
		b.putString("longitude", String.format(Locale.UK, "%f", longitude));
		b.putString("latitude", String.format(Locale.UK, "%f", latitude));
		b.putInt("gpsAccuracy", accuracy);
		
		ProcessingService.sendMessage(InternalMessages.GET_CAR_LOCATION_REQUEST, b);
	}
	
	public static void sendGetCarDetails(int bookingId)
	{
		Debug.info();
		Bundle b = new Bundle();
		Debug.info("sending get car details message with bookingId = " + bookingId);
		b.putInt("bookingId", bookingId);
		
		ProcessingService.sendMessage(InternalMessages.GET_CAR_DETAILS_REQUEST, b);
	}
	
	private static LatLng getAddressLatLng(Address address)
	{
		// Address.getLatitude and getLongitude throw IllegalStateException when the address has no
		// coordinates set, so callers must pass an address that has them.
		return new LatLng(address.getLatitude(), address.getLongitude());
	}
	
	public static void sendGetVehicleMarkers(Address mapMarkerAddress, int vehicleSpecification, boolean includeEta, int radius, boolean supressZeroSize, int cabCount)
	{
		Debug.info();
		// A null marker address sends no request.
		if (mapMarkerAddress != null) {
			LatLng markerLatLng = getAddressLatLng(mapMarkerAddress);
			if (markerLatLng != null) {
				Bundle data = new Bundle();

				data.putDouble("latitude", markerLatLng.latitude);
				data.putDouble("longitude", markerLatLng.longitude);
				// The int radius is stored as a double, so the reader must use getDouble for this
				// key.
				data.putDouble("radius", radius);
				data.putBoolean("includeEta", includeEta);
				data.putInt("vehicleSpecification", vehicleSpecification);
				data.putInt("number", cabCount);
				
				// The key is only present when true; a reader using getBoolean's default sees
				// false when it is absent.
				if (supressZeroSize)
				{
					data.putBoolean("supressZeroSize", supressZeroSize);
				}

				ProcessingService.sendMessage(InternalMessages.GET_VEHICLE_MARKERS_REQUEST, data);
			}
		}
	}
	
	public static void sendGetFlightsByAirportAndAirlineRequest(String airportCode, String airlineCode, Calendar dateOfFlight) {
		Bundle data = new Bundle();
		// Locale.UK fixes the digits and the pattern to a four-digit year, two-digit month and
		// two-digit day.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
		data.putString("airportCode", airportCode);
		data.putString("airlineCode", airlineCode);
		data.putString("dateTime", dateFormat.format(dateOfFlight.getTime()));
		data.putInt("direction", 2);
		ProcessingService.sendMessage(InternalMessages.GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE_REQUEST, data);
	}
	
	public static void sendGetAirlinesRequest(String airportCode, Calendar dateOfFlight)
	{
		Bundle data = new Bundle();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
		// The airport code travels under the "searchText" key, not "airportCode" as in the flights
		// request.
		data.putString("searchText", airportCode);
		data.putString("dateTime", dateFormat.format(dateOfFlight.getTime()));
		data.putInt("direction", 2);
		ProcessingService.sendMessage(InternalMessages.GET_AIRLINES_REQUEST, data);
	}
	
	/**
	 * Used when starting initial programm start up.
	 */
	public static void sendApplicationStartup(){
		ProcessingService.sendMessage(InternalMessages.APPLICATION_STARTUP);
	}
	
	/**
	 * Requests the app events for the current user.
	 */
	public static void sendGetAppEventsForUserRequest() {
		ProcessingService.sendMessage(InternalMessages.GET_APP_EVENTS_FOR_USER_REQUEST);
	}
	
	/**
	 * Requests the booking list for the current user.
	 */
	public static void sendGetAppBookingListRequestForUser() {
		ProcessingService.sendMessage(InternalMessages.GET_APP_BOOKING_LIST_FOR_USER_REQUEST);
	}
	
	/**
	 * Requests a refresh of a booking.
	 * @param bookingId Booking identifier of the booking to refresh
	 */
	public static void sendRefreshBooking(int bookingId) {
		Bundle data = new Bundle();
		data.putInt(RefreshBookingDetails.MetaData.BOOKING_ID, bookingId);
		ProcessingService.sendMessage(InternalMessages.REFRESH_BOOKING_REQUEST, data);
	}
	
	/** 
	 * Used to tell service when to no longer continue booking process.
	 */
	public static void sendUIBookingProcessTimeoutRequest(){
		ProcessingService.sendMessage(InternalMessages.BOOKING_PROCESS_CANCELLATION_REQUEST);
	}	
	
	public static void sendUIStateRequest()
	{
		Debug.info();
		ProcessingService.sendMessage(InternalMessages.UI_STATE_REQUEST);
	}

	public static void sendBookingCancellationRequest(int bookingID) {
		Bundle b = new Bundle();
		b.putInt("bookingId", bookingID);
		ProcessingService.sendMessage(InternalMessages.BOOKING_CANCELATION_REQUEST, b);		
	}
	
	/**
	 * Requests release of a booking.
	 * @param bookingId Booking identifier of the booking to release
	 */
	public static void sendBookingReleaseRequest(int bookingId) {
		Bundle b = new Bundle();
		b.putInt("bookingId", bookingId);
		ProcessingService.sendMessage(InternalMessages.GET_BOOKING_RELEASE_REQUEST, b);
	}
	
	public static void sendBookingCancellationRequestUITimeout(int bookingId)
	{
		Bundle b = new Bundle();
		b.putInt("bookingId", bookingId);
		ProcessingService.sendMessage(InternalMessages.BOOKING_CANCELLATION_REQUEST_UI_TIMEOUT, b);
	}
	
	public static void sendRegisterRequest(String fullName, String emailAddress, String clearPassword, String hashedPassword, String phoneNumber)
	{
		Debug.info();
		Bundle data = new Bundle();
		data.putString("fullName", fullName);
		data.putString("email", emailAddress);
		data.putString("clearPassword", clearPassword);
		data.putString("password", hashedPassword);
		data.putString("phoneNo", phoneNumber);
		
		ProcessingService.sendMessage(InternalMessages.REGISTER_REQUEST, data);
	}
	
	public static void sendValidPhoneNumberRequest(String phoneNumber, String confirmationCode)
	{
		Debug.info();
		Bundle data = new Bundle();
		data.putString("phoneNumber", phoneNumber);
		data.putString("validationCode", confirmationCode);
		
		ProcessingService.sendMessage(InternalMessages.VALIDATE_PHONE_NUMBER_REQUEST, data);
	}
	
	public static void sendValidateEmailRequest(String phoneNumber, String email, String validationNumber)
	{
		Bundle data = new Bundle();
		data.putString("phoneNumber", phoneNumber);
		data.putString("emailAddress", email);
		data.putString("validationCode", validationNumber);
		
		ProcessingService.sendMessage(InternalMessages.VALIDATE_EMAIL_REQUEST, data);
	}
	
	public static void sendLoginRequest(String username, String password)
	{
		Debug.info();
		Bundle data = new Bundle();
		data.putString("userName", username);
		data.putString("password", password);
		ProcessingService.sendMessage(InternalMessages.LOGIN_REQUEST, data);
	}
	
	public static void sendAppPreferncesStage2DownloadsComplete() {
		Debug.info();
		ProcessingService.sendMessage(InternalMessages.GET_APP_PREFERENCES_ACKNOWLEDGE);
	}
	
	public static void sendAppPreferencesTimeout() {
		Debug.info();
		ProcessingService.sendMessage(InternalMessages.GET_APP_PREFERENCES_TIMEOUT);
	}
	
	public static void sendAppPreferencesRequest()
	{
		Debug.info();
		Debug.generateStackTrace();
		ProcessingService.sendMessage(InternalMessages.GET_APP_PREFERENCES_REQUEST);
	}
	
	/**
	 * The delay is in milliseconds. It queues the same message type as sendAppPreferencesRequest,
	 * so both paths reach one handler.
	 */
	public static void sendAppPreferencesRequestDelayed(int trialDelayInMS){
		ProcessingService.sendMessageDelayed(InternalMessages.GET_APP_PREFERENCES_REQUEST, trialDelayInMS);
	}
	
	public static void sendAppPreferencesAllRequestsTimeout(){
		ProcessingService.sendMessage(InternalMessages.GET_APP_PREFERENCES_ALL_TIMEOUT);
	}
	
	public static void sendAppPreferencesRefreshRequestDelayed(int trialDelayInMS){
		Debug.info();
		ProcessingService.sendMessageDelayed(InternalMessages.GET_APP_PREFERENCES_REFRESH_REQUEST_DELAYED, trialDelayInMS);
	}
	
	public static void sendGetBestOfferTimeout() {
		Debug.info();
		ProcessingService.sendMessage(InternalMessages.GET_BEST_OFFER_TIMEOUT);
	}
	
	public static void sendGetBestOfferConfirmTimeout() {
		Debug.info();
		ProcessingService.sendMessage(InternalMessages.GET_BEST_OFFER_CONFIRM_TIMEOUT);
	}
	
	public static void sendBookingCancellationTimeout() {
		Debug.info();
		ProcessingService.sendMessage(InternalMessages.BOOKING_CANCELLATION_REQUEST_TIMEOUT);
	}
	
	public static void sendGetBestOfferRequest(Address pickupAddress, Address destinationAddress, String pickupAddressEdited, Calendar pickupDate, GetSearchBestOfferPapp3.BookingType bookingType, 
			String driverNote, String loyaltyCardNumber, GetPaymentMethodsContent paymentType, int vehicleSpecification, 
			ETADetails averageETAInSeconds, int publishedETA, int routeETA, String securityCheck, 
			FlightDetails flightDetails, boolean useLoyalty, String clientMetaData, boolean quotationOnly) {
		Bundle data = new Bundle();

		//
		// Addresses and pick up date -------------------------------------------------------------
		//
		data.putParcelable("pickupAddress", pickupAddress);
		data.putString("pickupAddressEdited", pickupAddressEdited);
		// With no pickup date the "pickUpDate" key is left out entirely rather than sent as zero.
		if (pickupDate != null) {
			data.putLong("pickUpDate", pickupDate.getTimeInMillis());
		}
		data.putString("SECURITY_CHECK", securityCheck);


		data.putParcelable("destinationAddress", destinationAddress);
		// getAddressLine(0) may itself return null, which String.format prints as "null".
		Debug.debug(String.format("Pickup Address: \"%s\"", pickupAddress == null ? "null" : pickupAddress.getAddressLine(0)));
		Debug.debug(String.format("Destination Address: \"%s\"", destinationAddress == null ? "null" : destinationAddress.getAddressLine(0)));


		//
		// Booking type --------------------------------------------------------------------------
		//
		data.putSerializable("bookingType", bookingType);


		//
		// Driver note ---------------------------------------------------------------------------
		//
		if(driverNote != null) {
			data.putString("driverNote", driverNote);
		}


		//
		// Loyalty card number -------------------------------------------------------------------
		//
		if(loyaltyCardNumber != null) {
			data.putString("loyaltyCardNumber", loyaltyCardNumber);
		}


		//
		// Payment type -------------------------------------------------------------------------
		//
		if (paymentType != null){
			// Only the paymentMethod field of the content object is sent, not the whole object.
			data.putParcelable( "paymentType", paymentType.paymentMethod);
		}


		//
		// ETA's --------------------------------------------------------------------------------
		//
		if (routeETA > 0){
			data.putInt("routeETA", routeETA);
		}
		if (publishedETA > 0){
			data.putInt("publishedETA", publishedETA);
		}

		data.putInt("vehicleSpecification", vehicleSpecification);
		
		// ETA details, when given, override the ETAs passed in above
		data.putParcelable("averageETA", averageETAInSeconds);
		// These writes skip the positive check above. With routeETA 300 and a minimum ASAP ETA of
		// 0, "routeETA" ends up 0. The "averageETA" entry itself is written even when null.
		if(averageETAInSeconds != null) {
			data.putInt("publishedETA", averageETAInSeconds.getAverageETAInSeconds());
			data.putInt("routeETA", averageETAInSeconds.getMinimumAsapETAInSeconds());
		}


		//
		// Flight information -------------------------------------------------------------------
		//
		data.putParcelable("flightDetails", flightDetails);


		//
		// Quotation ----------------------------------------------------------------------------
		//
		if(quotationOnly) {
			// Only written when true; an absent key means a full booking request, not a quote.
			data.putBoolean("QUOTATION_ONLY", quotationOnly);
		}


		//
		// Metrics ------------------------------------------------------------------------------
		//
		if(clientMetaData != null) {
			data.putString("DEVICE_DATA", clientMetaData);
		}

		// Written on every call, unlike the other optional flags in this bundle.
		data.putBoolean("useLoyalty", useLoyalty);

		ProcessingService.sendMessage(InternalMessages.GET_BEST_OFFER_REQUEST, data);
	}
	
	public static void sendBestOfferConfirm(EVENT_SEARCH_BEST_OFFER_RESPONSE response, int paymentType)
	{
		Bundle data = new Bundle();
		// Keys come from GetAppBestOfferConfirm.MetaData. Offer id and both prices are copied from
		// the search response.
		data.putInt(GetAppBestOfferConfirm.MetaData.OFFER_ID, response.getOfferId());
		data.putDouble(GetAppBestOfferConfirm.MetaData.PREAUTH_PRICE, response.getPreAuthPrice());
		data.putDouble(GetAppBestOfferConfirm.MetaData.PRICE, response.getPrice());
		
		ProcessingService.sendMessage(InternalMessages.GET_BEST_OFFER_CONFIRM, data);
	}

	/**
	 * Requests an address lookup by name.
	 *
	 * @param firstLineAddress the first line of address to search for - this can be the full address or a partial address
	 * @param targetAddressType the flag passed that specifies if represents a pickup address or destination address
	 * @param locationBias the location to bias the search towards
	 */
	public static void sendRequestCurrentAddressByName(String firstLineAddress, boolean targetAddressType, LatLng locationBias) {
		Bundle data = new Bundle();

		// CURRENT_ADDRESS_REQUEST serves both the by-name and by-location lookups. The handler
		// tells them apart by which of these boolean flags is present.
		data.putBoolean("local_address_lookup_byname", true);
		data.putString("address_first_line", firstLineAddress);
		data.putBoolean("target_Address_type", targetAddressType);
		data.putInt("multi_address_lookup", 10);

		data.putParcelable("location", locationBias);

		ProcessingService.sendMessage(InternalMessages.CURRENT_ADDRESS_REQUEST, data);
	}

	/**
	 * Requests the address at a location.
	 *
	 * @param currentLatLong the current location to get a reverse geocode lookup for
	 * @param currentVisibleRegion the current visible region of the map view
	 */
	public static void sendRequestCurrentAddressByLatLong(LatLng currentLatLong, VisibleRegion currentVisibleRegion){

		// currentLatLong must not be null, because toString is called on it before any branch.
		Debug.info("location = " + currentLatLong.toString());

		//with the geocoder enabled do an address lookup with the visible region, else reverse geocode the location
		
		if (Settings.getInstance().getTranslatedSettings().shouldUseGeocoder()){
			Bundle data = new Bundle();

			data.putParcelable("location", currentLatLong);
			data.putParcelable("visible_region", currentVisibleRegion);		
			data.putBoolean("local_address_lookup_by_lat_long", true);
			
			// A null visible region is still sent; it is only logged here.
			if (currentVisibleRegion == null){
				Debug.info("visible region null");
			}

			ProcessingService.sendMessage(InternalMessages.CURRENT_ADDRESS_REQUEST, data);			
		}
		else
		{
			Bundle b = new Bundle();

			b.putParcelable("latlng", currentLatLong);			

			ProcessingService.sendMessage(InternalMessages.REVERSE_GEOCODE, b);
		}
			

	}	
	
	/**
	 * Used for requesting autocompletions for a search term.
	 */
	public static void sendAutocompleteLookup(String searchTerm, LatLng currentLatLong) {
		
		Bundle b = new Bundle();
		
		b.putString("search_term", searchTerm);
		b.putParcelable("latlng", currentLatLong);			
		
		ProcessingService.sendMessage(InternalMessages.AUTOCOMPLETE, b);
	}
	
	/**
	 * Sends a google place address to the ProcessingService for later address instantiation.
	 * @param googlePlacesAddress is the google places address containing google place id with some general address fields.
	 */
	public static void sendGooglePlacesLookup(PlacesAddress googlePlacesAddress){
		
		Bundle b = new Bundle();
		
		// The "place_id" key carries the whole PlacesAddress parcelable, not just an id string.
		b.putParcelable("place_id", googlePlacesAddress);
		
		ProcessingService.sendMessage(InternalMessages.GOOGLE_PLACE_LOOKUP, b);
		
		
	}
	
	/**
	 * Sends a current location acknowledgement to the processing service.
	 */
	public static void sendCurrentLocationAcknowledgement() {
		
		Debug.info();

		// An empty bundle is sent rather than none.
		Bundle data = new Bundle();
		
		ProcessingService.sendMessage( InternalMessages.CURRENT_LOCATION_ACKNOWLEDGE, data );		
	}



	/**
	 * Sends a SAVE_TALRONO_CREDIT_CARD_USING_TOKEN_REQUEST message along with the relevent Receipt data
	 */
	public static void sendSaveTalroNoCreditCardUsingToken(Receipt receipt){
		Debug.info();

		Bundle data = new Bundle();

		data.putParcelable( "judoReceipt", receipt );

		ProcessingService.sendMessage( InternalMessages.SAVE_TALRONO_CREDIT_CARD_USING_TOKEN_REQUEST, data );
	}

	/**
	 * Sends a SAVE_CREDIT_CARD_REQUEST message with the required information to save the credit card
	 * @param cardData Passes all the required credit card information
	 */
	public static void sendSaveCreditCard(CustomCreditCardData cardData){
		Bundle b = new Bundle();

		b.putParcelable("CREDIT_CARD_DATA", cardData);
		ProcessingService.sendMessage(InternalMessages.SAVE_CREDIT_CARD_REQUEST, b);
	}

	/**
	 * Sends the request to the server to validate the account details
	 */
	public void sendValidateAccount(String cabXApiKey, String cabXPassword){
		Debug.info();

		Bundle b = new Bundle();

		// The api key travels under "cabExchangeIdentifier".
		b.putString("cabExchangeIdentifier", cabXApiKey);
		b.putString("password", cabXPassword);

		ProcessingService.sendMessage(InternalMessages.VALIDATE_ACCOUNT_REQUEST, b);
	}

	/**
	 * Used to display a credit card declined warning message.
	 */
	public static void handleTalroNoCreditCardDeclined()
	{
		Debug.info();

		EVENT_UI_SHOW_MESSAGE_DIALOG errorMessage = new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.credit_card_declined_title, 
				R.string.credit_card_declined_default_message, 
				R.string.credit_card_response_button_text, 
				CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
	}

	/**
	 * Used to display a credit card error warning message including error message from judo pay sdk.
	 */
	public static void handleTalroNoCreditCardError(String errorMessage)
	{
		Debug.info();

		// The title and button text are resolved to strings here rather than passed as resource
		// ids, so that the SDK's own message text can sit between them.
		EVENT_UI_SHOW_MESSAGE_DIALOG error = new EVENT_UI_SHOW_MESSAGE_DIALOG(ApplicationInstance.getContext().getString(R.string.credit_card_error_title), 
				errorMessage,
				ApplicationInstance.getContext().getString(R.string.credit_card_response_button_text),
				CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
	}

	/**
	 * Call to kill the processing service and mark it as no longer running.
	 */
	public static void sendShutdownSignal()
	{
		// Listeners are told of the shutdown before the service message is queued. The running
		// flag is cleared only after both, so isRunning still reports true while they are
		// dispatched.
		Debug.info();
		//notify listeners of the shutdown
		ApplicationInstance.mBus.post(new EVENT_SHUTDOWN_REQUEST());
		
		//kill processing service
		ProcessingService.sendMessage(InternalMessages.SERVICE_SHUTDOWN_REQUEST);
		setRunning(false);
	}

	public static void setRunning(boolean val) {
		running = val;
	}

	public static boolean isRunning() {
		return running;
	}

	public static void getLoyaltyCardTransactions(Date toDate, int page, int pageSize){
		Debug.info();
		// This uses the device's default locale, whereas the flight and car-location requests fix
		// Locale.UK. The pattern gives a 24-hour clock with three-digit milliseconds.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

		Bundle b = new Bundle();
		b.putString( "toDate", dateFormat.format(toDate) );
		b.putInt( "page", page );
		b.putInt( "pageSize", pageSize );
		ProcessingService.sendMessage(InternalMessages.GET_LOYALTY_CARD_TRANSACTIONS, b);
	}

	public static void validateEmailAddress(String email){
		Debug.info();
		Bundle b = new Bundle();
		b.putString("emailAddress", email);
		ProcessingService.sendMessage( InternalMessages.VALIDATE_EMAIL_ADDRESS, b );
	}
	
	public static void performLoyaltyTopUp( String pairedFriend, double topUpAmount, String talroNoReceiptID, String creditcardSecurePin ){
		Debug.info();
		Bundle b = new Bundle();
		// The receipt id travels under the "creditCardId" key.
		b.putString("friendsEmail", pairedFriend);
		b.putDouble("amount", topUpAmount);
		b.putString("creditCardId", talroNoReceiptID);
		// creditcardSecurePin must not be null, because equals is called on it. An empty pin
		// leaves "cv2" out of the bundle.
		if(!creditcardSecurePin.equals(""))
			b.putString("cv2", creditcardSecurePin);
		ProcessingService.sendMessage( InternalMessages.TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION, b );
	}
	
	/**
	 * Instance method, so a ServiceAPI instance is needed. It queues the same REVERSE_GEOCODE
	 * message and "latlng" key as the non-geocoder branch of sendRequestCurrentAddressByLatLong.
	 */
	public void reverseGeocode(LatLng latLng) {
		Bundle b = new Bundle();
		
		b.putParcelable("latlng", latLng);
		
		ProcessingService.sendMessage(InternalMessages.REVERSE_GEOCODE, b);
	
	}
}
