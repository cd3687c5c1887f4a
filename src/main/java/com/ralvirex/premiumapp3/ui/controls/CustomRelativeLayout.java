/*
 * Colours a RelativeLayout's background from Settings values whose keys and flags come from XML
 * attributes. When the layout is inflated with attributes and the register flag is set, init
 * stores the keys and flags and runs performUpdate once. handlePreferencesDownloaded and
 * forceUIUpdate run the update again and invalidate, so the view redraws with the new values.
 * performUpdate applies the keyed solid colour first and then each enabled gradient, so a later
 * step replaces the background set by an earlier one.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.utils.Settings;
import com.squareup.otto.Subscribe;

public class CustomRelativeLayout extends RelativeLayout {
    private boolean mDynamicPreferencesEnabled = false;
    private String mDynamicPreferencesName = null;
    private String mDynamicPreferenceBackgroundColour = null;
    private boolean mDynamicPreferenceUseCurrentBackgroundDrawable = false;
    private boolean mDynamicPreferenceUseGradientFill = false;
    private boolean mDynamicPreferenceUseSecondaryGradientFill = false;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * When the use-current-drawable flag is set, the existing background is tinted instead of
     * replaced. SRC_IN keeps that drawable's shape and alpha and swaps in the new colour, so
     * shaped or rounded backgrounds keep their outline. Without the flag the background becomes a
     * flat colour.
     */
    private void setBackgroundColourAttribute(int colour) {

        if (mDynamicPreferenceUseCurrentBackgroundDrawable) {
            Drawable drawable = getBackground();
            drawable.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
            setBackground(drawable);
        } else {
            setBackgroundColor(colour);
        }
    }

    private void performUpdate() {

        long updateTimer = Debug.StopWatchStart();

        // update background colour if set
        if (mDynamicPreferenceBackgroundColour != null) {
            int colour = Settings.getInstance().getDynamicIntValue(mDynamicPreferenceBackgroundColour);

            Debug.info("setting background colour = " + colour);
            setBackgroundColourAttribute(colour);
        }

        // primary gradient fill
        if (mDynamicPreferenceUseGradientFill) {
            int startColour = Settings.getInstance().getDynamicIntValue("primaryBGGradientStartColour");
            int endColour = Settings.getInstance().getDynamicIntValue("primaryBGGradientEndColour");

            Debug.info("Gradient Start Colour = " + startColour + " endcolour =" + endColour);

            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColour, endColour});

            setBackground(gd);
        }

        if (mDynamicPreferenceUseSecondaryGradientFill) {
            int startColour = Settings.getInstance().getDynamicIntValue("secondaryBGGradientStartColour");
            int endColour = Settings.getInstance().getDynamicIntValue("secondaryBGGradientEndColour");

            Debug.info("Gradient Start Colour = " + startColour + " endcolour =" + endColour);

            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColour, endColour});

            setBackground(gd);
        }

        Debug.StopWatchStop("update took : " + " ms", updateTimer);
    }

    /**
     * Attributes are read by raw index into R.styleable.MyCustomStyle, which is why the
     * ResourceType lint warning is suppressed. Reordering that styleable changes what each read
     * returns.
     */
    @SuppressWarnings("ResourceType")
    private void init(AttributeSet attrs) {
        // Inflation without attributes and the layout editor preview skip every Settings lookup.
        // Dynamic preferences then stay disabled, so the event handler does nothing.
        if (attrs == null || isInEditMode())
            return;

        // custom dynamic params
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyCustomStyle);

        // check it makes sense to register
        boolean registerAndUpdate = a.getBoolean(2, false);

        if (registerAndUpdate) {
            mDynamicPreferencesEnabled = true;

            mDynamicPreferenceBackgroundColour = a.getString(5);

            mDynamicPreferenceUseCurrentBackgroundDrawable = a.getBoolean(7, false);

            mDynamicPreferencesName = a.getString(11);

            mDynamicPreferenceUseGradientFill = a.getBoolean(8, false);
            mDynamicPreferenceUseSecondaryGradientFill = a.getBoolean(9, false);

            // The first update runs during construction, after every field it reads has been set.
            performUpdate();

        }
        // Recycling hands the TypedArray back to the framework, so it must come after the last
        // read.
        a.recycle();

    }

    @Subscribe
    public void handlePreferencesDownloaded(EVENT_APP_PREFERENCES_DOWNLOADED e) {
        // Layouts built without the register flag ignore the event.
        if (mDynamicPreferencesEnabled) {
            performUpdate();
            invalidate();
        }
    }

    /**
     * Unlike the event handler, this refreshes even when dynamic preferences are off. In that case
     * every key is null and every flag false, so performUpdate changes nothing beyond its timing
     * log.
     */
    public void forceUIUpdate() {
        Debug.info();
        performUpdate();
        invalidate();
    }
}
