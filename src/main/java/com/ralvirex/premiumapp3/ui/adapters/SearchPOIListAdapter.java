/*
 * Shows points of interest as two-line rows with a location icon, reusing row views through a
 * holder kept in each row's tag. getView inflates or reuses a row, records its position and the
 * adapter's unique tag through inherited holder helpers, then reads the entry's first and second
 * lines. A second line that repeats the first is trimmed the same way as in the address adapter,
 * with extra cleanup when the split leaves fewer than two parts.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.feed.POIAddress;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

import java.util.List;

/**
 * Custom array adapter for use with search lists
 */
public class SearchPOIListAdapter extends BaseArrayAdapter<POIAddress> {

    private static final double MILES_PER_KILOMETER = 0.62137;
    private static final int VIEW_TYPE = 2;

    public SearchPOIListAdapter(Context context, List<POIAddress> addressList, String uniqueTAG) {
        super(context, addressList, uniqueTAG);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the constant 2, distinct from the address adapter's 1 and the
        // airport adapter's 3.
        return VIEW_TYPE;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {


        ViewHolderItem viewHolder;

        if (view == null) {
            view = mInflater.inflate(R.layout.add_destination_screen_row_element, parent, false);
            viewHolder = new ViewHolderItem(view);
        } else {
            viewHolder = (ViewHolderItem) view.getTag();
        }

        viewHolder.setParameterCellPosition(view, position);
        viewHolder.setUniqueTag(view, getAdapterUniqueTag());

        // With a null or empty list, the row is returned with its icon and text unset.
        if(mContent != null && mContent.size() > 0) {

            viewHolder.rowIconFont.setText(mResources.getText(R.string.icon_location_on));

            String line1 = mContent.get(position).getFirstLine();
            String line2 = mContent.get(position).getSecondLine();

            if(line2 != null) {
                // The first line and all commas are removed; if at least two space-separated parts
                // remain, the second is kept. For example, "Park, North Gate" with first line
                // "Park" becomes " North Gate", and "North" is kept.
                if(line2.contains(line1)) {
                    line2 = line2.replace(line1, "");
                    line2 = line2.replace(",", "");
                    String [] strings = line2.split(" ");
                    if(strings.length > 1) {
                        line2 = strings[1];
                    } else
                        line2 =  line2.replaceAll("^[, ]*", "");
                }
            }

            viewHolder.textViewItem1.setText(line1);
            // Unlike the address adapter, this leaves the second line's visibility as the layout
            // or an earlier use set it.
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
