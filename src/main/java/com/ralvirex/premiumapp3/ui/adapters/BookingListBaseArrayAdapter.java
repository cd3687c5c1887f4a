/*
 * Shared base for the booking list adapters. It keeps the booking list, an inflater, the resources
 * and one fixed tag per adapter, and it reads a row's position and tag back from the holder stored
 * as the row view's tag. The constructor ends by binding annotated resources on the subclass
 * instance, so the subclass string fields are set before any row is drawn.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import butterknife.ButterKnife;

import com.ralvirex.premiumapp3.feed.BookingContent;

import java.util.List;

abstract class BookingListBaseArrayAdapter extends ArrayAdapter
{
    protected LayoutInflater mInflater = null;
    protected List<BookingContent> mContent;
    protected Resources mResources;
    protected final String mUniqueTag;

    public BookingListBaseArrayAdapter(FragmentActivity context, List<BookingContent> addressList, String uniqueTag)
    {
        super(context, -1, addressList);

        mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mContent = addressList;
        mResources = context.getResources();
        mUniqueTag = uniqueTag;
        ButterKnife.bind(this, context);
    }

    /**
     * v must be a row whose tag is a ViewHolderItemBase, otherwise the cast fails.
     */
    public int getRowPosition(View v)
    {
        // Retrieve the cell position information from the tag on the view
        ViewHolderItemBase viewHolder = (ViewHolderItemBase) v.getTag();
        return viewHolder.getParameterCellPosition(v);
    }

    public String getUniqueTag(View v)
    {
        // Retrieve the tag from the view
        ViewHolderItemBase viewHolder = (ViewHolderItemBase) v.getTag();
        return viewHolder.getUniqueTag(v);
    }

    public String getAdapterUniqueTag()
    {
        return mUniqueTag;
    }
}
