/*
 * Asks the server to make one payment method the app default and returns the method that the
 * server reports. performDownload posts the caller's params, with defaults and the token, on the
 * internet download pool. onPostExecute calls complete when isSuccess finds a PaymentMethod in
 * Content, and error otherwise. A successful instance produces the
 * EVENT_SET_DEFAULT_PAYMENT_RESPONSE event, while errors and timeouts come through internal
 * messages rather than events. The class is Parcelable, and the whole payload is written as one
 * value.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class SetDefaultPaymentMethod extends BaseClass implements AcknowledgementInterface, Parcelable {

	@SerializedName("SetAppDefaultPaymentMethodResult")
	public SetDefaultPaymentResult payload;

	/**
	 * Request keys: paymentMethod names the object, and Type and Id name its fields. Cancellation
	 * uses the same internal message as an error.
	 */
	public static class MetaData extends BaseClass.MetaData{
		public static final String URL = Utility.getUri("SetAppDefaultPaymentMethod");
		public static final String PAYMENT_TYPE_OBJECT = "paymentMethod";
		public static final String PAYMENT_TYPE = "Type";
		public static final String PAYMENT_METHOD_ID = "Id";
		public static final MessageTypes.InternalMessages ERROR = MessageTypes.InternalMessages.SET_DEFAULT_PAYMENT_METHOD_ERROR;
		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.SET_DEFAULT_PAYMENT_METHOD_ACKNOWLEDGE;
		public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.SET_DEFAULT_PAYMENT_METHOD_ERROR;
		public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.SET_DEFAULT_PAYMENT_METHOD_TIMEOUT;
	}

	public static AsyncTask performDownload(Bundle params, final CompleteInterface completeInterface) {
		Tasks.DownloadJSON<SetDefaultPaymentMethod> retVal = new Tasks.DownloadJSON<SetDefaultPaymentMethod>() {
			protected void onPostExecute(SetDefaultPaymentMethod result, int httpResponseCode) {
				Debug.info("http response = " + httpResponseCode);
				// Success needs a payment method in Content. Anything else is reported through error.
				if (result != null && result.isSuccess()) {
					completeInterface.complete(result);
				} else {
					Debug.info("result is null or bad payload returned!!!");
					// result can be null when nothing was parsed, and error receives it as it is.
					completeInterface.error(result);
				}
			}

			@Override
			protected void onCancelled(SetDefaultPaymentMethod result) {
				Debug.info();
				super.onCancelled(result);
				// Unlike the post-execute path, a cancel reports through cancelled with the
				// cancellation message.
				completeInterface.cancelled(getCancelled());
			}
		};
		retVal.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),new ResultType(MetaData.URL, SetDefaultPaymentMethod.class, getDefaults(params)));
		return retVal;
	}

	public static Bundle getDefaults(Bundle params) {
		return BaseClass.getToken(BaseClass.getDefaults(params));
	}

	/**
	 * Success means a parsed payload whose Content held a payment method.
	 */
	public boolean isSuccess() {
		return payload != null && payload.content != null;
	}

    /**
     * Both getters read through payload.content without checks, so call them only after isSuccess
     * has returned true; otherwise they throw NullPointerException.
     */
    public int getPaymentMethodId() {
        return payload.content.getPaymentMethodId();
    }

    public int getPaymentMethodType() {
        return payload.content.getPaymentMethodType();
    }
	
	@Override
	public Object getEventTypeSuccess() {
		return new EVENT_SET_DEFAULT_PAYMENT_RESPONSE(this);
	}

	/**
	 * Errors and timeouts have no event objects; the matching internal messages come from
	 * getErrorMessage and getTimeoutMessage.
	 */
	@Override
	public Object getEventTypeError() {
		return null;
	}

	@Override
	public Object getEventTypeTimeout() {
		return null;
	}
	
	@Override
	public MessageTypes.InternalMessages getErrorMessage() {
		return MetaData.ERROR;
	}

	@Override
	public MessageTypes.InternalMessages getTimeoutMessage() {
		return MetaData.TIMEOUT;
	}

	@Override
	public MessageTypes.InternalMessages getAcknowledgement() {
		return MetaData.ACKNOWLEDGEMENT;
	}

	public static MessageTypes.InternalMessages getCancelled() {
		return MetaData.CANCELLATION;
	}

    /**
     * Mirrors writeToParcel: the payload travels as one tagged value and is rebuilt with its own
     * class loader, so a null payload stays null.
     */
    protected SetDefaultPaymentMethod(Parcel in) {
        payload = (SetDefaultPaymentResult) in.readValue(SetDefaultPaymentResult.class.getClassLoader());
    }

    public static final Creator<SetDefaultPaymentMethod> CREATOR = new Creator<SetDefaultPaymentMethod>() {
        @Override
        public SetDefaultPaymentMethod createFromParcel(Parcel in) {
            return new SetDefaultPaymentMethod(in);
        }

        @Override
        public SetDefaultPaymentMethod[] newArray(int size) {
            return new SetDefaultPaymentMethod[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(payload);
    }
}
