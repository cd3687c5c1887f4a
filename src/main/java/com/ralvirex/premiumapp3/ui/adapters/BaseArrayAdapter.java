/*
 * Base adapter that hands the given list to ArrayAdapter with no text view resource (-1), so
 * subclasses must build their own rows. It keeps the inflater, resources and an adapter-wide tag
 * for them. Row position and per-row tag are read from the ViewHolderItemBase stored as each row
 * view's tag.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {

    protected LayoutInflater mInflater = null;
    protected List<T> mContent;
    protected Resources mResources;
    protected final String mUniqueTag;

    public BaseArrayAdapter(Context context, List<T> addressList, String uniqueTag) {
        super(context, -1, addressList);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContent = addressList;
        mResources = context.getResources();
        mUniqueTag = uniqueTag;
    }

    public int getRowPosition(View view) {
        return ((ViewHolderItemBase)view.getTag()).getParameterCellPosition(view);
    }

    public String getUniqueTag(View view) {
        return ((ViewHolderItemBase)view.getTag()).getUniqueTag(view);
    }

    public String getAdapterUniqueTag() {
        return mUniqueTag;
    }
}
