/*
 * Shows geocoded addresses as two-line rows with a location icon, reusing row views through a
 * holder stored in each row's tag. getView inflates or reuses a row, records its position and the
 * adapter's unique tag through inherited holder helpers, then takes the first two address lines of
 * the entry. When the second line repeats the first, it is cut down to a single word before
 * display.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

import java.util.List;

/**
 * Custom array adapter for use with search lists
 */
public class SearchListAdapter extends BaseArrayAdapter<Address> {

    private static final double MILES_PER_KILOMETER = 0.62137;
    private static final int VIEW_TYPE = 1;

    public SearchListAdapter(Context context, List<Address> addressList) {
        super(context, addressList, null);
    }

    public SearchListAdapter(Context context, List<Address> addressList, String uniqueTAG) {
        super(context, addressList, uniqueTAG);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the constant 1, set apart from the airport adapter's 3 and the
        // POI adapter's 2.
        return VIEW_TYPE;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {


        ViewHolderItem viewHolder;

        if (view == null) {
            Debug.info("PATH A");
            view = mInflater.inflate(R.layout.add_destination_screen_row_element, parent, false);
            viewHolder = new ViewHolderItem(view);
        } else {
            Debug.info("PATH B");
            // The tag is cast directly, so any reused view must have been inflated and tagged by
            // this adapter.
            viewHolder = (ViewHolderItem) view.getTag();
        }

        viewHolder.setParameterCellPosition(view, position);
        viewHolder.setUniqueTag(view, getAdapterUniqueTag());

        // A null or empty list leaves the row's icon and text unset.
        if(mContent != null && mContent.size() > 0) {

            viewHolder.rowIconFont.setText(mResources.getText(R.string.icon_location_on));

            String line1 = mContent.get(position).getAddressLine(0);
            String line2 = mContent.get(position).getAddressLine(1);

            // When line2 contains line1, it is reduced to its second space-separated word. For
            // example, line1 "10 Main St" and line2 "10 Main St, Springfield 12345" become "
            // Springfield 12345", which splits into "", "Springfield" and "12345", so
            // "Springfield" is kept. If line2 equals line1, it becomes "" and stays empty.
            if(line2 != null) {
                if(line2.contains(line1)) {
                    line2 = line2.replace(line1, "");
                    line2 = line2.replace(",", "");
                    String [] strings = line2.split(" ");
                    if(strings.length > 1) {
                        line2 = strings[1];
                    }
                }
            }

            viewHolder.textViewItem1.setText(line1);
            // Visibility is set on every call, so a reused row shows its second line regardless of
            // its earlier state.
            viewHolder.textViewItem2.setVisibility(View.VISIBLE);
            viewHolder.textViewItem2.setText(line2);

        }

        return view;
    }

    static class ViewHolderItem extends ViewHolderItemBase {

        @BindView(R.id.row_icon_font) public CustomTextView rowIconFont;
        @BindView(R.id.row_icon_image) public ImageView rowIcon;
        @BindView(R.id.row_item1) public TextView textViewItem1;
        @BindView(R.id.row_item2) public TextView textViewItem2;


        public ViewHolderItem(View view) {
            super(view);
        }
    }
}
