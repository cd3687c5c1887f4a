/*
 * Dispatches background network requests and routes their results. Each perform method starts a
 * download through a feed class's static performDownload, usually with the shared
 * mCompleteInterface, and stores the returned AsyncTask in a per-request field so later calls can
 * check, cancel or replace it. When a download ends, mCompleteInterface sends an InternalMessages
 * acknowledgement through ProcessingService, with the result parcelled under RESULT_BUNDLE, and
 * posts any success or error event object on the bus. Methods that take a dataPayload read that
 * parcelled result back to update profiles or caches, or to build follow-up requests.
 * shutdownCleanup cancels and clears a fixed set of task fields, and a polling task drains the
 * download queue until it is empty or stopped.
 */
package com.ralvirex.premiumapp3.services;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS;
import com.ralvirex.premiumapp3.events.EVENT_UI_STATE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE;
import com.ralvirex.premiumapp3.feed.AcknowledgementInterface;
import com.ralvirex.premiumapp3.feed.AddVZeroPaymentMethod;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.AppGetPopularAddresses;
import com.ralvirex.premiumapp3.feed.AppPreferences;
import com.ralvirex.premiumapp3.feed.AutocompleteLookup;
import com.ralvirex.premiumapp3.feed.CancelBooking;
import com.ralvirex.premiumapp3.feed.ChangePassword;
import com.ralvirex.premiumapp3.feed.CompleteInterface;
import com.ralvirex.premiumapp3.feed.DeletePaymentMethod;
import com.ralvirex.premiumapp3.feed.FlightPickupDetails;
import com.ralvirex.premiumapp3.feed.GCMFetchToken;
import com.ralvirex.premiumapp3.feed.GCMFetchTokenUnregister;
import com.ralvirex.premiumapp3.feed.GetAddressByQuery;
import com.ralvirex.premiumapp3.feed.GetAirlines;
import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;
import com.ralvirex.premiumapp3.feed.GetAppBookingListForUser;
import com.ralvirex.premiumapp3.feed.GetAppEventsForUser;
import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage;
import com.ralvirex.premiumapp3.feed.GetCarDetails;
import com.ralvirex.premiumapp3.feed.GetCarLocation;
import com.ralvirex.premiumapp3.feed.GetFlightsByAirportAndAirline;
import com.ralvirex.premiumapp3.feed.GetGoogleRoute;
import com.ralvirex.premiumapp3.feed.GetLoyaltyCardTransactionsFromDate;
import com.ralvirex.premiumapp3.feed.GetLoyaltyEntries;
import com.ralvirex.premiumapp3.feed.GetNearestAddresses;
import com.ralvirex.premiumapp3.feed.GetPaymentMethods;
import com.ralvirex.premiumapp3.feed.GetSearchBestOfferPapp3;
import com.ralvirex.premiumapp3.feed.GetVZeroClientToken;
import com.ralvirex.premiumapp3.feed.GetVehicleMarkers;
import com.ralvirex.premiumapp3.feed.GooglePlaceLookup;
import com.ralvirex.premiumapp3.feed.ImagePreference;
import com.ralvirex.premiumapp3.feed.JudoShield;
import com.ralvirex.premiumapp3.feed.Login;
import com.ralvirex.premiumapp3.feed.RateJourney;
import com.ralvirex.premiumapp3.feed.RefreshBookingDetails;
import com.ralvirex.premiumapp3.feed.Register;
import com.ralvirex.premiumapp3.feed.RegisterDeviceForToken;
import com.ralvirex.premiumapp3.feed.ReleaseBooking;
import com.ralvirex.premiumapp3.feed.ReverseGeocode;
import com.ralvirex.premiumapp3.feed.SaveAccount;
import com.ralvirex.premiumapp3.feed.SaveCreditCard;
import com.ralvirex.premiumapp3.feed.SaveTalroNoCreditCardUsingToken;
import com.ralvirex.premiumapp3.feed.SaveProfile;
import com.ralvirex.premiumapp3.feed.SendPasswordEmail;
import com.ralvirex.premiumapp3.feed.SetDefaultPaymentMethod;
import com.ralvirex.premiumapp3.feed.SystemProfile;
import com.ralvirex.premiumapp3.feed.TopUpLoyaltyTransaction;
import com.ralvirex.premiumapp3.feed.UnRegisterDeviceForToken;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.feed.ValidateAccount;
import com.ralvirex.premiumapp3.feed.ValidateEmail;
import com.ralvirex.premiumapp3.feed.ValidateEmailAddress;
import com.ralvirex.premiumapp3.feed.ValidatePhoneNumber;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.DownloadQueue;
import com.ralvirex.premiumapp3.utils.DownloadQueueItem;
import com.ralvirex.premiumapp3.utils.LocationAddress;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;

import java.util.List;

/**
 * Holds one AsyncTask reference per request type. Each reference is overwritten by the next
 * request of that type, so only the latest task of a type can be checked or cancelled through
 * these fields.
 */
public class BusinessLogic {

	/**
	 * Bundle key under which a Parcelable result travels from mCompleteInterface through
	 * ProcessingService messages to the handler methods that read it back with getParcelable.
	 */
	public static final String RESULT_BUNDLE = "resultBundle";

	/**
	 * Set only by performUIStateRequest and null until that method first runs.
	 */
	UI_STATE mUIState;

	/**
	 * Read once when this object is constructed; success, error and timeout event objects are
	 * posted on it.
	 */
	MainThreadBus mBus = ApplicationInstance.mBus;

