/*
 * Holds the signed-in user's profile, whose fields carry Gson names for JSON, together with a
 * cached booking list, and keeps one shared instance in a static field. getInstance returns that
 * instance and reloads it from Prefs while no profile with a token is cached. saveUserProfile
 * writes a profile back and installs it as the shared one. Most booking queries first sort the
 * shared list in place by status rank and pickup time and then scan it, so anyone holding
 * getBookingList sees the order change after such a query. updateBookingListCache saves and
 * announces booking changes with EVENT_UI_BOOKING_LIST_UPDATED, and logout is split between
 * performLogout and finaliseLogout.
 */
package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_UI_BOOKING_LIST_UPDATED;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserProfile {
    /**
     * The shared instance returned by getInstance; it is replaced by the static saveUserProfile
     * and by getInstance when Prefs yields a profile.
     */
    private static UserProfile mUserProfile;
    private @SerializedName("LastName") String lastName;
    private @SerializedName("FirstName") String firstName;
    private @SerializedName("Telephone") String telephone;
    /**
     * Only rises through setLastEventUpdate, but the static saveUserProfile overwrites it with any
     * value.
     */
    private @SerializedName("lastUpdate") long lastUpdateTimestamp;
    private @SerializedName("NewUserName") String newUserName;
    private @SerializedName("Password") String password;
    @SerializedName("UpdateRequired") boolean updateRequired;
    private @SerializedName("Token") String token;
    private @SerializedName("AddressText") String addressText;
    private @SerializedName("City") String city;
    private @SerializedName("ZipCode") String zipCode;
    private @SerializedName("Country") String country;
    private @SerializedName("AgentId") String agentId;
    private @SerializedName("AgentName") String agentName;
    private @SerializedName("CountryCode") int countryCode;
    private @SerializedName("Roles") String roles;
    private @SerializedName("IsAdmin") boolean isAdmin;
    private @SerializedName("IsAgent") boolean isAgent;
    private @SerializedName("UserId") int userId;
    private @SerializedName("UserName") String userName;
    private @SerializedName("SetPassengerInfo") boolean setPassengerInfo;
    private @SerializedName("AllowCabXBookings") String allowCabXBookings;
    private @SerializedName("ClearPassword") boolean clearPassword;
    private @SerializedName("EnableBookingTemplates") boolean enableBookingTemplates;
    private @SerializedName("EnableQuickBooking") boolean enableQuickBooking;
    private @SerializedName("ForceDestinationForCreditCard") boolean forceDestinationForCreditCard;
    private @SerializedName("ForceDisableCreditCard") boolean forceDisableCreditCard;
    private @SerializedName("CanPayCreditCard") boolean canPayCreditCard;
    private @SerializedName("CanPayCash") boolean canPayCash;
    private @SerializedName("DefaultPaymentMethod") PaymentMethod defaultPaymentMethod;
    private @SerializedName("CanBook")boolean canBook;

    /**
     * updateBookingList clears and refills this same list object, so a reference obtained from
     * getBookingList stays current.
     */
    private List<BookingContent> mBookingContentList;

    private UserProfile() {}

    public List<BookingContent> getBookingList() {
        return mBookingContentList;
    }

    {
        // Runs for every instance created with new, so a fresh profile has an empty, non-null
        // booking list.
        mBookingContentList = new ArrayList<>();
    }

    /**
     * Exchanges two entries in place; an index outside the list throws IndexOutOfBoundsException
     * from List.get.
     */
    public void swap(final List<BookingContent> bookingContentList, int indexA, int indexB){
        BookingContent Temp = bookingContentList.get(indexA);
        bookingContentList.set(indexA, bookingContentList.get(indexB));
        bookingContentList.set(indexB, Temp);
    }

    public PaymentMethod getDefaultPaymentMethod() {
        return defaultPaymentMethod;
    }

    /**
     * Bubble sort by booking date, newest first, repeating passes until one makes no swap. Example
     * with dates [1, 3, 2]: the first pass gives [3, 1, 2] and then [3, 2, 1], and the second pass
     * swaps nothing and ends the loop. Equal dates are not swapped, so they keep their order and
     * the loop terminates.
     */
    public void sortBookingListByDate(){

        boolean ListChanged = false;

        do{
            ListChanged = false;
            for (int CurrentCounter = 0; CurrentCounter < mBookingContentList.size(); CurrentCounter ++){

                BookingContent bookingRecord = mBookingContentList.get(CurrentCounter);

                // Skips the last index, which has no neighbour to compare with.
                if(mBookingContentList.size() > (CurrentCounter+1)){

                    BookingContent bookingRecordNext = mBookingContentList.get(CurrentCounter+1);

                    if(bookingRecord.getBookingDateAsNumber() < bookingRecordNext.getBookingDateAsNumber()){
                        ListChanged = true;
                        swap(mBookingContentList, CurrentCounter, (CurrentCounter+1));
                    }
                }
            }
        }while(ListChanged);
    }

    /**
     * The returned list is new, but the call below re-sorts the shared list itself, so the
     * filtered entries come out in priority order.
     */
    public List<BookingContent> getActiveBookingList(){
        List<BookingContent> filteredBookingList = new ArrayList<>();
        // sort by priority
        getBookingListSortedPriority();
        for(BookingContent booking: mBookingContentList) {
            if(booking.isActive()) filteredBookingList.add(booking);
        }
        return filteredBookingList;
    }

    public List<BookingContent> getNotActiveBookingList(){
        List<BookingContent> filteredBookingList = new ArrayList<>();
        // sort by priority
        getBookingListSortedPriority();
        for(BookingContent booking: mBookingContentList) {
            if(!booking.isActive()) filteredBookingList.add(booking);
        }
        return filteredBookingList;
    }


    /**
     * Sorts the shared list in place and returns that same object, not a copy.
     */
    public List<BookingContent> getBookingListSortedPriority(){

        // Taken once before sorting, so every comparison measures distance from the same instant.
        final long now = Calendar.getInstance().getTimeInMillis();
        Collections.sort(mBookingContentList, new Comparator<BookingContent>() {
            @Override
            public int compare(BookingContent lhs, BookingContent rhs) {
                // --------------------------------------------------------------------------------
                // * priority depends on    '1' - DISPATCHED, '2' - BOOKED but active, '3' - other status
                // * bookings with the same priority are ordered by pickup time: '3' by pickup date,
                //   '1' and '2' by their distance from the current time
                // --------------------------------------------------------------------------------
                int result = 0;
                if (lhs == null || rhs == null) return -1;

                if (result == 0){
                    // verify status
                    int lhPriority = 0;
                    int rhPriority = 0;
                    // Statuses map to ranks 1 to 3, and any status not listed gets rank 3.
                    switch(lhs.getBookingStatus()){
                        case Dispatched:
                        case PassengerOnBoard:
                        case VehicleArrived:
                            lhPriority = 1; // first priority
                            break;
                        case BookedActive:
                        case BookedNotActive:
                        case Confirmed:
                            lhPriority = 2; // second Priority
                            break;
                        default:
                            lhPriority = 3; // third priority
                            break;
                    }
                    switch(rhs.getBookingStatus()){
                        case Dispatched:
                        case PassengerOnBoard:
                        case VehicleArrived:
                            rhPriority = 1; // first priority
                            break;
                        case BookedActive:
                        case BookedNotActive:
                        case Confirmed:
                            rhPriority = 2; // second Priority
                            break;
                        default:
                            rhPriority = 3; // third priority
                            break;
                    }

                    // The lower rank sorts first, so Dispatched, PassengerOnBoard and
                    // VehicleArrived bookings lead the list.
                    result = (lhPriority == rhPriority) ? 0 : (lhPriority < rhPriority)? -1 : 1;
                    if(result == 0){
                        // calculate offset
                        long lhOffset = (lhPriority == 3)? lhs.getPickupDateAsNumber() :  Math.abs(lhs.getPickupDateAsNumber ()- now);
                        long rhOffset = (lhPriority == 3)? rhs.getPickupDateAsNumber() :  Math.abs(rhs.getPickupDateAsNumber() - now);

                        // The larger offset sorts first. Example in rank 2 with now = 1000:
                        // pickups 1200 and 900 give offsets 200 and 100, so the 1200 booking comes
                        // first. In rank 3 the later pickup value likewise comes first.
                        result = (lhOffset == rhOffset) ? 0 : (lhOffset > rhOffset)? -1 : 1;
                    }
                }
                return result;
            }
        });
        return mBookingContentList;
    }

    /**
     * Update the booking object with the AppEvent passed in
     */
    public void updateBookingListCache(AppEvent appEvent){

        // bookingList is read from the shared instance rather than from this, and it is what the
        // UI event carries.
        final int bookingId = appEvent.getBookingId();
        final List<BookingContent> bookingList = UserProfile.getInstance().getBookingList();

        // Only the first booking with a matching id changes; event types outside the switch, such
        // as LocationUpdate, change nothing, yet the profile is still saved and the UI notified.
        for(BookingContent bookingRecord: getBookingList()) {
            if(bookingRecord.getBookingId() == bookingId) {


                switch(appEvent.getEventType()){

                    case BookingDispatched:
                        bookingRecord.setBookingDispatched();
                        break;

                    case BookingCancelled:
                        bookingRecord.setBookingCancelled();
                        break;

                    case BookingCompleted:
                        bookingRecord.setBookingCompleted();
                        break;

                    case PassengerOnBoard:
                        bookingRecord.setBookingPassengerOnBoard();
                        break;

                    case VehicleArrived:
                        bookingRecord.setBookingVehicleArrived();
                        break;
                }
                break;
            }
        }

        // save profile
        saveUserProfile();

        // Let the UI know that it should update the booking list
        new EVENT_UI_BOOKING_LIST_UPDATED(bookingList);
    }

    public void cancelAndUpdateBookingListCache(int bookingId){

        // Marks the booking cancelled in the local cache, then saves and notifies the UI; no
        // server request is made here.
        updateBookingListCache(new AppEvent(bookingId, AppEventType.BookingCancelled));
    }

    public BookingContent getLatestTrackingBooking(){
        // get first what can be tracked and it should exist only one
        BookingContent lastBooking = null;
        // Sorting first makes the match the highest-ranked one, because rank 1 statuses sort to
        // the front.
        getBookingListSortedPriority();
        for(int counter = 0; counter < mBookingContentList.size(); counter ++){
            BookingContent booking = mBookingContentList.get(counter);
            // && binds tighter than ||, so the tracking setting only gates PassengerOnBoard, while
            // Dispatched and VehicleArrived match regardless of it.
            if(booking.getBookingStatus() == BookingStatus.VehicleArrived ||
                    booking.getBookingStatus() ==  BookingStatus.Dispatched ||
                    (booking.getBookingStatus() ==  BookingStatus.PassengerOnBoard) && Settings.getInstance().getTranslatedSettings().isTrackPOBEnabled()){
                lastBooking = booking;
                break;
            }
        }

        return lastBooking;
    }


    public BookingContent getFirstActiveBooking(){
        // check if we have any that haven't yet been completed/cancelled.
        BookingContent lastBooking = null;
        getBookingListSortedPriority();
        for (int counter = 0; counter < mBookingContentList.size(); counter++) {
            BookingContent booking = mBookingContentList.get(counter);
            // The cases fall through: each of the six listed statuses reaches the assignment and
            // every other status hits default. The check below then stops the scan at the first
            // hit.
            switch (booking.getBookingStatus()) {

                // cases where we should know the vehicle details
                case Dispatched:
                case PassengerOnBoard:
                case VehicleArrived:
                    // cases were we should not know the vehicle details
                case BookedActive:
                case BookedNotActive:
                case Confirmed:
                    lastBooking = booking;
                default:
                    break;
            }

            if (lastBooking != null) {
                break;
            }
        }

        return lastBooking;

    }

    /**
     * Scans the whole sorted list and keeps one candidate. Dispatched or VehicleArrived always
     * replaces it, so the last such entry in sort order wins. For the other four statuses, a
     * booking is taken if nothing is held yet. The holder is kept if it is Dispatched,
     * VehicleArrived or PassengerOnBoard; otherwise the pickup nearer to now wins, and a tie goes
     * to the later entry.
     */
    public BookingContent getLastActiveBooking(){

        // check if we have any that haven't yet been completed/cancelled.
        BookingContent lastBooking = null;
        getBookingListSortedPriority();
        Calendar now = Calendar.getInstance();

        for(int counter = 0; counter < mBookingContentList.size(); counter ++){
            BookingContent booking = mBookingContentList.get(counter);

            // Null entries are skipped here, unlike in the other scans.
            if (booking == null) continue;

            switch(booking.getBookingStatus()){

                // cases where we should know the vehicle details
                case Dispatched:
                case VehicleArrived:
                    lastBooking = booking;
                    break;
                case PassengerOnBoard:
                case BookedActive:
                case BookedNotActive:
                case Confirmed:

                    if(lastBooking == null){
                        lastBooking = booking;
                        break;
                    }

                    if(lastBooking.getBookingStatus() == BookingStatus.Dispatched || lastBooking.getBookingStatus() == BookingStatus.VehicleArrived || lastBooking.getBookingStatus() == BookingStatus.PassengerOnBoard){
                        break;
                    }

                    // Example at 12:00: a held pickup at 13:00 (offset 1 h) loses to a current
                    // pickup at 11:30 (offset 30 min).
                    long dateOffsetLast = Math.abs(lastBooking.getPickupDateValue().getTimeInMillis() - now.getTimeInMillis());
                    long dateOffsetCurrent = Math.abs(booking.getPickupDateValue().getTimeInMillis() - now.getTimeInMillis());

                    if(dateOffsetLast < dateOffsetCurrent){
                        break;
                    }


                    lastBooking = booking;
                    break;

                // cases where we should not know the vehicle details
                default:
                    // we're not interested in other booking statuses, we should not show details of that booking
                    break;
            }
        }

        return lastBooking;
    }

    /**
     * True exactly when some booking has one of the six statuses getLastActiveBooking accepts; it
     * also re-sorts the shared list as a side effect.
     */
    public boolean hasActiveBooking(){
        boolean retval = false;
        BookingContent bookingContent = getLastActiveBooking();
        if(bookingContent != null){
            retval = true;
        }

        return retval;
    }

    public boolean isActiveBookingDispatched(){
        boolean retval = false;
        BookingContent bookingContent = getLastActiveBooking();
        if(bookingContent != null){
            BookingStatus bookingStatus = bookingContent.getBookingStatus();

            // Applies the same tracking rule as getLatestTrackingBooking to the booking that
            // getLastActiveBooking picks.
            if( bookingStatus == BookingStatus.Dispatched ||
                bookingStatus == BookingStatus.VehicleArrived ||
                ((bookingStatus == BookingStatus.PassengerOnBoard) && Settings.getInstance().getTranslatedSettings().isTrackPOBEnabled()))
            {
                retval = true;
            }
        }

        return retval;
    }

    public String getToken() {
        return token;
    }

    public UserProfile setToken(String token) {
        this.token = token;
        return this;
    }

    public UserProfile setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public UserProfile setTelephone(String telephone) {
        this.telephone = telephone;
        return this;
    }

    public UserProfile setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public UserProfile setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    /**
     * First compares against the shared instance's timestamp through the static
     * getLastEventUpdate, then setLastEventUpdate compares again against this object's own value.
     */
    public UserProfile setLatestEvent(long latest) {
        if (latest > this.getLastEventUpdate()) this.setLastEventUpdate(latest);
        return this;
    }

    /**
     * Only raises the timestamp and saves only when it rises: with 500 stored, 400 is ignored, and
     * 600 is stored and saved.
     */
    public UserProfile setLastEventUpdate(long lastUpdateStamp){
        if (lastUpdateTimestamp < lastUpdateStamp) {
            lastUpdateTimestamp = lastUpdateStamp;
            saveUserProfile();
        }
        return this;
    }

    /**
     * Overwrites the timestamp without any comparison, makes profile the shared instance and
     * persists it.
     */
    public static void saveUserProfile(UserProfile profile, long lastUpdate){
        Debug.info();
        profile.lastUpdateTimestamp = lastUpdate;
        mUserProfile = profile;
        Prefs.getInstance(ApplicationInstance.getContext()).saveUserProfile(profile);
    }

    /**
     * Persists this object, and then the static overload persists it again and installs it as the
     * shared instance.
     */
    public void saveUserProfile(){
        Debug.info(String.format("UserProfile: LastUpdate = %s", lastUpdateTimestamp));
        Prefs.getInstance(ApplicationInstance.getContext()).saveUserProfile(this);
        saveUserProfile(this, this.lastUpdateTimestamp);
    }

    /**
     * While no profile with a token is cached, each call re-reads Prefs and replaces the cache
     * only when something was loaded. If nothing is cached after that, a new empty profile is
     * used, so a non-null object is returned.
     */
    public static UserProfile getInstance() {
        if (mUserProfile == null||!isLoggedIn()) {
            UserProfile profile = null;
            if ((profile = Prefs.getInstance(ApplicationInstance.getContext()).loadUserProfile()) != null)
                mUserProfile = profile;
            Debug.info(String.format("UserProfile: load; LastUpdate = %s",mUserProfile == null ? 0 : mUserProfile.lastUpdateTimestamp));
        }

        if (mUserProfile == null) mUserProfile = new UserProfile();
        return mUserProfile;
    }

    /**
     * Delegates hashing to Utility.getMD5String, and setPasswordHash stores only this result.
     */
    public static String getPasswordHashFromClearTextPassword(String clearTextpassword){
        return Utility.getMD5String(clearTextpassword);
    }

    public void setPasswordHash(String plaintextPassword){

        this.password = getPasswordHashFromClearTextPassword(plaintextPassword);
    }

    public String getPasswordHash(){
        return this.password;
    }

    /**
     * String concatenation renders a missing name as the text null.
     */
    public String getFullName(){
        return firstName + " " +  lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName(){
        return this.lastName;
    }

    public String getTelephoneNumber(){
        return this.telephone;
    }

    /**
     * Appends without checking for duplicates and notifies the UI, but does not save.
     */
    public UserProfile addBookingToUserProfile(BookingContent bookingContent){
        mBookingContentList.add(bookingContent);
        new EVENT_UI_BOOKING_LIST_UPDATED(getBookingList());
        return this;
    }

    /**
     * Clears and refills the same list object. The event with id -1 and type LocationUpdate falls
     * outside the switch in updateBookingListCache, so that call only saves and posts the UI
     * update.
     */
    public UserProfile updateBookingList(List<BookingContent> bookingList){
        mBookingContentList.clear();
        mBookingContentList.addAll(bookingList);

        // Let the UI know that it should update the booking list
        updateBookingListCache(new AppEvent(-1, AppEventType.LocationUpdate));
        return this;
    }

    /**
     * Reads only the cached instance and does not load from Prefs; a profile counts as logged in
     * when its token is non-null.
     */
    public static boolean isLoggedIn() {
        boolean retval = false;
        {
            retval = (mUserProfile!=null && mUserProfile.getToken() != null);
        }
        return retval;
    }
    public static void setUpdateRequired() {
        UserProfile userProfile = getInstance();
        if (userProfile!=null) userProfile.setUpdateRequired(true).saveUserProfile();
    }
    /**
     * Only starts the device-token unregister flow through ServiceAPI; finaliseLogout clears the
     * local state.
     */
    public static void performLogout() { ServiceAPI.sendGCMFetchDeviceTokenForUnregister(); }
    /**
     * Clears the stored auto-login credentials, then nulls the token before saving so the
     * persisted profile is logged out. After this, getInstance re-reads Prefs on every call.
     */
    public static void finaliseLogout() {
        Prefs prefs = Prefs.getInstance(ApplicationInstance.getContext());
        prefs.setAutoLoginPassword("");
        prefs.setAutoLoginUserName("");

        UserProfile userProfile = getInstance();
        userProfile.setToken(null);
        userProfile.saveUserProfile();

        ServiceAPI.sendUIStateRequest();

    }

    /**
     * The empty default is replaced by the stored token, so a profile without a token yields null,
     * not an empty string.
     */
    public static String getSecureToken() {
        String secureToken = "";
        UserProfile userProfile = getInstance();
        if(userProfile!=null) secureToken = userProfile.getToken();
        return secureToken;
    }
    /**
     * Reads the shared instance, so a fresh profile gives 0; the -1 default stays only if
     * getInstance returns null.
     */
    public static long getLastEventUpdate() {
        long lastEvent = -1;
        UserProfile userProfile = getInstance();
        if (userProfile!=null) lastEvent = userProfile.lastUpdateTimestamp;
        return lastEvent;
    }

    public String getUserName() {
        return userName;
    }

    public String getPostCode(){
        return zipCode;
    }

    public boolean isUpdateRequired() {
        return updateRequired;
    }

    public UserProfile setUpdateRequired(boolean updateRequired) {
        this.updateRequired = updateRequired;
        return this;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Linear search that returns the first booking with the id, or null when none has it.
     */
    public BookingContent findBookingById(int bookingId) {

        BookingContent foundBooking = null;
        if(getBookingList() != null) {
            for (BookingContent currentBooking : getBookingList()) {
                if (currentBooking.getBookingId() == bookingId) {
                    foundBooking = currentBooking;
                    break;
                }
            }
        }
        return foundBooking;
    }
}
