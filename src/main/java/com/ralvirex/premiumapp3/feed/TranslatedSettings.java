/*
 * Holds the app's configuration as read from JSON by Gson, with each annotated field bound to the
 * key named in its @SerializedName. Most members hand back the stored value unchanged. A few turn
 * raw settings into typed results: free-text card types and optional fields become bit masks, text
 * or numeric codes become enums with fallbacks, and a missing URL or icon is replaced by a
 * built-in default that is then cached in its field. Fields with initializers keep those values
 * when their key is absent, because Gson builds the object through the implicit no-argument
 * constructor and fills only keys present in the input. Setters overwrite single values in place,
 * so every holder of the same instance sees the change.
 */
package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Most fields are package-private and carry no validation, so values arrive exactly as in the
 * input; only the getters below that compute a result apply fallbacks.
 */
public class TranslatedSettings {

    public static final int SETTINGS_VERSION = 15;

    public final static String SETTING_VERSION_KEY = "SETTINGS_VERSION";

    /**
     * Compared case-insensitively against creditCardSecurityCheck, so "cv2" or "Password" also
     * match.
     */
    private static final String CV2 = "CV2";

    private static final String PASSWORD = "PASSWORD";

    /**
     * Template with a single %s slot, filled by getSagePreAuthMessageURL only when no URL was
     * configured.
     */
    private final static String DEFAULT_SAGE_PAY_URL = "https://book.taxibooking.example/%s/Terms";

    /**
     * Null when the key is absent; getVehicleSpecifications hands out this same list object.
     */
    @SerializedName("VehicleSpecifications")
    List<VehicleSpecifications> vehicleSpecifications;

    /**
     * Each image setting stays null when its key is absent, and its getter returns it unchanged
     * with no fallback image.
     */
    @SerializedName("PrimaryBGImage")
    ImagePreference PrimaryBGImage;

    /**
     * Markers and icons come as five numbered slots, 0 to 4, each with its own field and getter
     * rather than a list.
     */
    @SerializedName("VehicleMarker_0")
    ImagePreference VehicleMarker_0;

    @SerializedName("VehicleMarker_1")
    ImagePreference VehicleMarker_1;

    @SerializedName("VehicleMarker_2")
    ImagePreference VehicleMarker_2;

    @SerializedName("VehicleMarker_3")
    ImagePreference VehicleMarker_3;

    @SerializedName("VehicleMarker_4")
    ImagePreference VehicleMarker_4;

    @SerializedName("VehicleIcon_0")
    ImagePreference VehicleIcon_0;

    @SerializedName("VehicleIcon_1")
    ImagePreference VehicleIcon_1;

    @SerializedName("VehicleIcon_2")
    ImagePreference VehicleIcon_2;

    @SerializedName("VehicleIcon_3")
    ImagePreference VehicleIcon_3;

    @SerializedName("VehicleIcon_4")
    ImagePreference VehicleIcon_4;

    @SerializedName("LeftLogo")
    ImagePreference LeftLogo;

    @SerializedName("MapCentreMarker")
    ImagePreference MapCentreMarker;

    @SerializedName("MapCentreMarkerError")
    ImagePreference MapCentreMarkerError;

    @SerializedName("MapCentreCross")
    ImagePreference MapCentreCross;

    @SerializedName("MapCentreMarkerSpinner")
    ImagePreference MapCentreMarkerSpinner;

    /**
     * No fallback location is applied, so this is null when the key is missing.
     */
    @SerializedName("DefaultLocation")
    LatLng defaultLocation;

    /**
     * Colour settings are plain ints with no initializer, so a missing key leaves 0, which as an
     * Android ARGB colour is fully transparent black.
     */
    @SerializedName("PrimaryBGGradientStartColour")
    int primaryBGGradientStartColour;

    @SerializedName("PrimaryBGGradientEndColour")
    int primaryBGGradientEndColour;

    @SerializedName("SecondaryBGGradientStartColour")
    int secondaryBGGradientStartColour;

