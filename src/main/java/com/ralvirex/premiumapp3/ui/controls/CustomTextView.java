/*
 * Makes a TextView whose font, colours, text and icon glyph come from Settings values named by
 * keys in XML attributes. init applies the style font first. If the register flag is set, it then
 * stores the keys, adds the view as its own attach-state listener and runs a first update.
 * Attaching registers the view on the shared bus, and detaching unregisters it and removes the
 * listener. Both preference events rerun performUpdate, and drawableStateChanged reapplies the
 * background colour on every drawable state change.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_UPDATED;
import com.ralvirex.premiumapp3.feed.Icon;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Settings;
import com.squareup.otto.Subscribe;

public class CustomTextView extends TextView implements View.OnAttachStateChangeListener {
    /**
     * Static and shared, so every text view registers on the same application bus.
     */
    public static MainThreadBus mBus = ApplicationInstance.mBus;

    boolean mBusRegistered = false;

    boolean mDynamicPreferencesEnabled = false;
    String mDynamicPreferencesName = null;
    String mDynamicPreferenceTextColour = null;
    String mDynamicPreferenceTextHintColour = null;
    String mDynamicPreferenceBackgroundColour = null;
    String mDynamicPreferenceText= null;
    String mDynamicPreferenceIconName = null;
    boolean mDynamicPreferenceUseCurrentBackgroundDrawable= false;
    Typeface mTypeface = null;


    public CustomTextView(Context context) {
        super(context);
        init(null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * With the use-current-drawable flag, the drawable is tinted in place instead of replaced.
     * getCurrent returns the child shown for the present state of a state-list background, or the
     * drawable itself otherwise. A LayerDrawable gets only its background layer tinted, any other
     * drawable is recoloured with SRC_IN, and a view with no background is left as it is.
     */
    private void setBackgroundColourAttribute(int colour) {

        if (mDynamicPreferenceUseCurrentBackgroundDrawable) {
            Drawable d = getBackground() != null ? getBackground().getCurrent() : null;
            if (d == null) {
                d = getBackground();
            }
            if (d instanceof LayerDrawable) {
                setLayerDrawableBackgroundColourAttribute((LayerDrawable) d, colour);
            } else if (d != null) {
                d.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
            }
        } else {
            setBackgroundColor(colour);
        }
    }


    @Override
    protected void drawableStateChanged() {
        // A state change such as pressed or focused can switch a state-list background to a child
        // that has not been tinted yet. The colour is therefore looked up and applied again after
        // super has updated the state.
        super.drawableStateChanged();

        if (mDynamicPreferenceBackgroundColour != null) {
            int colour = Settings.getInstance().getDynamicIntValue(mDynamicPreferenceBackgroundColour);

            Debug.info("setting background colour = " + colour);
            setBackgroundColourAttribute(colour);
        }
    }

    private void setLayerDrawableBackgroundColourAttribute(LayerDrawable layerDrawable, int colour){
        // only the layer with the background id is tinted
        Drawable backgroundDrawable = layerDrawable.findDrawableByLayerId(R.id.background);
        // A layer list without that id is left untouched.
        if (backgroundDrawable != null ) {
        backgroundDrawable.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
        }
    }

    private void setHintTextColour(int colour){
        setHintTextColor(colour);
    }

    private void setForegroundTextColour(int colour){
        setTextColor(colour);
    }

    /**
     * split field of format "group" | "item"
     * @param key
     * @return array of the fields with spaces removed
     */
    private String[] parseField(String key){
        // This splits the same way as the spinner's version: "a | b c" yields ["a", "bc"].
        String[] paramerterArray = key.split("\\|");

        // trim away white space
        for(int c=0; c<paramerterArray.length;c++){
            paramerterArray[c] = paramerterArray[c].replace(" ", "");
        }
        return paramerterArray;
    }

    /**
     * Applies each configured key in a fixed order: background, text colour, hint colour, text,
     * then icon. Keys left null in XML are skipped.
     */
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

        if (mDynamicPreferenceTextHintColour != null) {
            int colour = Settings.getInstance().getDynamicIntValue(mDynamicPreferenceTextHintColour);
            setHintTextColour(colour);

            Debug.info("setting text hint colour = " + colour);
        }

        // dynamic override
        if(mDynamicPreferenceText != null) {
            String text = Settings.getInstance().getDynamicStringValue(mDynamicPreferenceText);
            setText(text);
            Debug.info("setting text = "+text);
        }

        // dynamic override
        if(mDynamicPreferenceIconName != null) {
            // An icon overrides any text set just above, because its glyph replaces the text and
            // its font is loaded without bold. A null icon leaves text and font unchanged, and an
            // icon whose font name is null keeps the style font.
            Icon icon = Settings.getInstance().getDynamicIconValue(mDynamicPreferenceIconName);
            if(icon!= null) {
                setText(icon.getCodeChar());
                setDynamicFont(icon.getFont(),null);
            }
        }


        Debug.StopWatchStop("update took : " + " ms", updateTimer);
    }

    /**
     * Unregisters from the bus only if a registration happened, then removes the attach-state
     * listener that init added.
     */
    private void cleanUp(){
        if (mBusRegistered) {
            mBus.unregister(this);
        }

        removeOnAttachStateChangeListener(this);
    }

    @SuppressWarnings("ResourceType")
    private void init(AttributeSet attrs) {
        // Code-built views and the layout editor preview skip all attribute and Settings reads, so
        // dynamic preferences stay off.
        if (attrs == null || isInEditMode())
            return;

        // custom dynamic params
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyCustomStyle);

        // get custom font
        String fontNameFromStyle = a.getString(0);
        String fontStyle = a.getString(1);


        // The style font is applied whether or not dynamic preferences are enabled, before the
        // initial update, so an icon's font set there is kept.
        setDynamicFont(fontNameFromStyle, fontStyle);

        // check it makes sense to register
        boolean registerAndUpdate = a.getBoolean(2,false);

        if (registerAndUpdate) {

        // Only the listener is added here; registration happens on attach, and detaching undoes
        // exactly what attaching set up.
        if (!mBusRegistered) {
            addOnAttachStateChangeListener(this);
            }
            mDynamicPreferencesEnabled = true;

            mDynamicPreferenceText = a.getString(10);
            mDynamicPreferenceTextColour = a.getString(3);
            mDynamicPreferenceTextHintColour = a.getString(4);
            mDynamicPreferenceBackgroundColour = a.getString(5);

            mDynamicPreferenceUseCurrentBackgroundDrawable = a.getBoolean(7,false);


            mDynamicPreferencesName = a.getString(11);
            // Index 12 holds the icon key. The other reads use the same positions as the other
            // custom controls: 3 for text colour, 5 for background, 10 for text and 11 for the
            // name.
            mDynamicPreferenceIconName = a.getString(12);
            performUpdate();        // initial update



        }

        // Recycling hands the TypedArray back to the framework, so every read above must come
        // first.
        a.recycle();

    }

    /**
     * Loads the font from the fonts asset folder, with hyphens turned into underscores:
     * "Open-Sans.ttf" loads "fonts/Open_Sans.ttf". A null name keeps the current typeface. Only
     * the exact, case-sensitive style "bold" adds Typeface.BOLD; a null or any other style sets
     * the plain typeface. mTypeface keeps the most recently loaded font.
     */
    private void setDynamicFont(String fontName, String style){
        // set default
        if (fontName != null) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName.replace("-", "_"));

            // check if applying style
            if(style != null && style.contentEquals("bold")){
                setTypeface(myTypeface,Typeface.BOLD);
            }
            else {
                setTypeface(myTypeface);
            }

            mTypeface = myTypeface;
        }
    }

    @Subscribe
    public void handlePreferencesUpdates(EVENT_APP_PREFERENCES_UPDATED e) {
        Debug.info();
        // The updated and downloaded events trigger the same refresh. Views without the register
        // flag ignore both.
        if (mDynamicPreferencesEnabled) {
            performUpdate();
            invalidate();
        }
    }

    @Subscribe
    public void handlePreferencesDownloaded(EVENT_APP_PREFERENCES_DOWNLOADED e) {
        if (mDynamicPreferencesEnabled) {
            performUpdate();
            invalidate();
        }
    }

    /**
     * Registration happens on attach; the listener is removed on detach, so a view that is
     * re-attached after detaching stays unregistered.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        // The flag guards against registering twice if attachment is reported again without a
        // detach in between.
        if (!mBusRegistered) {
            mBus.register(this);
            mBusRegistered = true;
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        cleanUp();
    }
}
