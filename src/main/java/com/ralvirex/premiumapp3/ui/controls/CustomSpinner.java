/*
 * Makes a Spinner whose background colour is driven by Settings values named in XML attributes and
 * refreshed when the app announces updated preferences. init reads the attributes once and applies
 * them. While attached to a window, an opted-in spinner is registered on the shared application
 * bus, and on detach it is unregistered. mBusRegistered keeps registration and unregistration
 * paired, so repeated attach or detach calls neither register twice nor unregister a view that is
 * not registered.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_UPDATED;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Settings;
import com.squareup.otto.Subscribe;

public class CustomSpinner extends Spinner {
    /**
     * Static and read from ApplicationInstance when the class loads, so every spinner registers on
     * the same bus.
     */
    public static MainThreadBus mBus = ApplicationInstance.mBus;

    boolean mBusRegistered = false;

    boolean mDynamicPreferencesEnabled = false;
    String mDynamicPreferencesName = null;
    String mDynamicPreferenceTextColour = null;
    String mDynamicPreferenceBackgroundColour = null;
    String mDynamicPreferenceText = null;
    boolean mDynamicPreferenceUseCurrentBackgroundDrawable= false;


    public CustomSpinner(Context context) {
        super(context);
        init(null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Replaces the current background drawable entirely with a flat ColorDrawable of the given
     * colour.
     */
    private void setBackgroundColourAttribute(int colour) {

            Drawable d = new ColorDrawable(colour);
            setBackground(d);
    }

    private void setForegroundTextColour(int colour) {

    }

    /**
     * split field of format "group" | "item"
     *
     * @param key
     * @return array of the fields with spaces removed
     */
    private String[] parseField(String key) {
        // The pipe is escaped because split takes a regex, and replace then strips every space,
        // inner ones included: "my group | item" gives ["mygroup", "item"]. split also drops
        // trailing empty parts, so "group|" gives a single element.
        String[] paramerterArray = key.split("\\|");

        // trim away white space
        for (int c = 0; c < paramerterArray.length; c++) {
            paramerterArray[c] = paramerterArray[c].replace(" ", "");
        }
        return paramerterArray;
    }

    private void performUpdate() {

        long updateTimer = Debug.StopWatchStart();

        // set colours
        if (mDynamicPreferenceBackgroundColour != null) {
            int colour = Settings.getInstance().getDynamicIntValue(mDynamicPreferenceBackgroundColour);

            Debug.info("setting background colour = " + colour);
            setBackgroundColourAttribute(colour);
        }


        if (mDynamicPreferenceTextColour != null) {
            int colour = Settings.getInstance().getDynamicIntValue(mDynamicPreferenceTextColour);
            setForegroundTextColour(colour);

            Debug.info("setting foreground colour = " + colour);
        }


        Debug.StopWatchStop("update took : " + " ms", updateTimer);
    }

    @SuppressWarnings("ResourceType")
    private void init(AttributeSet attrs) {
        // Spinners built in code pass null here and never enable dynamic preferences, so they
        // never register on the bus.
        if (attrs == null)
            return;

        // custom dynamic params
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyCustomStyle);

        // check it makes sense to register
        boolean registerAndUpdate = a.getBoolean(2, false);

        if (registerAndUpdate) {
            mDynamicPreferencesEnabled = true;

            mDynamicPreferenceText = a.getString(10);
            mDynamicPreferenceTextColour = a.getString(3);
            mDynamicPreferenceBackgroundColour = a.getString(5);

            mDynamicPreferenceUseCurrentBackgroundDrawable = a.getBoolean(7,false);


            mDynamicPreferencesName = a.getString(11);
            performUpdate();        // initial update

        }

        a.recycle();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment, so a detached spinner receives no events. Only views
        // that opted in through the attribute register at all.
        if (mDynamicPreferencesEnabled && !mBusRegistered) {
            mBus.register(this);
            mBusRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering happens before super finishes detaching. The flag check keeps a second
        // detach from calling unregister again.
        if (mBusRegistered) {
            mBus.unregister(this);
            mBusRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void handlePreferencesUpdates(EVENT_APP_PREFERENCES_UPDATED e) {
        Debug.info();
        if (mDynamicPreferencesEnabled) {
            // The update re-reads every key from Settings, and invalidate then requests a redraw
            // with the new colours.
            performUpdate();
            invalidate();
        }
    }
}
