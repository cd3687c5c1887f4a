/*
 * Holds the boolean Content of the device-registration reply and uses it as the success flag. It
 * can be written to and rebuilt from an Android Parcel as a single byte; only this flag is
 * parcelled, not any BaseResult fields.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RegisterDeviceResult extends BaseResult implements Parcelable {
   @SerializedName("Content")
   private boolean content;

   @Override
   public boolean isSuccess() {
      return content;
   }

   protected RegisterDeviceResult(Parcel in) {
      // Any non-zero byte reads as true, matching writeToParcel, which writes 1 for true and 0 for
      // false.
      content = in.readByte() != 0;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeByte((byte) (content ? 1 : 0));
   }

   @SuppressWarnings("unused")
   public static final Creator<RegisterDeviceResult> CREATOR = new Creator<RegisterDeviceResult>() {
      @Override
      public RegisterDeviceResult createFromParcel(Parcel in) {
         return new RegisterDeviceResult(in);
      }

      @Override
      public RegisterDeviceResult[] newArray(int size) {
         return new RegisterDeviceResult[size];
      }
   };
}
