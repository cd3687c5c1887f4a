/*
 * Holds the three values of a three-D Secure challenge (PaReq, AcsUrl and the post page), mapped
 * from JSON by Gson and carried between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel must keep the same field order, and equals compares the three strings pairwise
 * through Utility.compareString.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

/**
 * Result of a three-d-secure transaction.
 *
 */
public class ThreeDSecureResult implements Parcelable {

    /**
     * Both createFromParcel variants build through the Parcel constructor; the class loader
     * argument is not used because only strings are read.
     */
    public static final Parcelable.Creator<ThreeDSecureResult> CREATOR = new Parcelable.ClassLoaderCreator<ThreeDSecureResult>() {
        @Override
        public ThreeDSecureResult createFromParcel(final Parcel source, final ClassLoader ClassLoader) {
            return createFromParcel(source);
        }

        @Override
        public ThreeDSecureResult createFromParcel(final Parcel source) {
            return new ThreeDSecureResult(source);
        }

        @Override
        public ThreeDSecureResult[] newArray(final int size) {
            return new ThreeDSecureResult[size];
        }
    };
    @SerializedName("PaReq")
    private String paReq;
    @SerializedName("AcsUrl")
    private String acsUrl;
    /**
     * The JSON key is spelled ThreeDSecurePostPge, the same key the nested auth result in
     * TopUpLoyaltyTransaction uses, so both types read the same reply field.
     */
    @SerializedName("ThreeDSecurePostPge")
    private String threeDSecurePostPage;

    public ThreeDSecureResult() {
        super();
    }

    /**
     * Reads the strings in the order writeToParcel wrote them (paReq, acsUrl, then the post page);
     * reordering either side would swap values after unparcelling.
     */
    public ThreeDSecureResult(final Parcel in) {
        paReq = in.readString();
        acsUrl = in.readString();
        threeDSecurePostPage = in.readString();
    }

    public String getPaReq() {
        return paReq;
    }

    public void setPaReq(String paReq) {
        this.paReq = paReq;
    }

    public String getAcsUrl() {
        return acsUrl;
    }

    public void setAcsUrl(String acsUrl) {
        this.acsUrl = acsUrl;
    }

    public String getThreeDSecurePostPage() {
        return threeDSecurePostPage;
    }

    public void setThreeDSecurePostPage(String threeDSecurePostPage) {
        this.threeDSecurePostPage = threeDSecurePostPage;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(paReq);
        dest.writeString(acsUrl);
        dest.writeString(threeDSecurePostPage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        // Any object that is not a ThreeDSecureResult, including null, becomes null here, so the
        // comparison below returns false for it.
        final ThreeDSecureResult otherTopUpLoyaltyTransactionSagePayThreeDAuthResult =
                other instanceof ThreeDSecureResult ? (ThreeDSecureResult) other : null;

        return otherTopUpLoyaltyTransactionSagePayThreeDAuthResult != null
                && Utility.compareString(paReq, otherTopUpLoyaltyTransactionSagePayThreeDAuthResult.paReq)
                && Utility.compareString(acsUrl, otherTopUpLoyaltyTransactionSagePayThreeDAuthResult.acsUrl)
                && Utility.compareString(threeDSecurePostPage, otherTopUpLoyaltyTransactionSagePayThreeDAuthResult.threeDSecurePostPage);
    }
}
