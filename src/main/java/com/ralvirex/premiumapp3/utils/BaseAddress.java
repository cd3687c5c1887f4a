/*
 * Holds an address as plain strings (two display lines, the original first line, and latitude and
 * longitude as text). Gson maps these fields from the JSON keys given, and Android passes
 * instances between components as a Parcelable.
 */
package com.ralvirex.premiumapp3.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaseAddress implements Parcelable
{
	/**
	 * Each field starts as a placeholder text, so an instance made with the no-argument
	 * constructor and never filled holds these strings rather than null.
	 */
	@SerializedName("OriginalFirstLine")
	public String originalFirstLine ="destination originalFirstLine Debug";
	
	@SerializedName("FirstLine")
	public  String firstLine ="destination firstLine Debug";
	
	@SerializedName("SecondLine")
	public  String secondLine ="destination secondLine Debug";

	
	
	@SerializedName("Latitude")
	public  String latitude ="destination latitude Debug";
	
	@SerializedName("Longitude")
	public  String longitude ="destination longitude Debug";

	public BaseAddress()
	{
	}
	
	/**
	 * Reads in the exact order writeToParcel writes: latitude, longitude, firstLine, secondLine,
	 * originalFirstLine. Changing one order without the other shifts every value into the wrong
	 * field.
	 */
	protected BaseAddress(Parcel in)
	{
		latitude		= in.readString();
		longitude		= in.readString();
		firstLine		= in.readString();
		secondLine		= in.readString();
		originalFirstLine = in.readString();
	}
	
	public static final Creator<BaseAddress> CREATOR = new Creator<BaseAddress>()
	{
		@Override
		public BaseAddress createFromParcel(Parcel in)
		{
			return new BaseAddress(in);
		}
		
		@Override
		public BaseAddress[] newArray(int size)
		{
			return new BaseAddress[size];
		}
	};
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(firstLine);
		dest.writeString(secondLine);
		dest.writeString(originalFirstLine);
	}
}
