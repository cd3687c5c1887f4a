/*
 * Parcelable holder for four strings (paReq, acsUrl, a post page and a loyalty email) so they can
 * be passed between Android components. writeToParcel and the Parcel constructor use the same
 * order: paReq, acsUrl, threeDSecurePostPage, then loyaltyEmail.
 */
package com.ralvirex.premiumapp3.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ThreeDSecureContent implements Parcelable {
	
	public String paReq;
	public String acsUrl;
	/**
	 * The "" default remains only with the three-argument constructor; the Parcel constructor
	 * replaces it with whatever was written.
	 */
	public String loyaltyEmail = "";
	
	public String threeDSecurePostPage;
	
	/**
	 * The reads must match writeToParcel, where the post page comes before loyaltyEmail, unlike
	 * the order of the field declarations.
	 */
	protected ThreeDSecureContent(Parcel in) {
		paReq = in.readString();
		acsUrl = in.readString();
		threeDSecurePostPage = in.readString();
		loyaltyEmail = in.readString();
	}

	public static final Creator<ThreeDSecureContent> CREATOR = new Creator<ThreeDSecureContent>() {
		@Override
		public ThreeDSecureContent createFromParcel(Parcel in) {
			return new ThreeDSecureContent(in);
		}

		@Override
		public ThreeDSecureContent[] newArray(int size) {
			return new ThreeDSecureContent[size];
		}
	};

	public ThreeDSecureContent(String paReq, String acsUrl, String threeDSecurePostPage) {
		this.paReq = paReq;
		this.acsUrl = acsUrl;
		this.threeDSecurePostPage = threeDSecurePostPage;
	}

	public ThreeDSecureContent(String paReq, String acsUrl, String threeDSecurePostPage,String loyaltyEmail) {
		this.paReq = paReq;
		this.acsUrl = acsUrl;
		this.threeDSecurePostPage = threeDSecurePostPage;
		this.loyaltyEmail = loyaltyEmail;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(paReq);
		parcel.writeString(acsUrl);
		parcel.writeString(threeDSecurePostPage);
		parcel.writeString(loyaltyEmail);
	}
	
}
