/*
 * Gathers static helpers used across the app. They cover card-number classification and masking,
 * server date parsing and friendly display, address lines by country, image loading through Glide
 * and a lazily built Picasso client, payment SDK setup, and small device, intent and string
 * helpers. Card checks flow from luhnCheck, which packs one brand flag and one validity flag into
 * an int, to getCustomCreditCardTypeCode, which strips the validity flags to find the brand code.
 * The display date helpers go through parseServerDate and its millisecond layout, and
 * getFriendlyDate chains getFriendlyDayReference and daysBetween to pick a label. Image loads
 * funnel into the eight-argument LoadImageFromWeb, which reads per-preference size, colour and
 * gravity overrides from app resources before building the image URI. Static state includes lazily
 * filled lookup maps, the Picasso client and a response cache created at class load, so the
 * application context must exist before Utility is first touched.
 */
package com.ralvirex.premiumapp3.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.feed.ImagePreference;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment;
import com.ralvirex.premiumapp3.ui.transformations.CropCircleTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.SphericalUtil;
import com.talrono.Judo;
import com.talrono.JudoOptions;
import com.talrono.RegisterCardActivity;
import com.talrono.shield.JudoShield;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.IteratorUtils;
import org.json.JSONObject;

/**
 * A common class for functions that may be used throughout the codebase.
 */
public class Utility {


    // region constants
    public static final String DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * Same layout with an RFC 822 zone offset such as +0000 appended, used when formatting or
     * parsing zone-aware timestamps.
     */
    public static final String DATE_FORMAT_STRING_WITH_TIMEZONE = "yyyy-MM-dd HH:mm:ss.SSSZ";
    private static final String SPACE = " ";

    public static final String SHARE_HOST_URL = "http://share.example/";

    /**
     * Short brand codes returned by getCustomCreditCardTypeCode; the *_VALUE strings below give
     * longer display names for the same brands.
     */
    public static final String CUSTOM_CREDIT_CARD_TYPE_VISA_CODE = "VISA";
    public static final String CUSTOM_CREDIT_CARD_TYPE_MASTERCARD_CODE = "MC";
    public static final String CUSTOM_CREDIT_CARD_TYPE_AMEX_CODE = "AMEX";
    public static final String CUSTOM_CREDIT_CARD_TYPE_JCB_CODE = "JCB";
    public static final String CUSTOM_CREDIT_CARD_TYPE_DINERS_CODE = "DINERS CLUB";
    public static final String CUSTOM_CREDIT_CARD_TYPE_MAESTRO_CODE = "MAESTRO";
    public static final String CUSTOM_CREDIT_CARD_TYPE_MCDEBIT_CODE = "MCDEBIT";
    public static final String CUSTOM_CREDIT_CARD_TYPE_DELTA_CODE = "DELTA";

    public static final String CUSTOM_CREDIT_CARD_TYPE_VISA_VALUE = "VISA";
    public static final String CUSTOM_CREDIT_CARD_TYPE_MASTERCARD_VALUE = "MASTERCARD";
    public static final String CUSTOM_CREDIT_CARD_TYPE_AMEX_VALUE = "AMERICAN EXPRESS";
    public static final String CUSTOM_CREDIT_CARD_TYPE_JCB_VALUE = "JCB";
    public static final String CUSTOM_CREDIT_CARD_TYPE_DINERS_VALUE = "DINERS CLUB";
    public static final String CUSTOM_CREDIT_CARD_TYPE_MAESTRO_VALUE = "MAESTRO";
    public static final String CUSTOM_CREDIT_CARD_TYPE_MCDEBIT_VALUE = "MCDEBIT";
    public static final String CUSTOM_CREDIT_CARD_TYPE_DELTA_VALUE = "DELTA";

    /**
     * Powers of two, one per card holder field, so several can be combined with | into one mask;
     * the *_VALUE strings below are the matching text names.
     */
    public static final int CUSTOM_CREDIT_CARD_FIELDS_NAME = 0x0001;
    public static final int CUSTOM_CREDIT_CARD_FIELDS_ADDRESS = 0x0002;
    public static final int CUSTOM_CREDIT_CARD_FIELDS_POSTCODE = 0x0004;
    public static final int CUSTOM_CREDIT_CARD_FIELDS_COUNTRY = 0x0008;
    public static final int CUSTOM_CREDIT_CARD_FIELDS_ID_NUMBER = 0x0010;

    public static final String CUSTOM_CREDIT_CARD_FIELDS_NAME_VALUE = "NAME";
    public static final String CUSTOM_CREDIT_CARD_FIELDS_ADDRESS_VALUE = "ADDRESS";
    public static final String CUSTOM_CREDIT_CARD_FIELDS_POSTCODE_VALUE = "POSTCODE";
    public static final String CUSTOM_CREDIT_CARD_FIELDS_COUNTRY_VALUE = "COUNTRY";
    public static final String CUSTOM_CREDIT_CARD_FIELDS_ID_NUMBER_VALUE = "IDNUMBER";

    /**
     * Lookup from a single brand flag to its short code, filled on the first call to
     * getCustomCreditCardTypeCode rather than at class load.
     */
    private static final SparseArray<String> CUSTOM_CARD_TYPE_NAME_MAP = new SparseArray();

    /**
     * Brand flags occupy the low byte and the validity flags sit at 0x0100 and 0x0200, so
     * luhnCheck can OR one brand with one validity result; UNKNOWN is zero, meaning no bit set.
     */
    public static final int CUSTOM_CREDIT_CARD_TYPE_VISA=0x0001;
    public static final int CUSTOM_CREDIT_CARD_TYPE_MASTERCARD=0x0002;
    public static final int CUSTOM_CREDIT_CARD_TYPE_AMEX=0x0004;
    public static final int CUSTOM_CREDIT_CARD_TYPE_JCB=0x0008;
    public static final int CUSTOM_CREDIT_CARD_TYPE_DINERS=0x0010;
    public static final int CUSTOM_CREDIT_CARD_TYPE_MAESTRO=0x0020;
    public static final int CUSTOM_CREDIT_CARD_TYPE_MCDEBIT=0x0040;
    public static final int CUSTOM_CREDIT_CARD_TYPE_DELTA=0x0080;
    public static final int CUSTOM_CREDIT_CARD_INVALID_NUMBER=0x0100;
    public static final int CUSTOM_CREDIT_CARD_VALID_NUMBER=0x0200;
    public static final int CUSTOM_CREDIT_CARD_TYPE_UNKNOWN=0x0000;

    /**
     * Maps a luhnCheck result to the brand's short code, or "" when no single known brand bit
     * remains. For example 0x0201 (Visa plus valid) loses 0x0200 in the second subtraction,
     * leaving 0x0001, which maps to "VISA".
     */
    public static String getCustomCreditCardTypeCode(int customCreditCardType) {
        String retVal = "";
        int newCustomCreditCardType = customCreditCardType;
        //We are not interested in the valid and invalid flags at this point
        newCustomCreditCardType = newCustomCreditCardType - (newCustomCreditCardType & CUSTOM_CREDIT_CARD_INVALID_NUMBER);
        newCustomCreditCardType = newCustomCreditCardType - (newCustomCreditCardType & CUSTOM_CREDIT_CARD_VALID_NUMBER);

        // Filled only while empty, so later calls reuse the same entries.
        if (CUSTOM_CARD_TYPE_NAME_MAP.size() == 0) {
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_VISA, CUSTOM_CREDIT_CARD_TYPE_VISA_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_MASTERCARD,CUSTOM_CREDIT_CARD_TYPE_MASTERCARD_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_AMEX,CUSTOM_CREDIT_CARD_TYPE_AMEX_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_JCB,CUSTOM_CREDIT_CARD_TYPE_JCB_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_DINERS,CUSTOM_CREDIT_CARD_TYPE_DINERS_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_MAESTRO,CUSTOM_CREDIT_CARD_TYPE_MAESTRO_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_MCDEBIT,CUSTOM_CREDIT_CARD_TYPE_MCDEBIT_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_DELTA,CUSTOM_CREDIT_CARD_TYPE_DELTA_CODE);
        }

        // A value carrying two brand bits, such as 0x0003, is not a key and falls back to the
        // default "".
        retVal = CUSTOM_CARD_TYPE_NAME_MAP.get(newCustomCreditCardType, "");

