/*
 * Drops a keystroke by returning "" and keeps it by returning null. It drops any input once the
 * text ends with a point and two digits, such as "12.34". It also drops a point typed into empty
 * text, and anything but a point typed after a lone "0".
 */
package com.ralvirex.premiumapp3.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class CurrencyTextFilter implements InputFilter
{

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        if ((dest.length() >= 3 && dest.charAt(dest.length() - 3) == ".".charAt(0)) ||
                (dest.toString().equals("") && source.toString().equals(".")) ||
                (dest.toString().equals("0") && !source.toString().equals(".")))
        {
            return "";
        }
        return null;
    }

}