    @SerializedName("SecondaryBGGradientEndColour")
    int secondaryBGGradientEndColour;

    @SerializedName("EmphasisBGColour")
    int emphasisBGColour;

    @SerializedName("EmphasisFGColour")
    int emphasisFGColour;

    @SerializedName("NavigationbarFGColour")
    int navigationbarFGColour;

    @SerializedName("NavigationBarBGColour")
    int navigationBarBGColour;

    String test = "mytestString";

    @SerializedName("ForceDestination")
    boolean forceDestination;

    @SerializedName("ForceDestinationForCreditCard")
    boolean forceDestinationForCreditCard;

    @SerializedName("PrivacyUrl")
    String privacyURL;

    @SerializedName("TermsAndConditionsUrl")
    String termsURL;

    /**
     * Not annotated, so Gson binds these under their own field names if such keys appear;
     * otherwise the literals stand, for example 0xFFF0F0F0 is an opaque light grey.
     */
    int textboxBGColour = 0xFFF0F0F0;

    int textboxFGColour = 0xFF555555;

    /**
     * The alpha byte 0x80 makes this black at about half opacity.
     */
    int textboxHintColour = 0x80000000;

    int standardBoxBG = 0xFFFFFFFF;

    int standardBoxBorder = 0xAAAAAA;

    @SerializedName("NonPurseAccountsEnabled")
    boolean NonPurseAccountsEnabled;

    @SerializedName("Email")
    String Email;

    @SerializedName("Telephone")
    String Telephone;

    @SerializedName("ReleaseBookingTitle")
    public String ReleaseBookingTitle;

    @SerializedName("PickupMinutesAfterFlightArrival")
    public String PickupMinutesAfterFlightArrival;

    @SerializedName("Facebook")
    String Facebook;

    @SerializedName("Twitter")
    String Twitter;

    @SerializedName("Website")
    String Website;

    @SerializedName("BusinessAddress")
    String BusinessAddress;

    @SerializedName("AppTitle")
    String AppTitle;

    @SerializedName("AppTagLine")
    String AppTagLine;

    @SerializedName("AndroidPref")
    String AndroidPref;

    @SerializedName("TalroNoEnabled")
    boolean TalroNoEnabled;

    @SerializedName("JudoAVSEnabled")
    boolean JudoAVSEnabled;

    @SerializedName("JudoSecret")
    String JudoSecret;

    @SerializedName("JudoToken")
    String JudoToken;

    @SerializedName("JudoId")
    String JudoId;

    int testit = 123;

    /**
     * Keys and values are kept exactly as given; getAreaCodes returns this same map.
     */
    @SerializedName("AreaCodes")
    Map<String, String> areaCodes;

    @SerializedName("AirportPickups")
    Map<String, String> AirportPickups;

    @SerializedName("AllowAddressEdit")
    boolean AllowAddressEdit;

    @SerializedName("DefaultCountry")
    String defaultCountry;

    /**
     * Must be non-null before getCustomCreditCardTypesEnum runs, since that method iterates it
     * without a check.
     */
    @SerializedName("CustomCreditCardTypes")
    List<String> customCreditCardTypes;

    @SerializedName("CustomCreditCardOptionalFields")
    List<String> customCreditCardOptionalFields;

    @SerializedName("CustomUnsupportedCreditCardTypeMessage")
    String customerUnsupportedCreditCardTypeMessage;

    @SerializedName("CreditCardProvider")
    String creditCardProvider;

    @SerializedName("JudoSandbox")
    boolean JudoSandbox;

    /**
     * Raw text; only "CV2" and "PASSWORD", in any case, select anything other than None in
     * getCreditCardSecurityCheck.
     */
    @SerializedName("CreditCardSecurityCheck")
    String creditCardSecurityCheck;

    @SerializedName("CreditCardCountries")
    Map<String, String> creditCardCountries;

