/*
 * Shows a list of BoundData items in which each item chooses its row layout through
 * getViewResource and writes its own values into the row view. The adapter only inflates when no
 * view is offered for reuse, and it leaves the filling to the item.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvirex.premiumapp3.feed.BoundData;

import java.util.List;

public class BoundDataAdapter extends BaseArrayAdapter<BoundData>
{
    private List<BoundData> mList;

    public BoundDataAdapter(Context context, List<BoundData> objects)
    {
        super(context, objects, null);
        mList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BoundData boundData = getItem(position);

        if (convertView == null)
            convertView = mInflater.inflate(boundData.getViewResource(), parent, false);

        boundData.writeData(convertView);
        return convertView;
    }
}