	/**
	 * Task fields are package-private and start null. taskIfAboutToRun and taskIsRunning accept
	 * null, so a request type that has never started passes those checks as idle.
	 */
	AsyncTask mGetMapMarkersTask;
	AsyncTask mGetVehicleMarkersTask;
	AsyncTask mGetCarDetailsTask;

	AsyncTask mGetAddressesTask;
	AsyncTask mGetRecentDestinationAddressesTask;
	AsyncTask mGetPaymentMethodsTask;
	AsyncTask mGetAppPreferencesTask;
	AsyncTask mLoginRequestTask;
	AsyncTask mRegisterTask;
	AsyncTask mValidatePhoneNumberTask;
	AsyncTask mValidateEmailTask;
	AsyncTask mValidateAccountTask;
	AsyncTask mSaveCreditCard;
	AsyncTask mSaveAccountTask;
	AsyncTask mSaveProfileTask;
	AsyncTask mChangePasswordTask;
	AsyncTask mSearchBestOfferTask;
	AsyncTask mSearhConfirmBestOfferTask;
	AsyncTask mSetDefaultPaymentMethodTask;
	AsyncTask mDeletePaymentMethodTask;
	AsyncTask mGetCarLocationTask;
	AsyncTask mBookingCancellationTask;
	AsyncTask mBookingReleaseTask;
	AsyncTask mSendEmailPasswordTask;
	AsyncTask mRefreshBookingRequestTask;
	AsyncTask mGetPopularAddressesTask;
	
	AsyncTask mGetBookingListRequestForUserTask;
	AsyncTask mGetAppEventsForUserTask;
	AsyncTask mGetGoogleRouteTask;
	AsyncTask mGetGoogleRouteEtaTask;
	AsyncTask mDownloadQueueMonitoringTask;
	AsyncTask mTalroNoSaveCreditCardTask;
	AsyncTask mGCMFetchTokenTask;
	AsyncTask mGCMFetchTokenUnregisterTask;
	AsyncTask mRatingJourneyTask;
	AsyncTask mRegisterNotificationsTask;
	AsyncTask mUnRegisterNotificationsTask;
	AsyncTask mGetLoyaltyMethodsTask;
	AsyncTask mGetLoyaltyCardTransactionsTask;
	AsyncTask mTopUpLoyaltyTransactionTask;


	AsyncTask mGetCabXCoverageTask;
	AsyncTask mAddVZeroPaymentMethod;
	AsyncTask mGetVZeroClientTokenTask;
	AsyncTask mGetNearbyAddressesTask;

	AsyncTask mGetAddressesByQueryTask;
	AsyncTask mAutocompleteLookup;
	AsyncTask mPlacesLookupTask;
	AsyncTask mReverseGeocodeTask;
	AsyncTask mValidateEmailAddressTask;

	AsyncTask mGetAirlines;
	AsyncTask mGetFlightsByAirportAndAirline;

	/**
	 * Created in the constructor, so Runnables posted to it run on the constructing thread's
	 * Looper. The download monitor uses it to start image loads from its background thread.
	 */
	Handler mHandler;
	
	/**
	 * Passed to the downloads started in this class, except the preferences download, which gets
	 * AppPreferences' own interface. Each callback casts the result to AcknowledgementInterface,
	 * so every result object handed in must implement it or a ClassCastException is thrown.
	 */
	CompleteInterface mCompleteInterface = new CompleteInterface(){

		@Override
		public <T> void complete(T result) {

			//TODO: increase the network thread pool back to the original value
			Debug.info();

			// The pool size is changed through ThreadPoolManager before any message is sent;
			// error() calls decreaseThreadPool instead.
			ThreadPoolManager.increaseThreadPool(null);

			InternalMessages acknowledgementMessage = ((AcknowledgementInterface) result).getAcknowledgement();

			Bundle resultBundle = new Bundle();

			// Only Parcelable results are placed in the bundle. A non-Parcelable result still
			// sends its acknowledgement, but the bundle is empty, so a handler reading
			// RESULT_BUNDLE gets null.
			if (result instanceof Parcelable){
				resultBundle.putParcelable(RESULT_BUNDLE, (Parcelable) result);
			}

			ProcessingService.sendMessage(acknowledgementMessage, resultBundle);

			// The success event is posted after the message, and only when the result supplies
			// one. A result without a success event is reported through ProcessingService alone.
			Object eventType = ((AcknowledgementInterface) result).getEventTypeSuccess();

			if (eventType!=null){

				mBus.post(eventType);

			}

		}

		@Override
		public <T> void cancelled(InternalMessages cancellationMessage) {

			// A cancellation carries only the message, with no result bundle.
			ProcessingService.sendMessage(cancellationMessage);

		}

		@Override
		public <T> void error(T result) {

			Debug.info("error during download");

			//TODO: decrease the network thread on error as well

			ThreadPoolManager.decreaseThreadPool(null);

			// A null result skips both reporting paths, so the failure produces only the debug log
			// and the pool change.
			if (result != null){

				//TODO: control this error at the main thread, to be passed to the UI
				InternalMessages errorMessage = ((AcknowledgementInterface) result).getErrorMessage();

				// A result's error message takes the error to its handler; a result without one
				// has its error event posted, as complete() posts the success event.
				if (errorMessage != null){
					ProcessingService.sendMessage(errorMessage);
				} else {
					Object eventType = ((AcknowledgementInterface) result).getEventTypeError();

					if (eventType != null){
						mBus.post(eventType);
					}
				}
			}

		}

		@Override
		public <T> void timeout(T result) {

			// Timeouts are reported only through the result's timeout message. Unlike error(), no
			// bus event is posted when that message is null, so such a timeout reaches no one.
			if (result != null){

				//TODO: control this error at the main thread, to be passed to the UI
				InternalMessages timeoutMessage = ((AcknowledgementInterface) result).getTimeoutMessage();

				if (timeoutMessage != null){
					ProcessingService.sendMessage(timeoutMessage);
				}
			}
		}

	};

