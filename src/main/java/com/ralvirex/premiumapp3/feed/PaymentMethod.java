/*
 * Identifies a payment method by an id and a numeric type, parsed from JSON and passed between
 * components as a Parcelable. getPaymentType maps the numeric type onto
 * GetPaymentMethods.PaymentType.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PaymentMethod implements Parcelable
{
	@SerializedName("Id")
	public int id;
	@SerializedName("Type")
	public int type;

	public PaymentMethod(int id, int type)
	{
		this.id = id;
		this.type = type;
	}

	/**
	 * Reads id and then type, the same order writeToParcel writes them.
	 */
	protected PaymentMethod(Parcel in)
	{
		id = in.readInt();
		type = in.readInt();
	}

	@SuppressWarnings("unused")
	public class MetaData extends BaseClass.MetaData
	{
		public static final String ID = "Id";
		public static final String TYPE = "Type";
	}

	/**
	 * Two payment methods match when both id and type are equal.
	 */
	public boolean equals(PaymentMethod o)
	{
		boolean retVal = true;
		if (this.id != o.id || this.type != o.type)
		{
			retVal = false;
		}

		return retVal;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(id);
		dest.writeInt(type);
	}

	public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>()
	{
		@Override
		public PaymentMethod createFromParcel(Parcel in)
		{
			return new PaymentMethod(in);
		}

		@Override
		public PaymentMethod[] newArray(int size)
		{
			return new PaymentMethod[size];
		}
	};

	public void setPaymentMethodId(int paymentMethodId)
	{
		this.id = paymentMethodId;
	}

	public int getPaymentMethodId()
	{
		return id;
	}

	public void setPaymentMethodType(int paymentMethodType)
	{
		this.type = paymentMethodType;
	}

	public int getPaymentMethodType()
	{
		return type;
	}

	/**
	 * Uses type as an index into PaymentType's declaration order, so type 0 is the first constant.
	 * A type outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
	 */
	public GetPaymentMethods.PaymentType getPaymentType()
	{
		return GetPaymentMethods.PaymentType.values()[type];
	}
}
