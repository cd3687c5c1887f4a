/*
 * Auto-complete text field whose colours and font can be set from XML attributes, with colours
 * looked up by name through Settings. Only the two-argument constructor, the one used when
 * inflating from XML, runs init. init reads the attributes, applies the named colours once through
 * performUpdate, then loads a font from assets. The field does not subscribe to preference
 * updates, so its colours stay as they were set at inflation. A back key listener can be attached;
 * it fires once, on the next back key seen before the input method handles it.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.ui.interfaces.BackKeyPressedListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;

public class CustomAutoCompleteTextView extends AutoCompleteTextView{

    BackKeyPressedListener mBackKeyPressedListener;

    // this is a flag for dynamic preferences, to enable the use of them in this object
    boolean mDynamicPreferencesEnabled = false;

    // the name of the dynamic preference
    String mDynamicPreferencesName = null;

    // references to the dynamic preferences of the colours.
    String mDynamicPreferenceTextColour = null;
    String mDynamicPreferenceTextHintColour = null;
    String mDynamicPreferenceBackgroundColour = null;
    String mDynamicPreferencePopupBackground = null;

    /**
     * When true, background colours tint the existing background drawable instead of replacing it.
     */
    boolean mDynamicPreferenceUseCurrentBackgroundDrawable = false;

    public CustomAutoCompleteTextView(Context context) {
        // This constructor and the three-argument one skip init, so no attributes, colours or font
        // are applied.
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setBackgroundColourAttribute(int mColour) {

        // SRC_IN keeps the drawable's shape and transparency but paints it in the colour; the
        // other branch replaces the background with a plain colour.
        if (mDynamicPreferenceUseCurrentBackgroundDrawable) {

            Drawable newBackground = getBackground();
            newBackground.setColorFilter(mColour, PorterDuff.Mode.SRC_IN);
            setBackground(newBackground);
        }
        else {

            setBackgroundColor(mColour);
        }
    }

    private void setForegroundTextColour(int mColour) {
        setTextColor(mColour);
    }

    private void performUpdate() {

        // Returns early in the layout editor preview, before any Settings lookup.
        if (isInEditMode()) {
            return;
        }

        long mTimer1 = Debug.StopWatchStart();

        // Each preference name is optional, and only the ones set in XML are resolved and applied.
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

        if (mDynamicPreferencePopupBackground != null) {

            int mColourValue = Settings.getInstance().getDynamicIntValue(mDynamicPreferencePopupBackground);

            // The drop-down popup takes a drawable, so the colour is wrapped in a ColorDrawable.
            setDropDownBackgroundDrawable(new ColorDrawable(mColourValue));
            Debug.info("setting text hint colour = " + mColourValue);
        }

        Debug.StopWatchStop("update took :  ms", mTimer1);
    }

    private void init(AttributeSet attrs) {

        if (attrs!=null) {

            // Indexes follow the declaration order of the MyCustomStyle styleable: 0 font file, 1
            // text style, 2 enable flag, 3 text colour, 4 hint colour, 5 background, 6 popup
            // background, 7 use current drawable, 11 preference name.
            TypedArray values = getContext().obtainStyledAttributes(attrs, R.styleable.MyCustomStyle);

            String fontName = values.getString(0);
            String textStyle = values.getString(1);

            boolean enableDynamicOptions = values.getBoolean(2, false);

            if(enableDynamicOptions) {

                mDynamicPreferencesEnabled = true;

                mDynamicPreferenceTextColour = values.getString(3);
                mDynamicPreferenceTextHintColour = values.getString(4);
                mDynamicPreferenceBackgroundColour = values.getString(5);
                mDynamicPreferencePopupBackground = values.getString(6);
                mDynamicPreferenceUseCurrentBackgroundDrawable = values.getBoolean(7, false);
                mDynamicPreferencesName = values.getString(11);

                performUpdate();
            }

            if (fontName!=null) {

                // The font name is a file path relative to assets/fonts; createFromAsset throws if
                // the file is not there.
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);

                // Only the exact lowercase "bold" selects bold; any other value, or none, uses the
                // plain typeface.
                if((textStyle != null) && (textStyle.contentEquals("bold"))) {
                    setTypeface(myTypeface, Typeface.BOLD);
                }
                else {
                    setTypeface(myTypeface);
                }
            }
            // Recycled only after every attribute has been read.
            values.recycle();
        }
    }

    public void setBackKeyListener(BackKeyPressedListener backKeyListener) {
        mBackKeyPressedListener = backKeyListener;
    }

    /**
     * Perform text selection.
     *
     * @param firstAndLastResult The values for the first and last values for the selection.
     */
    public void setSelection(Utility.FirstAndLastResult firstAndLastResult) {
        // Start and end come from the result's digit indexes, and both must lie within the current
        // text.
        super.setSelection(firstAndLastResult.firstDigitIndex, firstAndLastResult.lastDigitIndex);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // The listener is cleared after one call, so later back presses pass through until
        // setBackKeyListener is called again. The key event still goes to the superclass rather
        // than being consumed.
        if ((keyCode ==  KeyEvent.KEYCODE_BACK) && (mBackKeyPressedListener != null)) {

            mBackKeyPressedListener.onBackKeyPressed();
            mBackKeyPressedListener = null;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
