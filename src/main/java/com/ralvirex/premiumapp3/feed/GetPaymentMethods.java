/*
 * Fetches the user's saved payment methods and chooses an icon glyph for each one. A static
 * initializer resolves every icon string from app resources once, at class load, through
 * ApplicationInstance's context. performDownload sends the token-bearing request on the internet
 * download pool and calls complete only for a non-empty list. getPaymentMethodIcon picks an icon
 * from the method type and, for cards, from the card type. getLastPaymentMethodForEvent prefers
 * the method remembered in Prefs; otherwise it stores and returns the server's default.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks.DownloadJSON;
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYMENT_METHODS_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class GetPaymentMethods extends BaseClass implements AcknowledgementInterface
{
    private static final String iconCash;
    private static final String iconCreditCard;
    private static final String iconPaypal;
    private static final String iconVisa;
    private static final String iconAmex;
    private static final String iconDinersClub;
    private static final String iconMasterCard;
    private static final String iconDiscover;
    public static final String payWithCash;
    private static final String iconCorporateAccount;
    private static final String iconPersonalAccount;

    /**
     * This runs once, when the class is first initialized. getContext() must already return a
     * usable context then, or class initialization fails and every later use of the class fails
     * too.
     */
    static
    {
        iconCash = ApplicationInstance.getContext().getString(R.string.icon_cash);
        iconCreditCard = ApplicationInstance.getContext().getString(R.string.icon_ic_fa_credit_card);
        iconPaypal = ApplicationInstance.getContext().getString(R.string.icon_paypal);
        iconVisa = ApplicationInstance.getContext().getString(R.string.icon_visa);
        iconAmex = ApplicationInstance.getContext().getString(R.string.icon_amex);
        iconDinersClub = ApplicationInstance.getContext().getString(R.string.icon_diners_club);
        iconMasterCard = ApplicationInstance.getContext().getString(R.string.icon_mastercard);
        iconDiscover = ApplicationInstance.getContext().getString(R.string.iconDiscover);
        payWithCash = ApplicationInstance.getContext().getString(R.string.select_payment_methods_screen_payment_cash);
        iconCorporateAccount = ApplicationInstance.getContext().getString(R.string.icon_corporate_account);
        iconPersonalAccount = ApplicationInstance.getContext().getString(R.string.icon_personal_account);
    }

    /**
     * The ordinals match the PAYMENT_METHOD_* integers: INVALID is 0, CASH 1, and so on up to
     * PURSE_ACCOUNT 5. Nothing in this class converts between the two.
     */
    public enum PaymentType
    {
        INVALID,
        CASH,
        CREDIT_CARD,
        PAYPAL,
        PERSONAL_ACCOUNT,
        PURSE_ACCOUNT
    }


    /**
     * These integer codes are compared with paymentMethod.type in getPaymentMethodIcon.
     */
    public static final int PAYMENT_METHOD_INVALID = 0;
    public static final int PAYMENT_METHOD_TYPE_CASH = 1;
    public static final int PAYMENT_METHOD_TYPE_CREDIT_CARD = 2;
    public static final int PAYMENT_METHOD_TYPE_PAYPAL = 3;
    public static final int PAYMENT_METHOD_TYPE_PERSONAL_ACCOUNT = 4;
    public static final int PAYMENT_METHOD_TYPE_PURSE_ACCOUNT = 5;

    /**
     * These card type codes are matched in getCreditCardIcon. Maestro (5) has a code but no icon.
     */
    public static final int CREDIT_CARD_TYPE_MASTERCARD = 1;
    public static final int CREDIT_CARD_TYPE_VISA = 2;
    public static final int CREDIT_CARD_TYPE_AMEX = 3;
    public static final int CREDIT_CARD_TYPE_DISCOVER = 4;
    public static final int CREDIT_CARD_TYPE_MAESTRO = 5;
    public static final int CREDIT_CARD_TYPE_DINERS_CLUB = 6;

    private static String getCreditCardIcon(int type)
    {
        String returnValue = null;
        // Any code without a case leaves returnValue null, including CREDIT_CARD_TYPE_MAESTRO and
        // unknown values.
        switch(type)
        {
            case CREDIT_CARD_TYPE_MASTERCARD:
                returnValue = iconMasterCard;
                break;
            case CREDIT_CARD_TYPE_VISA:
                returnValue = iconVisa;
                break;
            case CREDIT_CARD_TYPE_DISCOVER:
                returnValue = iconDiscover;
                break;
            case CREDIT_CARD_TYPE_AMEX:
                returnValue = iconAmex;
                break;
            case CREDIT_CARD_TYPE_DINERS_CLUB:
                returnValue = iconDinersClub;
                break;
        }
        return returnValue;
    }

    public static String getPaymentMethodIcon(GetPaymentMethodsContent paymentMethod)
    {
        // Cash is the fallback for type codes outside 0 to 5.
        String returnValue = iconCash;

        // Both paymentMethod and its nested paymentMethod must be non-null, and a card type also
        // needs creditCardData. Example: type 2 with creditCardType 2 yields the Visa icon, while
        // creditCardType 5 yields null.
        switch (paymentMethod.paymentMethod.type)
        {
            case PAYMENT_METHOD_TYPE_CASH:
                returnValue = iconCash;
                break;
            case PAYMENT_METHOD_TYPE_CREDIT_CARD:
                returnValue = getCreditCardIcon(paymentMethod.creditCardData.creditCardType);
                break;
            case PAYMENT_METHOD_TYPE_PAYPAL:
                returnValue = iconPaypal;
                break;
            case PAYMENT_METHOD_TYPE_PERSONAL_ACCOUNT:
                returnValue = iconPersonalAccount;
                break;
            case PAYMENT_METHOD_TYPE_PURSE_ACCOUNT:
                returnValue = iconCorporateAccount;
                break;
            // Code 0 shows the generic credit card icon, not the cash fallback.
            case PAYMENT_METHOD_INVALID:
                returnValue = iconCreditCard;
                break;
        }

        return returnValue;
    }

    public static class MetaData extends BaseClass.MetaData
    {
        public static final String URL = Utility.getUri("GetPaymentMethods");
        public static final String TOKEN = "token";
        /**
         * This is the same text as the payload's SerializedName key; Gson reads the annotation,
         * not this constant.
         */
        public static final String GET_PAYMENT_METHODS_RESULT = "GetPaymentMethodsResult";

        public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.GET_PAYMENT_METHODS_ACKNOWLEDGE;

        public static final InternalMessages CANCELLATION = InternalMessages.GET_PAYMENT_METHODS_CANCELLED;
    }

    public static InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

    public static void sendGetPaymentMethods()
    {
        Debug.info();
        ServiceAPI.sendGetPaymentMethodsRequest();
    }

    public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface)
    {
        DownloadJSON<GetPaymentMethods> retVal = new DownloadJSON<GetPaymentMethods>()
        {
            @Override
            protected void onPostExecute(GetPaymentMethods result, int HTTPResponseCode)
            {
                // This assumes content is non-null whenever payload is, because size() is called
                // on it straight away.
                if ((result != null) && (result.payload != null))
                {
                    Debug.info("size of result = " + result.payload.content.size());
                    Debug.info("http response = " + HTTPResponseCode);

                    //only complete it if the payload size is > 0
                    if (result.payload.content.size() > 0)
                    {
                        // An empty list, a null result or a null payload all end without any
                        // callback, neither complete nor error.
                        completeInterface.complete(result);
                    }
                }
                else
                {
                    Debug.info("result or payload is null!!!");
                }
            }

            @Override
            protected void onCancelled(GetPaymentMethods result)
            {
                Debug.info();
                super.onCancelled(result);

                // The listener receives the payment-methods cancellation code.
                completeInterface.cancelled(getCancelled());
            }
        };

        // This runs on the shared download pool rather than AsyncTask's default serial executor.
        retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL, GetPaymentMethods.class, getDefaults(parameters)));

        return (retVal);
    }

    public GetPaymentMethodsContent getLastPaymentMethodForEvent()
    {
        // A method stored in Prefs is returned even if the server list no longer marks it as
        // default.
        GetPaymentMethodsContent paymentMethod = Prefs.getInstance(ApplicationInstance.getContext()).getLastPaymentMethodType();

        if(paymentMethod == null)
        {
            // The loop finds the first entry flagged isDefault and saves it to Prefs, so later
            // calls return it directly. Non-default entries are reset to null, so the method
            // returns null when none is default. payload.content must be non-null whenever Prefs
            // holds nothing.
            for(int i = 0; i < payload.content.size(); i++)
            {
                paymentMethod = payload.content.get(i);
                if (paymentMethod.isDefault)
                {
                    Prefs.getInstance(ApplicationInstance.getContext()).setLastPaymentMethod(paymentMethod);
                    break;
                }
                else
                {
                    paymentMethod = null;
                }
            }
        }
        return paymentMethod;
    }

    public static Bundle getDefaults(Bundle parameters)
    {
        // Applies the shared defaults first, then passes the Bundle through getToken.
        return (getToken(BaseClass.getDefaults(parameters)));
    }

    @Override
    public InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public InternalMessages getTimeoutMessage()
    {
        return null;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_GET_PAYMENT_METHODS_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError()
    {
        return null;
    }

    @Override
    public Object getEventTypeTimeout()
    {
        return null;
    }

    /**
     * This is the root JSON key. It is null when absent, and onPostExecute then makes no callback.
     */
    @SerializedName(value = "GetPaymentMethodsResult")
    public GetPaymentMethodsResult payload;
}