	/**
	 * Handler() binds to the current thread's Looper and throws if that thread has none, so this
	 * object must be constructed on a Looper thread.
	 */
	public BusinessLogic(){
		mHandler = new Handler();
	}

	/**
	 * Tasks that have not FINISHED are cancelled. The map-marker task and both best-offer tasks
	 * use cancel(true), which may interrupt their worker threads; the rest use cancel(false),
	 * which lets running work finish. Each listed field is then set to null so a later request
	 * starts fresh. Fields not named here, such as mGetAirlines, mReverseGeocodeTask or
	 * mGCMFetchTokenUnregisterTask, keep their references.
	 */
	public void shutdownCleanup(){

		Debug.info();

		if (mGetMapMarkersTask != null){
			if (mGetMapMarkersTask.getStatus() != Status.FINISHED)
				mGetMapMarkersTask.cancel(true);
			mGetMapMarkersTask = null;
		}
		if (mSearchBestOfferTask != null){
			if (mSearchBestOfferTask.getStatus() != Status.FINISHED)
				mSearchBestOfferTask.cancel(true);
			mSearchBestOfferTask = null;
		}
		if (mSearhConfirmBestOfferTask != null){
			if (mSearhConfirmBestOfferTask.getStatus() != Status.FINISHED)
				mSearhConfirmBestOfferTask.cancel(true);
			mSearhConfirmBestOfferTask = null;
		}
		if (mGetAddressesTask != null){
			if (mGetAddressesTask.getStatus() != Status.FINISHED)
				mGetAddressesTask.cancel(false);
			mGetAddressesTask = null;
		}
		
		if (mGetPaymentMethodsTask != null){
			if (mGetPaymentMethodsTask.getStatus() != Status.FINISHED)
				mGetPaymentMethodsTask.cancel(false);
			mGetPaymentMethodsTask = null;
		}

		if (mGetRecentDestinationAddressesTask != null){
			if (mGetRecentDestinationAddressesTask.getStatus() != Status.FINISHED)
				mGetRecentDestinationAddressesTask.cancel(false);
			mGetRecentDestinationAddressesTask = null;
		}

		if (mGetAppPreferencesTask != null){
			if (mGetAppPreferencesTask.getStatus() != Status.FINISHED)
				mGetAppPreferencesTask.cancel(false);
			mGetAppPreferencesTask = null;
		}

		if (mDownloadQueueMonitoringTask != null){
			if (mDownloadQueueMonitoringTask.getStatus() != Status.FINISHED)
				mDownloadQueueMonitoringTask.cancel(false);
			mDownloadQueueMonitoringTask = null;
		}

		if (mLoginRequestTask != null){
			if (mLoginRequestTask.getStatus() != Status.FINISHED)
				mLoginRequestTask.cancel(false);
			mLoginRequestTask = null;
		}

		if (mValidatePhoneNumberTask != null){
			if (mValidatePhoneNumberTask.getStatus() != Status.FINISHED)
				mValidatePhoneNumberTask.cancel(false);
			mValidatePhoneNumberTask = null;
		}
		
		if (mRegisterTask != null){
			if (mRegisterTask.getStatus() != Status.FINISHED)
				mRegisterTask.cancel(false);
			mRegisterTask = null;
		}

		if (mBookingCancellationTask != null){
			if (mBookingCancellationTask.getStatus() != Status.FINISHED)
				mBookingCancellationTask.cancel(false);
			mBookingCancellationTask = null;
		}

		if (mGetBookingListRequestForUserTask != null){
			if (mGetBookingListRequestForUserTask.getStatus() != Status.FINISHED)
				mGetBookingListRequestForUserTask.cancel(false);
			mGetBookingListRequestForUserTask = null;
		}

		if (mGetAppEventsForUserTask != null){
			if (mGetAppEventsForUserTask.getStatus() != Status.FINISHED)
				mGetAppEventsForUserTask.cancel(false);
			mGetAppEventsForUserTask = null;
		}

		if (mGetVehicleMarkersTask != null){
			if (mGetVehicleMarkersTask.getStatus() != Status.FINISHED)
				mGetVehicleMarkersTask.cancel(false);
			mGetVehicleMarkersTask = null;
		}

		if (mGetCarDetailsTask != null){
			if (mGetCarDetailsTask.getStatus() != Status.FINISHED)
				mGetCarDetailsTask.cancel(false);
			mGetCarDetailsTask = null;
		}

		if (mGetCarLocationTask != null){
			if (mGetCarLocationTask.getStatus() != Status.FINISHED)
				mGetCarLocationTask.cancel(false);
			mGetCarLocationTask = null;
		}
		
		if (mGetGoogleRouteTask != null){
			if (mGetGoogleRouteTask.getStatus() != Status.FINISHED)
				mGetGoogleRouteTask.cancel(false);
			mGetGoogleRouteTask = null;
		}
		
		if (mTalroNoSaveCreditCardTask != null){
			if (mTalroNoSaveCreditCardTask.getStatus() != Status.FINISHED)
				mTalroNoSaveCreditCardTask.cancel(false);
			mTalroNoSaveCreditCardTask = null;
		}
		
		if (mDeletePaymentMethodTask != null){
			if (mDeletePaymentMethodTask.getStatus() != Status.FINISHED)
				mDeletePaymentMethodTask.cancel(false);
			mDeletePaymentMethodTask = null;
		}

		if (mRatingJourneyTask != null){
			if (mRatingJourneyTask.getStatus() != Status.FINISHED)
				mRatingJourneyTask.cancel(false);
			mRatingJourneyTask = null;
		}

		if (mRegisterNotificationsTask != null){
			if (mRegisterNotificationsTask.getStatus() != Status.FINISHED)
				mRegisterNotificationsTask.cancel(false);
			mRegisterNotificationsTask = null;
		}

		if (mGCMFetchTokenTask != null){
			if (mGCMFetchTokenTask.getStatus() != Status.FINISHED)
				mGCMFetchTokenTask.cancel(false);
			mGCMFetchTokenTask = null;
		}

		if (mGetNearbyAddressesTask != null){
			if (mGetNearbyAddressesTask.getStatus() != Status.FINISHED)
				mGetNearbyAddressesTask.cancel(false);
			mGetNearbyAddressesTask = null;
		}

		if (mGetCabXCoverageTask!= null){
			if (mGetCabXCoverageTask.getStatus() != Status.FINISHED)
				mGetCabXCoverageTask.cancel(false);
			mGetCabXCoverageTask = null;
		}

		if (mSendEmailPasswordTask!= null){
			if (mSendEmailPasswordTask.getStatus() != Status.FINISHED)
				mSendEmailPasswordTask.cancel(false);
			mSendEmailPasswordTask = null;
		}

		if (mGetAddressesByQueryTask != null){
			if (mGetAddressesByQueryTask.getStatus() != Status.FINISHED)
				mGetAddressesByQueryTask.cancel(false);
			mGetAddressesByQueryTask = null;
		}

	}