        return retVal;
    }

	/**
	 * Opens the payment SDK's card registration screen with the id from settings, the user name as
	 * consumer reference and the profile phone number. The result comes back to the fragment's
	 * onActivityResult with request code 100, so that handler must check for 100.
	 */
	public static void judoAddCard(BaseFragment fragmentContext) {

        final String judoId = Settings.getInstance().getJudoId();
        final String consumerReference = UserProfile.getInstance().getUserName(); // Consumer Reference

        // Setup intent
        final Intent intent = new Intent(fragmentContext.getContext(), RegisterCardActivity.class);
        intent.putExtra("TalroNo-options", new JudoOptions.Builder()
                .setJudoId(judoId)
                .setConsumerRef(consumerReference)
                .setMobileNumber(UserProfile.getInstance().getTelephoneNumber())
                .build());

        fragmentContext.startActivityForResult(intent, 100);

	}

    /**
     * Cancels the notifications this app has posted; other apps' notifications are not touched.
     */
    public static void clearOutstandingNotifications(Context context) {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancelAll();
    }

    /**
     * True exactly when MapViewActivity reports the app as not visible.
     */
    public static boolean shouldShowNotication() {
        return (!MapViewActivity.isAppVisible());
    }

    /**
     * Null-aware equality: two nulls count as equal, one null against a non-null string is
     * unequal, otherwise the contents are compared case-sensitively.
     */
    public static boolean compareString(String string1, String string2) {
        boolean retVal = true;
        if ((string1 != null) && (string2 != null)) {
            retVal = string1.contentEquals(string2);
        }
        else if (string2 != null) retVal = false;
        else if (string1 != null) retVal = false;
        return retVal;
    }

    /**
     * Appends each argument as its own path segment after the service and method segments, in the
     * order resource name, dpi, width, height, gravity name and colour; the Integer and Gravity
     * arguments are dereferenced, so they must not be null.
     */
    private static String getCDNUri(ImagePreference resource, Integer dpi, Integer width, Integer height, Gravity gravity, String colour) {

        Uri.Builder builder = new Uri.Builder();
        Uri uri = builder.scheme("https")
                .encodedAuthority("api.example")
                .appendPath("")
                .appendPath("TaxiProApi.svc")
                .appendPath("GetImageForPreferenceName")
                .appendPath("TEMPLATE_ID_PLACEHOLDER")
                .appendPath("CUSTOMER_CODE_PLACEHOLDER")
                .appendPath(resource.name)
                .appendPath(dpi.toString())
                .appendPath(width.toString())
                .appendPath(height.toString())
                .appendPath(gravity.name())
                .appendPath(colour)
                .build();

        return uri.toString();
    }

    /**
     * Same host and service as getCDNUri, but the method segment is GetDriverImageForBooking and
     * the booking id is the final segment.
     */
    public static String getCDNUriForDriver(String bookingId) {
        Uri.Builder builder = new Uri.Builder();

        Uri turi = builder.scheme("https")
                .encodedAuthority("api.example")
                .appendPath("")
                .appendPath("TaxiProApi.svc")
                .appendPath("GetDriverImageForBooking")
                .appendPath("TEMPLATE_ID_PLACEHOLDER")
                .appendPath("CUSTOMER_CODE_PLACEHOLDER")
                .appendPath(bookingId)
                .build();

        return turi.toString();
    }

    /**
     * Shortcut that fills in the https scheme, API host and service segments, so only the method
     * name varies.
     */
    public static String getUri(String api) {
        return getUri("https", "api.example", "", "TaxiProApi.svc", api);

    }

    /**
     * Each path argument becomes one encoded segment, while encodedAuthority takes the host as
     * already encoded, so it must not contain characters that need escaping.
     */
    public static String getUri(String http_scheme, String http_target, String path1, String path2, String api) {
        Uri.Builder builder = new Uri.Builder();

        Uri uri = builder.scheme(http_scheme)
                .encodedAuthority(http_target)
                .appendPath(path1)
                .appendPath(path2)
                .appendPath(api)
                .build();

        return uri.toString();
    }

    /**
     * Walks every field declared on android.Manifest.permission by reflection and writes a
     * uses-permission line for each into a builder, starting a fresh builder whenever the text
     * passes 1000 characters.
     */
    public static void getDeclaredPermissions() {
        StringBuilder sb = new StringBuilder();

        sb.append(" \n");
        for (java.lang.reflect.Field f : android.Manifest.permission.class.getDeclaredFields()) {
            sb.append("<uses-permission android:name=\"android.permission."+f.getName()+"\"/>");
            sb.append("\n");
            if (sb.length() > 1000) {
                sb = new StringBuilder();
            }
        }
    }



    /**
     * Does nothing for a null view; otherwise asks the input method manager to close the soft
     * keyboard attached to the view's window.
     */
    public static void hideKeyboard(View view) {

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Focus is requested first because the input method shows the keyboard for a focused view;
     * SHOW_IMPLICIT lets the system decline when the user has not explicitly asked for it.
     */
    public static void showKeyboard(View view) {

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Wall-clock milliseconds, paired with stopWatchStop; a change to the device clock in between
     * skews the elapsed value and can even make it negative.
     */
    @SuppressLint("TTNonMonotonicTime")
    public static long stopWatchStart() {
        return System.currentTimeMillis();
    }

    /**
     * Milliseconds since a value from stopWatchStart, e.g. a start of 1000 read at 1250 gives 250.
     */
    @SuppressLint("TTNonMonotonicTime")
    public static long stopWatchStop(long startTime) {
        long endTime = System.currentTimeMillis();
        long elapsed = endTime - startTime;
        return elapsed;
    }

    /**
     * Drops the first character whatever it is, so "0123" becomes "123" but "+123" also loses its
     * plus sign; null and empty strings come back unchanged.
     */
    public static String getTelephoneNumberSupressLeadingZero() throws SecurityException {
        String number = getTelephoneNumber();
        if (number != null) {
            if (number.length() > 0) {
                number = number.substring(1, number.length());
            }
        }

        return number;
    }

    public static String getTelephoneNumber() throws SecurityException {
        TelephonyManager tMgr = (TelephonyManager) ApplicationInstance.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = tMgr.getLine1Number();
        Debug.info("returning telephone number: " + phoneNumber);

        return phoneNumber;
    }

    /**
     * Builds a four-digit PIN from four independent SecureRandom digits 0-9, keeping leading
     * zeros, so "0472" is possible and there are 10,000 outcomes.
     */
    public static String getAutoGeneratedPINCode()
    {
        SecureRandom randomGenerator = new SecureRandom();
        String outputPin = "";
        for(int i = 0; i < 4; i++)
        {
            outputPin = outputPin + (Integer.valueOf(randomGenerator.nextInt(10))).toString();
        }
        return outputPin;
    }

    /**
     * Null and empty input fail before the pattern runs; matches() needs the whole sequence to fit
     * the platform email pattern, not just a part of it.
     */
    final public static boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Ties return the shared value; the long overloads below behave the same for long arguments.
     */
    public static int maxValue(int x, int y) { return (x <= y) ? y : x;  }
    public static int minValue(int x, int y) { return (x >= y) ? y : x;  }
    public static long maxValue(long x, long y) { return (x <= y) ? y : x;  }
    public static long minValue(long x, long y) { return (x >= y) ? y : x;  }

    /**
     * Collects device account names that match the email pattern, in account order and without
     * duplicates. The limit is checked only after a matching account, so a limit of 0 or less
     * still returns the first match.
     */
    public static List<String> getEmailAccounts(int maxAddresses) {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(ApplicationInstance.getContext()).getAccounts();
        List<String> retVal = new ArrayList();
        String possibleEmail = "";
        int addresscount = 0;
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                possibleEmail = account.name;
                Debug.info("possible email: " + possibleEmail);
                if (!retVal.contains(possibleEmail)) {
                    addresscount++;
                    retVal.add(possibleEmail);
                }
                // Checked after every matching name, including a duplicate, so the loop stops as
                // soon as the count of distinct addresses reaches the limit.
                if (addresscount >= maxAddresses) break;
            }
        }
        return retVal;
    }


    /**
     * Returns the first address line, or null for a null address.
     */
    public static String getFormatAddressLineAsString(Address address){
        String retval = null;
        if (address != null)  {

            retval = address.getAddressLine(0);
        }

        return retval;
    }
    public static String getFormatAddressAsString(Address address){
        String retval = null;
        if (address != null)  {

            // Joins the first two address lines with a comma and a line break.
            retval = address.getAddressLine(0) + "," + "\n" + address.getAddressLine(1);
        }

        return retval;
    }

    /**
     * Fetches the booking's driver image through Glide at its original size, crops it to a circle
     * and hands the bitmap to the callback rather than placing it in the view, which only supplies
     * the context. Nothing happens for a null view, and a null booking id throws when it is turned
     * into text.
     */
    public static void loadDriverImageData(ImageView imageView, Integer bookingId, ImageLoadInterface imageLoadInterface) {

        if (imageView != null) {
            Context context = imageView.getContext();

            String uri = getCDNUriForDriver(bookingId.toString());

            // Custom target whose lifecycle calls Glide drives; only onLoadFailed and
            // onResourceReady reach the caller's callback.
            Target<Bitmap> loadTarget = new Target<Bitmap>() {

                @Override
                public void onStart() {
                    Debug.info();
                }

                @Override
                public void onStop() {
                    Debug.info();

                }

                @Override
                public void onDestroy() {
                    Debug.info();

                }

                @Override
                public void onLoadStarted(Drawable drawable) {
                    Debug.info();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Debug.info();
                    imageLoadInterface.onFailure();
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                    Debug.info();
                }

                @Override
                public void getSize(SizeReadyCallback cb) {
                    Debug.info();
                    // SIZE_ORIGINAL asks Glide not to downsample, so the bitmap keeps the server's
                    // dimensions before the circle crop.
                    cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                }

                @Override
                public void setRequest(Request request) {
                    Debug.info();
                }

                @Override
                public Request getRequest() {
                    Debug.info();
                    return null;
                }

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                    Debug.info();
                    imageLoadInterface.onSuccess(bitmap);
                }

            };

            Glide.with(context)
                    .load(uri)
                    .asBitmap()
                    .transform(new CropCircleTransformation(imageView.getContext()))
                    .into(loadTarget);
        }
    }

    /**
     * Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217; the
     * symbol depends on the default locale, so "USD" may show as "$" or "US$".
     */
    public static String getCurrencySymbol(String currencyCode)
    {
        Currency currency = Currency.getInstance(currencyCode);
        return currency.getSymbol();
    }

    /**
     * Current local time as year.month.day and 24-hour hours:minutes:seconds; the fixed UK locale
     * keeps the digits and separators the same whatever the device language.
     */
    public static String getTimeStamp() {
        final Date dNow = new Date();
        final SimpleDateFormat ft =
                new SimpleDateFormat ("yyyy.MM.dd HH:mm:ss",Locale.UK);
        return ft.format(dNow);
    }


    /**
     * Parses the server's millisecond layout in the device time zone and returns null instead of
     * throwing when the text does not fit; the display helpers below treat that null as bad input.
     */
    public static Date parseServerDate(String dateTimeStr)  {
        SimpleDateFormat ft =
                new SimpleDateFormat (DATE_FORMAT_STRING,Locale.UK);
        Date returnVal = null;
        try {
            returnVal = ft.parse(dateTimeStr);
        }
        catch (ParseException ex)
        {
        }
        return returnVal;
    }

    /**
     * Buckets for a date's whole-day distance from today, used by getFriendlyDate to pick a label.
     */
    enum DateStatus{YESTERDAY,TODAY,TOMORROW,PAST,WITHIN_7_DAYS,BEYOND_7_DAYS};
    /**
     * Classifies the parsed date by daysBetween today and it: 0 is TODAY, 1 TOMORROW, -1
     * YESTERDAY, below -1 PAST, 2 to 6 WITHIN_7_DAYS and 7 or more BEYOND_7_DAYS. An unparsable
     * string yields null.
     */
    private static DateStatus getFriendlyDayReference(String dateTimeStr)  {

        GregorianCalendar gc = new GregorianCalendar();
        Calendar calendar = Calendar.getInstance();

        DateStatus currentDateStatus = null;

        // Offsets are measured from today = 0, so tomorrow and yesterday are +1 and -1.
        int today = 0;
        int tomorrow = today + 1;
        int yesterday = today - 1;

        Date date = Utility.parseServerDate(dateTimeStr);

        if (date != null) {
            calendar.setTime(date);
            int parsedDayOffset = daysBetween(gc, calendar);

            if (parsedDayOffset == today) {
                currentDateStatus = DateStatus.TODAY;
            }
            else if (parsedDayOffset == tomorrow) {
                currentDateStatus = DateStatus.TOMORROW;
            }
            else if (parsedDayOffset == yesterday) {
                currentDateStatus = DateStatus.YESTERDAY;
            }
            else if (parsedDayOffset < yesterday) {
                currentDateStatus = DateStatus.PAST;
            }
            else {
                // Only offsets of 2 or more reach here, so this splits 2-6 from 7 and beyond; a
                // date exactly 7 days ahead is BEYOND_7_DAYS.
                if (parsedDayOffset - today < 7) {
                    currentDateStatus = DateStatus.WITHIN_7_DAYS;
                }
                else {
                    currentDateStatus = DateStatus.BEYOND_7_DAYS;
                }
            }
        }
        return currentDateStatus;
    }


    /** Whole calendar days from the day of one date to the day of another; tomorrow is 1. */
    public static int daysBetween(Calendar from, Calendar to) {
        // Clones keep the caller's calendars untouched while the time fields are zeroed to
        // midnight.
        Calendar a = (Calendar) from.clone();
        Calendar b = (Calendar) to.clone();
        for (Calendar c : new Calendar[]{a, b}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Rounding rather than truncating absorbs a 23- or 25-hour day at a daylight-saving
        // change: a 23-hour gap is about 0.958 days and still rounds to 1.
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Looks the string up through the application context, so it follows the app's current locale
     * resources.
     */
    public static String getResouceString(int resouceId){
        return ApplicationInstance.getContext().getString(resouceId);
    }

    /**
     * Builds the label from getFriendlyDayReference: the three nearest days get a leading space,
     * the localized day word and the short time; 2 to 6 days ahead get weekday and time; past or
     * farther dates get short date and time. An unparsable string gives a null reference, and a
     * switch on null throws NullPointerException.
     */
    public static String getFriendlyDate(String dateTimeStr)  {
        String retVal = null;

        switch (getFriendlyDayReference(dateTimeStr)) {
            case YESTERDAY:
                retVal = SPACE + getResouceString(R.string.booking_tag_yesterday)  + SPACE + Utility.get24HourTimeFromDate(dateTimeStr);
                break;
            case TODAY:
                retVal =SPACE + getResouceString(R.string.booking_tag_today)  + SPACE + Utility.get24HourTimeFromDate(dateTimeStr);
                break;
            case TOMORROW:
                retVal =SPACE + getResouceString(R.string.booking_tag_tomorrow)  + SPACE + Utility.get24HourTimeFromDate(dateTimeStr);
                break;
            case WITHIN_7_DAYS:
                retVal = Utility.getUIDayTime(dateTimeStr);
                break;
            case PAST:
            case BEYOND_7_DAYS:
                retVal = Utility.getStandardUIFormatedDateTime(dateTimeStr);
                break;
        }

        return retVal;
    }

    /**
     * Epoch milliseconds of the parsed server date, or -1 when it does not parse, so dates can be
     * compared as numbers.
     */
    public static long getDateAsNumber(String dateTimeStr)  {
        long dateAsNumber = -1;
        SimpleDateFormat ft = new SimpleDateFormat (DATE_FORMAT_STRING);
        Date date = Utility.parseServerDate(dateTimeStr);
        if (date != null) {
            dateAsNumber = date.getTime();
        }
        return dateAsNumber;
    }

    /**
     * Weekday name from the default locale's symbols, indexed by DAY_OF_WEEK, which runs from 1
     * for Sunday and matches the array whose slot 0 is empty; the time part comes from
     * get24HourTimeFromDate.
     */
    public static String getUIDayTime(String dateTimeStr)  {
        String retVal = null;
        Date date = Utility.parseServerDate(dateTimeStr);
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            retVal = DateFormatSymbols.getInstance().getWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
        }
        return retVal + " @ " + Utility.get24HourTimeFromDate(dateTimeStr);
    }

    /**
     * Default-locale short date and short time joined by " @ ", or null when the string does not
     * parse.
     */
    public static String getStandardUIFormatedDateTime(String dateTimeStr)  {
        String retVal = null;
        Date date = Utility.parseServerDate(dateTimeStr);
        if (date != null) {
            retVal=DateFormat.getDateInstance(DateFormat.SHORT).format(date) + " @ " + DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
        }
        return retVal;
    }

    /**
     * Medium-style date without time in the default locale; null when parsing fails.
     */
    public static String getMediumFormattedDate(String dateTimeStr)
    {
        String value=null;
        Date date = Utility.parseServerDate(dateTimeStr);
        if(date != null) {
            value = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
        }
        return value;
    }

    /**
     * Takes characters 2 and 3 of the MMYY expiry and prefixes "20", giving a four-digit year in
     * the 2000s; text shorter than four characters throws StringIndexOutOfBoundsException.
     */
    public static String getYearFromJudoEndDate(String enddate){

//        Format is 0119

        //Get the last two digits of the year
        return "20" + enddate.substring(2,4);
    }

    /**
     * First two characters of the MMYY expiry, kept as text so a leading zero survives.
     */
    public static String getMonthFromJudoEndDate(String enddate){

//        Format is 0119

        //Get the first two digits of the month
        return enddate.substring(0,2);
    }


    /**
     * Inverse of parseServerDate: formats in the server layout with the UK locale in the device
     * time zone.
     */
    public static String getFormattedDateFromDateObject(Date dateobject) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING, Locale.UK);
        String retVal = dateFormat.format(dateobject);
         return retVal;
    }


    /**
     * Same as getFormattedDateFromDateObject plus the zone offset, so the text parses back through
     * getDateFromString with includeTimeZone set.
     */
    public static String getFormattedDateFromDateObjectWithTimezone(Date dateobject) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING_WITH_TIMEZONE, Locale.UK);
        String retVal = dateFormat.format(dateobject);
        return retVal;
    }

    /**
     * Strips everything but digits from the supplied tail, then masks it. Type 8 equals
     * CUSTOM_CREDIT_CARD_TYPE_JCB and gets a single masked group; any other value gets three, so
     * "12-34" becomes "**** **** **** 1234".
     */
    public static String getCreditCardLastFour(int customCreditCardType, String lastFourDigits) {
        final StringBuilder builder = new StringBuilder();
        String last4 = lastFourDigits.replaceAll("[^0-9]", "");

        if (customCreditCardType == 8)
        {
            builder.append("**** " + last4);
        }
        else {
            builder.append("**** **** **** " + last4);
        }
        return builder.toString();
    }

    /**
     * Current time in the zone-aware server layout with the device's own offset.
     */
    public static String getCurrentFormattedDate() {

        final Date dNow = new Date();
        final SimpleDateFormat ft =
                new SimpleDateFormat (DATE_FORMAT_STRING_WITH_TIMEZONE,Locale.UK);
        return ft.format(dNow);
    }

    /**
     * Default-locale short date only; null when parsing fails.
     */
    public static String getFormattedDate(String dateTimeStr)  {

        DateFormat dateFormat2 = DateFormat.getDateInstance(DateFormat.SHORT);
        String retVal = null;
        Date date = Utility.parseServerDate(dateTimeStr);
        if (date != null) {
            retVal = dateFormat2.format(date);
        }
        return retVal;
    }

    /**
     * Uses the default locale's short time style, so the clock is 24-hour only where that locale
     * uses it, e.g. 9:05 PM in a US locale; null when parsing fails.
     */
    public static String get24HourTimeFromDate(String dateTimeStr)  {
        DateFormat dateFormat2 = DateFormat.getTimeInstance(DateFormat.SHORT);
        String retVal = null;
        Date date = Utility.parseServerDate(dateTimeStr);
        if (date != null) {
            retVal = dateFormat2.format(date);
        }
        return retVal;
    }

    /**
     * Same as the three-argument form without the plus sign.
     */
    public static String getFormattedPrice(String currencyCode, float price){
        return getFormattedPrice(currencyCode, price, false);
    }

    /**
     * Uses the default locale's currency layout with the given currency. The plus sign is added
     * only for strictly positive prices when showPlus is set, so 0 and negatives never get it; in
     * a UK locale ("GBP", 12.5f, true) gives "+£12.50".
     */
    public static String getFormattedPrice(String currencyCode, float price, boolean showPlus) {
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        nf.setCurrency(Currency.getInstance(currencyCode));
        return (new StringBuilder().append((showPlus==true && price > 0)?"+":"").append(nf.format(price))).toString();
    }

    public static String getCurrencySymbol() {
        // Symbol for the default currency held in the translated settings, whose result is
        // dereferenced, so those settings must already be loaded.
        Currency logged_currency = Currency.getInstance(Settings.getInstance().getTranslatedSettings().getDefaultCurrency());
        return logged_currency.getSymbol();
    }

    /**
     * Copies each key and its value reference into a HashMap; nested bundles and arrays stay
     * shared with the original bundle.
     */
    public static Map<String, Object> bundletoMap(Bundle incommingBundle){

        Map<String, Object> customArray = new HashMap<String, Object>();
        for (String key : incommingBundle.keySet())
        {
            customArray.put(key, incommingBundle.get(key));
        }
        return customArray;
    }

    public static boolean hasHouseNumber(String streetAddress){
        boolean retVal = false;
        return retVal;
    }

    /**
     * Two alternatives: group 1 is a leading number such as "12a" or "12-14" followed by a space
     * and text with no commas or digits; group 2 is a trailing number after a space or # in text
     * with no commas. A match sets only one of the two groups.
     */
    public static final String HOUSE_NUMBER_REGEX = "^([0-9]+[a-zA-Z]?(?:-[0-9]+[a-zA-Z]?)?) [^,0-9]+$|^[^,]+[ #]([0-9]+[a-zA-Z]*?[0-9]*(?:-[0-9]+[a-zA-Z]?[0-9]*)?)$";
    /**
     * Returns whichever group matched: "12a Rd" gives "12a" from group 1 and "Rd 5 #20-30" gives
     * "20-30" from group 2; no match gives null.
     */
    public static String getHouseNumber(String streetAddress){

        Pattern houseNumberRegExp = Pattern.compile(HOUSE_NUMBER_REGEX);

        Matcher matches = houseNumberRegExp.matcher(streetAddress);
        String houseNumber = null;
        if (matches.find()){
            if (matches.group(1) == null) {
                houseNumber = matches.group(2);
            }
            else {
                houseNumber = matches.group(1);
            }
        }

        return houseNumber;
    }

    /**
     * Returns a matcher that has not searched yet; callers must call find before reading groups.
     */
    public static Matcher getHouseNumberMatches(String streetAddress){

        Pattern houseNumberRegExp = Pattern.compile(HOUSE_NUMBER_REGEX);

        Matcher matches = houseNumberRegExp.matcher(streetAddress);
        return matches;
    }


    /**
     * Stops at the first digit; null or empty input gives false.
     */
    public static final boolean containsDigit(String s) {
        boolean containsDigit = false;

        if (s != null && !s.isEmpty()) {
            for (char c : s.toCharArray()) {
                containsDigit = Character.isDigit(c);
                if (containsDigit) {
                    break;
                }
            }
        }

        return containsDigit;
    }

    /**
     * Start and exclusive end of the house number; both stay 0 when nothing matched.
     */
    public static class FirstAndLastResult {
        public int firstDigitIndex;
        public int lastDigitIndex;
    }
    /**
     * Uses the house-number pattern rather than a raw digit scan, so "12a Rd" yields first 0 and
     * last 3, the end being exclusive.
     */
    public static final FirstAndLastResult findFirstAndLastDigit(String s) {
        FirstAndLastResult firstAndLastResult = new FirstAndLastResult();
        Matcher matches = Utility.getHouseNumberMatches(s);
        if (matches.find()) {
            // An alternative that did not take part in the match reports start -1, which tells the
            // two forms apart.
            if (matches.start(1) >= 0) {
                //House number at the start of the address
                firstAndLastResult.firstDigitIndex = matches.start(1);
                firstAndLastResult.lastDigitIndex = matches.end(1);
            } else if (matches.start(2) >= 0) {
                //House number at the end of the address (after a space or #)
                firstAndLastResult.firstDigitIndex = matches.start(2);
                firstAndLastResult.lastDigitIndex = matches.end(2);
            }
        }

        return firstAndLastResult;
    }

    /**
     * Index of the first digit character, or -1 when there is none or the input is null or empty.
     */
    public static final int findFirstDigit(String s) {
        int firstDigitIndex = -1;

        if (s != null && !s.isEmpty()) {
            for (int x = 0; x < s.length(); x++) {
                if (Character.isDigit(s.charAt(x))) {
                    firstDigitIndex = x;
                    break;
                }
            }
        }

        return firstDigitIndex;
    }

    /**
     * Scans the whole string keeping the latest digit index, so "A12b3" gives 4; -1 when there is
     * none.
     */
    public static final int findLastDigit(String s) {
        int lastDigitIndex = -1;

        if (s != null && !s.isEmpty()) {
            for (int x = 0; x < s.length(); x++) {
                if (Character.isDigit(s.charAt(x))) {
                    lastDigitIndex = x;
                }
            }
        }

        return lastDigitIndex;
    }

    /**
     * True when the text box content begins with a space.
     */
    public static final boolean containsSpaceAsFirstCharacter(CustomAutoCompleteTextView textEdit){
        boolean returnValue = false;

        String editboxText = textEdit.getText().toString();

        if (editboxText.startsWith(" ")){
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Returns the text with a space prepended; the text box itself is left unchanged.
     */
    public static final String addSpaceAsFirstCharacter(CustomAutoCompleteTextView textEdit){

        String editboxText = textEdit.getText().toString();
        editboxText = " " + editboxText;

        return editboxText;
    }

    /**
     * Offsets the centre by radius times √2 toward 225° and 45°, the corners of a square whose
     * inscribed circle has the given radius; a 1000 m radius puts each corner about 1414 m away.
     */
    public static LatLngBounds convertCenterAndRadiusToBounds(LatLng center, double radius) {
        LatLng southwest = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 225);
        LatLng northeast = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 45);
        return new LatLngBounds(southwest, northeast);
    }

    /**
     * Distance from the centre to the north-east corner, a half-diagonal; bounds built from a 1000
     * m radius by convertCenterAndRadiusToBounds give about 1414 m.
     */
    public static double getRadiusFromVisibleRegion(LatLngBounds latLngBounds) {
        return SphericalUtil.computeDistanceBetween(latLngBounds.getCenter(), latLngBounds.northeast);
    }

    /**
     * MD5 of the text's bytes in the platform default charset, as 32 lowercase hex characters;
     * null if the runtime lacks MD5.
     */
    public static String getMD5String(String string){

        String returnString = null;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte[] hash = digest.digest();
            StringBuilder hexValue = new StringBuilder();

            for (int i = 0; i < hash.length; i++) {
                // %02x prints a negative byte as its unsigned value, so 0xAB gives "ab", and pads
                // small values, so 0x05 gives "05".
                hexValue.append(String.format("%02x", hash[i]));
            }
            returnString = hexValue.toString();
        }
        catch (NoSuchAlgorithmException ex)
        {
        }
        return returnString;
    }

    /**
     * Parses through long so eight-digit ARGB values above Integer.MAX_VALUE fit, then the cast
     * wraps them: "ff0000ff" becomes -16776961, the packed int colour.
     */
    public static int getIntFromHexValue(String hexValue) {
        return (int) Long.parseLong(hexValue, 16);
    }

    /**
     * Converts dp to pixels with the display density, e.g. 100 dp on a density-2.0 screen is 200.0
     * px.
     */
    public static float getDPToPixels(int dp) {
        Resources r = ApplicationInstance.getContext().getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                r.getDisplayMetrics());

        return px;
    }

    /**
     * Same dp-to-pixel conversion as getDPToPixels.
     */
    public static float getToPixels(int dp) {
        Resources r = ApplicationInstance.getContext().getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                r.getDisplayMetrics());

        return px;
    }

    /**
     * Callback for the web image loaders; onSuccess can receive null when a load failure is
     * reported as a timeout.
     */
    public interface ImageLoadInterface{
        void onSuccess(Bitmap bitmap);
        void onFailure();
    }

    public enum CreditCardProvider {
        None,
        TalroNo,
        Braintree,
        Custom
    }

    public enum CreditCardSecurityType {
        None,
        CV2,
        PASSWORD
    }

    /**
     * Built once by getPicasso and reused on later calls.
     */
    private static Picasso mPicasso;
    private static OkHttpClient mOkHttpClient;
    /**
     * 10 MB disk cache in the app cache directory, created when the class loads, so the
     * application context must exist before any Utility member is first used.
     */
    private static Cache mResponseCache = new Cache(ApplicationInstance.getContext().getCacheDir(), 1024 * 1024 * 10);
    private static OkHttpDownloader mOkHttpDownloader;

    /**
     * Connect, read and write timeouts for the Picasso client, 10 s each.
     */
    private static int DEFAULT_CONNECT_TIMEOUT_MILLIS = 10 * 1000;     // 10s
    private static int DEFAULT_READ_TIMEOUT_MILLIS = 10 * 1000;        // 10s
    private static int DEFAULT_WRITE_TIMEOUT_MILLIS = 10 * 1000;       // 10s

    /**
     * Lazily builds one shared Picasso with an OkHttp downloader that follows redirects, retries
     * failed connections and uses the 10 s timeouts; later calls return that same instance and
     * ignore their context argument.
     */
    public static Picasso getPicasso(@NonNull final Context context){
        if (mPicasso == null){
            mOkHttpClient = new OkHttpClient();
            try {
                // Initialising the cache can fail on a disk error; the failure is only printed and
                // setup carries on.
                mResponseCache.initialize();
            } catch (IOException iox) {
                iox.printStackTrace();
            }
            mOkHttpClient.setFollowRedirects(true);
            mOkHttpClient.setRetryOnConnectionFailure(true);

            mOkHttpClient.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            mOkHttpClient.setReadTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            mOkHttpClient.setWriteTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

            mOkHttpDownloader = new OkHttpDownloader(mOkHttpClient);
            mPicasso = new Picasso.Builder(context)
                    .downloader(mOkHttpDownloader)
                    .build();
            mPicasso.setIndicatorsEnabled(false);
        }
        return mPicasso;
    }

    /**
     * Evicts every entry and then deletes the cache's files; I/O errors are printed, not thrown.
     */
    public static void clearPicassoCache() {
        try {
            mResponseCache.evictAll();
            mResponseCache.delete();
        }
        catch (IOException iox) {
            iox.printStackTrace();
        }
    }

    private static boolean hasEntryInCache(@NonNull String url) {
        boolean retVal = false;
        List<String> responseCacheUrlsList = new ArrayList<String>();
        try{
            Iterator<String> listit = mResponseCache.urls();
            responseCacheUrlsList = IteratorUtils.toList(listit);
        }
        catch(IOException iox){
            iox.printStackTrace();
        }
        return retVal;
    }

    /**
     * Reads an integer resource named after the preference with "_Colour", keeping the default
     * when none exists. Two stored values are markers: ERROR_COLOR (2) becomes Color.RED and
     * PRIMARY_EMPHASIS_BG (1) becomes the settings' emphasis background when translated settings
     * exist; any other value is used as the colour itself.
     */
    private static int getResourceColor(@NonNull Context context, @NonNull String resourceIdString, @Nullable int defaultColour) {
        int value = defaultColour;

        if (resourceIdString.contains("_Colour")) {
            int resourceId = context.getResources().getIdentifier(resourceIdString, "integer", context.getApplicationContext().getPackageName());
            if (resourceId != 0) {
                value = context.getResources().getInteger(resourceId);

                switch (value) {
                    case ERROR_COLOR:
                        value = Color.RED;
                        break;
                    case PRIMARY_EMPHASIS_BG:
                        if (Settings.getInstance().getTranslatedSettings() != null) {
                            value = Settings.getInstance().getEmphasisBGColour();
                        }
                        break;
                }
            }
        }

        return value;
    }

    /**
     * Looks up a dimension resource named after the preference with "_X" or "_Y" and returns its
     * pixel offset. A negative value means the full screen: "_Y" names take the display height and
     * "_X" names the width. With no resource, or on any exception, the dp argument comes back as
     * given, without pixel conversion.
     */
    private static int getResourceDimensions(@NonNull Context context, @NonNull String resourceIdString, @Nullable int dp) {
        int value = dp;
        try {
            int resourceId = context.getResources().getIdentifier(resourceIdString, "dimen", context.getApplicationContext().getPackageName());

            if (resourceId != 0) {
                value = context.getResources().getDimensionPixelOffset(resourceId);
                if (value < 0) {
                    DisplayMetrics metrics = new DisplayMetrics();

                    WindowManager wm = (WindowManager) ApplicationInstance.getContext().getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    display.getMetrics(metrics);

                    if (resourceIdString.contains("_Y")) {
                        value = metrics.heightPixels;
                    } else if (resourceIdString.contains("_X")) {
                        value = metrics.widthPixels;
                    }
                }
            }
        } catch (Exception ex) {
            value = dp;
        }
        return value;
    }

    /**
     * Marker values that getResourceColor recognises in colour resources.
     */
    private static final int ERROR_COLOR = 2;
    private static final int PRIMARY_EMPHASIS_BG = 1;

    /**
     * Placement names sent to the image service as a path segment through name().
     */
    public enum Gravity {
        CENTRE,
        BOTTOMCENTRE
    }
    /**
     * Preference name that getResourceGravity pins to bottom centre.
     */
    private static String PRIMARY_BG_IMAGE = "PrimaryBGImage";

    /**
     * The PrimaryBGImage preference gets BOTTOMCENTRE; every other name keeps the caller's
     * gravity.
     */
    private static Gravity getResourceGravity(@NonNull Context context, @NonNull String resourceIdString, @Nullable Gravity gravity) {
        Gravity value = gravity;

        if (resourceIdString.contentEquals(PRIMARY_BG_IMAGE)) {
            value = Gravity.BOTTOMCENTRE;
        }

        return value;
    }

    private static List<Target> listit = new ArrayList<Target>();

    /**
     * Loads a preference image as a bitmap into a custom target sized from the resource overrides
     * and reports through the callback; the target is passed to the eight-argument overload, which
     * resolves the same overrides again for the URI.
     */
    public static void LoadImageFromWeb(Context context,
                                        @NonNull ImagePreference remoteResource,
                                        @NonNull int widthDP,
                                        @NonNull int heightDP,
                                        @NonNull int colour,
                                        @NonNull Gravity gravity,
                                        @NonNull ImageLoadInterface imageLoadInterface) {
        final int adjustedWidth = getResourceDimensions(context, remoteResource + "_X", widthDP);
        final int adjustedHeight = getResourceDimensions(context, remoteResource + "_Y", heightDP);

        Target<Bitmap> loadTarget = new Target<Bitmap>() {
            @Override
            public void onStart() {
                Debug.info();
            }

            @Override
            public void onStop() {
                Debug.info();
            }

            @Override
            public void onDestroy() {
                Debug.info();
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                Debug.info();
            }

            // A failure whose message is "timeout", ignoring case, is reported as onSuccess(null),
            // so callers must accept a null bitmap; every other failure, including one with no
            // exception, calls onFailure.
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                String message = (e != null) ? e.getMessage() : null;
                Debug.error(String.valueOf(message));
                if ("timeout".equalsIgnoreCase(message)) {
                    imageLoadInterface.onSuccess(null);
                }
                else {
                    imageLoadInterface.onFailure();
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                Debug.info();
            }

            @Override
            public void getSize(SizeReadyCallback cb) {
                Debug.info();
                    // Reports the override-adjusted size so Glide decodes at that size instead of
                    // measuring a view.
                    cb.onSizeReady(adjustedWidth, adjustedHeight);
            }

            @Override
            public void setRequest(Request request) {
                Debug.info();
            }

            @Override
            public Request getRequest() {
                Debug.info();
                return null;
            }

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                Debug.info();
                imageLoadInterface.onSuccess(bitmap);
            }

        };
        LoadImageFromWeb(context, remoteResource, widthDP, heightDP, colour, gravity, loadTarget, imageLoadInterface);
    }

    /**
     * Does nothing, not even a callback, for a null preference. Otherwise it resolves the width,
     * height, colour and gravity overrides, encodes them into the image URI with the pixel size of
     * 100 dp as the dpi segment, and lets Glide fetch it into the target. The Glide signature is
     * the preference's signature value, so changing that value makes Glide skip its cached copy.
     */
    public static void LoadImageFromWeb(Context context,
                                        @NonNull ImagePreference remoteResource,
                                        @NonNull int widthDP,
                                        @NonNull int heightDP,
                                        @NonNull int colour,
                                        @NonNull Gravity gravity,
                                        @NonNull Target<Bitmap> loadTarget,
                                        @NonNull ImageLoadInterface imageLoadInterface) {

        //Dont try and load the image if we none is defined
        if (remoteResource != null) {

            final int adjustedWidth = getResourceDimensions(context, remoteResource + "_X", widthDP);
            final int adjustedHeight = getResourceDimensions(context, remoteResource + "_Y", heightDP);
            final int adjustedColour = getResourceColor(context, remoteResource + "_Colour", colour);

            final Gravity resourceGravity = getResourceGravity(context, remoteResource.name, gravity);

            // Colour travels as unpadded hex of the packed int, so Color.RED (0xFFFF0000) becomes
            // "ffff0000"; on a density-3.0 screen the dpi segment is 300.
            String uri = getCDNUri(remoteResource, ((Float) getDPToPixels(100)).intValue(), adjustedWidth, adjustedHeight, resourceGravity, Integer.toHexString(adjustedColour));

            Debug.info(" asking for width=" + widthDP + " height=" + heightDP + " colour=" + colour);
            Debug.info(" uri = " + uri);
            Debug.generateStackTrace();

            // Glide's OkHttp3 loader gets 30 s timeouts, longer than the 10 s of the Picasso
            // client.
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.writeTimeout(30, TimeUnit.SECONDS);
            builder.connectTimeout(30, TimeUnit.SECONDS);


            // Registered on every call, before the load below, so GlideUrl requests go through an
            // OkHttp client built with these timeouts.
            Glide.get(context).register(GlideUrl.class, InputStream.class,
                    new OkHttpUrlLoader.Factory(builder.build()));

            Glide.with(context)
                    .load(uri)
                    .asBitmap()
                    .signature(new StringSignature(String.valueOf(remoteResource.signature)))
                    .into(loadTarget);
        }

    }



    /**
     * Convenience form without circle cropping.
     */
    public static void LoadImageFromWeb(Context context, @NonNull ImagePreference remoteResource, @NonNull int colour, int widthDP, int heightDP, final ImageView imageView, Gravity gravity) {
        LoadImageFromWeb(context, remoteResource, colour, widthDP, heightDP, imageView, gravity, false);
    }
    /**
     * Loads a preference image straight into an ImageView. Without circleCrop the bitmap goes
     * through the callback overload and is set with setImageBitmap, so a timeout clears the view
     * with null; with circleCrop a BitmapImageViewTarget shows it as a circular drawable.
     */
    public static void LoadImageFromWeb(Context context, @NonNull ImagePreference remoteResource, @NonNull int colour, int widthDP, int heightDP, final ImageView imageView, Gravity gravity, boolean circleCrop) {
        final int adjustedWidth = getResourceDimensions(context, remoteResource + "_X", widthDP);
        final int adjustedHeight = getResourceDimensions(context, remoteResource + "_Y", heightDP);

        final ImageLoadInterface imageLoadInterface = new ImageLoadInterface() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure() {
            }
        };

        if (circleCrop) {
            BitmapImageViewTarget loadTarget = new BitmapImageViewTarget(imageView) {

                // Lets the base target register with the view, then reports the override-adjusted
                // size itself.
                @Override
                public void getSize(SizeReadyCallback cb) {
                    Debug.info();
                    super.getSize(cb);
                    cb.onSizeReady(adjustedWidth, adjustedHeight);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Debug.info();
                    super.onLoadFailed(e, errorDrawable);
                    imageLoadInterface.onFailure();
                }

                // Replaces the default bitmap display with a RoundedBitmapDrawable marked
                // circular, so the image is clipped to a circle.
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }

            };
            LoadImageFromWeb(context, remoteResource, widthDP, heightDP, colour, gravity, loadTarget, imageLoadInterface);
        }
        else {
            LoadImageFromWeb(context, remoteResource, widthDP, heightDP, colour, gravity, imageLoadInterface);
        }

    }

    /**
     * True when the active network is connected or still connecting, so true can come back before
     * traffic can flow; no active network gives false.
     */
    public static boolean isNetworkConnectionAvailable() {
        boolean retVal = false;

        ConnectivityManager cm = (ConnectivityManager)
                ApplicationInstance.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null) {
            if (NetworkInfo.State.CONNECTED == networkInfo.getState() || (NetworkInfo.State.CONNECTING == networkInfo.getState())) {
                retVal = true;
            }
        }

        return retVal;
    }

    /**
     * Configures the payment SDK with token, secret and environment from settings; AVS is switched
     * on when the setting is true and is not switched off here.
     */
    public static void talroNoInitialise() {
        String apiSecret = Settings.getInstance().getJudoSecret();
        String apiToken = Settings.getInstance().getJudoToken();
        boolean judoSandbox = Settings.getInstance().isJudoSandbox();

        // 1 selects the sandbox environment, 0 the live one
        Judo.setup(apiToken, apiSecret, judoSandbox ? 1 : 0);

        if (Settings.getInstance().isJudoAVSEnabled()) {
            Judo.setAvsEnabled(true);
        }
    }

    /**
     * Initialises the SDK on every call, then lets the shield component write its device data into
     * a fresh JSON object.
     */
    public static JSONObject getTalroNoDeviceDNA(Context context) {

        talroNoInitialise();

        JSONObject json = new JSONObject();
        JudoShield shield = new JudoShield();
        shield.addRequestShieldData(context, json);

        return json;
    }


    /**
     * Round-trips the device data JSON into the app's own feed type with Gson, HTML escaping off;
     * any exception, including one while gathering the data, yields null.
     */
    public static com.ralvirex.premiumapp3.feed.JudoShield getJudoShield(Context context){

        com.ralvirex.premiumapp3.feed.JudoShield shield = null;

        try {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            shield = gson.fromJson(getTalroNoDeviceDNA(context).toString(), com.ralvirex.premiumapp3.feed.JudoShield.class);
        } catch (Exception e) {
        }


        return shield;
    }

    /**
     * Scales an ETA by 1.3, or by 1.5 strictly inside 08:00-10:00 and 16:00-18:00 on atTime's own
     * day, rounding to the nearest whole unit. The window ends copy atTime's seconds and
     * milliseconds, so exactly 08:00 is outside; eta 10 at 09:00 gives 15, and at 12:00 gives 13.
     */
    public static int getEtaCorrection(int eta, Calendar atTime)
    {
        float etaMultiplier = 1.3f;

        //Determine if we are in rush hour at the moment
        Calendar AmStart = (Calendar)atTime.clone();
        AmStart.set(Calendar.HOUR_OF_DAY, 8);
        AmStart.set(Calendar.MINUTE, 0);
        Calendar AmStop = (Calendar)atTime.clone();
        AmStop.set(Calendar.HOUR_OF_DAY, 10);
        AmStop.set(Calendar.MINUTE, 0);
        Calendar PmStart = (Calendar)atTime.clone();
        PmStart.set(Calendar.HOUR_OF_DAY, 16);
        PmStart.set(Calendar.MINUTE, 0);
        Calendar PmStop = (Calendar)atTime.clone();
        PmStop.set(Calendar.HOUR_OF_DAY, 18);
        PmStop.set(Calendar.MINUTE, 0);

        if ((atTime.before(AmStop) && atTime.after(AmStart))
                || (atTime.before(PmStop) && atTime.after(PmStart))
        ) {
            etaMultiplier = 1.5f;
        }

        return Math.round(eta * etaMultiplier);

    }

    /**
     * Hands the text to whatever app handles ACTION_VIEW for it; with no such app startActivity
     * throws ActivityNotFoundException.
     */
    public static void openWebPage(Context context, String uri){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        context.startActivity(browserIntent);
    }

    /**
     * SENDTO with a mailto URI limits the chooser to email apps; the chooser title is the email_us
     * string.
     */
    public static void sendEmail(Context context, String emailAddress) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts( "mailto",emailAddress, null));
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.email_us)));
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; a SecurityException goes to the
     * permission handler for the MakeCall module instead of propagating.
     */
    public static void makeCall(Context context, String number){
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + number));

            context.startActivity(callIntent);
        }
        catch (SecurityException re){
            PermissionsHandler.checkModulePermission(PermissionsHandler.Modules.MakeCall);
        }
    }

    /**
     * True for null or "" only; whitespace-only text counts as non-empty.
     */
    public static boolean StringIsNullOrEmpty(String input){
        if (input == null || input.equals("")){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Luhn algorithm check implementation, Used for card number checks
     *
     * Returns the CC Type and valid flag
     *
     */
    public static int luhnCheck(String creditCardNumber) {
        // Every character must be a digit, since Integer.valueOf throws NumberFormatException on
        // spaces or dashes, so callers must strip them first. An empty string sums to 0, sets no
        // flag and returns UNKNOWN (0).
        int returnValue = 0;

        int[] digits=  new int[creditCardNumber.length()];

        // convert the ccnumber into an array
        for (int i=0;i<creditCardNumber.length();i++) {
            digits[i] = Integer.valueOf(String.valueOf(creditCardNumber.charAt(i)));
        }
        int sum = 0;
        int digit = 0;
        int addend = 0;
        boolean timesTwo = false;
        // Walks from the rightmost digit, doubling every second one and subtracting 9 from results
        // above 9. For 4111111111111111 the doubled positions give 7×2 + 8 and the others 8×1,
        // summing to 30.
        for (int i = digits.length - 1; i >= 0; i--) {
            digit = digits[i];
            if (timesTwo) {
                addend = digit * 2;
            }
            else {
                addend = digit;
            }
            if (addend > 9) {
                addend = addend - 9;
            }

            sum = sum + addend;
            timesTwo = !timesTwo;
        }
        // Any sum not divisible by 10 marks the number invalid before the brand is known.
        if (sum % 10 != 0) {
            returnValue = returnValue | Utility.CUSTOM_CREDIT_CARD_INVALID_NUMBER;
        }

        // The brand comes from the prefix, first matching branch wins, and VALID is added only
        // when the length fits that brand and the checksum passed, so the example above returns
        // 0x0201 (VISA|VALID). The 65 and 6011 branch sets only the Diners flag and never VALID.
        if (creditCardNumber.length() > 0) {

            if (creditCardNumber.charAt(0) == '4' ) {
                //VISA
                returnValue = returnValue | Utility.CUSTOM_CREDIT_CARD_TYPE_VISA;
                // Visa accepts 13, 16 or 19 digits.
                if ((digits.length == 13 || digits.length == 16 || digits.length == 19)
                        && (returnValue & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0) {
                    returnValue = returnValue | CUSTOM_CREDIT_CARD_VALID_NUMBER;
                }
            } else if ((creditCardNumber.length() > 1) && (creditCardNumber.substring(0, 2).matches("^5[1-5]$"))) {
                //MASTERCARD
                returnValue =  returnValue | Utility.CUSTOM_CREDIT_CARD_TYPE_MASTERCARD;
                if ((digits.length == 16) && (returnValue & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0) {
                    returnValue = returnValue | CUSTOM_CREDIT_CARD_VALID_NUMBER;
                }

            } else if ((creditCardNumber.length() > 3) && (creditCardNumber.substring(0, 4).matches("^222[1-9]|27([0-1][0-9]|20)|2[3-6][0-9]{2}"))) {
                //MASTERCARD
                returnValue =  returnValue | Utility.CUSTOM_CREDIT_CARD_TYPE_MASTERCARD;
                // This branch covers the four-digit prefixes 2221-2229, 2300-2699 and 2700-2720,
                // each needing 16 digits.
                if ((digits.length == 16) && (returnValue & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0) {
                    returnValue = returnValue | CUSTOM_CREDIT_CARD_VALID_NUMBER;
                }
            } else if ((creditCardNumber.length() > 1) && (creditCardNumber.substring(0, 2).matches("^3[47]$"))) {
                //AMEX
                returnValue = returnValue | Utility.CUSTOM_CREDIT_CARD_TYPE_AMEX;
                // Prefixes 34 and 37 need 15 digits.
                if ((digits.length == 15) && (returnValue & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0) {
                    returnValue = returnValue | CUSTOM_CREDIT_CARD_VALID_NUMBER;
                }
            } else if (creditCardNumber.matches("^6(?:5|011)[0-9]*")) {
                // DISCOVER prefixes, flagged with the Diners type
                returnValue = returnValue | Utility.CUSTOM_CREDIT_CARD_TYPE_DINERS;
            } else if (creditCardNumber.matches("^(?:35|2131|1800)[0-9]*")) {
                //JCB
                returnValue = returnValue | Utility.CUSTOM_CREDIT_CARD_TYPE_JCB;
                // Prefixes 35, 2131 and 1800 get the JCB flag and need 16 digits to be valid.
                if ((digits.length == 16) && (returnValue & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0) {
                    returnValue = returnValue | CUSTOM_CREDIT_CARD_VALID_NUMBER;
                }
            } else if (creditCardNumber.matches("^3(?:0[0-59]|[68])[0-9]*")) {
                //DINERS
                returnValue = returnValue | Utility.CUSTOM_CREDIT_CARD_TYPE_DINERS;
                // Prefixes 300-305, 309, 36 and 38 need 14 digits.
                if ((digits.length == 14) && (returnValue & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0) {
                    returnValue = returnValue | CUSTOM_CREDIT_CARD_VALID_NUMBER;
                }
            } else if (creditCardNumber.length() >= 5) {
                // Shorter text with an unknown prefix keeps only the checksum result, so "0"
                // returns 0.
                returnValue = returnValue | CUSTOM_CREDIT_CARD_INVALID_NUMBER;
            }
        }


        return returnValue;
    }

    /**
     * Parses with the default locale and the pattern with or without the zone offset; failures are
     * logged and return null.
     */
    public static Date getDateFromString(String string, boolean includeTimeZone) {
        String format = includeTimeZone?Utility.DATE_FORMAT_STRING_WITH_TIMEZONE:Utility.DATE_FORMAT_STRING;
        SimpleDateFormat fmt = new SimpleDateFormat(format);
        Date value = null;

        try {
            value = fmt.parse(string);
        }
        catch (ParseException exc) {
            Debug.error(exc.getMessage());

        }

        return value;
    }

    /**
     * Keys into the address format map; besides "Default" they are two-letter country codes
     * compared with Address.getCountryCode().
     */
    public static final String ZONE_DEFAULT = "Default";
    public static final String ZONE_COLOMBIA = "CO";
    public static final String ZONE_BRASIL = "BR";
    public static final String ZONE_UK = "GB";

    /**
     * Filled lazily by getZoneFormats.
     */
    private static Map<String, String> ZONE_FORMATS = new HashMap();
    //Address format string parameters
    public static final String ADDRESS_FORMAT_NAME = "%N";
    public static final String ADDRESS_FORMAT_ORGANISATION = "%O";
    public static final String ADDRESS_FORMAT_ADDRESS_LINES = "%A";
    public static final String ADDRESS_FORMAT_SUB_THOROUGHFARE = "%t";
    public static final String ADDRESS_FORMAT_THOROUGHFARE = "%T";
    public static final String ADDRESS_FORMAT_NEW_LINE = "%n";
    public static final String ADDRESS_FORMAT_DISTRICT = "%D";
    public static final String ADDRESS_FORMAT_CITY = "%C";
    public static final String ADDRESS_FORMAT_STATE = "%S";
    public static final String ADDRESS_FORMAT_ZIP = "%Z";
    public static final String ADDRESS_FORMAT_SORTING_CODE = "%X";
    public static final String ADDRESS_FORMAT_COUNTRY = "%R";
    /**
     * The Java literal is a backslash followed by a percent sign, the escape for a literal percent
     * in these formats.
     */
    public static final String ADDRESS_FORMAT_PERCENT = "\\%";

    /**
     * Matches either the two-character escape \% or % followed by one of the listed letters; group
     * 1 is the whole token, which getAddressLines switches on.
     */
    public static final Pattern ZONE_FORMAT_REGEX = Pattern.compile("(\\\\%|(%[NOADCRSZXTZtn]))");

    /**
     * Fills the map on first use. Each format lists fields in display order separated by %n, and
     * the literal text between two field tokens on one line is copied only when both fields are
     * present. UK puts the number before the street and has no state line; Colombia puts " #"
     * between street and number.
     */
    public static Map<String, String> getZoneFormats() {
        //Load the zone specific line formats
        if (ZONE_FORMATS.keySet().size() == 0) {
            ZONE_FORMATS.put(ZONE_DEFAULT, ADDRESS_FORMAT_NAME + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_ORGANISATION + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_THOROUGHFARE + " " + ADDRESS_FORMAT_SUB_THOROUGHFARE + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_DISTRICT + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_CITY + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_STATE + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_ZIP + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_COUNTRY
                                             );
            ZONE_FORMATS.put(ZONE_COLOMBIA, ADDRESS_FORMAT_NAME + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_ORGANISATION + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_THOROUGHFARE + " #" + ADDRESS_FORMAT_SUB_THOROUGHFARE + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_DISTRICT + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_CITY + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_STATE + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_ZIP + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_COUNTRY
                            );
            ZONE_FORMATS.put(ZONE_BRASIL, ADDRESS_FORMAT_NAME + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_ORGANISATION + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_THOROUGHFARE + " " + ADDRESS_FORMAT_SUB_THOROUGHFARE + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_DISTRICT + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_CITY + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_STATE + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_ZIP + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_COUNTRY
                            );
            ZONE_FORMATS.put(ZONE_UK, ADDRESS_FORMAT_NAME + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_ORGANISATION + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_SUB_THOROUGHFARE + " " + ADDRESS_FORMAT_THOROUGHFARE + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_DISTRICT + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_CITY + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_ZIP + ADDRESS_FORMAT_NEW_LINE +
                                             ADDRESS_FORMAT_COUNTRY
                            );
        }
        return ZONE_FORMATS;
    }

    /**
     * Unknown or null country codes fall back to the Default format.
     */
    public static String getFormatForZone(String country) {
        return getZoneFormats().containsKey(country) ? getZoneFormats().get(country) : getZoneFormats().get(ZONE_DEFAULT);
    }

    /**
     * Expands the country's format against the address: each field token pulls its value, absent
     * fields are skipped along with the separator before them, and each %n closes the current line
     * only if it has text, so absent fields leave no blank lines. With the Colombia format,
     * thoroughfare "Calle 10" and number "20-30" give the line "Calle 10 #20-30".
     */
    public static List<String> getAddressLines(Address address) {
        ArrayList<String> lines = new ArrayList<>();

        //Get the format for the address country
        String format = getFormatForZone(address.getCountryCode());

        //Iterate over the format pulling out the right items from the address
        Matcher matches = Utility.ZONE_FORMAT_REGEX.matcher(format);
        String match = null;
        String part = null;
        int currentIndex = -1;
        StringBuilder line = new StringBuilder();

        while (matches.find()){
             match = matches.group(1);
             part = null;
            // %N, %X and %A yield nothing, so name, sorting code and free address lines never
            // appear.
            switch (match) {
                case "%N":
                    break;
                case "%O":
                    part = address.getPremises();
                    break;
                case "%t":
                    part = address.getSubThoroughfare();
                    break;
                case "%T":
                    part = address.getThoroughfare();
                    break;
                case "%D":
                    part = address.getSubLocality();
                    break;
                case "%C":
                    part = address.getLocality();
                    break;
                case "%S":
                    part = address.getAdminArea();
                    break;
                case "%Z":
                    part = address.getPostalCode();
                    break;
                case "%R":
                    part = address.getCountryName();
                    break;
                case "\\%":
                    part = "%";
                    break;
                case "%n":
                    //Start a new line here
                    currentIndex = -1;
                    if (line.length() > 0) {
                        lines.add(line.toString().trim());
                        line = new StringBuilder();
                    }
                    break;
                case "%X":
                case "%A":
                default:
                    part = null;
                    break;
            }
            if (part != null) {
                // currentIndex is positive only after a field was placed on this line, so the
                // separator is copied from the end of the previous token to the start of this one.
                if (currentIndex > 0){
                    line.append(format.substring(currentIndex, matches.start()));
                }
                line.append(part);

                currentIndex = matches.end();
            }

        }
        // Flushes the last line, since the formats end with a field token and not with %n.
        if (line != null && line.length() > 0) {
            lines.add(line.toString());
        }

        return lines;
    }

    /**
     * 65 digit characters: 0-9, lowercase, uppercase, then _ . ~.
     */
    public static final String BASE_X_DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_.~";

    /**
     * Converts by repeated division, prepending each remainder's digit; zero or negative values
     * give "". With BASE_X_DIGITS, 100 becomes "1z" since 100 = 1×65 + 35 and index 35 is 'z'.
     */
    public static String toBaseX(long value, String baseXDigits) {
        String result = "";
        long valueToConvert = value;
        while (valueToConvert > 0 ) {
            final int remainderIndex = (int) (valueToConvert % baseXDigits.length());
            final char remainderChar = baseXDigits.charAt(remainderIndex);
            result = remainderChar + result;
            valueToConvert /= baseXDigits.length();
        }
        return result;
    }

}
