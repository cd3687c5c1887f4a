/*
 * Holds one loyalty account entry (date text, reason, currency, amount and balance) as parsed from
 * JSON. It can be passed between Android components as a Parcelable.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LoyaltyEntry implements Parcelable
{
	@SerializedName("Date")
	private String date;
	@SerializedName("Reason")
	private String reason;
	@SerializedName("Currency")
	private String currency;
	@SerializedName("Amount")
	private double amount;
	@SerializedName("Balance")
	private double balance;

	public LoyaltyEntry(String _date, String _reason, String _currency, double _amount, double _balance)
	{
		date = _date;
		reason = _reason;
		currency = _currency;
		amount = _amount;
		balance = _balance;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other shifts every later value.
	 */
	private LoyaltyEntry(Parcel parcel)
	{
		date = parcel.readString();
		reason = parcel.readString();
		currency = parcel.readString();
		amount = parcel.readDouble();
		balance = parcel.readDouble();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(date);
		dest.writeString(reason);
		dest.writeString(currency);
		dest.writeDouble(amount);
		dest.writeDouble(balance);
	}

	/**
	 * Both createFromParcel forms ignore the class loader because every field is a string or a
	 * double.
	 */
	public static Parcelable.Creator<LoyaltyEntry> CREATOR = new ClassLoaderCreator<LoyaltyEntry>()
	{
		@Override
		public LoyaltyEntry createFromParcel(Parcel source)
		{
			return new LoyaltyEntry(source);
		}

		@Override
		public LoyaltyEntry createFromParcel(Parcel source, ClassLoader loader)
		{
			return new LoyaltyEntry(source);
		}

		@Override
		public LoyaltyEntry[] newArray(int size)
		{
			return new LoyaltyEntry[size];
		}
	};

	public String getDate()
	{
		return date;
	}

	/**
	 * Formats with the UK locale using the pattern yyyy-MM-dd HH:mm:ss.SSS, i.e. year-month-day,
	 * 24-hour time and milliseconds. getDate returns that string, not a Calendar.
	 */
	public void setDate(Calendar date)
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK);
		this.date = f.format(date.getTime());
	}

	public String getReason()
	{
		return this.reason;
	}

	public void setReason(String reason)
	{
		this.reason = reason;
	}

	public double getAmount()
	{
		return this.amount;
	}

	public void setAmount(double amount)
	{
		this.amount = amount;
	}

	public double getBalance()
	{
		return this.balance;
	}

	public void setBalance(double balance)
	{
		this.balance = balance;
	}

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency(String currency)
	{
		this.currency = currency;
	}
}
