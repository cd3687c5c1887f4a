package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.google.gson.annotations.SerializedName;

/**
 * One payment method of the user's list. A method that is not in use is a kind the user can
 * still add. Parcelable so BookingFragment can keep the selected method in its saved state.
 */
public class GetPaymentMethodsContent implements Parcelable
{
    @SerializedName("PaymentMethod")
    public PaymentMethod paymentMethod;

    @SerializedName("CreditCardData")
    public CreditCardData creditCardData;

    @SerializedName("Description")
    public String description;

    @SerializedName("IsDefault")
    public boolean isDefault;

    @SerializedName("IsInUse")
    public boolean isInUse;

    public GetPaymentMethods.PaymentType getPaymentType()
    {
        return paymentMethod.getPaymentType();
    }

    public int getPaymentMethodType()
    {
        return paymentMethod.getPaymentMethodType();
    }

    public boolean isCardPaymentType()
    {
        return getPaymentType() == GetPaymentMethods.PaymentType.CREDIT_CARD;
    }

    /**
     * Stores this method in Prefs as the last one chosen, marked default.
     */
    public void saveAsCurrentPaymentMethod()
    {
        Prefs.getInstance(ApplicationInstance.getContext()).setLastPaymentMethod(this);
    }

    /**
     * Two entries are the same method when their payment method id and type match, so a method
     * is found again in a freshly downloaded list.
     */
    @Override
    public boolean equals(Object o)
    {
        boolean retVal = false;

        if (o instanceof GetPaymentMethodsContent)
        {
            GetPaymentMethodsContent other = (GetPaymentMethodsContent) o;

            if (paymentMethod != null && other.paymentMethod != null)
            {
                retVal = paymentMethod.equals(other.paymentMethod);
            }
            else
            {
                retVal = (paymentMethod == null && other.paymentMethod == null);
            }
        }

        return retVal;
    }

    @Override
    public int hashCode()
    {
        return paymentMethod == null ? 0 : (31 * paymentMethod.id + paymentMethod.type);
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected GetPaymentMethodsContent(Parcel in)
    {
        paymentMethod = (PaymentMethod) in.readValue(PaymentMethod.class.getClassLoader());
        creditCardData = (CreditCardData) in.readValue(CreditCardData.class.getClassLoader());
        description = in.readString();
        isDefault = in.readByte() != 0;
        isInUse = in.readByte() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(paymentMethod);
        dest.writeValue(creditCardData);
        dest.writeString(description);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeByte((byte) (isInUse ? 1 : 0));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GetPaymentMethodsContent> CREATOR = new Parcelable.Creator<GetPaymentMethodsContent>()
    {
        @Override
        public GetPaymentMethodsContent createFromParcel(Parcel in)
        {
            return new GetPaymentMethodsContent(in);
        }

        @Override
        public GetPaymentMethodsContent[] newArray(int size)
        {
            return new GetPaymentMethodsContent[size];
        }
    };
}
