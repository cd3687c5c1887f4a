/*
 * Edit text whose colours and font can be driven by named preferences from Settings, set up from
 * XML attributes. Every constructor runs init. When the dynamic flag is set, init registers the
 * view on the app's event bus and as its own attach-state listener, then applies the named
 * colours. Any font is loaded from assets after that. Preference-updated events re-apply the
 * colours and redraw. Detaching from the window unregisters from the bus and removes the listener.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_UPDATED;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Settings;
import com.squareup.otto.Subscribe;

public class CustomEditText extends EditText implements View.OnAttachStateChangeListener {

    public static MainThreadBus mBus = ApplicationInstance.mBus;
    /**
     * Guards against registering twice or unregistering when not registered.
     */
    boolean mBusRegistered = false;

    // this is a flag for dynamic preferences, to enable the use of them in this object
    boolean mDynamicPreferencesEnabled = false;

    // the name of the dynamic preference
    String mDynamicPreferencesName = null;

    // references to the dynamic preferences of the colours.
    String mDynamicPreferenceTextColour = null;
    String mDynamicPreferenceTextHintColour = null;
    String mDynamicPreferenceBackgroundColour = null;

    /**
     * When true, background colours tint the existing background drawable instead of replacing it.
     */
    boolean mDynamicPreferenceUseCurrentBackgroundDrawable = false;

    Typeface mTypeface = null;

    public CustomEditText(Context context) {
        super(context);
        // init ignores null attributes, so a view built in code never registers on the bus.
        init(null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }


    private void setBackgroundColourAttribute(int mColour) {

        // Tinting with SRC_IN keeps the drawable's shape; otherwise the background becomes a plain
        // colour.
        if (mDynamicPreferenceUseCurrentBackgroundDrawable) {

            Drawable newBackground = getBackground();
            newBackground.setColorFilter(mColour, PorterDuff.Mode.SRC_IN);
            setBackground(newBackground);
        }
        else {

            setBackgroundColor(mColour);
        }
    }

    private void setHintTextColour(int mColour) {
        setHintTextColor(mColour);
    }

    private void setForegroundTextColour(int mColour) {
        setTextColor(mColour);
    }

    private String[] parseField(String mString) {

        // Splits on '|' and strips every space, so "x |y z" gives ["x", "yz"].
        String[] mStringArray = mString.split("\\|");

        for (int i = 0; i < mStringArray.length; i++) {

            mStringArray[i] = mStringArray[i].replace(" ", "");
        }

        return mStringArray;
    }

    private void performUpdate() {

        long mTimer1 = Debug.StopWatchStart();

        // The layout editor preview returns here, before any Settings lookup.
        if (isInEditMode()) {
            return;
        }

        if (mDynamicPreferenceBackgroundColour != null) {

            int mColourValue = Settings.getInstance().getDynamicIntValue(mDynamicPreferenceBackgroundColour);

            Debug.info("setting background colour = " + mColourValue);

            setBackgroundColourAttribute(mColourValue);
        }

        if (mDynamicPreferenceTextColour != null) {

            int mColourValue = Settings.getInstance().getDynamicIntValue(mDynamicPreferenceTextColour);

            setForegroundTextColour(mColourValue);

            Debug.info("setting foreground colour = " + mColourValue);
        }

        if (mDynamicPreferenceTextHintColour != null) {

            int mColourValue = Settings.getInstance().getDynamicIntValue(mDynamicPreferenceTextHintColour);

            setHintTextColor(mColourValue);

            Debug.info("setting text hint colour = " + mColourValue);
        }

        Debug.StopWatchStop("update took :  ms", mTimer1);
    }

    /**
     * Registration happens in init rather than here, so reattaching after a detach does not
     * subscribe again.
     */
    @Override
    public void onViewAttachedToWindow(View view) {

        // nothing to do here.
    }

    /**
     * Reverses both steps of init. Because the attach listener is removed, this runs once per
     * registration.
     */
    private void cleanUp() {

        if(mBusRegistered) {
            mBus.unregister(this);
            mBusRegistered = false;
        }

        removeOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {

        Debug.info();

        cleanUp();
    }

    private void init(AttributeSet attrs) {

        if (attrs!=null) {
            TypedArray values = getContext().obtainStyledAttributes(attrs, R.styleable.MyCustomStyle);

            String fontName = values.getString(0);
            String textStyle = values.getString(1);

            boolean enableDynamicOptions = values.getBoolean(2, false);

            if(enableDynamicOptions) {

                // Subscribes at construction rather than on attach, so events can arrive before
                // the view is attached.
                if(!mBusRegistered) {
                    addOnAttachStateChangeListener(this);
                    mBus.register(this);
                    mBusRegistered = true;
                }

                mDynamicPreferencesEnabled = true;

                mDynamicPreferenceTextColour = values.getString(3);
                mDynamicPreferenceTextHintColour = values.getString(4);
                mDynamicPreferenceBackgroundColour = values.getString(5);
                mDynamicPreferenceUseCurrentBackgroundDrawable = values.getBoolean(7, false);

                mDynamicPreferencesName = values.getString(11);

                // Applied once here; later changes come through handlePreferencesUpdates until the
                // first detach.
                performUpdate();
            }

            if (fontName!=null) {
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);

                // Only the exact lowercase "bold" selects bold; any other value uses the plain
                // typeface.
                if((textStyle != null) && (textStyle.contentEquals("bold"))) {
                    setTypeface(myTypeface, Typeface.BOLD);
                }
                else {
                    setTypeface(myTypeface);
                }

                mTypeface = myTypeface;
            }
            // Recycled only after every attribute has been read.
            values.recycle();
        }
    }

    // when the app preferences are updated, re-apply the dynamic preferences and redraw.
    @Subscribe
    public void handlePreferencesUpdates(EVENT_APP_PREFERENCES_UPDATED event_preferences_updated) {

        Debug.info();

        // True for every registered instance, since registration happens only inside the
        // enable-flag branch of init.
        if (mDynamicPreferencesEnabled) {

            performUpdate();
            // invalidate schedules a redraw so the new colours show.
            invalidate();
        }
    }

}
