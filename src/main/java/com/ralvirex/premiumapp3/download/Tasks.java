/*
 * Runs background work on AsyncTask, chiefly a JSON POST whose reply is parsed into a
 * caller-chosen type. A DownloadJSON subclass is executed with a ResultType holding the URL,
 * target Type and parameter Bundle; doInBackground serializes the parameters with Gson, sends them
 * with OkHttp, records the status and parses the body. Then onPostExecute, on the UI thread,
 * reports the status before handing result and code to the subclass. A static socketTimeout adapts
 * across tasks, and static fields of Tasks keep a running round-trip average shared by both
 * download classes. DownloadJSONTest follows the same path but streams the body into Gson.
 */
package com.ralvirex.premiumapp3.download;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_COMMUNICATION_STATUS;
import com.ralvirex.premiumapp3.feed.ResultType;
import com.ralvirex.premiumapp3.feed.Update;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Tasks {

    /**
     * Treats the whole 2xx range as success: 200 and 204 pass, while 199 and 300 fail.
     */
    public static boolean isSuccessful(int httpErrorCode) {
        /* 200s are successful. */
        return (httpErrorCode >= 200 && httpErrorCode < 300);
    }

    /**
     * Redeclares AsyncTask's callbacks as abstract, so each subclass must supply doInBackground,
     * onCancelled(T) and onPostExecute together.
     */
    public abstract static class StandardTask<T> extends android.os.AsyncTask<Void, Void, T> {
        protected abstract T doInBackground(Void... params);

        protected abstract void onCancelled(T result);

        protected abstract void onPostExecute(T result);
    }


    /**
     * Only doInBackground is required; the default onPostExecute does nothing, suiting work that
     * returns no result.
     */
    public abstract static class BackgroundTask extends android.os.AsyncTask<Void, Void, Void> {
        protected abstract Void doInBackground(Void... v);

        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Progress values are Update objects and the result is the parsed T; a subclass implements the
     * two-argument onPostExecute, which receives the HTTP status or the 408 substituted for a
     * failure.
     */
    public abstract static class DownloadJSON<T> extends android.os.AsyncTask<ResultType, Update, T> {

        /**
         * Bounds, in seconds, for the adaptive timeout applied to connect, read and write alike.
         */
        private static final int MAX_TIMEOUT_VALUE_SECONDS = 500;
        private static final int MIN_TIMEOUT_VALUE_SECONDS = 10;


        /**
         * Set from the ResultType's Bundle during doInBackground, so getParameters returns null
         * until the task has started its background work.
         */
        Bundle parameterBundle;

        /**
         * Each task instance has its own client, so cancelling by tag reaches only this task's
         * call.
         */
        protected OkHttpClient mClient = new OkHttpClient();

        /**
         * Static, so the timeout learned by one download carries over to every later DownloadJSON
         * task; DownloadJSONTest keeps its own separate copy.
         */
        static int socketTimeout = MIN_TIMEOUT_VALUE_SECONDS;

        protected Type mClassType;
        /**
         * Holds the response status, or 408 after a failure; onPostExecute reads it after
         * doInBackground has set it.
         */
        protected int mHttpErrorCode;

        protected abstract void onPostExecute(T result, int httpErrorCode);

        protected Bundle getParameters() {
            return parameterBundle;
        }

        /**
         * Creates an EVENT_COMMUNICATION_STATUS from mHttpErrorCode and, for a 401, sends an
         * authentication-failure message through ProcessingService.
         */
        protected void handleHTTPErrorCodes(int responseCode) {
            new EVENT_COMMUNICATION_STATUS(mHttpErrorCode);
            if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                ProcessingService.sendMessage(MessageTypes.InternalMessages.HTTP_AUTHENTICATION_FAILURE, null);
            }
        }

        @Override
        protected void onCancelled(T result) {
            Debug.info();
            // The request was tagged with mClassType, so cancelling by that tag stops this
            // client's in-flight call.
            mClient.cancel(mClassType);

        }

        @Override
        protected void onCancelled() {
            Debug.info();
        }

        @Override
        protected void onProgressUpdate(Update... values) {
            // Only the first Update is logged; an empty array would throw
            // ArrayIndexOutOfBoundsException.
            Debug.info("Routes Length = " + values[0].contentLength + " index = " + values[0].index);
        }

        @Override
        protected T doInBackground(ResultType... arg0) {
            // Only the first ResultType is used; any further arguments are ignored.
            ResultType result = arg0[0];

            String downloadUrlString = result.url;
            mClassType = result.classType;
            RequestBody postContainer = null;

            // All three timeouts take the shared socketTimeout as read here, so a change another
            // task makes mid-request affects only later requests.
            mClient.setConnectTimeout(socketTimeout, TimeUnit.SECONDS);
            mClient.setReadTimeout(socketTimeout, TimeUnit.SECONDS);
            mClient.setWriteTimeout(socketTimeout, TimeUnit.SECONDS);
            mClient.getRetryOnConnectionFailure();

            // The parameter Bundle becomes a map that Gson serializes as the JSON POST body; when
            // bundletoMap returns null the body stays null.
            Map<String, Object> hashMap = Utility.bundletoMap(result.pair);
            parameterBundle = result.pair;

            if (hashMap != null) {
                Gson gsonRequest = new Gson();
                String jsonRequest = gsonRequest.toJson(hashMap);
                postContainer = RequestBody.create(MediaType.parse("application/json"), jsonRequest);
            }

            // Tagging with the target Type lets onCancelled find this call through mClient.cancel.
            Request request = new Request.Builder().url(downloadUrlString).post(postContainer).tag(mClassType).build();
            T data = null;

            try {
                long mTimerWebServiceTimer = 0;
                Debug.info();
                mTimerWebServiceTimer = Utility.stopWatchStart();

                // execute() blocks this background thread until the response arrives or a timeout
                // or I/O error throws.
                Response response = mClient.newCall(request).execute();
                Debug.info("code =" + response.code());

                mHttpErrorCode = response.code();

                if (mHttpErrorCode == HttpURLConnection.HTTP_OK) {

                    mTimerWebServiceTimer = Utility.stopWatchStop(mTimerWebServiceTimer);
                    // Running average of fetch time. The divisor pre-increments mConnectionCount,
                    // and the next line caps it at 10. From count 0 and a 100 ms fetch the
                    // average is 100/1 and the count ends at 1; a following 200 ms fetch gives
                    // (100*1+200)/2, which is 150.
                    float calculateAverageOverflow = ((mAverageWebServiceRTT * (float) mConnectionCount) + mTimerWebServiceTimer) / ++mConnectionCount;
                    // min number of connections we calculate average over 10.
                    mConnectionCount = Utility.minValue(10, mConnectionCount);
                    // Once the count is capped at 10, each new sample weighs one eleventh: an
                    // average of 100 with count 10 and a 210 fetch gives (1000+210)/11, which is
                    // 110.
                    mAverageWebServiceRTT = calculateAverageOverflow;
                    Debug.info(" Connection Count = " + mConnectionCount);
                    Debug.info("Average Round Trip Time " + mAverageWebServiceRTT);
                    Debug.info("Webservice Fetch from URL " + downloadUrlString + " Took :" + mTimerWebServiceTimer + " ms");

                    // now start the convert.
                    long mJsonConversionTimer = 0;
                    mJsonConversionTimer = Utility.stopWatchStart();

                    // Reads the whole body into one string before Gson parses it, unlike
                    // DownloadJSONTest, which streams it.
                    String responseDataStream = response.body().string();

                    Gson g = new Gson();
                    // Gson builds the result from the Type carried by the ResultType; malformed
                    // JSON throws JsonSyntaxException, which is handled below.
                    data = g.fromJson(responseDataStream, mClassType);

                    mJsonConversionTimer = Utility.stopWatchStop(mJsonConversionTimer);
                    Debug.info("Decoding JSON Payload from URL: " + " " + downloadUrlString + " using GSON took :" + mJsonConversionTimer + " ms");

                    // On success the timeout shrinks by about 5 percent, truncated and clamped to
                    // 10..500: 20 becomes 19, and 10 becomes 9, which the clamp raises back to 10.
                    if (socketTimeout >= MIN_TIMEOUT_VALUE_SECONDS) {
                        socketTimeout = (int) ((float) socketTimeout / 1.05);
                        socketTimeout = Utility.minValue(MAX_TIMEOUT_VALUE_SECONDS, Utility.maxValue(socketTimeout, MIN_TIMEOUT_VALUE_SECONDS));
                    } else {
                        socketTimeout = MIN_TIMEOUT_VALUE_SECONDS;
                    }
                    Debug.info("socket timeout now set to :" + socketTimeout);

                } else {
                    Debug.info("there was some sort of error...");
                    // Every non-200 status other than 401, including other 2xx codes, is reported
                    // as 408 HTTP_CLIENT_TIMEOUT.
                    if (mHttpErrorCode != HttpURLConnection.HTTP_UNAUTHORIZED) {
                        mHttpErrorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
                    }

                }
                // Closes the body on both the success and the error branch.
                response.body().close();

            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is an IOException, so its clause must come before the
                // IOException one; a timeout doubles the shared timeout up to 500, so 10 becomes
                // 20 and 400 becomes 500.
                e.printStackTrace();
                // we have timed out, lets try and back off a bit....
                if (socketTimeout <= MAX_TIMEOUT_VALUE_SECONDS) {
                    socketTimeout = socketTimeout * 2;
                    socketTimeout = Utility.minValue(socketTimeout, MAX_TIMEOUT_VALUE_SECONDS);

                } else {
                    socketTimeout = MAX_TIMEOUT_VALUE_SECONDS;
                }
                Debug.info("socket timeout now set to :" + socketTimeout);
                mHttpErrorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;

            } catch (IOException e) {
                e.printStackTrace();
                // Other I/O failures report 408 but leave the timeout unchanged.
                mHttpErrorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
            } catch (JsonIOException e) {
                e.printStackTrace();
                mHttpErrorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
            } catch (JsonSyntaxException e) {
                // A JSON syntax error doubles the timeout in the same way as a socket timeout.
                e.printStackTrace();
                // lets try and back off a bit....
                if (socketTimeout <= MAX_TIMEOUT_VALUE_SECONDS) {
                    socketTimeout = socketTimeout * 2;
                    socketTimeout = Utility.minValue(socketTimeout, MAX_TIMEOUT_VALUE_SECONDS);

                } else {
                    socketTimeout = MAX_TIMEOUT_VALUE_SECONDS;
                }
                Debug.info("socket timeout now set to :" + socketTimeout);
                mHttpErrorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;

            }

            Debug.info();
            // Returns null whenever the status was not 200 or a caught exception occurred.
            return data;
        }

        @Override
        protected void onPostExecute(T result) {
            Debug.info();

            // Runs on the UI thread: status handling comes first, then the subclass receives the
            // parsed data, or null, along with the code.
            handleHTTPErrorCodes(mHttpErrorCode);
            onPostExecute(result, mHttpErrorCode);
        }

    }

    /**
     * Same request, timing and timeout logic as DownloadJSON, but the body is parsed from a
     * stream, and the status event is created in onPostExecute rather than in
     * handleHTTPErrorCodes.
     */
    public abstract static class DownloadJSONTest<T> extends android.os.AsyncTask<ResultType, Update, T> {

        private static final int MAX_TIMEOUT_VALUE_SECONDS = 500;
        private static final int MIN_TIMEOUT_VALUE_SECONDS = 10;


        Bundle parameterBundle;

        protected OkHttpClient mClient = new OkHttpClient();

        /**
         * Its own static timeout, separate from DownloadJSON's, though both classes share the
         * round-trip average kept in Tasks.
         */
        static int socketTimeout = MIN_TIMEOUT_VALUE_SECONDS;

        protected Type mClassType;
        /**
         * Private here, so subclasses see the status only through the onPostExecute argument.
         */
        private int mHttpErrorCode;

        protected abstract void onPostExecute(T result, int httpErrorCode);

        protected Bundle getParameters() {
            return parameterBundle;
        }

        protected void handleHTTPErrorCodes(int responseCode) {
            // Only 401 triggers the authentication-failure message; onPostExecute creates the
            // status event before this call.
            if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                ProcessingService.sendMessage(MessageTypes.InternalMessages.HTTP_AUTHENTICATION_FAILURE, null);
            }
        }

        @Override
        protected void onCancelled(T result) {
            Debug.info();
            mClient.cancel(mClassType);

        }

        @Override
        protected void onCancelled() {
            Debug.info();
        }

        @Override
        protected void onProgressUpdate(Update... values) {
            Debug.info("Routes Length = " + values[0].contentLength + " index = " + values[0].index);
        }

        @Override
        protected T doInBackground(ResultType... arg0) {
            Debug.info();

            ResultType result = arg0[0];

            String downloadUrlString = result.url;
            mClassType = result.classType;
            RequestBody postContainer = null;

            mClient.setConnectTimeout(socketTimeout, TimeUnit.SECONDS);
            mClient.setReadTimeout(socketTimeout, TimeUnit.SECONDS);
            mClient.setWriteTimeout(socketTimeout, TimeUnit.SECONDS);
            mClient.getRetryOnConnectionFailure();

            Map<String, Object> hashMap = Utility.bundletoMap(result.pair);
            parameterBundle = result.pair;

            if (hashMap != null) {
                Gson gsonRequest = new Gson();
                String jsonRequest = gsonRequest.toJson(hashMap);
                postContainer = RequestBody.create(MediaType.parse("application/json"), jsonRequest);
            }

            Request request = new Request.Builder().url(downloadUrlString).post(postContainer).tag(mClassType).build();
            T data = null;

            try {
                long mTimerWebServiceTimer = 0;
                Debug.info();
                mTimerWebServiceTimer = Utility.stopWatchStart();

                Response response = mClient.newCall(request).execute();
                Debug.info("code =" + response.code());

                mHttpErrorCode = response.code();

                if (mHttpErrorCode == HttpURLConnection.HTTP_OK) {

                    mTimerWebServiceTimer = Utility.stopWatchStop(mTimerWebServiceTimer);
                    // Same capped running average as in DownloadJSON, written to the same static
                    // fields of Tasks.
                    float calculateAverageOverflow = ((mAverageWebServiceRTT * (float) mConnectionCount) + mTimerWebServiceTimer) / ++mConnectionCount;
                    // min number of connections we calculate average over 10.
                    mConnectionCount = Utility.minValue(10, mConnectionCount);
                    mAverageWebServiceRTT = calculateAverageOverflow;
                    Debug.info(" Connection Count = " + mConnectionCount);
                    Debug.info("Average Round Trip Time " + mAverageWebServiceRTT);
                    Debug.info("Webservice Fetch from URL " + downloadUrlString + " Took :" + mTimerWebServiceTimer + " ms");

                    // now start the convert.
                    long mJsonConversionTimer = 0;
                    mJsonConversionTimer = Utility.stopWatchStart();

                    // Gson reads straight from the body's byte stream, decoded with
                    // InputStreamReader's platform default charset, so the body is never held as
                    // one string.
                    Reader bytestream = new InputStreamReader(response.body().byteStream());
                    Gson g = new Gson();
                    try {
                        data = g.fromJson(bytestream, mClassType);
                    } finally {
                        // The finally block closes the body even when parsing throws, before the
                        // exception reaches the catch clauses below.
                        response.body().close();
                    }
                    mJsonConversionTimer = Utility.stopWatchStop(mJsonConversionTimer);
                    Debug.info("Decoding JSON Payload from URL: " + " " + downloadUrlString + " using GSON took :" + mJsonConversionTimer + " ms");

                    if (socketTimeout >= MIN_TIMEOUT_VALUE_SECONDS) {
                        socketTimeout = (int) ((float) socketTimeout / 1.05);
                        socketTimeout = Utility.minValue(MAX_TIMEOUT_VALUE_SECONDS, Utility.maxValue(socketTimeout, MIN_TIMEOUT_VALUE_SECONDS));
                    } else {
                        socketTimeout = MIN_TIMEOUT_VALUE_SECONDS;
                    }
                    Debug.info("socket timeout now set to :" + socketTimeout);

                } else {
                    Debug.info("there was some sort of error...");
                    // As in DownloadJSON, every non-200 status except 401 becomes 408.
                    if (mHttpErrorCode != HttpURLConnection.HTTP_UNAUTHORIZED) {
                        mHttpErrorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
                    }

                }
                response.body().close();

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                // we have timed out, lets try and back off a bit....
                if (socketTimeout <= MAX_TIMEOUT_VALUE_SECONDS) {
                    socketTimeout = socketTimeout * 2;
                    socketTimeout = Utility.minValue(socketTimeout, MAX_TIMEOUT_VALUE_SECONDS);

                } else {
                    socketTimeout = MAX_TIMEOUT_VALUE_SECONDS;
                }
                Debug.info("socket timeout now set to :" + socketTimeout);
                mHttpErrorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;

            } catch (IOException e) {
                e.printStackTrace();
                mHttpErrorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
            } catch (JsonIOException e) {
                e.printStackTrace();
                mHttpErrorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                // lets try and back off a bit....
                if (socketTimeout <= MAX_TIMEOUT_VALUE_SECONDS) {
                    socketTimeout = socketTimeout * 2;
                    socketTimeout = Utility.minValue(socketTimeout, MAX_TIMEOUT_VALUE_SECONDS);

                } else {
                    socketTimeout = MAX_TIMEOUT_VALUE_SECONDS;
                }
                Debug.info("socket timeout now set to :" + socketTimeout);
                mHttpErrorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;

            }

            Debug.info();
            return data;
        }

        @Override
        protected void onPostExecute(T result) {
            Debug.info();

            // The event is created before the 401 check and before the subclass callback.
            new EVENT_COMMUNICATION_STATUS(mHttpErrorCode);
            handleHTTPErrorCodes(mHttpErrorCode);
            onPostExecute(result, mHttpErrorCode);
        }

    }


    /**
     * Shared by every DownloadJSON and DownloadJSONTest instance; counts successful fetches and
     * stops at 10, so the average gives recent samples a fixed weight.
     */
    private static int mConnectionCount = 0;
    /**
     * Starts at 0.0, which the first fetch multiplies by a count of 0, so the first average equals
     * that fetch's time.
     */
    private static float mAverageWebServiceRTT;
}
