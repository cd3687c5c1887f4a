/*
 * Shows a map of string pairs in a spinner. The closed spinner shows an entry's value, and each
 * drop-down row shows "key (value)". Items are the map's entries, found by position in the map's
 * iteration order.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomCheckedTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

import java.util.Map;

public class AreaCodesAdapter extends ArrayAdapter {

    private LayoutInflater mInflater;
    private Map<String, String> mContent;

    public AreaCodesAdapter(Context context, int textViewResourceId, Map<String, String> countries) {
        super(context, textViewResourceId, countries.entrySet().toArray());

        mContent = countries;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        // A new array of the entry set is built on every call, so each lookup costs time in step
        // with the map size, and positions hold only while the map is unchanged and keeps its
        // iteration order.
        return mContent.entrySet().toArray()[position];
    }

    public String getValue(int position) {
        Map.Entry<String, String> item = (Map.Entry<String,String>)getItem(position);
        return item.getValue();
    }

    public String getLineDescription(int position) {
        Map.Entry<String, String> item = (Map.Entry<String, String>)getItem(position);
        // For key "A" and value "1" this gives "A (1)    ", with four trailing spaces.
        return String.format("%s (%s)    ", item.getKey(), item.getValue());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflated root is cast to CustomTextView below, so this layout's root must be
            // that type.
            convertView = mInflater.inflate(R.layout.spinner_item, parent, false);
        }

        ((CustomTextView)convertView).setText(getValue(position));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of this layout is cast to CustomCheckedTextView below.
            convertView = mInflater.inflate(R.layout.simple_spinner_dropdown_item, parent, false);
        }

        ((CustomCheckedTextView)convertView).setText(getLineDescription(position));

        return convertView;
    }
}