	/**
	 * Returns true only when Settings reports PREFERENCES_ALL_LOADED; every other preference
	 * state, including both bootstrap stages, gives false.
	 */
	public boolean isSystemReady() {

		Settings.PreferencesState preferencesState = Settings.getInstance().getPreferenceState();

		return (preferencesState == Settings.PreferencesState.PREFERENCES_ALL_LOADED);
	}

	/**
	 * Expects a GetCabXOperatorCoverage under RESULT_BUNDLE. A missing entry passes null to
	 * saveAgentCoverageArea, and any other Parcelable type throws ClassCastException.
	 */
	public void handleCabXCoverageUpdate(Bundle dataPayload) {

		SystemProfile.getInstance().saveAgentCoverageArea((GetCabXOperatorCoverage)dataPayload.getParcelable(RESULT_BUNDLE));

	}

	/**
	 * True only for a task that has been created but not yet executed (PENDING). Null, running and
	 * finished tasks all give false.
	 */
	public boolean taskIfAboutToRun(AsyncTask task){

		boolean retVal = false;

		if ((task != null) && (task.getStatus() == AsyncTask.Status.PENDING)){
			retVal = true;
		}

		return retVal;
	}

	/**
	 * True only while the task is RUNNING. A FINISHED task gives false, so a completed request
	 * does not block a new one.
	 */
	public boolean taskIsRunning(AsyncTask task){

		boolean retVal = false;

		if ((task != null) && (task.getStatus() == AsyncTask.Status.RUNNING)){
			retVal = true;
		}

		return retVal;
	}

	/**
	 * There is no duplicate check: each call starts a new task, and the field keeps only the
	 * latest.
	 */
	public void performSendPasswordEmail(Bundle parameters){

		mSendEmailPasswordTask = SendPasswordEmail.performDownload(parameters, mCompleteInterface);

	}

	/**
	 * Starts a coverage download only when no earlier one is PENDING or RUNNING, so at most one is
	 * in flight through this field. Once the earlier task has FINISHED, a new call starts another.
	 */
	public void performCabXCoverageRequest(Bundle parameters){

		Debug.info();

		// The empty branch drops the duplicate request without sending anything back to the
		// caller.
		if (taskIfAboutToRun(mGetCabXCoverageTask) || taskIsRunning(mGetCabXCoverageTask)){

		}
		else {
			mGetCabXCoverageTask = GetCabXOperatorCoverage.performDownload(parameters, mCompleteInterface);
		}

	}

	/**
	 * Only a previous query that is still PENDING is cancelled before it is replaced. One already
	 * RUNNING is not cancelled, so it and the new query can both report through
	 * mCompleteInterface.
	 */
	public void performGetAddressesByQuery(Bundle dataPayload) {

		if (taskIfAboutToRun(mGetAddressesByQueryTask)){
			mGetAddressesByQueryTask.cancel(true);
		}

		mGetAddressesByQueryTask = GetAddressByQuery.performDownload(dataPayload, mCompleteInterface);

	}
	public void performGetNearestAddresses(Bundle dataPayload) {

		mGetNearbyAddressesTask = GetNearestAddresses.performDownload(dataPayload, mCompleteInterface);

	}

	/**
	 * Bundle.getInt returns 0 when event_id is absent, and that 0 is stored as the latest event.
	 */
	public void performLastEventUpdate(Bundle dataPayload) {

		int incommingEvent = dataPayload.getInt("event_id");

		UserProfile.getInstance().setLatestEvent(incommingEvent);

		//TODO: needed to add a success/fail notification back, maybe add to the success message somehow

	}

	/**
	 * Expects the parcelled GCMFetchToken result under RESULT_BUNDLE, which is the form
	 * mCompleteInterface produces for the download started by performGCMFetchToken. Only its
	 * device token is passed on to ServiceAPI.
	 */
	public void registerForNotifications(Bundle dataPayload) {

		String deviceToken = ((GCMFetchToken) dataPayload.getParcelable(RESULT_BUNDLE)).getDeviceToken();

		ServiceAPI.sendRegisterForNotications(deviceToken);

	}

