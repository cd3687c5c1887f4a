/*
 * Adapts a MenuItems list to side menu rows, inflating the drawer row layout for each position.
 * getInstance builds the list from the side_menu_items string array resource. getCount and getView
 * read mMenuItems rather than the superclass's empty array. Each row styles the text "iGo" and
 * shows a count bubble when the item's number is positive and the booking count setting is on.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.datatype.MenuItem;
import com.ralvirex.premiumapp3.ui.datatype.MenuItems;
import com.ralvirex.premiumapp3.utils.Settings;

import java.util.Arrays;

public class SideMenuAdapter extends ArrayAdapter {

    private MenuItems mMenuItems;

    public static SideMenuAdapter getInstance(Context context) {

        // Strings are read through ApplicationInstance's context; the context passed in goes only
        // to the adapter.
        final MenuItems menuItems = new MenuItems(Arrays.asList(ApplicationInstance.getContext().getResources().getStringArray(R.array.side_menu_items)));

        return new SideMenuAdapter(context, menuItems);
    }

    public SideMenuAdapter(Context context, MenuItems menuItems) {

        // The superclass gets resource id -1 and an empty array; rows come from mMenuItems through
        // the overridden getCount and getView.
        super(context,-1, new String[0]);

        mMenuItems = menuItems;
    }

    @Override
    public int getCount() {

        return mMenuItems.size();
    }

    /**
     * Replaces the list without notifying, so callers must call notifyDataSetChanged for the menu
     * to redraw.
     */
    public void setElements(MenuItems menuItems) {

        mMenuItems = menuItems;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on each call; the passed rowView is not reused.
        final View view = inflater.inflate(R.layout.drawer_row, parent, false);

        final TextView menuItemTextView = (TextView) view.findViewById(R.id.row_item);
        final TextView bubbleTextView = (TextView) view.findViewById(R.id.txtNotificationBubble);

        // get and set the values
        final MenuItem menuItem = mMenuItems.getItem(position);

        // if we have iGo then we need to put this in a special colour.

        final SpannableString itemTextSpannableString = new SpannableString(menuItem.getItemText());

        if (menuItem.getItemText().contains("iGo")) {
            // Only the first occurrence is styled. For "Book iGo" the index is 5, so both spans
            // cover characters 5 up to 8, exclusive at each end.
            final int insertionPoint = menuItem.getItemText().indexOf("iGo");

            final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.igo_logo_colour));
            final StyleSpan boldItalicStyleSpan = new StyleSpan(Typeface.BOLD_ITALIC);

            itemTextSpannableString.setSpan(foregroundColorSpan, insertionPoint, insertionPoint + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemTextSpannableString.setSpan(boldItalicStyleSpan, insertionPoint, insertionPoint + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if(menuItem.getNumber() > 0 && Settings.getInstance().getTranslatedSettings().isShowBookingCountNotificationEnabled()) {

            bubbleTextView.setText(String.valueOf(menuItem.getNumber()));
            bubbleTextView.setVisibility(View.VISIBLE);
        }
        else {
            // Hidden in every other case, including when the number is 0 or negative.
            bubbleTextView.setVisibility(View.GONE);
        }

        menuItemTextView.setText(itemTextSpannableString);
        // Stores the MenuItem on the row so it can be read back with getTag.
        view.setTag(menuItem);

        return view;
    }
}