    /**
     * The JSON key is spelled differently from the field; a null or empty value is replaced lazily
     * by the getter.
     */
    @SerializedName("SagePaypreAuthMessageUrl")
    private String SagePreAuthMessageURL;

    @SerializedName("NationalApp")
    boolean NationalApp;

    /**
     * Raw text turned into a ValidationMethod by getValidationMethod, with SMS as the fallback.
     */
    @SerializedName("TelephoneNumberValidationType")
    private String TelephoneNumberValidationType;

    /**
     * Initialized fields keep these values when their keys are missing: loyalty off, currency
     * "GBP", an empty directions key, and further down TrackPOBEnabled true.
     */
    @SerializedName("LoyaltyEnabled")
    private boolean LoyaltyEnabled = false;

    @SerializedName("LoyaltyGiftingEnabled")
    private boolean LoyaltyGiftingEnabled = false;

    @SerializedName("DefaultCurrency")
    private String DefaultCurrency = "GBP";

    @SerializedName("AndroidDirectionsAPIKey")
    private String AndroidDirectionsAPIKey = "";

    /**
     * Raw city names; getCities wraps each one in a CityEntry.
     */
    @SerializedName("NationalAppCitiesList")
    private List<String> NationalAppCitiesList;

    @SerializedName("AgentCoverage")
    private AgentCoverage AgentCoverage;

    @SerializedName("MaxDirectETABeforeAverage")
    private int MaxDirectETABeforeAverage;

    @SerializedName("ShowBookingQuotes")
    private List<String> ShowBookingQuotes;

    /**
     * Starts null; getCentreMarkerIcon installs a default the first time it finds it null.
     */
    @SerializedName("CentreMarkerIcon")
    private Icon CentreMarkerIcon = null;

    @SerializedName("GoogleRouteEtaRadius")
    private int GoogleRouteEtaRadius;

    @SerializedName("SkipConfirmBooking")
    private boolean SkipConfirmBooking;

    @SerializedName("ShareJourneyEnabled")
    private boolean ShareJourneyEnabled;

    @SerializedName("NumberOfVehiclesOnMap")
    private int NumberOfVehiclesOnMap;

    @SerializedName("UseDirectionsAPI")
    private boolean UseDirectionsAPI;

    /**
     * Numeric code, mapped to EtaSource by getAndroidEtaSource.
     */
    @SerializedName("AndroidETASource")
    private int AndroidEtaSource;

    @SerializedName("UseGeocodeSDKAndroid")
    private boolean UseGeocodeSDKAndroid;

    @SerializedName("ShowBookingCountNotification")
    private boolean ShowBookingCountNotification;

    @SerializedName("TrackPOBEnabled")
    private boolean TrackPOBEnabled = true;

    public LatLng getDefaultLocation() {
        return defaultLocation;
    }

    public ImagePreference getPrimaryBGImage() {
        return PrimaryBGImage;
    }

    public ImagePreference getVehicleMarker_0() {
        return VehicleMarker_0;
    }

    public ImagePreference getVehicleMarker_1() {
        return VehicleMarker_1;
    }

    public ImagePreference getVehicleMarker_2() {
        return VehicleMarker_2;
    }

    public ImagePreference getVehicleMarker_3() {
        return VehicleMarker_3;
    }

    public ImagePreference getVehicleMarker_4() {
        return VehicleMarker_4;
    }

    public ImagePreference getVehicleIcon_0() {
        return VehicleIcon_0;
    }

    public ImagePreference getVehicleIcon_1() {
        return VehicleIcon_1;
    }

    public ImagePreference getVehicleIcon_2() {
        return VehicleIcon_2;
    }

    public ImagePreference getVehicleIcon_3() {
        return VehicleIcon_3;
    }

    public ImagePreference getVehicleIcon_4() {
        return VehicleIcon_4;
    }

    public ImagePreference getLeftLogo() {
        return LeftLogo;
    }

    public ImagePreference getMapCentreMarker() {
        return MapCentreMarker;
    }