	public void unregisterForNotifications(Bundle dataPayload) {

		String deviceToken = ((GCMFetchTokenUnregister) dataPayload.getParcelable(RESULT_BUNDLE)).getDeviceToken();

		ServiceAPI.sendUnregisterForNotications(deviceToken);

	}

	/**
	 * Takes no parameters. The result is delivered like any other, parcelled under RESULT_BUNDLE
	 * with the class's acknowledgement message.
	 */
	public void performGCMFetchToken() {

		mGCMFetchTokenTask = GCMFetchToken.performDownload(mCompleteInterface);

	}

	public void performGCMFetchTokenForUnregister() {

		mGCMFetchTokenUnregisterTask = GCMFetchTokenUnregister.performDownload(mCompleteInterface);

	}

	/**
	 * Only a logged-in user reaches the server. Otherwise a blank RegisterDeviceForToken goes to
	 * timeout(), so the caller receives that class's timeout message, if it has one, and nothing
	 * is posted on the bus.
	 */
	public void performRegisterDeviceForNotifications(Bundle parameters) {

		if (UserProfile.isLoggedIn()){
			mRegisterNotificationsTask = RegisterDeviceForToken.performDownload(parameters, mCompleteInterface);
		}
		else {

			//not logged in: report the request as timed out
			mCompleteInterface.timeout(new RegisterDeviceForToken());

		}
	}

	/**
	 * Follows the same login gate as registration: a logged-out call reports a timeout through a
	 * blank UnRegisterDeviceForToken instead of starting a task.
	 */
	public void performUnregisterDeviceForNotifications(Bundle parameters) {

		if (UserProfile.isLoggedIn()){
			mUnRegisterNotificationsTask = UnRegisterDeviceForToken.performDownload(parameters, mCompleteInterface);
		}
		else {

			//not logged in: report the request as timed out
			mCompleteInterface.timeout(new UnRegisterDeviceForToken());

		}
	}

	/**
	 * Bootstrap stages 1 and 2 take priority over login state, so a logged-in user still gets
	 * BOOTSTRAP while preferences are bootstrapping. Every other preference state, including
	 * PREFERENCES_ALL_LOADED, falls through to the login check: logged in gives MAIN, otherwise
	 * REGISTRATION_OR_LOGIN.
	 */
	public void performUIStateRequest() {

		Settings.PreferencesState preferencesState = Settings.getInstance().getPreferenceState();

		if ((preferencesState == Settings.PreferencesState.PREFERENCES_STAGE_2_BOOTSTRAP_REQUIRED_BINARIES) ||
				(preferencesState == Settings.PreferencesState.PREFERENCES_STAGE_1_BOOTSTRAP)){

			mUIState = UI_STATE.BOOTSTRAP;

		}

		else if (UserProfile.isLoggedIn()) {

			mUIState = UI_STATE.MAIN;

		}

		else if (!UserProfile.isLoggedIn()) {

			mUIState = UI_STATE.REGISTRATION_OR_LOGIN;

		}

		// The chosen state is passed to the EVENT_UI_STATE_RESPONSE constructor; this method does
		// not keep the object.
		new EVENT_UI_STATE_RESPONSE(mUIState);

	}

	public void performRatingJourney(Bundle parameters) {

		Debug.info();

		mRatingJourneyTask = RateJourney.performDownload(parameters, mCompleteInterface);

	}

	public void performDeletePaymentMethod(Bundle parameters) {

		Debug.info();

		mDeletePaymentMethodTask = DeletePaymentMethod.performDownload(parameters, mCompleteInterface);

	}

	public void performSetDefaultPaymentMethod(Bundle parameters) {

		mSetDefaultPaymentMethodTask = SetDefaultPaymentMethod.performDownload(parameters, mCompleteInterface);

	}

	public void performValidatePhoneNumber(Bundle parameters) {

		Debug.info();

		mValidatePhoneNumberTask = ValidatePhoneNumber.performDownload(parameters, mCompleteInterface);

	}

	public void performValidateEmail(Bundle parameters) {

		mValidateEmailTask = ValidateEmail.performDownload(parameters, mCompleteInterface);

	}

	public void performValidateAccount(Bundle parameters) {

		Debug.info();

		mValidateAccountTask = ValidateAccount.performDownload(parameters, mCompleteInterface);

	}

	public void performSaveAccount(Bundle parameters) {

		Debug.info();

		mSaveAccountTask = SaveAccount.performDownload(parameters, mCompleteInterface);

	}

	public void performSaveCreditCard(Bundle parameters) {

		Debug.info();

		mSaveCreditCard = SaveCreditCard.performDownload(parameters, mCompleteInterface);

	}

	/**
	 * The event comes from a fresh SaveCreditCard instance, and the parameters are not read.
	 */
	public void performSaveCreditCardError(Bundle parameters) {

		//propogate the error outside of the processing service to the main
		mBus.post(new SaveCreditCard().getEventTypeError());

	}

	public void performSaveProfile(Bundle parameters) {

		Debug.info();

		mSaveProfileTask = SaveProfile.performDownload(parameters, mCompleteInterface);

	}

	public void performChangePassword(Bundle parameters) {

		Debug.info();

		mChangePasswordTask = ChangePassword.performDownload(parameters, mCompleteInterface);

	}


	public void performRegister(Bundle parameters) {

		Debug.info();

		//TODO: refactor this into generic validation helpers

		mRegisterTask = Register.performDownload(parameters, mCompleteInterface);

	}

