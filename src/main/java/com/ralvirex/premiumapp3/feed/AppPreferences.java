/*
 * Downloads the full app preference list and passes the outcome on to the processing service and
 * the event bus. performDownload sends the token and any stored last-modified stamp. On a
 * successful reply with at least one preference, it saves the new stamp and expiry before calling
 * the given CompleteInterface. The shared mCompletePreferencesInterface then sends the
 * acknowledgement, with the expiry attached when it is positive, and posts
 * EVENT_APP_PREFERENCES_GET_RESPONSE; its error path calls ServiceAPI.sendAppPreferencesTimeout.
 * The expiry is held in a static field, so it carries over from one download to the next.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_GET_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppPreferences extends BaseClass      implements   AcknowledgementInterface {


    private static final String REQUIRED_PREFERENCE_STATE = "REQUIRED_PREFERENCE_STATE";
    /**
     * Bundle key for the expiry, in seconds, sent along with the acknowledgement.
     */
    public static final String APP_PREFERENCES_EXPIRY_TIME = "APP_PREFERENCES_EXPIRY_TIME";

    @SerializedName("GetAppPreferencesResult")
        public AppPreferencesResult payload;

    /**
     * Last expiry received from the server, in seconds. It starts at 0 and keeps its earlier value
     * when a reply has no preferences or no ExpiryTimeInSeconds. onPostExecute writes it and the
     * shared listener's complete reads it.
     */
    private static int mAppPreferencesExpiryTime;


    /**
     * Gives payload and its content defaults, so instances built here start with an empty
     * preference list instead of nulls.
     */
    public AppPreferences() {
        payload = new AppPreferencesResult();
    }

    /**
     * A single listener shared by every caller of getCompletePreferencesInterface; it keeps no
     * per-request state beyond the static expiry.
     */
    private static CompleteInterface mCompletePreferencesInterface = new CompleteInterface() {

            @Override
            @SuppressWarnings("unchecked")
            public <T> void complete(T subject) {
            Debug.info();
                // The subject must implement AcknowledgementInterface; for an AppPreferences this
                // yields GET_APP_PREFERENCES_ACKNOWLEDGE.
                MessageTypes.InternalMessages message = ((AcknowledgementInterface)subject).getAcknowledgement();
                Bundle data = new Bundle();

                // Example: after a reply with ExpiryTimeInSeconds 3600, the bundle carries
                // APP_PREFERENCES_EXPIRY_TIME = 3600. While the value is still 0, the key is left
                // out.
                if (mAppPreferencesExpiryTime > 0) {
                    data.putInt(APP_PREFERENCES_EXPIRY_TIME, mAppPreferencesExpiryTime);
                }

                ProcessingService.sendMessage(message, data);

            Object object = ((AcknowledgementInterface)subject).getEventTypeSuccess();
                ApplicationInstance.mBus.post(object);
        }

        @Override
            public <T> void cancelled(MessageTypes.InternalMessages message) {
                // Forwards the cancellation message the download passed in; performDownload passes
                // GET_APP_PREFERNCES_CANCELLED.
                ProcessingService.sendMessage(message);
        }

        @Override
            public <T> void timeout(T subject) {
        }

            @Override
            public <T> void error(T subject) {
                Debug.info("error during download...");
                ServiceAPI.sendAppPreferencesTimeout();
            }
    };

    public static CompleteInterface getCompletePreferencesInterface() {
        return mCompletePreferencesInterface;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return null;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_APP_PREFERENCES_GET_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        return null;
    }

    public class Preference {
        @SerializedName("Name")
        public String name;

        @SerializedName("Value")
        public String value;

        @SerializedName("ValueType")
        public String valueType;

        @SerializedName("Platform")
        public String platform;

        @SerializedName("MimeType")
        public String mimeType;

        @SerializedName("Stage")
        public int stage;
    }

    /**
     * LastModified is saved to Prefs and sent back as lastModified on the next request.
     * ExpiryTimeInSeconds is an Integer, so a missing value reads as null, not 0.
     */
    public class Content {
        @SerializedName("Preferences")
        public List<Preference> preferences = new ArrayList<>();

        @SerializedName("LastModified")
        public String lastModified;

        @SerializedName("ExpiryTimeInSeconds")
        public Integer preferencesExpiryTimeInSeconds;
    }

    public class AppPreferencesResult extends BaseResult {
        @SerializedName("Content")
        public Content content = new Content();
    }

    public static class MetaData extends BaseClass.MetaData {
        public static final String TOKEN = "token";
        public static final String LAST_MODIFIED = "lastModified";

        public static final MessageTypes.InternalMessages TIMEOUT_RETRY = MessageTypes.InternalMessages.GET_APP_PREFERENCES_TIMEOUT;
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_APP_PREFERENCES_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_APP_PREFERNCES_CANCELLED;
        public static final String URL = Utility.getUri("GetAppPreferences");
    }

    public static AsyncTask performDownload(Bundle params,
                                                final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<AppPreferences> retVal = new Tasks.DownloadJSON<AppPreferences>() {

            @Override
            protected void onPostExecute(AppPreferences result, int responseCode) {
                Debug.info("performAppPreferenceDownload results");

                // Order matters here: the null check on result runs before payload is
                // dereferenced. A failed code, a missing body, an unsuccessful payload or a null
                // preference list all go to error.
                if (!Tasks.isSuccessful(responseCode) || result == null || result.payload.isSuccess() == false || result.payload.content.preferences == null)
                {
                    Debug.info("result is null or some http related error. ");
                    completeInterface.error(result);

                } else if (Tasks.isSuccessful(responseCode)) {
                    Debug.info("http response = " + responseCode);

                    // An empty list leaves both the stored stamp and the expiry unchanged, yet the
                    // reply still counts as success and reaches complete.
                    if (result.payload.content.preferences.size() > 0) {
                        Prefs.getInstance(ApplicationInstance.getContext()).setSettingsLastModified(result.payload.content.lastModified);
                        // A missing ExpiryTimeInSeconds keeps the earlier expiry rather than
                        // resetting it to 0.
                        mAppPreferencesExpiryTime = (result.payload.content.preferencesExpiryTimeInSeconds != null) ? result.payload.content.preferencesExpiryTimeInSeconds : mAppPreferencesExpiryTime;
                    }

                    completeInterface.complete(result);
                }

                if (!Tasks.isSuccessful(responseCode)) {
                    Debug.info("we where not successfull , try again? ");
                    }
            }

            @Override
            protected void onCancelled(AppPreferences subject) {
                Debug.info();
                super.onCancelled(subject);
                completeInterface.cancelled(AppPreferences.getCancelled());
            }

        };

        // Runs on AsyncTask's default executor, while AppPreferenceByName uses the internet
        // download pool.
        retVal.execute(new ResultType(MetaData.URL, AppPreferences.class, getParameters(params)));
        return retVal;
    }

    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    /**
     * Builds the same parameters as AppPreferenceByName: the defaults, the secure token, and
     * lastModified only when a stamp is stored. params is written in place, and the stored stamp
     * must not be null because isEmpty is called on it.
     */
    public static Bundle getParameters(Bundle params) {

        Bundle retVal = BaseClass.getDefaults(params);
        retVal.putString(MetaData.TOKEN, UserProfile.getSecureToken());
        String LastModified = Prefs.getInstance(ApplicationInstance.getContext()).getSettingsLastModified();

        if (!LastModified.isEmpty()) {
            retVal.putString(MetaData.LAST_MODIFIED, LastModified);
        }

        return retVal;
    }

    /**
     * Builds the maxStage entry for the current preference state. Both bootstrap states cap it at
     * "1"; any other state returns an empty bundle with no maxStage entry.
     */
    public static Bundle getRequiredStage() {

        Bundle retVal = new Bundle(1);

        switch (Prefs.getInstance(ApplicationInstance.getContext()).getPreferenceState()) {

            case PREFERENCES_STAGE_1_BOOTSTRAP:
                retVal.putString("maxStage", "1");
                break;

            case PREFERENCES_STAGE_2_BOOTSTRAP_REQUIRED_BINARIES:
                retVal.putString("maxStage", "1");
                break;

            default:
                break;
        }

    return retVal;
    }
}