    /**
     * The method name drops the Map prefix but returns MapCentreMarkerError.
     */
    public ImagePreference getCentreMarkerError() {
        return MapCentreMarkerError;
    }

    public ImagePreference getMapCentreCross() {
        return MapCentreCross;
    }

    public ImagePreference getMapCentreMarkerSpinner() {
        return MapCentreMarkerSpinner;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes these settings; null when
     * the key was absent.
     */
    public List<VehicleSpecifications> getVehicleSpecifications() {
        return vehicleSpecifications;
    }

    public int getEmphasisBGColour() {
        return emphasisBGColour;
    }

    public int getNavigationBarBGColour() {
        return navigationBarBGColour;
    }

    public int getNavigationbarFGColour() {
        return navigationbarFGColour;
    }

    /**
     * Unlike the other colour getters, this returns a built-in default unless the input carries a
     * textboxFGColour key.
     */
    public int getTextboxFGColour() {
        return textboxFGColour;
    }

    public String getAppTitle() {
        return AppTitle;
    }

    public boolean isJudoAVSEnabled() {
        return JudoAVSEnabled;
    }

    public boolean isTalroNoEnabled() {
        return TalroNoEnabled;
    }

    /***
     * @return true - for SandBox environment<br>
     * false - for live one
     */
    public boolean isJudoSandbox() {
        return JudoSandbox;
    }

    /**
     * Credential strings come back exactly as deserialized, null when absent, with no default.
     */
    public String getJudoSecret() {
        return JudoSecret;
    }

    public String getJudoToken() {
        return JudoToken;
    }

    public String getJudoId() {
        return JudoId;
    }

    /**
     * Reads the Telephone setting; the method name differs from the key.
     */
    public String getTaxiServiceTelephoneNumber() {
        return Telephone;
    }

    public String getEmail() {
        return Email;
    }

    public String getWebsite() {
        return Website;
    }

    public String getFacebook() {
        return Facebook;
    }

    public String getTwitter() {
        return Twitter;
    }

    /**
     * Returns the live map, not a copy, and null when the key was absent.
     */
    public Map<String, String> getAreaCodes() {
        return areaCodes;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public String getBusinessAddress() {
        return BusinessAddress;
    }

    public List<String> getCustomCreditCardOptionalFields() {
        return customCreditCardOptionalFields;
    }

    /**
     * Builds a bit mask from the optional field names: NAME 0x01, ADDRESS 0x02, POSTCODE 0x04,
     * COUNTRY 0x08, IDNUMBER 0x10. Matching is whole-string and case-insensitive, unknown names
     * add nothing, and repeats are harmless because bits are ORed. For example ["Name",
     * "postcode", "name"] gives 0x01 | 0x04 = 0x05, and an empty list gives 0.
     */
    public int getCustomCreditCardOptionalFieldsEnum() {
        int total = 0;
        // The list and its entries must be non-null: a missing key leaves the field null and this
        // for-each loop then throws NullPointerException, as does a null element at
        // equalsIgnoreCase.
        for (String type : customCreditCardOptionalFields) {
            if (type.equalsIgnoreCase("ADDRESS"))
                total = total | 0x02;
            if (type.equalsIgnoreCase("COUNTRY"))
                total = total | 0x08;
            if (type.equalsIgnoreCase("IDNUMBER"))
                total = total | 0x10;
            if (type.equalsIgnoreCase("NAME"))
                total = total | 0x01;
            if (type.equalsIgnoreCase("POSTCODE"))
                total = total | 0x04;

        }
        return total;
    }

    public List<String> getCustomCreditCardTypes() {
        return customCreditCardTypes;
    }

    /**
     * Same scheme for card types: each of the eight recognized names sets its own bit, from 0x01
     * for the first one checked up to 0x80 for the last, so all fit in the low byte. Names must
     * match entirely, spaces included, ignoring case; a list holding the first and sixth checked
     * names in any case yields 0x01 | 0x20 = 0x21 (33).
     */
    public int getCustomCreditCardTypesEnum() {
        int total = 0;
        // Throws NullPointerException when the list or an element is null, as the optional-fields
        // mask does.
        for (String type : customCreditCardTypes) {
            if (type.equalsIgnoreCase("VISA"))
                total = total | 0x01;
            if (type.equalsIgnoreCase("MASTERCARD"))
                total = total | 0x02;
            if (type.equalsIgnoreCase("AMERICAN EXPRESS"))
                total = total | 0x04;
            if (type.equalsIgnoreCase("JCB"))
                total = total | 0x08;
            if (type.equalsIgnoreCase("DINERS CLUB"))
                total = total | 0x10;
            if (type.equalsIgnoreCase("MAESTRO"))
                total = total | 0x20;
            if (type.equalsIgnoreCase("MCDEBIT"))
                total = total | 0x40;
            if (type.equalsIgnoreCase("DELTA"))
                total = total | 0x80;
        }
        return total;
    }

    public Map<String, String> getCreditCardCountries() {
        return creditCardCountries;
    }

    /***
     * @return CreditCardProvider enum according to the configured value.
     * Default value is TalroNo
     */
    public Utility.CreditCardProvider getCreditCardProvider() {
        // TalroNo stays the result whenever valueOf throws. That happens for a null setting and
        // for any text that is not an exact, case-sensitive constant name.
        Utility.CreditCardProvider value = Utility.CreditCardProvider.TalroNo;
        try {
            value = Utility.CreditCardProvider.valueOf(creditCardProvider);
        } catch (Exception ignored) {
        }
        return value;
    }

    public String getCustomerUnsupportedCreditCardTypeMessage() {
        return customerUnsupportedCreditCardTypeMessage;
    }

    /**
     * Null gives None; otherwise "cv2" or "password" in any case select CV2 or PASSWORD, and any
     * other text, including "" or "CVV", also falls through to None.
     */
    public Utility.CreditCardSecurityType getCreditCardSecurityCheck() {
        return creditCardSecurityCheck == null ? Utility.CreditCardSecurityType.None
                : creditCardSecurityCheck.equalsIgnoreCase(CV2) ? Utility.CreditCardSecurityType.CV2
                : (creditCardSecurityCheck.equalsIgnoreCase(PASSWORD) ? Utility.CreditCardSecurityType.PASSWORD
                : Utility.CreditCardSecurityType.None);
    }

    public boolean isForceDestination() {
        return forceDestination;
    }

    /**
     * Setters replace a value in this object only; other holders of the same instance see the
     * change at once.
     */
    public void setForceDestination(boolean forceDestination) {
        this.forceDestination = forceDestination;
    }

    public boolean isForceDestinationForCreditCard() {
        return forceDestinationForCreditCard;
    }

    public void setForceDestinationForCreditCard(boolean forceDestinationForCreditCard) {
        this.forceDestinationForCreditCard = forceDestinationForCreditCard;
    }

    public String getPrivacyURL() {
        return privacyURL;
    }

    public void setPrivacyURL(String privacyURL) {
        this.privacyURL = privacyURL;
    }

    public String getTermsURL() {
        return termsURL;
    }

    public void setTermsURL(String termsURL) {
        this.termsURL = termsURL;
    }

    public boolean isAllowAddressEdit() {
        return AllowAddressEdit;
    }

    public void setAllowAddressEdit(boolean allowAddressEdit) {
        AllowAddressEdit = allowAddressEdit;
    }

    public Map<String, String> getAirportPickups() {
        return AirportPickups;
    }

    public void setAirportPickups(Map<String, String> airportPickups) {
        AirportPickups = airportPickups;
    }

    public String getReleaseBookingTitle() {
        return ReleaseBookingTitle;
    }

    public void setReleaseBookingTitle(String releaseBookingTitle) {
        ReleaseBookingTitle = releaseBookingTitle;
    }

    public String getPickupMinutesAfterFlightArrival() {
        return PickupMinutesAfterFlightArrival;
    }

    public void setPickupMinutesAfterFlightArrival(String pickupMinutesAfterFlightArrival) {
        PickupMinutesAfterFlightArrival = pickupMinutesAfterFlightArrival;
    }

    public String getSagePreAuthMessageURL() {

        // Both null and the empty string count as unset. The default is written back into the
        // field, so later calls skip the format step, and setting null or "" brings the default
        // back on the next read.
        if (SagePreAuthMessageURL == null || SagePreAuthMessageURL.equals(""))
            SagePreAuthMessageURL = String.format(Locale.UK, DEFAULT_SAGE_PAY_URL, "31392");

        return SagePreAuthMessageURL;
    }

    public void setSagePreAuthMessageURL(String SagePreAuthMessageURL) {
        this.SagePreAuthMessageURL = SagePreAuthMessageURL;
    }

    public boolean isNationalApp() {
        return NationalApp;
    }

    public void setNationalApp(boolean nationalApp) {
        this.NationalApp = nationalApp;
    }

    /**
     * SMS is the default: a null or unrecognized value such as "sms" or "phone" returns SMS, and
     * only "email" and "none", ignoring case, pick the other two.
     */
    public ValidationMethod getValidationMethod() {
        ValidationMethod value = ValidationMethod.SMS;
        if (TelephoneNumberValidationType != null) {
            if (TelephoneNumberValidationType.equalsIgnoreCase("email")) {
                value = ValidationMethod.Email;
            } else if (TelephoneNumberValidationType.equalsIgnoreCase("none")) {
                value = ValidationMethod.None;
            }
        }
        return value;
    }

    public void setLoyaltyEnabled(boolean enabled) {
        this.LoyaltyEnabled = enabled;
    }

    public boolean isLoyaltyEnabled() {
        return LoyaltyEnabled;
    }

    public boolean isLoyaltyGiftingEnabled() {
        return LoyaltyGiftingEnabled;
    }

    public String getDefaultCurrency() {
        return DefaultCurrency;
    }

    public void setDefaultCountry(String Country) {
        this.defaultCountry = Country;
    }

    /**
     * Builds a new list on each call, one CityEntry per name in input order with duplicates kept.
     * A null or empty name list yields an empty list rather than null, and changing the returned
     * list does not touch the stored names.
     */
    public List<CityEntry> getCities() {

        List<CityEntry> cities = new ArrayList<CityEntry>();

        if (NationalAppCitiesList != null && NationalAppCitiesList.size() > 0) {
            for (String city : NationalAppCitiesList) {
                cities.add(new CityEntry(city));
            }
        }

        return cities;
    }

    public AgentCoverage getAgentCoverage() {
        return this.AgentCoverage;
    }

    public void setAgentCoverage(AgentCoverage agentCoverage) {
        AgentCoverage = agentCoverage;
    }

    public String getAndroidDirectionsAPIKey() {
        return this.AndroidDirectionsAPIKey;
    }

    public void setAndroidDirectionsAPIKey(String androidDirectionsAPIKey) {
        AndroidDirectionsAPIKey = androidDirectionsAPIKey;
    }

    public int getMaxDirectETABeforeAverage() {
        return MaxDirectETABeforeAverage;
    }

    public void setMaxDirectETABeforeAverage(int maxDirectETABeforeAverage) {
        MaxDirectETABeforeAverage = maxDirectETABeforeAverage;
    }

    public List<String> getShowBookingQuotes() {
        return ShowBookingQuotes;
    }

    public void setShowBookingQuotes(List<String> showBookingQuotes) {
        ShowBookingQuotes = showBookingQuotes;
    }

    /**
     * Lazily installs a default icon and stores it, so every later call returns that same object
     * until setCentreMarkerIcon replaces it; passing null there makes the next call build a fresh
     * default.
     */
    public Icon getCentreMarkerIcon() {
        if (CentreMarkerIcon == null) {
            CentreMarkerIcon = new Icon();
            CentreMarkerIcon.code = "#0xf1ba";
            CentreMarkerIcon.font = "fontawesome-webfont.ttf";
        }
        return CentreMarkerIcon;
    }

    public void setCentreMarkerIcon(Icon centreMarkerIcon) {
        CentreMarkerIcon = centreMarkerIcon;
    }

    public int getGoogleRouteEtaRadius() {
        return GoogleRouteEtaRadius;
    }

    public void setGoogleRouteEtaRadius(int googleRouteEtaRadius) {
        GoogleRouteEtaRadius = googleRouteEtaRadius;
    }

    public boolean isSkipConfirmBooking() {
        return SkipConfirmBooking;
    }

    public void setSkipConfirmBooking(boolean skipConfirmBooking) {
        SkipConfirmBooking = skipConfirmBooking;
    }

    public boolean isShowBookingCountNotificationEnabled() {
        return ShowBookingCountNotification;
    }

    public void setShowBookingCountNotification(boolean showBookingCountNotification) {
        ShowBookingCountNotification = showBookingCountNotification;
    }

    public boolean isShareJourneyEnabled() {
        return ShareJourneyEnabled;
    }

    public void setShareJourneyEnabled(boolean shareJourneyEnabled) {
        ShareJourneyEnabled = shareJourneyEnabled;
    }

    public boolean isTrackPOBEnabled() {
        return TrackPOBEnabled;
    }

    public void setTrackPOBEnabled(boolean trackPOBEnabled) {
        TrackPOBEnabled = trackPOBEnabled;
    }

    public int getNumberOfVehiclesOnMap() {
        return NumberOfVehiclesOnMap;
    }

    public void setNumberOfVehiclesOnMap(int numberOfVehiclesOnMap) {
        NumberOfVehiclesOnMap = numberOfVehiclesOnMap;
    }

    /**
     * Returns the UseDirectionsAPI flag as is; it is read separately from getAndroidEtaSource, so
     * the two settings can disagree.
     */
    public boolean shouldGetGoogleRoute() {
        return UseDirectionsAPI;
    }

    /**
     * 0 maps to GOOGLE, while 1 and every other value, for example 2 or -1, map to GHOST. With no
     * AndroidETASource key the int stays 0, so the result is GOOGLE.
     */
    public EtaSource getAndroidEtaSource() {

        EtaSource source;

        switch (AndroidEtaSource) {
            case 0:
                source = EtaSource.GOOGLE;
                break;
            case 1:
                source = EtaSource.GHOST;
                break;
            default:
                source = EtaSource.GHOST;
        }

        return source;
    }

    /**
     * Returns UseGeocodeSDKAndroid unchanged, false when the key is absent.
     */
    public boolean shouldUseGeocoder() {
        return UseGeocodeSDKAndroid;
    }

    public enum EtaSource {
        GOOGLE,
        GHOST
    }

    /**
     * Result of getValidationMethod; None is chosen only by the text "none".
     */
    public enum ValidationMethod {None, SMS, Email}

    ;

    /**
     * One entry of the vehicleSpecifications list. It is a non-static inner class, so each
     * instance is bound to an enclosing TranslatedSettings. The "colour" key fills color and "id"
     * fills vehicleSpecificationId, and the int fields stay 0 when their keys are missing.
     */
    public class VehicleSpecifications {

        @SerializedName("name")
        String name;

        @SerializedName("display")
        String display;

        @SerializedName("colour")
        String color;

        @SerializedName("passengerCount")
        int passengerCount;

        @SerializedName("position")
        int position;

        @SerializedName("id")
        int vehicleSpecificationId;

        public String getName() {
            return name;
        }

        public int getPassengerCount() {
            return passengerCount;
        }

        public int getVehicleSpecificationId() {
            return vehicleSpecificationId;
        }

        public String getColor() {
            return color;
        }

        public int getPosition() {
            return position;
        }

    }

}
