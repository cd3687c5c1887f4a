/*
 * Fetches one app preference by name and reports the outcome to the download queue.
 * performDownloadStage2Binary builds the request bundle with getParameters and runs a JSON
 * download on the internet download pool. When the download finishes, it attaches the
 * DownloadQueueItem to the parsed object, or to a fresh empty instance if nothing was parsed, and
 * calls complete, error or cancelled on the given CompleteInterface. The class also implements
 * CompleteInterface itself: complete and error cast the subject to DownloadInterface and report it
 * to the DownloadQueue singleton, and error also sends the app-preferences timeout.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCE_BYNAME_GET_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.DownloadQueue;
import com.ralvirex.premiumapp3.utils.DownloadQueueItem;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class AppPreferenceByName extends BaseClass      implements    AcknowledgementInterface,
                                                                DownloadInterface,
                                                                CompleteInterface {
    /**
     * Filled by Gson from the GetAppPreferenceByNameResult key. The no-argument constructor sets
     * nothing, so this stays null when the response lacks that key or nothing was parsed.
     */
    @SerializedName("GetAppPreferenceByNameResult")
        public AppPreferenceByNameResult payload;
    /**
     * The queue entry this download belongs to. The download callbacks attach it before the object
     * is handed on, and getDownloadQueueItem returns it.
     */
    private DownloadQueueItem mDownloadQueueItem;


    public AppPreferenceByName() {
    }

        @Override
        @SuppressWarnings("unchecked")
        public <T> void complete(T subject) {
            // The subject must implement DownloadInterface or the cast throws ClassCastException;
            // an AppPreferenceByName built by performDownloadStage2Binary does.
            DownloadQueue.getInstance().downloadCompleted( (DownloadInterface)subject);
            new EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS();
    }

        /**
         * Cancellation and timeout leave the download queue untouched; only complete and error
         * report back to it.
         */
        @Override
        public <T> void cancelled(MessageTypes.InternalMessages message) {

        }

        @Override
        public <T> void timeout(T subject) {
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void error(T subject) {
            Debug.info();
            // The same cast rule as complete applies. After the queue is told, the app-preferences
            // timeout is sent, the same call AppPreferences makes on its own error path.
            DownloadQueue.getInstance().downloadError( (DownloadInterface)subject);
            ServiceAPI.sendAppPreferencesTimeout();

        }

        public void setDownloadQueueItem(DownloadQueueItem item) {
            mDownloadQueueItem = item;
        }

        @Override
        public DownloadQueueItem getDownloadQueueItem() {
            return mDownloadQueueItem;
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
        return new EVENT_APP_PREFERENCE_BYNAME_GET_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        return null;
    }

    /**
     * GET_APP_PREFERNCES_CANCELLED, the same enum value AppPreferences.getCancelled returns.
     */
    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }


    public static class MetaData extends BaseClass.MetaData {
        public static final String TOKEN = "token";
        public static final String LAST_MODIFIED = "lastModified";

        public static final MessageTypes.InternalMessages TIMEOUT_RETRY = MessageTypes.InternalMessages.GET_APP_PREFERENCES_TIMEOUT;
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_APP_PREFERENCES_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_APP_PREFERNCES_CANCELLED;
        public static final String URL = Utility.getUri("GetAppPreferenceByName");
    }


    /**
     * Starts the download and returns the running task, so the caller can cancel it.
     * completeInterface receives complete or error with a subject that carries downloadQueueItem,
     * or, if the task is cancelled, only a cancellation message. getParameters writes into params
     * itself.
     */
    public static AsyncTask performDownloadStage2Binary(final DownloadQueueItem downloadQueueItem,
                                                Bundle params,
                                                final CompleteInterface completeInterface) {

        Debug.info();
        Tasks.DownloadJSON<AppPreferenceByName> retVal = new Tasks.DownloadJSON<AppPreferenceByName>() {

            @Override
            protected void onPostExecute(AppPreferenceByName result, int responseCode) {

                // A parsed body with a successful code goes to complete. An unsuccessful code, or
                // no body with any code, goes to error.
                if (result == null || !Tasks.isSuccessful(responseCode))
                {
                    Debug.info("result is null or some http related error. ");
                    // A missing body is replaced by an empty instance, so error still gets an
                    // object carrying the queue item; that instance's payload is null.
                    if (result == null) {
                        result = new AppPreferenceByName();
                    }
                    result.setDownloadQueueItem(downloadQueueItem);
                    completeInterface.error(result);

                } else if (Tasks.isSuccessful(responseCode)) {
                    Debug.info("http response = " + responseCode);
                    result.setDownloadQueueItem(downloadQueueItem);
                    completeInterface.complete(result);
                }

                if (!Tasks.isSuccessful(responseCode)) {
                    Debug.info("we where not successfull , try again? ");
                }
            }

            @Override
            protected void onCancelled(AppPreferenceByName subject) {
                Debug.info();
                super.onCancelled(subject);
                // subject may be null on cancellation. In that case no queue item is attached, and
                // cancelled receives only the message, never the subject.
                if (subject != null) {
                    subject.setDownloadQueueItem(downloadQueueItem);
                }
                completeInterface.cancelled(AppPreferences.getCancelled());
            }

        };

        retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL, AppPreferenceByName.class, getParameters(params)));
        return retVal;
    }


    /**
     * Adds the secure token to the client and agent defaults, plus lastModified when a stamp is
     * stored. BaseClass.getDefaults writes into the incoming bundle and returns it, so the
     * caller's bundle gains these entries. The stored stamp must not be null, because isEmpty is
     * called on it directly.
     */
    public static Bundle getParameters(Bundle params) {

        Bundle retVal = BaseClass.getDefaults(params);
        retVal.putString(MetaData.TOKEN, UserProfile.getSecureToken());
        String LastModified = Prefs.getInstance(ApplicationInstance.getContext()).getSettingsLastModified();

            // An empty stored stamp means the lastModified entry is left out. AppPreferences
            // stores the stamp after a successful download with at least one preference.
            if (!LastModified.isEmpty()) {
                retVal.putString(MetaData.LAST_MODIFIED, LastModified);
        }

        return retVal;
    }

        /**
         * Gson model of the single returned preference; it has the same fields as
         * AppPreferences.Preference plus IsPrimary.
         */
        public class Content {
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

        @SerializedName("IsPrimary")
        public boolean isPrimary;

    }

    public class AppPreferenceByNameResult extends BaseResult {
        @SerializedName("Content")
        public Content content;
    }
}