	/**
	 * Monitor for the download loop's timed wait; releaseLock notifies it so the loop can wake
	 * before its 500 ms timeout.
	 */
	private Object lock = new Object();

	/**
	 * When false, the monitor loop keeps polling every 500 ms but starts no downloads.
	 */
	boolean RUN_PARALLEL = true;

	/**
	 * notify wakes at most one waiting thread. If no thread is waiting at that moment, the call
	 * has no effect, and the loop waits out its full 500 ms on its next pass.
	 */
	public void releaseLock() {

		synchronized(lock){
			lock.notify();
		}

	}

	public void performDownloadStage2BinariesPicassoVersion(final IncomingMessageHandler serviceMessageHandler) {

		Debug.info();

		// A monitor that is already RUNNING is left alone, so only one loop polls the queue. A
		// PENDING or FINISHED task in the field is replaced by a new one.
		if ((mDownloadQueueMonitoringTask == null) || (mDownloadQueueMonitoringTask.getStatus() != Status.RUNNING)) {

			mDownloadQueueMonitoringTask = new Tasks.BackgroundTask(){

				@Override
				protected Void doInBackground(Void... params) {

					Bundle parameters = new Bundle();

					// The queue and the thread pool are reset once, before polling begins.
					DownloadQueue.getInstance().redownloadAllRemainingQueueItems();

					ThreadPoolManager.setDefaultThreadPool();

					// Each check also requires the field to be set and this task to run. Clearing
					// it in shutdownCleanup stops the loop at the next pass, even though that path
					// only calls cancel(false).
					while((DownloadQueue.getInstance().getDownloadCount()>0) && 
							(!isCancelled()) &&
							(mDownloadQueueMonitoringTask != null) &&
							(getStatus() == Status.RUNNING)) {

						Debug.info("service status = " + getStatus().toString());

						if (RUN_PARALLEL)
						{
							// Each pass takes at most one item and hands it to mHandler, so the
							// loop never waits for an image itself. A new item can start on every
							// pass: every 500 ms, or sooner when releaseLock fires.
							final DownloadQueueItem downloadQueueItem = DownloadQueue.getInstance().getNextDownload();

							// A null item is only logged, and polling continues.
							if (downloadQueueItem != null){

								// The one parameters bundle is reused across passes, and its name
								// entry is overwritten each time.
								parameters.putString("name", downloadQueueItem.getDownloadName());

								Debug.info("trying to download item : " + downloadQueueItem.getDownloadName());

								// The image load runs on mHandler's thread, not on this worker.
								// downloadQueueItem is final so the Runnable and the callbacks can
								// capture it.
								mHandler.post(new Runnable(){

									@Override
									public void run() {

										//testing de-coupled bitmap access and download
										ImagePreference tempPreference = new ImagePreference();

										tempPreference.name = downloadQueueItem.getDownloadName();
										tempPreference.signature = 0;

										// Width and height are both the value from
										// getDPToPixels(25), truncated by intValue; for example, a
										// return of 37.5 becomes 37.
										Utility.LoadImageFromWeb(ApplicationInstance.getContext(), 
												tempPreference, 
												Float.valueOf(Utility.getDPToPixels(25)).intValue(),
												Float.valueOf(Utility.getDPToPixels(25)).intValue(), Color.BLACK, Utility.Gravity.CENTRE, 
												new Utility.ImageLoadInterface() {

											@Override
											public void onSuccess(Bitmap bitmap) {

												Debug.info("succeeded downloading " + downloadQueueItem.getDownloadName());
												// Success and failure each update the queue and
												// construct a progress event, so progress is
												// reported for failed items as well.
												DownloadQueue.getInstance().downloadCompleted(downloadQueueItem);
												new EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS();

											}

											@Override
											public void onFailure() {

												Debug.info("failed downloading: " + downloadQueueItem.getDownloadName());
												DownloadQueue.getInstance().downloadError(downloadQueueItem);
												new EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS();
												if (!isCancelled()){

												}
											}

										});

									}

								});

							}
							else {

								Debug.info("download item is null!!");

							}
						}

						Debug.info("looping");

						try {

							synchronized (lock) {

								// wait must be called while holding lock, or
								// IllegalMonitorStateException is thrown. The 500 ms timeout
								// bounds each poll even if no notify arrives.
								lock.wait(500);

							}

						} catch (InterruptedException e) {
							// An interrupt, such as one from cancel(true), is only logged. The
							// loop then rechecks isCancelled and exits if the task was cancelled.
							e.printStackTrace();
						}

					};	

					return null;
				}

				// Runs on the main thread after doInBackground returns. AsyncTask calls
				// onCancelled instead of this method for a cancelled task.
				@Override
				protected void onPostExecute(Void result) {

					Debug.info();

					if (!isCancelled()){

						ServiceAPI.sendAppPreferncesStage2DownloadsComplete();
					}

					//perhaps raise an event to the IntentService to continue?
				}

			}.execute();

		}

	}

	/**
	 * Preferences use their own completion interface from AppPreferences, so their results do not
	 * pass through mCompleteInterface or its thread-pool change. getRequiredStage supplies the
	 * request parameters.
	 */
	public void performDownloadGetAppPreferences() {

		Bundle parameters = AppPreferences.getRequiredStage();

		mGetAppPreferencesTask = AppPreferences.performDownload(parameters,AppPreferences.getCompletePreferencesInterface());

	}

	public void performLoginRequest(Bundle parameters) {

		mLoginRequestTask = Login.performDownload(parameters,mCompleteInterface);

	}

