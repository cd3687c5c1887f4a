/*
 * An ArrayAdapter that shows each list element as a header title, inflating listview_header and
 * setting the text of its title view. Each element is cast to String when shown, so the list must
 * hold strings at runtime.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

import java.util.List;

public class ListHeaderAdapter<T> extends ArrayAdapter {

    private List<T> mHeaderTitles;
    private LayoutInflater mInflater;

    public ListHeaderAdapter(Context context, List<T> objects) {

        super (context, 0, objects);

        mHeaderTitles = objects;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Reuses convertView when given and leaves the text unset if the layout lacks the title view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_header, parent, false);
        }

        CustomTextView t = (CustomTextView) convertView.findViewById(R.id.list_header_title);

        if (t != null) {
            t.setText((String) mHeaderTitles.get(position));
        }

        return convertView;
    }
}
