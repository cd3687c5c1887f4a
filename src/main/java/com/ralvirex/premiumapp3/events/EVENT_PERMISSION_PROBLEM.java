/*
 * Reports a module's permission problem. The constructor looks up that module's required
 * permissions, then posts the event to the application bus. Because it is Parcelable,
 * getDataMessage can put the event itself into a Bundle under PERMISSIONS_DIALOG_KEY and hand it
 * to a Handler. The parcel constructor rebuilds it from the same layout that writeToParcel writes.
 */
package com.ralvirex.premiumapp3.events;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.utils.PermissionsHandler;

import java.util.ArrayList;
import java.util.List;

public class EVENT_PERMISSION_PROBLEM implements Parcelable {

    final List<String> mPermissions;
    final PermissionsHandler.Modules mModule;
    public final static String PERMISSIONS_DIALOG_KEY = "SHOW_PERMISSIONS_DIALOG";

    public EVENT_PERMISSION_PROBLEM(PermissionsHandler.Modules module) {
        mPermissions = PermissionsHandler.getModulePermissions(module);
        mModule = module;
        ApplicationInstance.mBus.post(this);
    }

    public String[] getRequiredPermission() {
        return mPermissions.toArray(new String[0]);
    }

    /**
     * Returns the enum ordinal, so the number changes if the Modules constants are reordered.
     */
    public int getModuleId() {
        return mModule.ordinal();
    }

    public Message getDataMessage(Handler handler) {
        // message code for the "show permissions dialog" UI request
        Message msg =  Message.obtain(handler, 353634);
        Bundle data = new Bundle();
        data.putParcelable(PERMISSIONS_DIALOG_KEY, this);
        msg.setData(data);
        return msg;
    }

    protected EVENT_PERMISSION_PROBLEM(Parcel in) {
        // A leading flag byte records whether the list was null. A value of 0x01 means a list
        // follows; anything else leaves the field null.
        if (in.readByte() == 0x01) {
            mPermissions = new ArrayList<String>();
            in.readList(mPermissions, String.class.getClassLoader());
        } else {
            mPermissions = null;
        }
        mModule = (PermissionsHandler.Modules) in.readValue(PermissionsHandler.Modules.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mPermissions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mPermissions);
        }
        // The module is written after the list, matching the read order in the parcel constructor.
        // Changing either order on its own breaks unparcelling.
        dest.writeValue(mModule);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<EVENT_PERMISSION_PROBLEM> CREATOR = new Parcelable.Creator<EVENT_PERMISSION_PROBLEM>() {
        @Override
        public EVENT_PERMISSION_PROBLEM createFromParcel(Parcel in) {
            return new EVENT_PERMISSION_PROBLEM(in);
        }

        @Override
        public EVENT_PERMISSION_PROBLEM[] newArray(int size) {
            return new EVENT_PERMISSION_PROBLEM[size];
        }
    };
}