	public void performGetGoogleRoute(Bundle parameters) {

		mGetGoogleRouteTask = GetGoogleRoute.performDownload(parameters,mCompleteInterface);

	}

	public void performGetCarDetails(Bundle parameters) {

		mGetCarDetailsTask = GetCarDetails.performDownload(parameters,mCompleteInterface);

	}

	public void performGetCarDetailsError(Bundle dataPayload) {

		mBus.post(new GetCarDetails().getEventTypeError());

	}
	
	public void performGetCarDetailsTimeout(Bundle dataPayload) {

		mBus.post(new GetCarDetails().getEventTypeTimeout());

	}
	
	public void performGetCarLocation(Bundle parameters) {

		mGetCarLocationTask = GetCarLocation.performDownload(parameters,mCompleteInterface);

	}

	public void performGetCarLocationTimeout(Bundle parameters) {

		mBus.post(new GetCarLocation().getEventTypeTimeout());

	}

	/**
	 * Uses the same replacement rule as performGetAddressesByQuery: a PENDING marker task is
	 * cancelled, and a RUNNING one is left to finish.
	 */
	public void performGetVehicleMarkers(Bundle parameters) {

		if (taskIfAboutToRun(mGetVehicleMarkersTask)){
			mGetVehicleMarkersTask.cancel(true);
		}

		mGetVehicleMarkersTask = GetVehicleMarkers.performDownload(parameters,mCompleteInterface);

	}

	public void performGetFlightsByAirportAndAirline(Bundle parameters) {

		mGetFlightsByAirportAndAirline = GetFlightsByAirportAndAirline.performDownload(parameters,mCompleteInterface);

	}

	public void performGetAirlines(Bundle parameters) {

		mGetAirlines = GetAirlines.performDownload(parameters,mCompleteInterface);

	}

	/**
	 * Cancels with interruption regardless of status. Cancelling a FINISHED task has no effect,
	 * and the field is not cleared.
	 */
	private void cancelSearchBestOfferTask() {

		if (mSearchBestOfferTask != null){
			mSearchBestOfferTask.cancel(true);			
		}

	}	

	private void cancelSearchBestOfferConfirmTask() {

		if (mSearhConfirmBestOfferTask != null){
			mSearhConfirmBestOfferTask.cancel(true);			
		}

	}

	//the following cancels the bestoffer tasks but does nothing else
	public void performBookingProcessCancellationRequest() {

		Debug.info();

		cancelSearchBestOfferTask();
		cancelSearchBestOfferConfirmTask();

	}

	/**
	 * Any earlier search is cancelled before the new one starts, so only the newest search stays
	 * active through this field.
	 */
	public void performDownloadSearchBestOffer(Bundle parameters) {

		Debug.info();
		
		cancelSearchBestOfferTask();

		mSearchBestOfferTask = GetSearchBestOfferPapp3.performDownload(parameters, mCompleteInterface);

	}

	public void performBookingCancellationRequest(Bundle parameters) {

		Debug.info();

		mBookingCancellationTask = CancelBooking.performDownload(parameters,mCompleteInterface);

	}
	
	public void performBookingReleaseRequest(Bundle parameters) {

		mBookingReleaseTask = ReleaseBooking.performDownload(parameters,mCompleteInterface);

	}
	


	/**
	 * Cancels with interruption but leaves the field set; calling cancel again on an already
	 * cancelled task has no effect.
	 */
	public void performBookingCancellationRequestTimeout(Bundle parameters) {

		Debug.info();

		//cancel the booking request if things timeout

		if (mBookingCancellationTask != null){

			mBookingCancellationTask.cancel(true);

		}

	}

	/**
	 * Copies dataPayload into a new bundle, reads the CancelBooking result from it, and updates
	 * the booking list cache on the calling thread. A missing result makes getParcelable return
	 * null, and the field access then throws NullPointerException.
	 */
	public void performBookingCancellationCacheUpdate(Bundle dataPayload) {

		Debug.info();
		
		Bundle parameters = new Bundle();

		parameters.putAll(dataPayload);

		((CancelBooking) parameters.getParcelable(RESULT_BUNDLE)).payload.updateBookingListCache();

	}

	/**
	 * Turns a best-offer search result into a confirm request. The copied payload loses its
	 * parcelled search object and gains the offer id, price, pre-auth price, security check and
	 * device data as flat keys, plus a device object from Utility and flight details when present.
	 * With no result, the method logs and returns, so no confirm task starts and nothing is
	 * reported.
	 */
	public void performConfirmBestOffer(Bundle dataPayload){

		Debug.info();

		Bundle parameters = new Bundle();

		parameters.putAll(dataPayload);

		GetSearchBestOfferPapp3 result = (GetSearchBestOfferPapp3)parameters.getParcelable(RESULT_BUNDLE);

		if (result == null){
			Debug.info("result is null!!!");
			return;
		}

		// The parcelled search object is removed so the confirm request carries only the flat
		// fields added below.
		parameters.remove(RESULT_BUNDLE);
		
		parameters.putInt("offerId", result.getOfferId());
		parameters.putDouble("price", result.getPrice());
		parameters.putDouble(GetAppBestOfferConfirm.MetaData.PREAUTH_PRICE, result.getPreAuthPrice());

		JudoShield judoShield = Utility.getJudoShield(ApplicationInstance.getContext());

		parameters.putParcelable(GetAppBestOfferConfirm.MetaData.DEVICE_DNA, judoShield);

		parameters.putString(GetAppBestOfferConfirm.MetaData.CV2, result.getSecurityCheck());
		parameters.putString(GetAppBestOfferConfirm.MetaData.DEVICE_DATA, result.getDeviceData());

		if (result.getFlightDetails() != null){

			FlightPickupDetails flight = new FlightPickupDetails(result.getFlightDetails());
			parameters.putParcelable(GetAppBestOfferConfirm.MetaData.FLIGHT_DETAILS, flight);

		}

		// Any earlier confirm is cancelled first, leaving only the confirm for this offer active
		// through the field.
		cancelSearchBestOfferConfirmTask();

		mSearhConfirmBestOfferTask = GetAppBestOfferConfirm.performDownload(parameters, mCompleteInterface);

	}

