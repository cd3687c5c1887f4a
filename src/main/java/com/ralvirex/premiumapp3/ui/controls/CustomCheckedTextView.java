/*
 * Checked text view whose text, colours and font can be driven by named preferences from Settings,
 * set up from XML attributes. Every constructor runs init. init reads the attributes, applies the
 * named values through performUpdate and loads a font from assets. While attached to a window, the
 * view is registered on the app's event bus. Each preferences-updated event then re-applies the
 * named values and redraws the view.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_UPDATED;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Settings;
import com.squareup.otto.Subscribe;

public class CustomCheckedTextView extends CheckedTextView {

    /**
     * Shared bus, taken from ApplicationInstance when the class loads.
     */
    public static MainThreadBus mBus = ApplicationInstance.mBus;
    /**
     * Keeps register and unregister paired across repeated attach and detach calls.
     */
    boolean mBusRegistered = false;

    // this is a flag for dynamic preferences, to enable the use of them in this object
    boolean mDynamicPreferencesEnabled = false;

    // the name of the dynamic preference
    String mDynamicPreferencesName = null;

    // references to the dynamic preferences of the colours and text.
    String mDynamicPreferenceTextColour = null;
    String mDynamicPreferenceTextHintColour = null;
    String mDynamicPreferenceBackgroundColour = null;
    String mDynamicPreferenceText = null;

    /**
     * When true, background colours tint the existing background drawable instead of replacing it.
     */
    boolean mDynamicPreferenceUseCurrentBackgroundDrawable = false;

    Typeface mTypeface = null;

    public CustomCheckedTextView(Context context) {
        super(context);
        // init ignores null attributes, so views created in code keep default styling and leave
        // dynamic preferences disabled.
        init(null);
    }

    public CustomCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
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

        // Splits on '|' and strips every space, so "a | b c" gives ["a", "bc"]. The escape is
        // needed because split takes a regex, where | means alternation.
        String[] mStringArray = mString.split("\\|");

        for (int i = 0; i < mStringArray.length; i++) {

            mStringArray[i] = mStringArray[i].replace(" ", "");
        }

        return mStringArray;
    }

    private void performUpdate() {

        long mTimer1 = Debug.StopWatchStart();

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

            setHintTextColour(mColourValue);

            Debug.info("setting text hint colour = " + mColourValue);
        }

        if (mDynamicPreferenceText != null) {

            // The text is resolved through Settings by the preference name read from attribute 10.
            String mNewText = Settings.getInstance().getDynamicStringValue(mDynamicPreferenceText);

            setText(mNewText);

            Debug.info("setting text = " + mNewText);
        }

        Debug.StopWatchStop("update took :  ms", mTimer1);
    }

    private void init(AttributeSet attrs) {

        if (attrs!=null) {
            // Indexes follow the MyCustomStyle styleable order; this view also reads 10 for text
            // and skips 6, the popup background.
            TypedArray values = getContext().obtainStyledAttributes(attrs, R.styleable.MyCustomStyle);

            String fontName = values.getString(0);
            String textStyle = values.getString(1);

            boolean enableDynamicOptions = values.getBoolean(2, false);

            if(enableDynamicOptions) {

                mDynamicPreferencesEnabled = true;

                mDynamicPreferenceText = values.getString(10);
                mDynamicPreferenceTextColour = values.getString(3);
                mDynamicPreferenceTextHintColour = values.getString(4);
                mDynamicPreferenceBackgroundColour = values.getString(5);
                mDynamicPreferenceUseCurrentBackgroundDrawable = values.getBoolean(7, false);

                mDynamicPreferencesName = values.getString(11);

                // Applied once here; later changes arrive through handlePreferencesUpdates while
                // the view is attached.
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limit event delivery to the time the
        // view is attached to a window.
        if (!mBusRegistered) {
            mBus.register(this);
            mBusRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mBusRegistered) {
            mBus.unregister(this);
            mBusRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    // when the app preferences are updated, re-apply the dynamic preferences and redraw.
    @Subscribe
    public void handlePreferencesUpdates(EVENT_APP_PREFERENCES_UPDATED event_preferences_updated) {

        Debug.info();

        // Views inflated without the enable flag ignore the event, though they are still
        // registered while attached.
        if (mDynamicPreferencesEnabled) {

            performUpdate();
            // invalidate schedules a redraw so the new values show.
            invalidate();
        }
    }

}
