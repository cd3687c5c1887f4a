/*
 * Presents a string-to-string map as spinner entries, showing the key in the closed spinner and
 * the key with its value in parentheses in the dropdown. Positions index the array of map entries
 * in the map's iteration order. The constructor hands that array to ArrayAdapter and getItem
 * rebuilds it on each call, so the two agree only while the map is unchanged. findValue maps a
 * value back to its position.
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

public class CountryCodesAdapter extends ArrayAdapter
{
    private Map<String, String> mContent;

    private LayoutInflater mInflater;

    public CountryCodesAdapter(Context context, int textViewResourceId, Map<String, String> objects)
    {
        super(context, textViewResourceId, objects.entrySet().toArray());

        mContent = objects;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position)
    {
        return mContent.entrySet().toArray()[position];
    }

    public String getKey(int position)
    {
        Map.Entry<String, String> entry = (Map.Entry) getItem(position);

        return entry.getKey();
    }

    public String getValue(int position)
    {
        Map.Entry<String, String> entry = (Map.Entry) getItem(position);

        return entry.getValue();
    }

    /**
     * Scans the positions in order and returns the first one whose value equals the argument. It
     * returns -1 when nothing matches, which includes an empty map.
     */
    public int findValue(String value)
    {
        int x = -1;

        mContent.entrySet().toArray();

        for (int i = 0; i < mContent.size(); i++)
        {
            if(getValue(i).equals(value))
            {
                x = i;

                break;
            }
        }

        return x;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CustomTextView list_item;

        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.spinner_item, parent, false);
        }

        // The root of the spinner_item layout must be a CustomTextView or this cast fails.
        list_item = (CustomTextView) convertView;
        list_item.setText(getKey(position));

        return convertView;
    }

    public String getLineDescription(int position)
    {
        Map.Entry<String, String> entry = (Map.Entry) getItem(position);

        String description = "";

        // For key "A" and value "1" the result is "A (1)" plus four spaces; an empty value gives
        // "A" plus five spaces.
        if (entry.getValue().equals(""))
        {
            description += String.format("%s     ", entry.getKey());
        }
        else
        {
            description += String.format("%s (%s)    ", entry.getKey(), entry.getValue());
        }

        return description;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        CustomCheckedTextView list_item;

        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.simple_spinner_dropdown_item, parent, false);
        }

        list_item = (CustomCheckedTextView) convertView;
        list_item.setText(getLineDescription(position));

        return convertView;
    }
}
