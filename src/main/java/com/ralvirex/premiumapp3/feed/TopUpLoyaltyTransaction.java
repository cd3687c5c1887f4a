/*
 * Posts a credit-card top-up of the loyalty account and turns the parsed reply into an event.
 * performDownload runs a Tasks.DownloadJSON against MetaData.URL with the request bundle from
 * getDefaults. It then passes the parsed object to the CompleteInterface as complete or error, or
 * reports cancellation with the CANCELLATION message. On success, getEventTypeSuccess checks the
 * reply status and whether a SagePay three-D auth block is present, and from these chooses a
 * finished top-up, a three-D Secure challenge or a denial.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_LOYALTY;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_LOYALTY_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_THREE_D_SECURE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

/**
 * Top up the customer's loyalty account with credit card.
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class TopUpLoyaltyTransaction extends BaseClass implements AcknowledgementInterface {
    @SerializedName("TopUpLoyaltyWithCreditCardTransactionResult")
    public TopUpLoyaltyWithCreditCardTransactionResult payload;

    /**
     * Starts the task right away and returns it so the caller can cancel it; onPostExecute and
     * onCancelled report back only through completeInterface.
     */
    public static AsyncTask performDownload(final Bundle parameters, final CompleteInterface completeInterface) {
        Tasks.DownloadJSON<TopUpLoyaltyTransaction> retVal = new Tasks.DownloadJSON<TopUpLoyaltyTransaction>() {
            @Override
            protected void onPostExecute(final TopUpLoyaltyTransaction result, final int httpResponseCode) {
                Debug.info("http response = " + httpResponseCode);

                // A reply reaches complete only when it has a payload with content; a null result,
                // a null payload or a missing content all go to error, which can therefore receive
                // null.
                if (result == null || result.payload == null || result.payload.content == null) {
                    // No usable result was returned.
                    Debug.info("result is null!!!");
                    completeInterface.error(result);
                } else {
                    // There were no errors.
                    completeInterface.complete(result);
                }
            }

            @Override
            protected void onCancelled(final TopUpLoyaltyTransaction result) {
                Debug.info();
                super.onCancelled(result);

                // Cancellation is reported with the CANCELLATION message instead of the parsed
                // result.
                completeInterface.cancelled(getCancelled());
            }
        };

        //noinspection unchecked
        retVal.execute(new ResultType(MetaData.URL, TopUpLoyaltyTransaction.class, getDefaults(parameters)));
        return retVal;
    }

    @Override
    public MessageTypes.InternalMessages getErrorMessage() {
        return MessageTypes.InternalMessages.TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION_ERROR;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return null;
    }

    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    @Override
    public Object getEventTypeSuccess() {

        // Both positive events need status SUCCESS. With no SagePayThreeDAuthResult the top-up is
        // finished; with one present the card needs a three-D Secure step. Any other status maps
        // to the error event. For example, status SUCCESS with PaReq and AcsUrl present in the
        // auth block yields EVENT_TOP_UP_THREE_D_SECURE.
        if (payload.info.status.equals("SUCCESS") && payload.content.sagePayAuth == null) {
            // This case has completed successfully.
            return new EVENT_TOP_UP_LOYALTY(this);
        } else if (payload.info.status.equals("SUCCESS")) {
            // This case needs three-d-secure authentication.
            return new EVENT_TOP_UP_THREE_D_SECURE(this);
        } else {
            // Payment is denied.
            return new EVENT_TOP_UP_LOYALTY_ERROR();
        }
    }

    @Override
    public Object getEventTypeError() {
        return new EVENT_TOP_UP_LOYALTY_ERROR();
    }

    @Override
    public Object getEventTypeTimeout() {
        return new EVENT_TOP_UP_LOYALTY_ERROR();
    }

    public static Bundle getDefaults(final Bundle parameters) {
        // Starts from the base defaults, adds the token through BaseClass.getToken, then puts a
        // fixed vendorId entry; the other MetaData keys are not filled here.
        Bundle retVal = BaseClass.getToken(BaseClass.getDefaults(parameters));
        retVal.putString(MetaData.VENDOR_ID, "VENDOR_ID_PLACEHOLDER");
        return retVal;
    }

    /**
     * Extends the base MetaData, so the shared keys stay available next to the top-up keys cv2,
     * amount, friendsEmail, vendorId and creditCardId.
     */
    public static class MetaData extends BaseClass.MetaData {
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT =
                MessageTypes.InternalMessages.TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION_ACKNOWLEDGE;
        public static final String URL = Utility.getUri("TopUpLoyaltyWithCreditCardTransaction");
        public static final MessageTypes.InternalMessages CANCELLATION =
                MessageTypes.InternalMessages.TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION_CANCELLATION;
        public static final String CV2 = "cv2";
        public static final String AMOUNT = "amount";
        public static final String FRIENDS_EMAIL = "friendsEmail";
        public static final String VENDOR_ID = "vendorId";
        public static final String CREDIT_CARD_ID = "creditCardId";
    }

    /**
     * The inner classes below are non-static, Gson-mapped shapes of the reply: Content carries
     * Balance, Email and an optional SagePayThreeDAuthResult.
     */
    public class TopUpLoyaltyTransactionResultBalance {
        @SerializedName("Value")
        public double value;

        @SerializedName("Currency")
        public String currency;
    }
    public class TopUpLoyaltyTransactionResultContent {

        @SerializedName("Balance")
        public TopUpLoyaltyTransactionResultBalance balance;

        @SerializedName("Email")
        public String email;

        @SerializedName("SagePayThreeDAuthResult")
        public TopUpLoyaltyTransactionSagePayThreeDAuthResult sagePayAuth;
    }

    public class TopUpLoyaltyTransactionSagePayThreeDAuthResult {

        @SerializedName("PaReq")
        public String paReq;

        @SerializedName("AcsUrl")
        public String acsUrl;

        @SerializedName("ThreeDSecurePostPge")
        public String threeDSecurePostPage;
    }

    /**
     * Adds the Content block to BaseResult; the info.status read in getEventTypeSuccess comes from
     * the inherited part.
     */
    public class TopUpLoyaltyWithCreditCardTransactionResult extends BaseResult {

        @SerializedName("Content")
        public TopUpLoyaltyTransactionResultContent content;
    }
}