	/**
	 * LocationAddress is built from the same parameters it then downloads with, and
	 * shutdownCleanup cancels the returned task with cancel(false).
	 */
	public void performGetRecentDestinationAddresses(Bundle parameters){

		Debug.info();

		LocationAddress locationAddress = new LocationAddress(parameters);

		mGetRecentDestinationAddressesTask = locationAddress.performGetRecentDestinationAddresses(parameters, mCompleteInterface);

	}

	public void performGetPopularAddresses(Bundle parameters){

		Debug.info();

		mGetPopularAddressesTask = AppGetPopularAddresses.performDownload(parameters, mCompleteInterface);

	}
	
	/**
	 * The returned task is stored in mGetAddressesTask, which shutdownCleanup cancels with
	 * cancel(false).
	 */
	public void performDoAddresses(Bundle parameters){

		Debug.info();

		LocationAddress locationAddress = new LocationAddress(parameters);

		mGetAddressesTask = locationAddress.performLocalLocationAddressDownload(parameters, mCompleteInterface);

	}

	public void performGetPaymentMethods(Bundle parameters){

		Debug.info();

		mGetPaymentMethodsTask = GetPaymentMethods.performDownload(parameters, mCompleteInterface);

	}


	public void performGetLoyalty(Bundle parameters) {

		mGetLoyaltyMethodsTask = GetLoyaltyEntries.performDownload(parameters,mCompleteInterface);

	}

	public void performGetVZeroToken(Bundle parameters){

		mGetVZeroClientTokenTask = GetVZeroClientToken.performDownload(parameters, mCompleteInterface);

	}

	public void performAddVZeroPaymentMethod(Bundle parameters){

		mAddVZeroPaymentMethod = AddVZeroPaymentMethod.performDownload(parameters, mCompleteInterface);

	}
	
	public void performGetBookingListRequestForUser(Bundle parameters) {

		Debug.info();

		mGetBookingListRequestForUserTask = GetAppBookingListForUser.performDownload(parameters,mCompleteInterface);

	}

	public void performRefreshBooking(Bundle parameters) {

		mRefreshBookingRequestTask = RefreshBookingDetails.performDownload(parameters,mCompleteInterface);

	}

	public void performGetAppEventsForUser(Bundle parameters) {

		Debug.info();

		mGetAppEventsForUserTask = GetAppEventsForUser.performDownload(parameters,mCompleteInterface);

	}

	/**
	 * Expects a GetAppEventsForUser under RESULT_BUNDLE. When it is present, Prefs handles the
	 * result before the UI message event is built from its event list. A missing result is ignored
	 * without any report.
	 */
	public void distributeIncomingAppUserEvents(Bundle dataPayload){

		GetAppEventsForUser result = (GetAppEventsForUser)dataPayload.getParcelable(RESULT_BUNDLE);

		if (result != null){

			//TODO: deal with events
			List<AppEvent> appEventList = result.getUserEvents();
			
			//TODO: move this to a task
			Prefs.getInstance(ApplicationInstance.getContext()).handleEventResult(result);
			
			new EVENT_UI_USER_EVENT_MESSAGE(appEventList);

		}

	}

	/**
	 * The payload is copied into a fresh bundle before it is passed to the download.
	 */
	public void performTalroNoSaveCreditCardUsingToken(Bundle dataPayload){

		Debug.info();

		Bundle parameters = new Bundle();

		parameters.putAll(dataPayload);

		mTalroNoSaveCreditCardTask = SaveTalroNoCreditCardUsingToken.performDownload(parameters, mCompleteInterface);

	}

	public void getLoyaltyCardTransactions(Bundle parameters){

		Debug.info();

		mGetLoyaltyCardTransactionsTask = GetLoyaltyCardTransactionsFromDate.performDownload(parameters, mCompleteInterface);

	}

	public void performValidateEmailAddress(Bundle parameters){

		Debug.info();

		mValidateEmailAddressTask = ValidateEmailAddress.performDownload(parameters, mCompleteInterface);

	}
	
	public void performLoyaltyTopUpTransaction(Bundle parameters){

		Debug.info();

		mTopUpLoyaltyTransactionTask = TopUpLoyaltyTransaction.performDownload(parameters, mCompleteInterface);

	}

	public void performReverseGeocode(Bundle parameters){

		mReverseGeocodeTask = ReverseGeocode.performDownload(parameters, mCompleteInterface);

	}

	public void performAutocompleteLookup(Bundle parameters){

		mAutocompleteLookup = AutocompleteLookup.performDownload(parameters, mCompleteInterface);

	}
	
	public void performGooglePlacesLookup(Bundle parameters){

		mPlacesLookupTask = GooglePlaceLookup.performDownload(parameters, mCompleteInterface);

	}

	/**
	 * The top-level screens that performUIStateRequest chooses between.
	 */
	public enum UI_STATE {

		BOOTSTRAP,
		REGISTRATION_OR_LOGIN,
		MAIN

	}

}
