package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_UPDATED;
import com.ralvirex.premiumapp3.feed.Icon;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Settings;
import com.squareup.otto.Subscribe;

/**
 * Button whose text, colours, icon glyph and font can follow dynamic settings named in the same
 * XML attributes as CustomTextView (MyCustomStyle). When enabled, it registers itself on the shared
 * bus and unregisters when detached from the window.
 */
public class CustomButton extends Button implements View.OnAttachStateChangeListener {
    public static MainThreadBus mBus = ApplicationInstance.mBus;

    boolean mBusRegistered = false;

    boolean mDynamicPreferencesEnabled = false;
    String mDynamicPreferencesName = null;
    String mDynamicPreferenceTextColour = null;
    String mDynamicPreferenceTextHintColour = null;
    String mDynamicPreferenceBackgroundColour = null;
    String mDynamicPreferenceText = null;
    String mDynamicPreferenceIconName = null;
    boolean mDynamicPreferenceUseCurrentBackgroundDrawable = false;
    Typeface mTypeface = null;


    public CustomButton(Context context) {
        super(context);
        init(null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Tints only the drawable for the current state, falling back to the whole background. For a
     * LayerDrawable only the layer with the background id is tinted.
     */
    private void setBackgroundColourAttribute(int colour) {

        if (mDynamicPreferenceUseCurrentBackgroundDrawable) {
            Drawable d = getBackground().getCurrent();
            if (d == null) {
                d = getBackground();
            }
            if (d instanceof LayerDrawable) {
                Drawable backgroundDrawable = ((LayerDrawable) d).findDrawableByLayerId(R.id.background);
                if (backgroundDrawable != null) {
                    backgroundDrawable.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
                }
            } else if (d != null) {
                d.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
            }
        } else {
            setBackgroundColor(colour);
        }
    }

    /**
     * A pressed or focused state can switch a state-list background to a drawable without the
     * filter, so the tint is applied again here.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (mDynamicPreferenceBackgroundColour != null) {
            setBackgroundColourAttribute(Settings.getInstance().getDynamicIntValue(mDynamicPreferenceBackgroundColour));
        }
    }

    /**
     * The icon is applied after the text, so when both keys are set the icon glyph replaces the
     * text.
     */
    private void performUpdate() {

        long updateTimer = Debug.StopWatchStart();

        if (mDynamicPreferenceBackgroundColour != null) {
            int colour = Settings.getInstance().getDynamicIntValue(mDynamicPreferenceBackgroundColour);

            Debug.info("setting background colour = " + colour);
            setBackgroundColourAttribute(colour);
        }

        if (mDynamicPreferenceTextColour != null) {
            int colour = Settings.getInstance().getDynamicIntValue(mDynamicPreferenceTextColour);
            setTextColor(colour);

            Debug.info("setting foreground colour = " + colour);
        }

        if (mDynamicPreferenceTextHintColour != null) {
            int colour = Settings.getInstance().getDynamicIntValue(mDynamicPreferenceTextHintColour);
            setHintTextColor(colour);

            Debug.info("setting text hint colour = " + colour);
        }

        if (mDynamicPreferenceText != null) {
            String text = Settings.getInstance().getDynamicStringValue(mDynamicPreferenceText);
            setText(text);
            Debug.info("setting text = " + text);
        }

        if (mDynamicPreferenceIconName != null) {
            Icon icon = Settings.getInstance().getDynamicIconValue(mDynamicPreferenceIconName);
            if (icon != null) {
                setText(icon.getCodeChar());
                setDynamicFont(icon.getFont(), null);
            }
        }

        Debug.StopWatchStop("update took : " + " ms", updateTimer);
    }

    private void cleanUp() {
        if (mBusRegistered) {
            mBus.unregister(this);
            mBusRegistered = false;
        }

        removeOnAttachStateChangeListener(this);
    }

    @SuppressWarnings("ResourceType")
    private void init(AttributeSet attrs) {
        // With null attributes or in the layout editor, no font is loaded and the view is not
        // registered on the bus.
        if (attrs == null || isInEditMode())
            return;

        // The indices are positions in the MyCustomStyle attribute array, as in CustomTextView.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyCustomStyle);

        String fontNameFromStyle = a.getString(0);
        String fontStyle = a.getString(1);

        // The style font is applied whether or not dynamic preferences are enabled, before the
        // initial update, so an icon's font set there is kept.
        setDynamicFont(fontNameFromStyle, fontStyle);

        boolean registerAndUpdate = a.getBoolean(2, false);

        if (registerAndUpdate) {

            if (!mBusRegistered) {
                addOnAttachStateChangeListener(this);
                mBus.register(this);
                mBusRegistered = true;
            }
            mDynamicPreferencesEnabled = true;

            mDynamicPreferenceText = a.getString(10);
            mDynamicPreferenceTextColour = a.getString(3);
            mDynamicPreferenceTextHintColour = a.getString(4);
            mDynamicPreferenceBackgroundColour = a.getString(5);

            mDynamicPreferenceUseCurrentBackgroundDrawable = a.getBoolean(7, false);

            mDynamicPreferencesName = a.getString(11);
            mDynamicPreferenceIconName = a.getString(12);

            performUpdate();
        }

        a.recycle();
    }

    private void setDynamicFont(String fontName, String style) {
        if (fontName != null) {
            // Loaded from assets/fonts with dashes turned into underscores; the name must include
            // its extension.
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName.replace("-", "_"));

            if (style != null && style.contentEquals("bold")) {
                setTypeface(myTypeface, Typeface.BOLD);
            } else {
                setTypeface(myTypeface);
            }

            mTypeface = myTypeface;
        }
    }

    @Subscribe
    public void handlePreferencesUpdates(EVENT_APP_PREFERENCES_UPDATED e) {
        Debug.info();
        if (mDynamicPreferencesEnabled) {
            performUpdate();
            invalidate();
        }
    }

    /**
     * Also called directly by the dialog that holds the button.
     */
    @Subscribe
    public void handlePreferencesDownloaded(EVENT_APP_PREFERENCES_DOWNLOADED e) {
        if (mDynamicPreferencesEnabled) {
            performUpdate();
            invalidate();
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        cleanUp();
    }
}
