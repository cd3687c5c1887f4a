/*
 * Holds the coverage element list under the Content key and writes it to and reads it from a
 * Parcel, with a flag that marks whether the list is present.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetCabXOperatorCoverageResult extends BaseResult implements Parcelable {

    @SerializedName("Content")
    public List<CabXCoverageElement> content;

    public static final Creator<GetCabXOperatorCoverageResult> CREATOR = new Creator<GetCabXOperatorCoverageResult>() {
        @Override
        public GetCabXOperatorCoverageResult createFromParcel(Parcel in) {
            return new GetCabXOperatorCoverageResult(in);
        }

        @Override
        public GetCabXOperatorCoverageResult[] newArray(int size) {
            return new GetCabXOperatorCoverageResult[size];
        }
    };

    /**
     * Reads the flag byte, and then the list only when the flag is 1, in the same order
     * writeToParcel uses. Any other flag value leaves content null.
     */
    protected GetCabXOperatorCoverageResult(Parcel in) {
        if (in.readByte() == 1) {
            content = new ArrayList<CabXCoverageElement>();
            in.readList(content, CabXCoverageElement.class.getClassLoader());
        } else {
            content = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null writes only a 0 byte. An empty list writes 1 and then an empty list, so it reads
        // back as empty rather than null.
        if (content == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(content);
        }
    }
}
